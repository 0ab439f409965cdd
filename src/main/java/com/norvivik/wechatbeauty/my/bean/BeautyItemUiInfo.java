/*
 * Parcelable holder for one beauty item's type, index and float value, written to and read from a
 * Parcel in that fixed field order.
 */
package com.norvivik.wechatbeauty.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BeautyItemUiInfo implements Parcelable {
    public int type;
    public int index;
    public float value;

    public BeautyItemUiInfo() {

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
     * Reads the fields in the exact order writeToParcel writes them; reordering either side shifts
     * values into the wrong fields without any error.
     */
    public BeautyItemUiInfo(Parcel in) {
        type = in.readInt();
        index = in.readInt();
        value = in.readFloat();
    }

    public static final Creator<BeautyItemUiInfo> CREATOR = new Creator<BeautyItemUiInfo>() {

        @Override
        public BeautyItemUiInfo createFromParcel(Parcel in) {
            return new BeautyItemUiInfo(in);
        }

        @Override
        public BeautyItemUiInfo[] newArray(int size) {
            return new BeautyItemUiInfo[size];
        }
    };
}
