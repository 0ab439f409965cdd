package com.norvivik.wechatbeauty.faceunity.entity;

/** A built-in filter: its name in the beauty bundle, icon and label. */
public class Filter {
    private final String name;
    private final int iconId;
    private final int nameId;

    /**
     * All three fields are final and set only here.
     */
    public Filter(String name, int iconId, int nameId) {
        this.name = name;
        this.iconId = iconId;
        this.nameId = nameId;
    }

    public String getName() { return name; }
    public int getIconId() { return iconId; }
    public int getNameId() { return nameId; }
}
