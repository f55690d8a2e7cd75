/*
 * Defines a fixed table of named public int constants and nothing else; the class has no methods
 * and keeps no state.
 */
package android.support.v7.a;

/**
 * Each field is a static final int with a constant initialiser, so Java copies its value into any
 * code that uses it, and a changed value reaches that code only after it is recompiled.
 */
public final class i
{

    /**
     * Values from here through abc_simple_dropdown_hint rise by exactly one per field, from
     * 2130903040 to 2130903061, so no two of them are equal.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_expanded_menu_layout = 2130903049;
    public static final int abc_list_menu_item_checkbox = 2130903050;
    public static final int abc_list_menu_item_icon = 2130903051;
    public static final int abc_list_menu_item_layout = 2130903052;
    public static final int abc_list_menu_item_radio = 2130903053;
    public static final int abc_popup_menu_item_layout = 2130903054;
    public static final int abc_screen_content_include = 2130903055;
    public static final int abc_screen_simple = 2130903056;
    public static final int abc_screen_simple_overlay_action_mode = 2130903057;
    public static final int abc_screen_toolbar = 2130903058;
    public static final int abc_search_dropdown_item_icons_2line = 2130903059;
    public static final int abc_search_view = 2130903060;
    public static final int abc_simple_dropdown_hint = 2130903061;
    /**
     * This value is 84 above the previous field, 2130903061, which breaks the step-of-one run, but
     * it still differs from every other field.
     */
    public static final int support_simple_spinner_dropdown_item = 2130903145;

    /**
     * Does nothing: every field is static, so an instance carries no data.
     */
    public i()
    {
    }
}
