/*
 * Parcelable name and strength pair for one filter, with strength defaulting to 0.5;
 * FilterBeautyInfo writes and restores lists of these through CREATOR.
 */
package com.norvivik.wechatbeauty.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterBeautyItemInfo implements Parcelable {
    public String name;
    public float value = 0.5f;

    public FilterBeautyItemInfo() {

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
     * Reads the name and then the value, matching writeToParcel; the stored value replaces the 0.5
     * field default.
     */
    public FilterBeautyItemInfo(Parcel in) {
        name = in.readString();
        value = in.readFloat();
    }

    public static final Creator<FilterBeautyItemInfo> CREATOR = new Creator<FilterBeautyItemInfo>() {

        @Override
        public FilterBeautyItemInfo createFromParcel(Parcel in) {
            return new FilterBeautyItemInfo(in);
        }

        @Override
        public FilterBeautyItemInfo[] newArray(int size) {
            return new FilterBeautyItemInfo[size];
        }
    };
}
