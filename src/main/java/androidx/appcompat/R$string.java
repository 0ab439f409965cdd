/*
 * Exposes string resource identifiers for this package as public integer constants. Some get
 * literal values inline. The others are blank finals set in the static initializer as offsets from
 * the base 2131886080. Because those are not compile-time constants, readers get them when the
 * class is initialized rather than as inlined literals.
 */
package androidx.appcompat;

public final class R$string {
    public static final int abc_action_bar_home_description = 2131886080;
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131886082;
    public static final int abc_action_mode_done = 2131886083;
    public static final int abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application = 2131886085;
    public static final int abc_capital_off;
    public static final int abc_capital_on;
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 2131886110;
    public static final int abc_searchview_description_clear = 2131886111;
    public static final int abc_searchview_description_query = 2131886112;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131886114;
    public static final int abc_searchview_description_voice = 2131886115;
    public static final int abc_shareactionprovider_share_with = 2131886116;
    public static final int abc_shareactionprovider_share_with_application = 2131886117;
    public static final int abc_toolbar_collapse_description = 2131886118;
    public static final int search_menu_title = 2131886890;

    static {
        // This is the base for every offset below. For example, abc_capital_off becomes 2131886080
        // + 6 = 2131886086. abc_searchview_description_search becomes 2131886113, between the
        // inline query (2131886112) and submit (2131886114) values.
        int i = 2131886080;
        abc_action_bar_up_description = i + 1;
        abc_activity_chooser_view_see_all = i + 4;
        abc_capital_off = i + 6;
        abc_capital_on = i + 7;
        // Offsets 20 through 29 give ten consecutive identifiers, 2131886100 to 2131886109, ending
        // just below abc_search_hint at 2131886110.
        abc_menu_alt_shortcut_label = i + 20;
        abc_menu_ctrl_shortcut_label = i + 21;
        abc_menu_delete_shortcut_label = i + 22;
        abc_menu_enter_shortcut_label = i + 23;
        abc_menu_function_shortcut_label = i + 24;
        abc_menu_meta_shortcut_label = i + 25;
        abc_menu_shift_shortcut_label = i + 26;
        abc_menu_space_shortcut_label = i + 27;
        abc_menu_sym_shortcut_label = i + 28;
        abc_prepend_shortcut_label = i + 29;
        abc_searchview_description_search = i + 33;
    }

    /**
     * The private constructor blocks instantiation, since the class only carries static constants.
     */
    private R$string() {
    }
}
