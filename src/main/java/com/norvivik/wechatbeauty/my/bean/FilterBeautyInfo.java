/*
 * Parcelable list of filter entries plus a selected position. The no-arg constructor builds one
 * entry per FilterPreset constant, in enum order, each with value 0.5. The Parcel constructor
 * restores the list and selection exactly as written, without consulting FilterPreset.
 */
package com.norvivik.wechatbeauty.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.beauty.makeup.FilterPreset;

import java.util.ArrayList;
import java.util.List;

public class FilterBeautyInfo implements Parcelable {
    public List<FilterBeautyItemInfo> items;
    public int selectedIndex;
    public FilterBeautyInfo() {
        items = new ArrayList<>();
        FilterBeautyItemInfo info;
        for (int i = 0; i < FilterPreset.values().length; i++) {
            info = new FilterBeautyItemInfo();
            // The display name is the enum constant name with underscores removed, so a constant
            // named A_B becomes AB.
            info.name = FilterPreset.values()[i].name().replace("_", "");
            info.value = 0.5f;
            items.add(info);
        }
        // Selects the third entry by default, which requires FilterPreset to have at least three
        // constants.
        selectedIndex = 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
        dest.writeInt(selectedIndex);
    }

    public FilterBeautyInfo(Parcel in) {
        items = in.createTypedArrayList(FilterBeautyItemInfo.CREATOR);
        selectedIndex = in.readInt();
    }

    public static final Creator<FilterBeautyInfo> CREATOR = new Creator<FilterBeautyInfo>() {

        @Override
        public FilterBeautyInfo createFromParcel(Parcel in) {
            return new FilterBeautyInfo(in);
        }

        @Override
        public FilterBeautyInfo[] newArray(int size) {
            return new FilterBeautyInfo[size];
        }
    };
}
