/*
 * Catalogue of built-in filter presets, each tying an effect name string to a drawable icon id and
 * a string label id. Declaration order is the order callers see. toFilterList walks values() and
 * converts each constant with toFilter, so origin lands at index 0 and the later groups follow
 * exactly as listed. Reordering, adding or removing constants shifts every list position that
 * other code may rely on.
 */
package app.beauty.makeup;

import com.norvivik.wechatbeauty.R;
import com.norvivik.wechatbeauty.faceunity.entity.Filter;

import java.util.ArrayList;

public enum FilterPreset {
    /**
     * Kept first so it is index 0 in toFilterList; its icon comes from a different drawable family
     * than the other constants.
     */
    origin("origin", R.drawable.shap_chongzhi_normal, R.string.origin),
    ziran1("ziran1", R.drawable.filter_yhb_natu_ral1, R.string.ziran_1),
    xiaoqingxin1("xiaoqingxin1", R.drawable.filt_fasg_xqx1, R.string.xiaoqingxin_1),
    fennen1("fennen1", R.drawable.filter_poiu_pink1, R.string.fennen_1),
    bailiang1("bailiang1", R.drawable.filtet_dag_white_light1, R.string.bailiang_1),
    zhiganhui1("zhiganhui1", R.drawable.filter_qaws_text_uregray1, R.string.zhiganhui_1),
    nuansediao1("nuansediao1", R.drawable.filtered_warm_1, R.string.nuansediao_1),
    lengsediao1("lengsediao1", R.drawable.filter_leng1, R.string.lengsediao_1),
    gexing11("gexing11",R.drawable.filter_da_person_ality11,R.string.gexing_11),
    heibai1("heibai1",R.drawable.filter_hui1,R.string.heibai_1),

    ziran2("ziran2", R.drawable.filter_yhb_natu_ral2, R.string.ziran_2),

    ziran3("ziran3", R.drawable.filter_yhb_natu_ral3, R.string.ziran_3),
    ziran4("ziran4", R.drawable.filter_yhb_natu_ral4, R.string.ziran_4),
    ziran5("ziran5", R.drawable.filter_yhb_natu_ral5, R.string.ziran_5),
    ziran6("ziran6", R.drawable.filter_yhb_natu_ral6, R.string.ziran_6),
    ziran7("ziran7", R.drawable.filter_yhb_natu_ral7, R.string.ziran_7),
    ziran8("ziran8", R.drawable.filter_yhb_natu_ral8, R.string.ziran_8),
    bailiang2("bailiang2", R.drawable.filtet_dag_white_light2, R.string.bailiang_2),
    bailiang3("bailiang3", R.drawable.filtet_dag_white_light3, R.string.bailiang_3),
    bailiang4("bailiang4", R.drawable.filtet_dag_white_light4, R.string.bailiang_4),
    bailiang5("bailiang5", R.drawable.filtet_dag_white_light5, R.string.bailiang_5),
    bailiang6("bailiang6", R.drawable.filtet_dag_white_light6, R.string.bailiang_6),
    bailiang7("bailiang7", R.drawable.filtet_dag_white_light7, R.string.bailiang_7),
    fennen2("fennen2", R.drawable.filter_poiu_pink2, R.string.fennen_2),
    fennen3("fennen3", R.drawable.filter_poiu_pink3, R.string.fennen_3),
    fennen5("fennen5", R.drawable.filter_poiu_pink5, R.string.fennen_5),
    fennen6("fennen6", R.drawable.filter_poiu_pink6, R.string.fennen_6),
    fennen7("fennen7", R.drawable.filter_poiu_pink7, R.string.fennen_7),
    fennen8("fennen8", R.drawable.filter_poiu_pink8, R.string.fennen_8),

    xiaoqingxin3("xiaoqingxin3", R.drawable.filt_fasg_xqx2, R.string.xiaoqingxin_3),
    xiaoqingxin4("xiaoqingxin4", R.drawable.filt_fasg_xqx3, R.string.xiaoqingxin_4),
    xiaoqingxin6("xiaoqingxin6", R.drawable.filt_fasg_xqx4, R.string.xiaoqingxin_6),

    nuansediao2("nuansediao2", R.drawable.filtered_warm_2, R.string.nuansediao_2),

    zhiganhui2("zhiganhui2", R.drawable.filter_qaws_text_uregray2, R.string.zhiganhui_2),
    zhiganhui3("zhiganhui3", R.drawable.filter_qaws_text_uregray3, R.string.zhiganhui_3),
    zhiganhui4("zhiganhui4", R.drawable.filter_qaws_text_uregray4, R.string.zhiganhui_4),
    zhiganhui5("zhiganhui5", R.drawable.filter_qaws_text_uregray5, R.string.zhiganhui_5),
    zhiganhui6("zhiganhui6", R.drawable.filter_qaws_text_uregray6, R.string.zhiganhui_6),
    zhiganhui7("zhiganhui7", R.drawable.filter_qaws_text_uregray7, R.string.zhiganhui_7),
    zhiganhui8("zhiganhui8", R.drawable.filter_qaws_text_uregray8, R.string.zhiganhui_8),

    lengsediao2("lengsediao2", R.drawable.filter_leng2, R.string.lengsediao_2),
    lengsediao3("lengsediao3", R.drawable.filter_leng3, R.string.lengsediao_3),
    lengsediao4("lengsediao4", R.drawable.filter_leng4, R.string.lengsediao_4),
    lengsediao7("lengsediao7", R.drawable.filter_leng7, R.string.lengsediao_7),
    lengsediao8("lengsediao8", R.drawable.filter_leng8, R.string.lengsediao_8),
    lengsediao11("lengsediao11", R.drawable.filter_leng11, R.string.lengsediao_11),

    gexing1("gexing1",R.drawable.filter_da_person_ality1,R.string.gexing_1),
    gexing2("gexing2",R.drawable.filter_da_person_ality2,R.string.gexing_2),
    gexing3("gexing3",R.drawable.filter_da_person_ality3,R.string.gexing_3),
    gexing4("gexing4",R.drawable.filter_da_person_ality4,R.string.gexing_4),
    gexing5("gexing5",R.drawable.filter_da_person_ality5,R.string.gexing_5),
    gexing7("gexing7",R.drawable.filter_da_person_ality7,R.string.gexing_7),
    gexing10("gexing10",R.drawable.filter_da_person_ality10,R.string.gexing_10),

    heibai2("heibai2",R.drawable.filter_hui2,R.string.heibai_2),
    heibai3("heibai3",R.drawable.filter_hui3,R.string.heibai_3),
    heibai4("heibai4",R.drawable.filter_hui4,R.string.heibai_4),

    /**
     * The lone semicolon ends the constant list; new presets go above it, and where they sit
     * decides their list position.
     */
    ;

    /**
     * Every constant here passes its own identifier as this string, so keep the two matching when
     * adding a preset.
     */
    public String filterName;
    /**
     * Resource ids fixed per constant and passed unchanged into each Filter that is built.
     */
    public int iconId;
    public int labelId;

    FilterPreset(String filterName, int iconId, int labelId) {
        this.filterName = filterName;
        this.iconId = iconId;
        this.labelId = labelId;
    }

    /**
     * Builds a new list on every call, presized to the constant count so it never regrows, with
     * one fresh Filter per constant in declaration order. The 56 constants give 56 entries.
     */
    public static ArrayList<Filter> toFilterList() {
        FilterPreset[] values = FilterPreset.values();
        ArrayList<Filter> filterList = new ArrayList<>(values.length);
        for (FilterPreset item : values) {
            filterList.add(item.toFilter());
        }
        return filterList;
    }

    /**
     * Constructs a new Filter on each call, so two calls never return the same object.
     */
    public Filter toFilter() {
        return new Filter(filterName, iconId, labelId);
    }
}
