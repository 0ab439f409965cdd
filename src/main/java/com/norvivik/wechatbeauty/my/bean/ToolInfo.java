/*
 * Parcelable title and icon URL pair for a tool entry; both strings are written and read in that
 * order, and both are null after the no-arg constructor.
 */
package com.norvivik.wechatbeauty.my.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ToolInfo implements Parcelable {
    public String title;
    public String iconUrl;

    public ToolInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(iconUrl);
    }

    /**
     * Reads title before iconUrl to mirror writeToParcel; reading them the other way round would
     * swap the two strings without any error.
     */
    public ToolInfo(Parcel in) {
        title = in.readString();
        iconUrl = in.readString();
    }

    public static final Creator<ToolInfo> CREATOR = new Creator<ToolInfo>() {

        @Override
        public ToolInfo createFromParcel(Parcel in) {
            return new ToolInfo(in);
        }

        @Override
        public ToolInfo[] newArray(int size) {
            return new ToolInfo[size];
        }
    };
}
