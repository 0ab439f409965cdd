/*
 * Parcelable set of seventeen facial style and makeup strengths, with defaults between 0 and 0.5.
 * The Parcel order differs from the declaration order: eyeLiner and browStrength move to the end,
 * and cheekWidth sits after lipGloss, ahead of eyeBrow and jawSlim. The writer and the Parcel
 * constructor share that order.
 */
package com.norvivik.wechatbeauty.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StyleBeautyInfo implements Parcelable {
    public float eyeShadow = 0.0f;
    public float lipstick = 0.5f;
    public float blushLevel = 0f;
    public float eyeLiner = 0.5f;
    public float browStrength = 0f;
    public float lashLength = 0f;
    public float faceSlim = 0.5f;
    public float noseSlim = 0.0f;
    public float foundation = 0.5f;
    public float chinLength = 0.5f;
    public float eyeEnlarge = 0.5f;
    public float highlight = 0.5f;
    public float mouthSize = 0.4f;
    public float lipGloss = 0f;
    public float eyeBrow = 0.3f;
    public float jawSlim = 0.3f;
    public float cheekWidth = 0.5f;



    public StyleBeautyInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The slot order, not the field list above, is the contract with the Parcel constructor; for
     * example, the 13th float is cheekWidth, and the last two are eyeLiner then browStrength.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(eyeShadow);
        dest.writeFloat(lipstick);
        dest.writeFloat(blushLevel);
        dest.writeFloat(lashLength);
        dest.writeFloat(faceSlim);
        dest.writeFloat(noseSlim);
        dest.writeFloat(foundation);
        dest.writeFloat(chinLength);
        dest.writeFloat(eyeEnlarge);
        dest.writeFloat(highlight);
        dest.writeFloat(mouthSize);
        dest.writeFloat(lipGloss);
        dest.writeFloat(this.cheekWidth);
        dest.writeFloat(eyeBrow);
        dest.writeFloat(jawSlim);
        dest.writeFloat(eyeLiner);
        dest.writeFloat(this.browStrength);
    }

    /**
     * Mirrors writeToParcel slot by slot; if a write is moved or added there, the matching read
     * must move here, or later values shift into the wrong fields.
     */
    public StyleBeautyInfo(Parcel in) {
        eyeShadow = in.readFloat();
        lipstick = in.readFloat();
        blushLevel = in.readFloat();
        lashLength = in.readFloat();
        faceSlim = in.readFloat();
        noseSlim = in.readFloat();
        foundation = in.readFloat();
        chinLength = in.readFloat();
        eyeEnlarge = in.readFloat();
        highlight = in.readFloat();
        mouthSize = in.readFloat();
        lipGloss = in.readFloat();
        this.cheekWidth = in.readFloat();
        eyeBrow = in.readFloat();
        jawSlim = in.readFloat();
        eyeLiner = in.readFloat();
        this.browStrength = in.readFloat();
    }

    public static final Creator<StyleBeautyInfo> CREATOR = new Creator<StyleBeautyInfo>() {

        @Override
        public StyleBeautyInfo createFromParcel(Parcel in) {
            return new StyleBeautyInfo(in);
        }

        @Override
        public StyleBeautyInfo[] newArray(int size) {
            return new StyleBeautyInfo[size];
        }
    };
}
