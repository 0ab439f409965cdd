/*
 * Parcelable type, index and value triple for one entry of HairdresBeautyInfo, with value
 * defaulting to 0.5 and written as int, int, float.
 */
package com.norvivik.wechatbeauty.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HairdresBeautyItemInfo implements Parcelable {
    public int type;
    public int index;
    public float value = 0.5f;

    public HairdresBeautyItemInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(index);
        dest.writeFloat(value);
    }

    /**
     * Must read the two ints before the float, in that order, because the reads are matched to the
     * writes only by position.
     */
    public HairdresBeautyItemInfo(Parcel in) {
        type = in.readInt();
        index = in.readInt();
        value = in.readFloat();
    }

    public static final Creator<HairdresBeautyItemInfo> CREATOR = new Creator<HairdresBeautyItemInfo>() {

        @Override
        public HairdresBeautyItemInfo createFromParcel(Parcel in) {
            return new HairdresBeautyItemInfo(in);
        }

        @Override
        public HairdresBeautyItemInfo[] newArray(int size) {
            return new HairdresBeautyItemInfo[size];
        }
    };
}
