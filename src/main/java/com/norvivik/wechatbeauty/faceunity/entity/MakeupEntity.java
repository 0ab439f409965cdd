package com.norvivik.wechatbeauty.faceunity.entity;

/** A makeup bundle, by path ("" = none). */
public class MakeupEntity {
    private final String bundlePath;

    /**
     * Keeps the path as given; null is not turned into "".
     */
    public MakeupEntity(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public String getBundlePath() { return bundlePath; }
}
