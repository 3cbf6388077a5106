/*
 * Maps drawable names to fixed int identifiers, with one public static final int field per name
 * and no methods or other state. Callers read a field by name and pass the number on wherever an
 * int identifier is expected; nothing in the class looks values up or checks them. Most fields get
 * a hex literal in their declaration, while eight are left blank and assigned in the static
 * initializer at the end. Fields are declared in alphabetical order of their names, and their
 * values rise strictly in that same order, so no two fields share a value.
 */
package app.ui.drawable;

/**
 * Being final, the class cannot be subclassed; it declares no constructor and no instance members,
 * so every field is reached through the class name.
 */
public final class DrawableIds {

    /**
     * A field given a literal here is a compile-time constant, so the compiler copies its value
     * into each class that reads it; after changing such a number, every class that uses it must
     * be recompiled, or it keeps the old value.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08019a;
    public static final int abc_action_bar_item_background_material = 0x7f08019b;
    public static final int abc_btn_borderless_material = 0x7f08019c;
    public static final int abc_btn_check_material = 0x7f08019d;
    public static final int abc_btn_check_material_anim = 0x7f08019e;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08019f;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f0801a0;
    public static final int abc_btn_colored_material = 0x7f0801a1;
    public static final int abc_btn_default_mtrl_shape = 0x7f0801a2;
    public static final int abc_btn_radio_material = 0x7f0801a3;
    public static final int abc_btn_radio_material_anim = 0x7f0801a4;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f0801a5;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f0801a6;
    /**
     * Only two of this run's numbered names are declared, and they take adjacent values,
     * 0x7f0801a7 and 0x7f0801a8.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f0801a7;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f0801a8;
    public static final int abc_cab_background_internal_bg = 0x7f0801a9;
    public static final int abc_cab_background_top_material = 0x7f0801aa;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f0801ab;
    public static final int abc_control_background_material = 0x7f0801ac;
    public static final int abc_dialog_material_background = 0x7f0801ad;
    public static final int abc_edit_text_material = 0x7f0801ae;
    public static final int abc_ic_ab_back_material = 0x7f0801af;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f0801b0;
    public static final int abc_ic_clear_material = 0x7f0801b1;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f0801b2;
    public static final int abc_ic_go_search_api_material = 0x7f0801b3;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f0801b4;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f0801b5;
    public static final int abc_ic_menu_overflow_material = 0x7f0801b6;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f0801b7;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0801b8;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0801b9;
    public static final int abc_ic_search_api_material = 0x7f0801ba;
    public static final int abc_ic_voice_search_api_material = 0x7f0801bb;
    public static final int abc_item_background_holo_dark = 0x7f0801bc;
    public static final int abc_item_background_holo_light = 0x7f0801bd;
    public static final int abc_list_divider_material = 0x7f0801be;
    public static final int abc_list_divider_mtrl_alpha = 0x7f0801bf;
    public static final int abc_list_focused_holo = 0x7f0801c0;
    public static final int abc_list_longpressed_holo = 0x7f0801c1;
    public static final int abc_list_pressed_holo_dark = 0x7f0801c2;
    public static final int abc_list_pressed_holo_light = 0x7f0801c3;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f0801c4;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f0801c5;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f0801c6;
    public static final int abc_list_selector_disabled_holo_light = 0x7f0801c7;
    public static final int abc_list_selector_holo_dark = 0x7f0801c8;
    public static final int abc_list_selector_holo_light = 0x7f0801c9;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0801ca;
    public static final int abc_popup_background_mtrl_mult = 0x7f0801cb;
    public static final int abc_ratingbar_indicator_material = 0x7f0801cc;
    public static final int abc_ratingbar_material = 0x7f0801cd;
    public static final int abc_ratingbar_small_material = 0x7f0801ce;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f0801cf;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f0801d0;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f0801d1;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f0801d2;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f0801d3;
    public static final int abc_seekbar_thumb_material = 0x7f0801d4;
    public static final int abc_seekbar_tick_mark_material = 0x7f0801d5;
    public static final int abc_seekbar_track_material = 0x7f0801d6;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f0801d7;
    public static final int abc_spinner_textfield_background_material = 0x7f0801d8;
    /**
     * The values skip here: the field above ends at 0x7f0801d8 and this one starts at 0x7f0801db,
     * so 0x7f0801d9 and 0x7f0801da belong to no field.
     */
    public static final int abc_switch_thumb_material = 0x7f0801db;
    public static final int abc_switch_track_mtrl_alpha = 0x7f0801dc;
    public static final int abc_tab_indicator_material = 0x7f0801dd;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f0801de;
    public static final int abc_text_cursor_material = 0x7f0801df;
    /**
     * Another skip: 0x7f0801df above and 0x7f0801e3 here leave 0x7f0801e0 to 0x7f0801e2 without a
     * field.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f0801e3;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f0801e4;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0801e5;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0801e6;
    public static final int abc_textfield_search_material = 0x7f0801e7;
    public static final int abc_vector_test = 0x7f0801e8;
    /**
     * The values jump from 0x7f0801e8 to 0x7f080208 where the name prefix changes; the rising
     * order holds across prefix groups, not only within one.
     */
    public static final int avd_hide_password = 0x7f080208;
    public static final int avd_show_password = 0x7f080209;
    public static final int btn_checkbox_checked_mtrl = 0x7f08023c;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08023d;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f08023e;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08023f;
    public static final int btn_radio_off_mtrl = 0x7f080242;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080243;
    public static final int btn_radio_on_mtrl = 0x7f080244;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080245;
    public static final int design_fab_background = 0x7f0802c8;
    public static final int design_ic_visibility = 0x7f0802c9;
    public static final int design_ic_visibility_off = 0x7f0802ca;
    /**
     * Left blank and assigned in the static initializer, so this is not a compile-time constant:
     * readers fetch it from this class at run time instead of holding a copied value. It also
     * cannot be used as a switch case label or an annotation element value. Its value, 0x7f0802cb,
     * falls between the 0x7f0802ca above and the 0x7f0802cc below, so the order still rises.
     */
    public static final int design_password_eye;
    public static final int design_snackbar_background = 0x7f0802cc;
    public static final int ic_clock_black_24dp = 0x7f080445;
    public static final int ic_keyboard_black_24dp = 0x7f080542;
    public static final int ic_m3_chip_check = 0x7f080563;
    public static final int ic_m3_chip_checked_circle = 0x7f080564;
    public static final int ic_m3_chip_close = 0x7f080565;
    public static final int ic_mtrl_checked_circle = 0x7f080618;
    public static final int ic_mtrl_chip_checked_black = 0x7f080619;
    public static final int ic_mtrl_chip_checked_circle = 0x7f08061a;
    public static final int ic_mtrl_chip_close_circle = 0x7f08061b;
    public static final int m3_appbar_background = 0x7f0807bf;
    public static final int m3_popupmenu_background_overlay = 0x7f0807c0;
    public static final int m3_radiobutton_ripple = 0x7f0807c1;
    public static final int m3_selection_control_ripple = 0x7f0807c2;
    public static final int m3_tabs_background = 0x7f0807c3;
    public static final int m3_tabs_line_indicator = 0x7f0807c4;
    public static final int m3_tabs_rounded_line_indicator = 0x7f0807c5;
    public static final int m3_tabs_transparent_background = 0x7f0807c6;
    public static final int material_cursor_drawable = 0x7f0807d2;
    /**
     * Blank as well; the static block sets it to 0x7f0807d3, the slot between 0x7f0807d2 above and
     * 0x7f0807d4 below.
     */
    public static final int material_ic_calendar_black_24dp;
    public static final int material_ic_clear_black_24dp = 0x7f0807d4;
    /**
     * Set to 0x7f0807d5 below, between this field's literal neighbours 0x7f0807d4 and 0x7f0807d6.
     */
    public static final int material_ic_edit_black_24dp;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0807d6;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0807d7;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0807d8;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0807d9;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0807da;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0807db;
    public static final int mtrl_dialog_background = 0x7f0807fc;
    /**
     * This field, the next one and mtrl_ic_cancel are blank. They take 0x7f0807fd, 0x7f0807fe and
     * 0x7f080800, interleaved with the literal values 0x7f0807ff and 0x7f080801 declared among
     * them.
     */
    public static final int mtrl_dropdown_arrow;
    public static final int mtrl_ic_arrow_drop_down;
    public static final int mtrl_ic_arrow_drop_up = 0x7f0807ff;
    public static final int mtrl_ic_cancel;
    public static final int mtrl_ic_error = 0x7f080801;
    /**
     * Assigned 0x7f080802 in the static block, one above the literal 0x7f080801 of the previous
     * field.
     */
    public static final int mtrl_navigation_bar_item_background;
    public static final int mtrl_popupmenu_background = 0x7f080803;
    public static final int mtrl_popupmenu_background_overlay = 0x7f080804;
    public static final int mtrl_tabs_default_indicator = 0x7f080805;
    /**
     * Set to 0x7f08080c in the static block. This leaves 0x7f080806 to 0x7f08080b and 0x7f08080d
     * to 0x7f080811 with no field, between 0x7f080805 above and 0x7f080812 below.
     */
    public static final int navigation_empty_icon;
    public static final int notification_action_background = 0x7f080812;
    public static final int notification_bg = 0x7f080813;
    public static final int notification_bg_low = 0x7f080814;
    public static final int notification_bg_low_normal = 0x7f080815;
    public static final int notification_bg_low_pressed = 0x7f080816;
    public static final int notification_bg_normal = 0x7f080817;
    public static final int notification_bg_normal_pressed = 0x7f080818;
    public static final int notification_icon_background = 0x7f080819;
    public static final int notification_template_icon_bg = 0x7f08081a;
    public static final int notification_template_icon_low_bg = 0x7f08081b;
    public static final int notification_tile_bg = 0x7f08081c;
    public static final int notify_panel_notification_icon_bg = 0x7f08081d;
    /**
     * The values jump from 0x7f08081d to 0x7f080992 here, the widest gap between neighbouring
     * fields.
     */
    public static final int test_custom_background = 0x7f080992;
    public static final int tooltip_frame_dark = 0x7f08099a;
    /**
     * This is the last field and holds the highest value, 0x7f08099b; a name sorting after it
     * would need a value above this to keep the order rising.
     */
    public static final int tooltip_frame_light = 0x7f08099b;

    static {
        // This block runs once, during class initialization, before any field can be read from
        // outside. Each blank final above must be assigned exactly once here, so dropping an
        // assignment, or adding a blank field without one, fails to compile.
        design_password_eye = 0x7f0802cb;
        material_ic_calendar_black_24dp = 0x7f0807d3;
        material_ic_edit_black_24dp = 0x7f0807d5;
        mtrl_dropdown_arrow = 0x7f0807fd;
        mtrl_ic_arrow_drop_down = 0x7f0807fe;
        mtrl_ic_cancel = 0x7f080800;
        mtrl_navigation_bar_item_background = 0x7f080802;
        // Order among these assignments does not matter, since none of them reads another field.
        navigation_empty_icon = 0x7f08080c;
    }
}
