/*
 * Maps names to fixed int identifiers, with one public static final field per name, declared in
 * ascending order of value. Callers read a field by name to get its number; nothing here computes
 * a value or changes a field after class initialization. Most fields carry their value in the
 * declaration, so they are compile-time constants that the compiler copies into every class that
 * reads them. A changed value therefore reaches those classes only when they are recompiled. The
 * two exceptions, round_corner and round_corner_action_bar, get their values in the static
 * initializer at the end, so reading them goes through this class at run time and first triggers
 * its initialization.
 */
package app.ui.res2;

/**
 * Each declared value is larger than the one before it, so no two fields share a number. Keeping
 * that ascending order when adding an entry makes a duplicate easy to spot.
 */
public final class DrawableIds {

    /**
     * Neighbouring values often step by one: 0x7F08019A here is followed by 0x7F08019B on the next
     * field. Because this value is inlined at each use, editing it without rebuilding the callers
     * leaves them holding the old number.
     */
    public final static int abc_ab_share_pack_mtrl_alpha = 0x7F08019A;

    public final static int abc_action_bar_item_background_material = 0x7F08019B;

    public final static int abc_btn_borderless_material = 0x7F08019C;

    public final static int abc_btn_check_material = 0x7F08019D;

    public final static int abc_btn_check_material_anim = 0x7F08019E;

    public final static int abc_btn_check_to_on_mtrl_000 = 0x7F08019F;

    public final static int abc_btn_check_to_on_mtrl_015 = 0x7F0801A0;

    public final static int abc_btn_colored_material = 0x7F0801A1;

    public final static int abc_btn_default_mtrl_shape = 0x7F0801A2;

    public final static int abc_btn_radio_material = 0x7F0801A3;

    public final static int abc_btn_radio_material_anim = 0x7F0801A4;

    public final static int abc_btn_radio_to_on_mtrl_000 = 0x7F0801A5;

    public final static int abc_btn_radio_to_on_mtrl_015 = 0x7F0801A6;

    public final static int abc_btn_switch_to_on_mtrl_00001 = 0x7F0801A7;

    public final static int abc_btn_switch_to_on_mtrl_00012 = 0x7F0801A8;

    public final static int abc_cab_background_internal_bg = 0x7F0801A9;

    public final static int abc_cab_background_top_material = 0x7F0801AA;

    public final static int abc_cab_background_top_mtrl_alpha = 0x7F0801AB;

    public final static int abc_control_background_material = 0x7F0801AC;

    public final static int abc_dialog_material_background = 0x7F0801AD;

    public final static int abc_edit_text_material = 0x7F0801AE;

    public final static int abc_ic_ab_back_material = 0x7F0801AF;

    public final static int abc_ic_arrow_drop_right_black_24dp = 0x7F0801B0;

    public final static int abc_ic_clear_material = 0x7F0801B1;

    public final static int abc_ic_commit_search_api_mtrl_alpha = 0x7F0801B2;

    public final static int abc_ic_go_search_api_material = 0x7F0801B3;

    public final static int abc_ic_menu_copy_mtrl_am_alpha = 0x7F0801B4;

    public final static int abc_ic_menu_cut_mtrl_alpha = 0x7F0801B5;

    public final static int abc_ic_menu_overflow_material = 0x7F0801B6;

    public final static int abc_ic_menu_paste_mtrl_am_alpha = 0x7F0801B7;

    public final static int abc_ic_menu_selectall_mtrl_alpha = 0x7F0801B8;

    public final static int abc_ic_menu_share_mtrl_alpha = 0x7F0801B9;

    public final static int abc_ic_search_api_material = 0x7F0801BA;

    public final static int abc_ic_voice_search_api_material = 0x7F0801BB;

    public final static int abc_item_background_holo_dark = 0x7F0801BC;

    public final static int abc_item_background_holo_light = 0x7F0801BD;

    public final static int abc_list_divider_material = 0x7F0801BE;

    public final static int abc_list_divider_mtrl_alpha = 0x7F0801BF;

    public final static int abc_list_focused_holo = 0x7F0801C0;

    public final static int abc_list_longpressed_holo = 0x7F0801C1;

    public final static int abc_list_pressed_holo_dark = 0x7F0801C2;

    public final static int abc_list_pressed_holo_light = 0x7F0801C3;

    public final static int abc_list_selector_background_transition_holo_dark = 0x7F0801C4;

    public final static int abc_list_selector_background_transition_holo_light = 0x7F0801C5;

    public final static int abc_list_selector_disabled_holo_dark = 0x7F0801C6;

    public final static int abc_list_selector_disabled_holo_light = 0x7F0801C7;

    public final static int abc_list_selector_holo_dark = 0x7F0801C8;

    public final static int abc_list_selector_holo_light = 0x7F0801C9;

    public final static int abc_menu_hardkey_panel_mtrl_mult = 0x7F0801CA;

    public final static int abc_popup_background_mtrl_mult = 0x7F0801CB;

    public final static int abc_ratingbar_indicator_material = 0x7F0801CC;

    public final static int abc_ratingbar_material = 0x7F0801CD;

    public final static int abc_ratingbar_small_material = 0x7F0801CE;

    public final static int abc_scrubber_control_off_mtrl_alpha = 0x7F0801CF;

    public final static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7F0801D0;

    public final static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7F0801D1;

    public final static int abc_scrubber_primary_mtrl_alpha = 0x7F0801D2;

    public final static int abc_scrubber_track_mtrl_alpha = 0x7F0801D3;

    public final static int abc_seekbar_thumb_material = 0x7F0801D4;

    public final static int abc_seekbar_tick_mark_material = 0x7F0801D5;

    public final static int abc_seekbar_track_material = 0x7F0801D6;

    public final static int abc_spinner_mtrl_am_alpha = 0x7F0801D7;

    public final static int abc_spinner_textfield_background_material = 0x7F0801D8;

    public final static int abc_star_black_48dp = 0x7F0801D9;

    public final static int abc_star_half_black_48dp = 0x7F0801DA;

    public final static int abc_switch_thumb_material = 0x7F0801DB;

    public final static int abc_switch_track_mtrl_alpha = 0x7F0801DC;

    public final static int abc_tab_indicator_material = 0x7F0801DD;

    public final static int abc_tab_indicator_mtrl_alpha = 0x7F0801DE;

    public final static int abc_text_cursor_material = 0x7F0801DF;

    public final static int abc_text_select_handle_left_mtrl = 0x7F0801E0;

    public final static int abc_text_select_handle_middle_mtrl = 0x7F0801E1;

    public final static int abc_text_select_handle_right_mtrl = 0x7F0801E2;

    public final static int abc_textfield_activated_mtrl_alpha = 0x7F0801E3;

    public final static int abc_textfield_default_mtrl_alpha = 0x7F0801E4;

    public final static int abc_textfield_search_activated_mtrl_alpha = 0x7F0801E5;

    public final static int abc_textfield_search_default_mtrl_alpha = 0x7F0801E6;

    public final static int abc_textfield_search_material = 0x7F0801E7;

    public final static int abc_vector_test = 0x7F0801E8;

    /**
     * The run is not contiguous. From 0x7F0801E8 on abc_vector_test to 0x7F080208 here, the value
     * jumps by 0x20, or 32, so the numbers in between are not used by any field of this class.
     */
    public final static int avd_hide_password = 0x7F080208;

    public final static int avd_show_password = 0x7F080209;

    /**
     * The btn_ entries start at 0x7F08023C, 0x33 above avd_show_password's 0x7F080209. The gap
     * holds no field here.
     */
    public final static int btn_checkbox_checked_mtrl = 0x7F08023C;

    public final static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7F08023D;

    public final static int btn_checkbox_unchecked_mtrl = 0x7F08023E;

    public final static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7F08023F;

    /**
     * 0x7F080240 and 0x7F080241 are skipped between the checkbox entries, which end at 0x7F08023F,
     * and this radio entry. Skipped numbers are not reserved by anything in this class.
     */
    public final static int btn_radio_off_mtrl = 0x7F080242;

    public final static int btn_radio_off_to_on_mtrl_animation = 0x7F080243;

    public final static int btn_radio_on_mtrl = 0x7F080244;

    public final static int btn_radio_on_to_off_mtrl_animation = 0x7F080245;

    /**
     * The common_ group runs without gaps from 0x7F08029C to 0x7F0802AE, nineteen consecutive
     * values in the same order as the names.
     */
    public final static int common_full_open_on_phone = 0x7F08029C;

    public final static int common_google_signin_btn_icon_dark = 0x7F08029D;

    public final static int common_google_signin_btn_icon_dark_focused = 0x7F08029E;

    public final static int common_google_signin_btn_icon_dark_normal = 0x7F08029F;

    public final static int common_google_signin_btn_icon_dark_normal_background = 0x7F0802A0;

    public final static int common_google_signin_btn_icon_disabled = 0x7F0802A1;

    public final static int common_google_signin_btn_icon_light = 0x7F0802A2;

    public final static int common_google_signin_btn_icon_light_focused = 0x7F0802A3;

    public final static int common_google_signin_btn_icon_light_normal = 0x7F0802A4;

    public final static int common_google_signin_btn_icon_light_normal_background = 0x7F0802A5;

    public final static int common_google_signin_btn_text_dark = 0x7F0802A6;

    public final static int common_google_signin_btn_text_dark_focused = 0x7F0802A7;

    public final static int common_google_signin_btn_text_dark_normal = 0x7F0802A8;

    public final static int common_google_signin_btn_text_dark_normal_background = 0x7F0802A9;

    public final static int common_google_signin_btn_text_disabled = 0x7F0802AA;

    public final static int common_google_signin_btn_text_light = 0x7F0802AB;

    public final static int common_google_signin_btn_text_light_focused = 0x7F0802AC;

    public final static int common_google_signin_btn_text_light_normal = 0x7F0802AD;

    public final static int common_google_signin_btn_text_light_normal_background = 0x7F0802AE;

    /**
     * Another jump: 0x7F0802AE on the last common_ field to 0x7F0802C8 here. The five design_
     * fields then take 0x7F0802C8 through 0x7F0802CC in a row.
     */
    public final static int design_fab_background = 0x7F0802C8;

    public final static int design_ic_visibility = 0x7F0802C9;

    public final static int design_ic_visibility_off = 0x7F0802CA;

    public final static int design_password_eye = 0x7F0802CB;

    public final static int design_snackbar_background = 0x7F0802CC;

    public final static int googleg_disabled_color_18 = 0x7F0802F3;

    public final static int googleg_standard_color_18 = 0x7F0802F4;

    /**
     * The ic_ fields are widely spaced, from 0x7F08034E here to 0x7F08061B on
     * ic_mtrl_chip_close_circle. Any new ic_ entry must fall between its alphabetical neighbours'
     * values to keep the order.
     */
    public final static int ic_back_button = 0x7F08034E;

    public final static int ic_clock_black_24dp = 0x7F080445;

    public final static int ic_icon_close = 0x7F08052F;

    public final static int ic_keyboard_black_24dp = 0x7F080542;

    public final static int ic_mtrl_checked_circle = 0x7F080618;

    public final static int ic_mtrl_chip_checked_black = 0x7F080619;

    public final static int ic_mtrl_chip_checked_circle = 0x7F08061A;

    public final static int ic_mtrl_chip_close_circle = 0x7F08061B;

    /**
     * The material_ fields take 0x7F0807D2 through 0x7F0807DB consecutively, matching the
     * alphabetical order of their names.
     */
    public final static int material_cursor_drawable = 0x7F0807D2;

    public final static int material_ic_calendar_black_24dp = 0x7F0807D3;

    public final static int material_ic_clear_black_24dp = 0x7F0807D4;

    public final static int material_ic_edit_black_24dp = 0x7F0807D5;

    public final static int material_ic_keyboard_arrow_left_black_24dp = 0x7F0807D6;

    public final static int material_ic_keyboard_arrow_next_black_24dp = 0x7F0807D7;

    public final static int material_ic_keyboard_arrow_previous_black_24dp = 0x7F0807D8;

    public final static int material_ic_keyboard_arrow_right_black_24dp = 0x7F0807D9;

    public final static int material_ic_menu_arrow_down_black_24dp = 0x7F0807DA;

    public final static int material_ic_menu_arrow_up_black_24dp = 0x7F0807DB;

    public final static int mtrl_dialog_background = 0x7F0807FC;

    public final static int mtrl_dropdown_arrow = 0x7F0807FD;

    public final static int mtrl_ic_arrow_drop_down = 0x7F0807FE;

    public final static int mtrl_ic_arrow_drop_up = 0x7F0807FF;

    public final static int mtrl_ic_cancel = 0x7F080800;

    public final static int mtrl_ic_error = 0x7F080801;

    public final static int mtrl_navigation_bar_item_background = 0x7F080802;

    public final static int mtrl_popupmenu_background = 0x7F080803;

    /**
     * 0x7F080804 is skipped between mtrl_popupmenu_background at 0x7F080803 and this field at
     * 0x7F080805.
     */
    public final static int mtrl_tabs_default_indicator = 0x7F080805;

    public final static int navigation_empty_icon = 0x7F08080C;

    /**
     * The notification_ and notify_ fields fill 0x7F080812 through 0x7F08081D with no gap, twelve
     * values in all.
     */
    public final static int notification_action_background = 0x7F080812;

    public final static int notification_bg = 0x7F080813;

    public final static int notification_bg_low = 0x7F080814;

    public final static int notification_bg_low_normal = 0x7F080815;

    public final static int notification_bg_low_pressed = 0x7F080816;

    public final static int notification_bg_normal = 0x7F080817;

    public final static int notification_bg_normal_pressed = 0x7F080818;

    public final static int notification_icon_background = 0x7F080819;

    public final static int notification_template_icon_bg = 0x7F08081A;

    public final static int notification_template_icon_low_bg = 0x7F08081B;

    public final static int notification_tile_bg = 0x7F08081C;

    public final static int notify_panel_notification_icon_bg = 0x7F08081D;

    /**
     * This is a blank final with no initializer, so the static block must assign it exactly once.
     * Unlike the literal-valued fields, it is not a constant expression. It cannot serve as a
     * switch case label or as an annotation value, and readers fetch it from this class at run
     * time instead of having it inlined.
     */
    public final static int round_corner;

    /**
     * This field gets the same late assignment as round_corner. The static block sets it to
     * 0x7F08093D, one above round_corner's 0x7F08093C.
     */
    public final static int round_corner_action_bar;

    /**
     * Literal constants resume here. 0x7F080992 sits above the two late-assigned values 0x7F08093C
     * and 0x7F08093D, so the ascending order holds across the whole class even though those two
     * are written at the bottom.
     */
    public final static int test_custom_background = 0x7F080992;

    public final static int tooltip_frame_dark = 0x7F08099A;

    public final static int tooltip_frame_light = 0x7F08099B;

    /**
     * The last two fields, 0x7F0809A2 and 0x7F0809A3, are consecutive and hold the highest values
     * in the class.
     */
    public final static int tp_issuer_progress = 0x7F0809A2;

    public final static int tp_issuer_progress_animated = 0x7F0809A3;

    // Assigned at class initialization rather than as compile-time constants.
    static {
        // Removing this assignment, or assigning the field a second time, fails compilation,
        // because a static blank final must be definitely assigned exactly once by the end of
        // class initialization. Since other classes read the value at run time, changing it here
        // takes effect for them without recompiling them.
        round_corner = 0x7F08093C;
        // This line runs after round_corner's assignment. The order between the two does not
        // matter, because neither assignment reads the other field.
        round_corner_action_bar = 0x7F08093D;
    }
}
