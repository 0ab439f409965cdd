/*
 * Parcelable list of HairdresBeautyItemInfo entries plus a selected position, serialized list
 * first and index second. The no-arg constructor leaves items null and selectedIndex at 0, so
 * callers must assign both before use.
 */
package com.norvivik.wechatbeauty.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HairdresBeautyInfo implements Parcelable {
    public List<HairdresBeautyItemInfo> items;
    public int selectedIndex;

    public HairdresBeautyInfo() {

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

    /**
     * Restores in the same order writeToParcel uses: the list first, then the index.
     */
    public HairdresBeautyInfo(Parcel in) {
        items = in.createTypedArrayList(HairdresBeautyItemInfo.CREATOR);
        selectedIndex = in.readInt();
    }

    public static final Creator<HairdresBeautyInfo> CREATOR = new Creator<HairdresBeautyInfo>() {

        @Override
        public HairdresBeautyInfo createFromParcel(Parcel in) {
            return new HairdresBeautyInfo(in);
        }

        @Override
        public HairdresBeautyInfo[] newArray(int size) {
            return new HairdresBeautyInfo[size];
        }
    };
}
