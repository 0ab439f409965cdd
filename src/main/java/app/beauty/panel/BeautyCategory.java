/*
 * Pairs each beauty category's code with the value of its matching BeautyType, and maps a code
 * back to its category, falling back to E_NONE.
 */
package app.beauty.panel;

import app.beauty.type.BeautyType;

/**
 * 美颜
 */
public enum BeautyCategory {
    // 无
    E_NONE(-1, -1),
    // 美颜
    E_BEAUTY(1, BeautyType.E_BEAUTY.getValue()),
    // 美妆
    E_BEAUTY_MAKEUP(2, BeautyType.E_BEAUTY_MAKEUP.getValue()),
    // 美颜工具
    E_TOOL(3, BeautyType.E_TOOL.getValue()),
    // 快速美颜
    E_BEAUTY_QUICKSET(4, BeautyType.E_QUCIKSET.getValue()),
    // 自定义
    E_BEAUTY_CUSTOM(9, BeautyType.E_CUSTOM.getValue()),
    ;

    public int code;
    public int value;

    BeautyCategory(int code, int value) {
        this.code = code;
        this.value = value;
    }

    /**
     * Linear search over all constants; an unknown code such as 5 returns E_NONE rather than null.
     */
    public static BeautyCategory fromCode(int code) {
        for (BeautyCategory category : values()) {
            if (code == category.getCode()) {
                return category;
            }
        }
        return E_NONE;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Prints code and value joined by a colon, e.g. E_BEAUTY_CUSTOM starts with 9.
        return String.valueOf(code) + ":" + String.valueOf(value);
    }
}
