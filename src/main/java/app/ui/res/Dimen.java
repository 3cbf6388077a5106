/*
 * Maps names to fixed int identifiers through public static final int fields, with no methods,
 * instances or mutable state, so other code reads an identifier simply as Dimen.name. Most fields
 * are compile-time constants, and their values are copied into each class that reads them when
 * that class is compiled. Twelve bounding_box and object fields are instead blank finals set once
 * in the static initializer at the end, so readers load them at run time. Down the whole file the
 * values rise strictly in the same order as the names sort alphabetically, so no two fields share
 * a value, but the sequence has gaps.
 */
package app.ui.res;

/**
 * Declared final and holding only static members, so it cannot be subclassed and every field is
 * read through the class name; an instance would carry no data of its own.
 */
public final class Dimen {
  /**
   * From here through abc_text_size_title_material_toolbar the values run from 2131165844 to
   * 2131165924 with no gap, one per field in name order: 81 fields over 81 consecutive values.
   */
  public static final int abc_action_bar_content_inset_material = 2131165844;

  public static final int abc_action_bar_content_inset_with_nav = 2131165845;

  public static final int abc_action_bar_default_height_material = 2131165846;

  public static final int abc_action_bar_default_padding_end_material = 2131165847;

  public static final int abc_action_bar_default_padding_start_material = 2131165848;

  public static final int abc_action_bar_elevation_material = 2131165849;

  public static final int abc_action_bar_icon_vertical_padding_material = 2131165850;

  public static final int abc_action_bar_overflow_padding_end_material = 2131165851;

  public static final int abc_action_bar_overflow_padding_start_material = 2131165852;

  public static final int abc_action_bar_stacked_max_height = 2131165853;

  public static final int abc_action_bar_stacked_tab_max_width = 2131165854;

  public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165855;

  public static final int abc_action_bar_subtitle_top_margin_material = 2131165856;

  public static final int abc_action_button_min_height_material = 2131165857;

  public static final int abc_action_button_min_width_material = 2131165858;

  public static final int abc_action_button_min_width_overflow_material = 2131165859;

  public static final int abc_alert_dialog_button_bar_height = 2131165860;

  public static final int abc_alert_dialog_button_dimen = 2131165861;

  public static final int abc_button_inset_horizontal_material = 2131165862;

  public static final int abc_button_inset_vertical_material = 2131165863;

  public static final int abc_button_padding_horizontal_material = 2131165864;

  public static final int abc_button_padding_vertical_material = 2131165865;

  public static final int abc_cascading_menus_min_smallest_width = 2131165866;

  public static final int abc_config_prefDialogWidth = 2131165867;

  public static final int abc_control_corner_material = 2131165868;

  public static final int abc_control_inset_material = 2131165869;

  public static final int abc_control_padding_material = 2131165870;

  public static final int abc_dialog_corner_radius_material = 2131165871;

  public static final int abc_dialog_fixed_height_major = 2131165872;

  public static final int abc_dialog_fixed_height_minor = 2131165873;

  public static final int abc_dialog_fixed_width_major = 2131165874;

  public static final int abc_dialog_fixed_width_minor = 2131165875;

  public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165876;

  public static final int abc_dialog_list_padding_top_no_title = 2131165877;

  public static final int abc_dialog_min_width_major = 2131165878;

  public static final int abc_dialog_min_width_minor = 2131165879;

  public static final int abc_dialog_padding_material = 2131165880;

  public static final int abc_dialog_padding_top_material = 2131165881;

  public static final int abc_dialog_title_divider_material = 2131165882;

  public static final int abc_disabled_alpha_material_dark = 2131165883;

  public static final int abc_disabled_alpha_material_light = 2131165884;

  public static final int abc_dropdownitem_icon_width = 2131165885;

  public static final int abc_dropdownitem_text_padding_left = 2131165886;

  public static final int abc_dropdownitem_text_padding_right = 2131165887;

  public static final int abc_edit_text_inset_bottom_material = 2131165888;

  public static final int abc_edit_text_inset_horizontal_material = 2131165889;

  public static final int abc_edit_text_inset_top_material = 2131165890;

  public static final int abc_floating_window_z = 2131165891;

  public static final int abc_list_item_height_large_material = 2131165892;

  public static final int abc_list_item_height_material = 2131165893;

  public static final int abc_list_item_height_small_material = 2131165894;

  public static final int abc_list_item_padding_horizontal_material = 2131165895;

  public static final int abc_panel_menu_list_width = 2131165896;

  public static final int abc_progress_bar_height_material = 2131165897;

  public static final int abc_search_view_preferred_height = 2131165898;

  public static final int abc_search_view_preferred_width = 2131165899;

  public static final int abc_seekbar_track_background_height_material = 2131165900;

  public static final int abc_seekbar_track_progress_height_material = 2131165901;

  public static final int abc_select_dialog_padding_start_material = 2131165902;

  public static final int abc_star_big = 2131165903;

  public static final int abc_star_medium = 2131165904;

  public static final int abc_star_small = 2131165905;

  public static final int abc_switch_padding = 2131165906;

  public static final int abc_text_size_body_1_material = 2131165907;

  public static final int abc_text_size_body_2_material = 2131165908;

  public static final int abc_text_size_button_material = 2131165909;

  public static final int abc_text_size_caption_material = 2131165910;

  public static final int abc_text_size_display_1_material = 2131165911;

  public static final int abc_text_size_display_2_material = 2131165912;

  public static final int abc_text_size_display_3_material = 2131165913;

  public static final int abc_text_size_display_4_material = 2131165914;

  public static final int abc_text_size_headline_material = 2131165915;

  public static final int abc_text_size_large_material = 2131165916;

  public static final int abc_text_size_medium_material = 2131165917;

  public static final int abc_text_size_menu_header_material = 2131165918;

  public static final int abc_text_size_menu_material = 2131165919;

  public static final int abc_text_size_small_material = 2131165920;

  public static final int abc_text_size_subhead_material = 2131165921;

  public static final int abc_text_size_subtitle_material_toolbar = 2131165922;

  public static final int abc_text_size_title_material = 2131165923;

  public static final int abc_text_size_title_material_toolbar = 2131165924;

  /**
   * Last of the unbroken run that began at 2131165844: 2131165924 plus one gives this 2131165925.
   */
  public static final int action_bar_size = 2131165925;

  /**
   * The sequence jumps from 2131165925 to 2131165928, skipping 2131165926 and 2131165927. Code
   * must therefore look up each identifier by its own name and never compute one by adding an
   * offset to a neighbour's value.
   */
  public static final int appcompat_dialog_background_inset = 2131165928;

  /**
   * Radius corner of the chip.
   */
  public static final int bottom_prompt_chip_corner_radius = 2131165934;

  /**
   * Bottom margin of the bottom prompt chip.
   */
  public static final int bottom_prompt_chip_margin_bottom = 2131165935;

  /**
   * Size of the text in the bottom prompt chip.
   */
  public static final int bottom_prompt_chip_text_size = 2131165936;

  /** Stroke width of a confirmed bounding box. */
  public static final int bounding_box_confirmed_stroke_width;

  /** Corner radius of a bounding box. */
  public static final int bounding_box_corner_radius;

  /** Stroke width of a bounding box. */
  public static final int bounding_box_stroke_width;

  /**
   * Name order also covers the static-initializer fields. bounding_box_stroke_width, set to
   * 2131165939 below, sits between bottom_prompt_chip_text_size at 2131165936 and this 2131165952.
   * A new field has to take a value that fits its alphabetical slot, whichever way it is assigned.
   */
  public static final int cardview_compat_inset_shadow = 2131165952;

  public static final int cardview_default_elevation = 2131165953;

  public static final int cardview_default_radius = 2131165954;

  /**
   * Seven compat fields take the consecutive values 2131165972 through 2131165978. The last of
   * them is followed by default_dimension at 2131165994, a gap of fifteen values.
   */
  public static final int compat_button_inset_horizontal_material = 2131165972;

  public static final int compat_button_inset_vertical_material = 2131165973;

  public static final int compat_button_padding_horizontal_material = 2131165974;

  public static final int compat_button_padding_vertical_material = 2131165975;

  public static final int compat_control_corner_material = 2131165976;

  public static final int compat_notification_large_icon_max_height = 2131165977;

  public static final int compat_notification_large_icon_max_width = 2131165978;

  /**
   * Stands alone between compat_notification_large_icon_max_width at 2131165978 and
   * design_appbar_elevation at 2131166008, with no neighbour on either side one value away.
   */
  public static final int default_dimension = 2131165994;

  /**
   * The design fields span 2131166008 to 2131166056, but they are not contiguous. Values
   * 2131166017, 2131166027 and 2131166037 fall between neighbours here, so the count of design
   * fields is less than the width of their range.
   */
  public static final int design_appbar_elevation = 2131166008;

  public static final int design_bottom_navigation_active_item_max_width = 2131166009;

  public static final int design_bottom_navigation_active_item_min_width = 2131166010;

  public static final int design_bottom_navigation_active_text_size = 2131166011;

  public static final int design_bottom_navigation_elevation = 2131166012;

  public static final int design_bottom_navigation_height = 2131166013;

  public static final int design_bottom_navigation_icon_size = 2131166014;

  public static final int design_bottom_navigation_item_max_width = 2131166015;

  public static final int design_bottom_navigation_item_min_width = 2131166016;

  /**
   * Skips one value. design_bottom_navigation_item_min_width is 2131166016 and this field is
   * 2131166018, so 2131166017 belongs to no field in this class.
   */
  public static final int design_bottom_navigation_margin = 2131166018;

  public static final int design_bottom_navigation_shadow_height = 2131166019;

  public static final int design_bottom_navigation_text_size = 2131166020;

  public static final int design_bottom_sheet_elevation = 2131166021;

  public static final int design_bottom_sheet_modal_elevation = 2131166022;

  public static final int design_bottom_sheet_peek_height_min = 2131166023;

  public static final int design_fab_border_width = 2131166024;

  public static final int design_fab_elevation = 2131166025;

  public static final int design_fab_image_size = 2131166026;

  /**
   * design_fab_image_size is 2131166026 and this field is 2131166028. Nothing here takes
   * 2131166027.
   */
  public static final int design_fab_size_mini = 2131166028;

  public static final int design_fab_size_normal = 2131166029;

  public static final int design_fab_translation_z_hovered_focused = 2131166030;

  public static final int design_fab_translation_z_pressed = 2131166031;

  public static final int design_navigation_elevation = 2131166032;

  public static final int design_navigation_icon_padding = 2131166033;

  public static final int design_navigation_icon_size = 2131166034;

  public static final int design_navigation_item_horizontal_padding = 2131166035;

  public static final int design_navigation_item_icon_padding = 2131166036;

  /**
   * The step from design_navigation_item_icon_padding at 2131166036 to this 2131166038 leaves
   * 2131166037 unused by any field in this class.
   */
  public static final int design_navigation_max_width = 2131166038;

  public static final int design_navigation_padding_bottom = 2131166039;

  public static final int design_navigation_separator_vertical_padding = 2131166040;

  public static final int design_snackbar_action_inline_max_width = 2131166041;

  /**
   * Despite the alpha in its name, this holds an identifier in the same sequence as its
   * neighbours, 2131166042, not a fraction between zero and one. Nothing in this class converts it
   * to an opacity.
   */
  public static final int design_snackbar_action_text_color_alpha = 2131166042;

  public static final int design_snackbar_background_corner_radius = 2131166043;

  public static final int design_snackbar_elevation = 2131166044;

  public static final int design_snackbar_extra_spacing_horizontal = 2131166045;

  public static final int design_snackbar_max_width = 2131166046;

  public static final int design_snackbar_min_width = 2131166047;

  public static final int design_snackbar_padding_horizontal = 2131166048;

  public static final int design_snackbar_padding_vertical = 2131166049;

  public static final int design_snackbar_padding_vertical_2lines = 2131166050;

  public static final int design_snackbar_text_size = 2131166051;

  public static final int design_tab_max_width = 2131166052;

  public static final int design_tab_scrollable_min_width = 2131166053;

  public static final int design_tab_text_size = 2131166054;

  public static final int design_tab_text_size_2line = 2131166055;

  public static final int design_textinput_caption_translate_y = 2131166056;

  /**
   * Like the other alpha-named fields, these two are plain identifiers, 2131166059 and 2131166060.
   * Any opacity they name is not computed or stored in this class.
   */
  public static final int disabled_alpha_material_dark = 2131166059;

  public static final int disabled_alpha_material_light = 2131166060;

  /**
   * Three fastscroll fields hold 2131166063 to 2131166065. The jump from
   * disabled_alpha_material_light at 2131166060 skips two values.
   */
  public static final int fastscroll_default_thickness = 2131166063;

  public static final int fastscroll_margin = 2131166064;

  public static final int fastscroll_minimum_range = 2131166065;

  /**
   * The highlight and hint alpha fields form one unbroken run from 2131166075 to 2131166081, seven
   * values for seven fields, ordered by name.
   */
  public static final int highlight_alpha_material_colored = 2131166075;

  public static final int highlight_alpha_material_dark = 2131166076;

  public static final int highlight_alpha_material_light = 2131166077;

  public static final int hint_alpha_material_dark = 2131166078;

  public static final int hint_alpha_material_light = 2131166079;

  public static final int hint_pressed_alpha_material_dark = 2131166080;

  public static final int hint_pressed_alpha_material_light = 2131166081;

  /**
   * Three item_touch_helper fields take 2131166088 to 2131166090. The next field,
   * material_emphasis_disabled, jumps to 2131166293, the largest gap in the file.
   */
  public static final int item_touch_helper_max_drag_scroll_per_frame = 2131166088;

  public static final int item_touch_helper_swipe_escape_max_velocity = 2131166089;

  public static final int item_touch_helper_swipe_escape_velocity = 2131166090;

  /** The alpha for disabled emphasis. */
  public static final int material_emphasis_disabled = 2131166293;

  /**
   * material_emphasis_disabled above is 2131166293 and this is 2131166295. The value in between is
   * not used by any field here.
   */
  public static final int material_emphasis_high_type = 2131166295;

  public static final int material_emphasis_medium = 2131166296;

  /**
   * These two test-named fields, 2131166309 and 2131166310, are ordinary public constants like the
   * rest. They are visible to any caller, not only to tests.
   */
  public static final int material_text_view_test_line_height = 2131166309;

  public static final int material_text_view_test_line_height_override = 2131166310;

  /**
   * The mtrl fields start here at 2131166380 and end with mtrl_toolbar_default_height at
   * 2131166567. They form the longest prefix group in the file and have several one- and two-value
   * gaps inside.
   */
  public static final int mtrl_alert_dialog_background_inset_bottom = 2131166380;

  public static final int mtrl_alert_dialog_background_inset_end = 2131166381;

  public static final int mtrl_alert_dialog_background_inset_start = 2131166382;

  public static final int mtrl_alert_dialog_background_inset_top = 2131166383;

  public static final int mtrl_alert_dialog_picker_background_inset = 2131166384;

  public static final int mtrl_badge_horizontal_edge_offset = 2131166385;

  public static final int mtrl_badge_long_text_horizontal_padding = 2131166386;

  public static final int mtrl_badge_radius = 2131166387;

  public static final int mtrl_badge_text_horizontal_edge_offset = 2131166388;

  public static final int mtrl_badge_text_size = 2131166389;

  /**
   * Skips two values. mtrl_badge_text_size is 2131166389 and this is 2131166392, leaving
   * 2131166390 and 2131166391 unused here.
   */
  public static final int mtrl_badge_with_text_radius = 2131166392;

  public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131166393;

  public static final int mtrl_bottomappbar_fab_bottom_margin = 2131166394;

  public static final int mtrl_bottomappbar_fab_cradle_margin = 2131166395;

  public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131166396;

  public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131166397;

  public static final int mtrl_bottomappbar_height = 2131166398;

  public static final int mtrl_btn_corner_radius = 2131166399;

  public static final int mtrl_btn_dialog_btn_min_width = 2131166400;

  public static final int mtrl_btn_disabled_elevation = 2131166401;

  public static final int mtrl_btn_disabled_z = 2131166402;

  public static final int mtrl_btn_elevation = 2131166403;

  public static final int mtrl_btn_focused_z = 2131166404;

  public static final int mtrl_btn_hovered_z = 2131166405;

  public static final int mtrl_btn_icon_btn_padding_left = 2131166406;

  public static final int mtrl_btn_icon_padding = 2131166407;

  public static final int mtrl_btn_inset = 2131166408;

  /**
   * Holds the identifier 2131166409 rather than a spacing amount. Any caller that wants the
   * spacing itself must resolve the identifier elsewhere.
   */
  public static final int mtrl_btn_letter_spacing = 2131166409;

  /**
   * mtrl_btn_letter_spacing is 2131166409 and this field is 2131166411. The one value between them
   * is skipped.
   */
  public static final int mtrl_btn_padding_bottom = 2131166411;

  public static final int mtrl_btn_padding_left = 2131166412;

  public static final int mtrl_btn_padding_right = 2131166413;

  public static final int mtrl_btn_padding_top = 2131166414;

  public static final int mtrl_btn_pressed_z = 2131166415;

  /**
   * mtrl_btn_pressed_z is 2131166415 and this field is 2131166417. 2131166416 goes unused here.
   */
  public static final int mtrl_btn_stroke_size = 2131166417;

  public static final int mtrl_btn_text_btn_icon_padding = 2131166418;

  public static final int mtrl_btn_text_btn_padding_left = 2131166419;

  public static final int mtrl_btn_text_btn_padding_right = 2131166420;

  public static final int mtrl_btn_text_size = 2131166421;

  public static final int mtrl_btn_z = 2131166422;

  /**
   * mtrl_btn_z ends the button group at 2131166422, and the calendar group starts at 2131166424.
   * From there the calendar, card, chip, exposed dropdown, extended fab, fab, ripple and
   * touch-target fields run without a break up to 2131166506.
   */
  public static final int mtrl_calendar_action_height = 2131166424;

  public static final int mtrl_calendar_action_padding = 2131166425;

  public static final int mtrl_calendar_bottom_padding = 2131166426;

  public static final int mtrl_calendar_content_padding = 2131166427;

  public static final int mtrl_calendar_day_corner = 2131166428;

  public static final int mtrl_calendar_day_height = 2131166429;

  public static final int mtrl_calendar_day_horizontal_padding = 2131166430;

  public static final int mtrl_calendar_day_today_stroke = 2131166431;

  public static final int mtrl_calendar_day_vertical_padding = 2131166432;

  public static final int mtrl_calendar_day_width = 2131166433;

  public static final int mtrl_calendar_days_of_week_height = 2131166434;

  public static final int mtrl_calendar_dialog_background_inset = 2131166435;

  public static final int mtrl_calendar_header_content_padding = 2131166436;

  public static final int mtrl_calendar_header_content_padding_fullscreen = 2131166437;

  public static final int mtrl_calendar_header_divider_thickness = 2131166438;

  public static final int mtrl_calendar_header_height = 2131166439;

  public static final int mtrl_calendar_header_height_fullscreen = 2131166440;

  public static final int mtrl_calendar_header_selection_line_height = 2131166441;

  public static final int mtrl_calendar_header_text_padding = 2131166442;

  public static final int mtrl_calendar_header_toggle_margin_bottom = 2131166443;

  public static final int mtrl_calendar_header_toggle_margin_top = 2131166444;

  public static final int mtrl_calendar_landscape_header_width = 2131166445;

  public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 2131166446;

  public static final int mtrl_calendar_month_horizontal_padding = 2131166447;

  public static final int mtrl_calendar_month_vertical_padding = 2131166448;

  public static final int mtrl_calendar_navigation_bottom_padding = 2131166449;

  public static final int mtrl_calendar_navigation_height = 2131166450;

  public static final int mtrl_calendar_navigation_top_padding = 2131166451;

  public static final int mtrl_calendar_pre_l_text_clip_padding = 2131166452;

  public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 2131166453;

  public static final int mtrl_calendar_selection_text_baseline_to_bottom = 2131166454;

  public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 2131166455;

  public static final int mtrl_calendar_selection_text_baseline_to_top = 2131166456;

  public static final int mtrl_calendar_text_input_padding_top = 2131166457;

  public static final int mtrl_calendar_title_baseline_to_top = 2131166458;

  public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 2131166459;

  public static final int mtrl_calendar_year_corner = 2131166460;

  public static final int mtrl_calendar_year_height = 2131166461;

  public static final int mtrl_calendar_year_horizontal_padding = 2131166462;

  public static final int mtrl_calendar_year_vertical_padding = 2131166463;

  public static final int mtrl_calendar_year_width = 2131166464;

  /**
   * Card fields continue the unbroken run, 2131166465 to 2131166470, directly after
   * mtrl_calendar_year_width at 2131166464.
   */
  public static final int mtrl_card_checked_icon_margin = 2131166465;

  public static final int mtrl_card_checked_icon_size = 2131166466;

  public static final int mtrl_card_corner_radius = 2131166467;

  public static final int mtrl_card_dragged_z = 2131166468;

  public static final int mtrl_card_elevation = 2131166469;

  public static final int mtrl_card_spacing = 2131166470;

  public static final int mtrl_chip_pressed_translation_z = 2131166471;

  public static final int mtrl_chip_text_size = 2131166472;

  public static final int mtrl_exposed_dropdown_menu_popup_elevation = 2131166473;

  public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 2131166474;

  public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 2131166475;

  public static final int mtrl_extended_fab_bottom_padding = 2131166476;

  public static final int mtrl_extended_fab_corner_radius = 2131166477;

  public static final int mtrl_extended_fab_disabled_elevation = 2131166478;

  public static final int mtrl_extended_fab_disabled_translation_z = 2131166479;

  public static final int mtrl_extended_fab_elevation = 2131166480;

  public static final int mtrl_extended_fab_end_padding = 2131166481;

  public static final int mtrl_extended_fab_end_padding_icon = 2131166482;

  public static final int mtrl_extended_fab_icon_size = 2131166483;

  public static final int mtrl_extended_fab_icon_text_spacing = 2131166484;

  public static final int mtrl_extended_fab_min_height = 2131166485;

  public static final int mtrl_extended_fab_min_width = 2131166486;

  public static final int mtrl_extended_fab_start_padding = 2131166487;

  public static final int mtrl_extended_fab_start_padding_icon = 2131166488;

  public static final int mtrl_extended_fab_top_padding = 2131166489;

  public static final int mtrl_extended_fab_translation_z_base = 2131166490;

  public static final int mtrl_extended_fab_translation_z_hovered_focused = 2131166491;

  public static final int mtrl_extended_fab_translation_z_pressed = 2131166492;

  public static final int mtrl_fab_elevation = 2131166493;

  public static final int mtrl_fab_min_touch_target = 2131166494;

  public static final int mtrl_fab_translation_z_hovered_focused = 2131166495;

  public static final int mtrl_fab_translation_z_pressed = 2131166496;

  /**
   * The four high-ripple and four low-ripple alpha fields are identifiers 2131166497 to
   * 2131166505. mtrl_large_touch_target sits at 2131166501 between them because its name sorts
   * between high and low.
   */
  public static final int mtrl_high_ripple_default_alpha = 2131166497;

  public static final int mtrl_high_ripple_focused_alpha = 2131166498;

  public static final int mtrl_high_ripple_hovered_alpha = 2131166499;

  public static final int mtrl_high_ripple_pressed_alpha = 2131166500;

  public static final int mtrl_large_touch_target = 2131166501;

  public static final int mtrl_low_ripple_default_alpha = 2131166502;

  public static final int mtrl_low_ripple_focused_alpha = 2131166503;

  public static final int mtrl_low_ripple_hovered_alpha = 2131166504;

  public static final int mtrl_low_ripple_pressed_alpha = 2131166505;

  public static final int mtrl_min_touch_target_size = 2131166506;

  /**
   * Skips two values after mtrl_min_touch_target_size at 2131166506. The navigation fields then
   * run consecutively from 2131166509 to 2131166514.
   */
  public static final int mtrl_navigation_elevation = 2131166509;

  public static final int mtrl_navigation_item_horizontal_padding = 2131166510;

  public static final int mtrl_navigation_item_icon_padding = 2131166511;

  public static final int mtrl_navigation_item_icon_size = 2131166512;

  public static final int mtrl_navigation_item_shape_horizontal_margin = 2131166513;

  public static final int mtrl_navigation_item_shape_vertical_margin = 2131166514;

  /**
   * Jumps from 2131166514 to 2131166538, skipping 23 values. The three shape corner fields then
   * take 2131166538 to 2131166540 in alphabetical order: large, medium, small.
   */
  public static final int mtrl_shape_corner_size_large_component = 2131166538;

  public static final int mtrl_shape_corner_size_medium_component = 2131166539;

  public static final int mtrl_shape_corner_size_small_component = 2131166540;

  /**
   * Four snackbar fields hold 2131166551 to 2131166554. Two of them carry alpha in their names
   * but, like every field here, hold only identifiers.
   */
  public static final int mtrl_snackbar_action_text_color_alpha = 2131166551;

  public static final int mtrl_snackbar_background_corner_radius = 2131166552;

  public static final int mtrl_snackbar_background_overlay_color_alpha = 2131166553;

  public static final int mtrl_snackbar_margin = 2131166554;

  /**
   * 2131166557 follows mtrl_snackbar_margin at 2131166554, skipping two values.
   * mtrl_textinput_box_corner_radius_medium then continues one value later at 2131166558.
   */
  public static final int mtrl_switch_thumb_elevation = 2131166557;

  public static final int mtrl_textinput_box_corner_radius_medium = 2131166558;

  public static final int mtrl_textinput_box_corner_radius_small = 2131166559;

  public static final int mtrl_textinput_box_label_cutout_padding = 2131166560;

  public static final int mtrl_textinput_box_stroke_width_default = 2131166561;

  public static final int mtrl_textinput_box_stroke_width_focused = 2131166562;

  /**
   * mtrl_textinput_box_stroke_width_focused is 2131166562 and this field is 2131166564. 2131166563
   * belongs to no field in this class.
   */
  public static final int mtrl_textinput_end_icon_margin_start = 2131166564;

  public static final int mtrl_textinput_outline_box_expanded_padding = 2131166565;

  public static final int mtrl_textinput_start_icon_margin_end = 2131166566;

  public static final int mtrl_toolbar_default_height = 2131166567;

  /**
   * The fifteen notification fields occupy 2131166576 through 2131166590 with no gap.
   * object_dot_radius, assigned 2131166591 in the static initializer, continues the same run
   * directly.
   */
  public static final int notification_action_icon_size = 2131166576;

  public static final int notification_action_text_size = 2131166577;

  public static final int notification_big_circle_margin = 2131166578;

  public static final int notification_content_margin_start = 2131166579;

  public static final int notification_large_icon_height = 2131166580;

  public static final int notification_large_icon_width = 2131166581;

  public static final int notification_main_column_padding_top = 2131166582;

  public static final int notification_media_narrow_margin = 2131166583;

  public static final int notification_right_icon_size = 2131166584;

  public static final int notification_right_side_padding_top = 2131166585;

  public static final int notification_small_icon_background_padding = 2131166586;

  public static final int notification_small_icon_size_as_large = 2131166587;

  public static final int notification_subtext_size = 2131166588;

  public static final int notification_top_pad = 2131166589;

  public static final int notification_top_pad_large_text = 2131166590;

  /** Radius of an object dot. */
  public static final int object_dot_radius;

  /**
   * Declared without a value, so this is a blank final. It must be assigned exactly once in the
   * static initializer below, or the class fails to compile. Because it is not a constant
   * variable, it cannot appear as a switch case label or an annotation element value.
   */
  public static final int object_reticle_inner_ring_stroke_radius;

  public static final int object_reticle_inner_ring_stroke_width;

  public static final int object_reticle_outer_ring_fill_radius;

  public static final int object_reticle_outer_ring_stroke_radius;

  public static final int object_reticle_outer_ring_stroke_width;

  /**
   * Also a blank final. Reading it from another class loads the field at run time instead of using
   * a copy made at that class's compile time. As a result, a changed value reaches readers without
   * recompiling them.
   */
  public static final int object_reticle_ripple_size_offset;

  public static final int object_reticle_ripple_stroke_width;

  /** Distance threshold used when selecting an object. */
  public static final int object_selection_distance_threshold;

  /** Radius of a selected dot on a static image. */
  public static final int static_image_dot_radius_selected = 2131166666;

  /**
   * Follows static_image_dot_radius_selected at 2131166666 by one. The gap before it, from
   * object_selection_distance_threshold at 2131166599, spans 66 values.
   */
  public static final int static_image_dot_radius_unselected = 2131166667;

  /**
   * A test-named field at 2131166685, public like the rest. Its name sorts between static and
   * tooltip, which matches its place in the value order.
   */
  public static final int test_mtrl_calendar_day_cornerSize = 2131166685;

  /**
   * Eight tooltip fields run consecutively from 2131166704 to 2131166711. 2131166711 is the
   * largest value in the file, in line with tooltip sorting last by name.
   */
  public static final int tooltip_corner_radius = 2131166704;

  public static final int tooltip_horizontal_padding = 2131166705;

  public static final int tooltip_margin = 2131166706;

  public static final int tooltip_precise_anchor_extra_offset = 2131166707;

  public static final int tooltip_precise_anchor_threshold = 2131166708;

  public static final int tooltip_vertical_padding = 2131166709;

  public static final int tooltip_y_offset_non_touch = 2131166710;

  public static final int tooltip_y_offset_touch = 2131166711;

  // Assigned here rather than inline so these values are not compile-time constants.
  static {
    // Runs once, during class initialization, before any of these twelve fields can be read.
    // Reading a compile-time constant field above does not initialize the class, but reading any
    // of these does. Each assignment here targets a distinct blank final, and assigning one twice
    // would be a compile error.
    bounding_box_confirmed_stroke_width = 2131165937;
    bounding_box_corner_radius = 2131165938;
    bounding_box_stroke_width = 2131165939;
    // Set to 2131166591, one past notification_top_pad_large_text at 2131166590. This keeps the
    // ascending order across both kinds of field.
    object_dot_radius = 2131166591;
    // The seven reticle assignments take 2131166592 to 2131166598 in the same alphabetical order
    // as their declarations: inner ring radius and width, then outer ring fill and stroke, then
    // ripple.
    object_reticle_inner_ring_stroke_radius = 2131166592;
    object_reticle_inner_ring_stroke_width = 2131166593;
    object_reticle_outer_ring_fill_radius = 2131166594;
    object_reticle_outer_ring_stroke_radius = 2131166595;
    object_reticle_outer_ring_stroke_width = 2131166596;
    object_reticle_ripple_size_offset = 2131166597;
    object_reticle_ripple_stroke_width = 2131166598;
    // Last value in this consecutive block, 2131166599. The next field by name,
    // static_image_dot_radius_selected, resumes at 2131166666.
    object_selection_distance_threshold = 2131166599;
  }
}
