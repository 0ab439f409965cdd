/*
 * Parcelable group of custom makeup items under an integer id. The id is written before the typed
 * list and read back in the same order. The no-arg constructor leaves items null until a caller
 * sets it.
 */
package com.norvivik.wechatbeauty.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MakeupCustomBeautyInfo implements Parcelable {
    public int id;
    public List<MakeupCustomBeautyItemInfo> items;

    public MakeupCustomBeautyInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeTypedList(items);
    }

    public MakeupCustomBeautyInfo(Parcel in) {
        id = in.readInt();
        // Each element is rebuilt through MakeupCustomBeautyItemInfo.CREATOR, so that class's read
        // order governs the nested bytes.
        items = in.createTypedArrayList(MakeupCustomBeautyItemInfo.CREATOR);
    }

    public static final Creator<MakeupCustomBeautyInfo> CREATOR = new Creator<MakeupCustomBeautyInfo>() {

        @Override
        public MakeupCustomBeautyInfo createFromParcel(Parcel in) {
            return new MakeupCustomBeautyInfo(in);
        }

        @Override
        public MakeupCustomBeautyInfo[] newArray(int size) {
            return new MakeupCustomBeautyInfo[size];
        }
    };
}
