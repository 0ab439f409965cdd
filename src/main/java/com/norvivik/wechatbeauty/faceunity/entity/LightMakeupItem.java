package com.norvivik.wechatbeauty.faceunity.entity;

/**
 * One light-makeup part (lipstick, blusher, eyebrow, ...): its texture or json path, part type and
 * strength; defaultLevel is the strength a preset look gives it.
 */
public class LightMakeupItem {
    private final String name;
    private final String path;
    private final int type;
    private final int nameId;
    private final int iconId;
    private float level;
    private final float defaultLevel;
    /**
     * Starts false; only setSelected changes it.
     */
    private boolean selected;

    public LightMakeupItem(String name, String path, int type, int nameId, int iconId, float level) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.nameId = nameId;
        this.iconId = iconId;
        this.level = level;
        // Taken from the starting level and never changed, so it remains the reset value after
        // setLevel.
        this.defaultLevel = level;
    }

    public String getName() { return name; }
    public String getPath() { return path; }
    public int getType() { return type; }
    public int getNameId() { return nameId; }
    public int getIconId() { return iconId; }
    public float getLevel() { return level; }
    public void setLevel(float level) { this.level = level; }
    public float getDefaultLevel() { return defaultLevel; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
