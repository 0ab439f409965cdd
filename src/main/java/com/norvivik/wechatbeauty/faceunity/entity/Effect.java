package com.norvivik.wechatbeauty.faceunity.entity;

import java.io.Serializable;

/**
 * A sticker/effect bundle from the server list: where its bundle is downloaded from and stored,
 * its icon, and whether it needs VIP ("1") or is free ("0").
 */
public class Effect implements Serializable {
    /**
     * No serialVersionUID is declared, so changing the fields changes the computed id, and
     * instances stored earlier no longer read back.
     */
    private String bundleName;
    private String bundlePath;
    private String downPath;
    private String iconPath;
    private int iconId;
    private String remark;
    /**
     * Kept as a string ("1" or "0"), so compare it as a string, not as a number or boolean.
     */
    private String isVip;
    private int downId;
    private long upTime;

    public Effect() {
    }

    /**
     * Fields not passed stay null or 0; this constructor leaves iconId at 0.
     */
    public Effect(String bundleName, String bundlePath, String isVip) {
        this.bundleName = bundleName;
        this.bundlePath = bundlePath;
        this.isVip = isVip;
    }

    public Effect(String bundleName, String bundlePath, String isVip, int iconId) {
        this(bundleName, bundlePath, isVip);
        this.iconId = iconId;
    }

    public String getBundleName() { return bundleName; }
    public String getBundlePath() { return bundlePath; }
    public String getDownPath() { return downPath; }
    public String getIconPath() { return iconPath; }
    public int getIconId() { return iconId; }
    public String getRemark() { return remark; }
    public String getIsVip() { return isVip; }
    public int getDownId() { return downId; }
    public long getUpTime() { return upTime; }
}
