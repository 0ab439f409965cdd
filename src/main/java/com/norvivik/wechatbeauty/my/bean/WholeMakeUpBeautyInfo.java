/*
 * Parcelable list of whole-makeup entries plus a selected position. The no-arg constructor asks
 * LightMakeupRepository for its combinations and turns each one into an entry. Each entry is named
 * by resolving its string resource through the MyApplication instance, every entry starts at 0.5,
 * and the first entry is selected. The Parcel constructor restores the saved list without touching
 * the repository or resources.
 */
package com.norvivik.wechatbeauty.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvitro.mymanager.MyApplication;
import app.beauty.makeup.LightMakeupCombination;
import app.beauty.makeup.LightMakeupRepository;

import java.util.ArrayList;
import java.util.List;

public class WholeMakeUpBeautyInfo implements Parcelable {
    public List<WholeMakeUpBeautyItemInfo> items;
    public int selectedIndex;

    public WholeMakeUpBeautyInfo() {
        items = new ArrayList<>();
        WholeMakeUpBeautyItemInfo info;
        List<LightMakeupCombination> list = LightMakeupRepository.getCombinations(true);
        for (int i = 0; i < list.size(); i++) {
            info = new WholeMakeUpBeautyItemInfo();
            // getName yields a string resource id here, so the application instance must already
            // exist when this constructor runs.
            info.name = MyApplication.getInstance().getString(list.get(i).getName());
            info.value = 0.5f;
            items.add(info);
        }
        selectedIndex = 0;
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

    public WholeMakeUpBeautyInfo(Parcel in) {
        items = in.createTypedArrayList(WholeMakeUpBeautyItemInfo.CREATOR);
        selectedIndex = in.readInt();
    }

    public static final Creator<WholeMakeUpBeautyInfo> CREATOR = new Creator<WholeMakeUpBeautyInfo>() {

        @Override
        public WholeMakeUpBeautyInfo createFromParcel(Parcel in) {
            return new WholeMakeUpBeautyInfo(in);
        }

        @Override
        public WholeMakeUpBeautyInfo[] newArray(int size) {
            return new WholeMakeUpBeautyInfo[size];
        }
    };
}
