/*
 * Parcelable record for one custom makeup item: name, path, a float value, an int type and a
 * double array, serialized in that order and rebuilt by the Parcel constructor.
 */
package com.norvivik.wechatbeauty.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MakeupCustomBeautyItemInfo implements Parcelable {
    public String name;
    public String path;
    public float value;
    public int type;
    public double[] values;

    public MakeupCustomBeautyItemInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeFloat(value);
        dest.writeInt(type);
        // The array is written with its length first, which lets createDoubleArray below size the
        // result; a null array comes back as null.
        dest.writeDoubleArray(values);
    }

    public MakeupCustomBeautyItemInfo(Parcel in) {
        name = in.readString();
        path = in.readString();
        value = in.readFloat();
        type = in.readInt();
        values = in.createDoubleArray();
    }

    public static final Creator<MakeupCustomBeautyItemInfo> CREATOR = new Creator<MakeupCustomBeautyItemInfo>() {

        @Override
        public MakeupCustomBeautyItemInfo createFromParcel(Parcel in) {
            return new MakeupCustomBeautyItemInfo(in);
        }

        @Override
        public MakeupCustomBeautyItemInfo[] newArray(int size) {
            return new MakeupCustomBeautyItemInfo[size];
        }
    };
}
