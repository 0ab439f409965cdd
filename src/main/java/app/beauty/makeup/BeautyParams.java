/*
 * Plain mutable holder for one beauty setting: an on/off flag plus an integer type and level,
 * exposed both as public fields and as matching getters and setters.
 */
package app.beauty.makeup;

public class BeautyParams {
    public boolean enabled;
    public int type;
    public int level;

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setType(int type) {
        this.type = type;
    }
}
