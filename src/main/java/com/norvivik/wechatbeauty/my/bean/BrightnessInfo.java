/*
 * Parcelable holder for a single brightness float, which is 0.5 when the object is built directly
 * and takes the parcelled value when it is rebuilt through CREATOR.
 */
package com.norvivik.wechatbeauty.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BrightnessInfo implements Parcelable {
    public float brightness;

    public BrightnessInfo() {
        brightness = 0.5f;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(brightness);
    }

    /**
     * Replaces the 0.5 default with the stored value, since the no-arg constructor does not run on
     * this path.
     */
    public BrightnessInfo(Parcel in) {
        brightness = in.readFloat();
    }

    public static final Creator<BrightnessInfo> CREATOR = new Creator<BrightnessInfo>() {

        @Override
        public BrightnessInfo createFromParcel(Parcel in) {
            return new BrightnessInfo(in);
        }

        @Override
        public BrightnessInfo[] newArray(int size) {
            return new BrightnessInfo[size];
        }
    };
}
