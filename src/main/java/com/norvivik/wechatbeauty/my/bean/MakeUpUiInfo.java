/*
 * Parcelable description of one makeup option: type, name, styleId and index. The no-arg
 * constructor leaves all four at Java defaults (0 or null), and they pass through a Parcel in
 * declaration order.
 */
package com.norvivik.wechatbeauty.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MakeUpUiInfo implements Parcelable {
    public int type;
    public String name;
    public int styleId;
    public int index;

    public MakeUpUiInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeInt(styleId);
        dest.writeInt(index);
    }

    /**
     * Reads int, string, int, int to mirror writeToParcel; a null name round-trips as null because
     * writeString accepts null.
     */
    public MakeUpUiInfo(Parcel in) {
        type = in.readInt();
        name = in.readString();
        styleId = in.readInt();
        index = in.readInt();
    }

    public static final Creator<MakeUpUiInfo> CREATOR = new Creator<MakeUpUiInfo>() {

        @Override
        public MakeUpUiInfo createFromParcel(Parcel in) {
            return new MakeUpUiInfo(in);
        }

        @Override
        public MakeUpUiInfo[] newArray(int size) {
            return new MakeUpUiInfo[size];
        }
    };
}
