/*
 * Groups named int constants for other code to read. Six of them, the thumb, star and heart pairs,
 * are blank finals set in the static initializer, and the rest are compile-time constants written
 * in hex. The two kinds behave differently for callers. Compile-time constants are copied into the
 * code that uses them and can serve as switch case labels. The six blank finals are read from this
 * class at run time, which first runs its static initializer, and they cannot be used as case
 * labels.
 */
package com.like.f;

public final class a {
    /**
     * Blank final with no initializer here, so Java requires the static block below to assign it
     * exactly once.
     */
    public static final int thumb_off;
    public static final int thumb_on;
    /**
     * Same rule as thumb_off: star_off and star_on are blank finals whose only assignment is in
     * the static block.
     */
    public static final int star_off;
    public static final int star_on;
    /**
     * The heart pair follows the same pattern, which makes six blank finals in all.
     */
    public static final int heart_off;
    public static final int heart_on;


    /**
     * From here down every field is a constant expression, so its value is fixed at compile time
     * and inlined wherever another class reads it; changing one means recompiling those callers
     * too.
     */
    public static final int abc_ab_share_pack_mtrl_alpha=0x7f070006;
    public static final int abc_action_bar_item_background_material=0x7f070007;
    public static final int abc_btn_borderless_material=0x7f070008;
    public static final int abc_btn_check_material=0x7f070009;
    public static final int abc_btn_colored_material=0x7f07000d;
    public static final int abc_btn_default_mtrl_shape=0x7f07000e;
    public static final int abc_btn_radio_material=0x7f07000f;
    public static final int abc_btn_switch_to_on_mtrl_00001=0x7f070013;
    public static final int abc_btn_switch_to_on_mtrl_00012=0x7f070014;
    public static final int abc_cab_background_internal_bg=0x7f070015;
    public static final int abc_cab_background_top_material=0x7f070016;
    public static final int abc_cab_background_top_mtrl_alpha=0x7f070017;
    public static final int abc_control_background_material=0x7f070018;
    public static final int abc_edit_text_material=0x7f07001a;
    public static final int abc_ic_ab_back_material=0x7f07001b;
    public static final int abc_ic_clear_material=0x7f07001d;
    public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f07001e;
    public static final int abc_ic_go_search_api_material=0x7f07001f;
    public static final int abc_ic_menu_overflow_material=0x7f070022;
    public static final int abc_ic_star_black_16dp=0x7f070027;
    public static final int abc_ic_star_black_36dp=0x7f070028;
    public static final int abc_ic_star_half_black_16dp=0x7f07002a;
    public static final int abc_ic_star_half_black_36dp=0x7f07002b;
    public static final int abc_ic_voice_search_api_material=0x7f07002d;
    public static final int abc_item_background_holo_dark=0x7f07002e;
    public static final int abc_item_background_holo_light=0x7f07002f;
    public static final int abc_list_divider_mtrl_alpha=0x7f070031;
    public static final int abc_list_focused_holo=0x7f070032;
    public static final int abc_list_longpressed_holo=0x7f070033;
    public static final int abc_list_pressed_holo_dark=0x7f070034;
    public static final int abc_list_pressed_holo_light=0x7f070035;
    public static final int abc_list_selector_background_transition_holo_dark=0x7f070036;
    public static final int abc_list_selector_background_transition_holo_light=0x7f070037;
    public static final int abc_list_selector_disabled_holo_dark=0x7f070038;
    public static final int abc_list_selector_disabled_holo_light=0x7f070039;
    public static final int abc_list_selector_holo_dark=0x7f07003a;
    public static final int abc_list_selector_holo_light=0x7f07003b;
    public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f07003c;
    public static final int abc_popup_background_mtrl_mult=0x7f07003d;
    public static final int abc_ratingbar_indicator_material=0x7f07003e;
    public static final int abc_ratingbar_small_material=0x7f070040;
    public static final int abc_scrubber_control_off_mtrl_alpha=0x7f070041;
    public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f070042;
    public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f070043;
    public static final int abc_scrubber_primary_mtrl_alpha=0x7f070044;
    public static final int abc_scrubber_track_mtrl_alpha=0x7f070045;
    public static final int abc_seekbar_thumb_material=0x7f070046;
    public static final int abc_seekbar_track_material=0x7f070048;
    public static final int abc_spinner_mtrl_am_alpha=0x7f070049;
    public static final int abc_spinner_textfield_background_material=0x7f07004a;
    public static final int abc_switch_thumb_material=0x7f07004b;
    public static final int abc_switch_track_mtrl_alpha=0x7f07004c;
    public static final int abc_tab_indicator_material=0x7f07004d;
    public static final int abc_tab_indicator_mtrl_alpha=0x7f07004e;
    public static final int abc_text_cursor_material=0x7f07004f;
    public static final int abc_textfield_activated_mtrl_alpha=0x7f070056;
    public static final int abc_textfield_default_mtrl_alpha=0x7f070057;
    public static final int abc_textfield_search_activated_mtrl_alpha=0x7f070058;
    public static final int abc_textfield_search_default_mtrl_alpha=0x7f070059;
    public static final int abc_textfield_search_material=0x7f07005a;
    /**
     * The hex values rise down the list but with gaps, so none should be computed by offset from a
     * neighbouring field.
     */
    public static final int notification_template_icon_bg=0x7f0700b5;

    static {
        // Each blank final must be assigned exactly once in this block, since leaving one out or
        // assigning it twice is a compile error. These values are written in decimal, and because
        // the fields are not constant expressions, readers get the value present at run time
        // rather than one copied in at compile time.
        thumb_off = 2131165381;
        thumb_on = 2131165382;

        star_off = 2131165377;
        star_on = 2131165378;

        // Order inside the block does not matter, because no assignment here reads another field.
        heart_off=2131165331;
        heart_on=2131165332;
    }
}
