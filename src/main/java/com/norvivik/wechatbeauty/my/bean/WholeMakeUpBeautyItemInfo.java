/*
 * Parcelable name and strength pair for one whole-makeup entry, with strength defaulting to 0.5;
 * WholeMakeUpBeautyInfo writes and restores lists of these through CREATOR.
 */
package com.norvivik.wechatbeauty.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WholeMakeUpBeautyItemInfo implements Parcelable {
    public String name;
    public float value = 0.5f;

    public WholeMakeUpBeautyItemInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeFloat(value);
    }

    /**
     * Reads the name and then the value in writeToParcel's order, replacing the 0.5 default with
     * the stored strength.
     */
    public WholeMakeUpBeautyItemInfo(Parcel in) {
        name = in.readString();
        value = in.readFloat();
    }

    public static final Creator<WholeMakeUpBeautyItemInfo> CREATOR = new Creator<WholeMakeUpBeautyItemInfo>() {

        @Override
        public WholeMakeUpBeautyItemInfo createFromParcel(Parcel in) {
            return new WholeMakeUpBeautyItemInfo(in);
        }

        @Override
        public WholeMakeUpBeautyItemInfo[] newArray(int size) {
            return new WholeMakeUpBeautyItemInfo[size];
        }
    };
}
