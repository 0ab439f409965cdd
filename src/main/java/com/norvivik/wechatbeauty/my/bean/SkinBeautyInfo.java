/*
 * Parcelable set of eight skin adjustment strengths. smooth defaults to 0.7, whiten and sharpen to
 * 0.3, tone to 0.2, and the rest to 0. The values are written and read as eight floats in
 * declaration order.
 */
package com.norvivik.wechatbeauty.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SkinBeautyInfo implements Parcelable {
    public float smooth = 0.7f;
    public float whiten = 0.3f;
    public float sharpen = 0.3f;
    public float tone = 0.2f;
    public float eyeBrighten = 0f;
    public float blemish = 0f;
    public float contour = 0f;
    public float blush = 0f;

    public SkinBeautyInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * To add a field, append a write here and a read at the same position in the Parcel
     * constructor, because the floats are matched only by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(smooth);
        dest.writeFloat(whiten);
        dest.writeFloat(sharpen);
        dest.writeFloat(tone);
        dest.writeFloat(eyeBrighten);
        dest.writeFloat(blemish);
        dest.writeFloat(contour);
        dest.writeFloat(blush);
    }

    /**
     * A parcelled instance replaces every default, so the defaults apply only to freshly
     * constructed objects.
     */
    public SkinBeautyInfo(Parcel in) {
        smooth = in.readFloat();
        whiten = in.readFloat();
        sharpen = in.readFloat();
        tone = in.readFloat();
        eyeBrighten = in.readFloat();
        blemish = in.readFloat();
        contour = in.readFloat();
        blush = in.readFloat();
    }

    public static final Creator<SkinBeautyInfo> CREATOR = new Creator<SkinBeautyInfo>() {

        @Override
        public SkinBeautyInfo createFromParcel(Parcel in) {
            return new SkinBeautyInfo(in);
        }

        @Override
        public SkinBeautyInfo[] newArray(int size) {
            return new SkinBeautyInfo[size];
        }
    };
}
