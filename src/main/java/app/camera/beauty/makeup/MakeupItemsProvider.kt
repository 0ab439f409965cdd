package app.camera.beauty.makeup

import app.beauty.model.BeautyTab
import app.beauty.render.NamedValue

/** The tabs of the beauty panel, in display order, each named and keyed by its BeautyTab id. */
object MakeupItemsProvider {
    /**
     * The list order is the tab order. Each entry pairs a BeautyTab id with a label and an
     * identifier string.
     */
    fun getItems(): List<NamedValue> = listOf(
        NamedValue(BeautyTab.E_TAB_SKIN.tabId, "美肤", "skin"),
        NamedValue(BeautyTab.E_TAB_STYLE.tabId, "美型", "style"),
        NamedValue(BeautyTab.E_TAB_FILTER.tabId, "滤镜", "filter"),
        NamedValue(BeautyTab.E_TAB_MAKEUP.tabId, "美妆", "makeup"),
        NamedValue(BeautyTab.E_TAB_HAIR.tabId, "整妆", "whole_makeup"),
        NamedValue(BeautyTab.E_TAB_CUSTOM.tabId, "美发", "hair"),
        NamedValue(BeautyTab.E_TAB_STICKER.tabId, "贴纸", "sticker")
    )
}
