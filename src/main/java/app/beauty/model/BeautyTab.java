/*
 * Pairs each tab id with the numeric BeautyType value that tab maps to, and looks tabs up by id.
 */
package app.beauty.model;

import app.beauty.type.BeautyType;

public enum BeautyTab {

    E_NONE(-1, -1),

    E_TAB_SKIN(2, BeautyType.E_TAB_SKIN.getValue()),

    E_TAB_STYLE(3, BeautyType.E_TAB_STYLE.getValue()),

    E_TAB_FILTER(1, BeautyType.E_TAB_FILTER.getValue()),

    E_TAB_MAKEUP(5, BeautyType.E_TAB_MAKEUP.getValue()),

    E_TAB_HAIR(4, BeautyType.E_TAB_HAIR.getValue()),

    /**
     * E_TAB_TOOL and E_TAB_CUSTOM both take the E_TOOL value, so beautyType alone cannot tell
     * these two tabs apart.
     */
    E_TAB_TOOL(6, BeautyType.E_TOOL.getValue()),

    E_TAB_CUSTOM(9, BeautyType.E_TOOL.getValue()),

    E_TAB_STICKER(8, BeautyType.E_STICKER.getValue()),

    E_TAB_QUICKSET(7, BeautyType.E_QUCIKSET.getValue());

    public int tabId;
    public int beautyType;

    BeautyTab(int tabId, int beautyType) {
        this.tabId = tabId;
        this.beautyType = beautyType;
    }

    public int getBeautyType() {
        return beautyType;
    }

    public int getTabId() {
        return tabId;
    }

    /**
     * Linear scan over all constants; an unmatched id such as 0 or 10 returns E_NONE, and -1 also
     * returns E_NONE because that constant holds -1.
     */
    public static BeautyTab fromTabId(int tabId) {
        for (BeautyTab e : values()) {
            if (tabId == e.getTabId()) {
                return e;
            }
        }

        return E_NONE;
    }

    @Override
    public String toString() {
        // Prints the id and the type code, e.g. "1:1002" for E_TAB_FILTER.
        return String.valueOf(tabId) + ":" + String.valueOf(beautyType);
    }
}
