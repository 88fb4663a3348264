/*
 * Collects named int constants, almost all of them compile-time constants written in hex. Three
 * blank finals, circle, dots and icon, take their values in the static initializer instead. The
 * hex constants are inlined into any class that reads them and may serve as switch case labels.
 * The three blank finals are fetched from this class at run time, which triggers its static
 * initialization first, and they cannot be case labels.
 */
package com.like.f;

public final class b {
    /**
     * Values increase down the list with gaps between many neighbours, so they are not a dense
     * sequence to index or step through.
     */
    public static final int action0=0x7f080048;
    public static final int action_bar=0x7f080049;
    public static final int action_bar_activity_content=0x7f08004a;
    public static final int action_bar_container=0x7f08004b;
    public static final int action_bar_root=0x7f08004c;
    public static final int action_bar_spinner=0x7f08004d;
    public static final int action_bar_subtitle=0x7f08004e;
    public static final int action_bar_title=0x7f08004f;
    public static final int action_context_bar=0x7f080051;
    public static final int action_divider=0x7f080052;
    public static final int action_menu_divider=0x7f080054;
    public static final int action_menu_presenter=0x7f080055;
    public static final int action_mode_bar=0x7f080056;
    public static final int action_mode_bar_stub=0x7f080057;
    public static final int action_mode_close_button=0x7f080058;
    public static final int activity_chooser_view_content=0x7f08005c;
    public static final int alertTitle=0x7f080060;
    public static final int always=0x7f080064;
    public static final int beginning=0x7f08006d;
    public static final int buttonPanel=0x7f080078;
    public static final int cancel_action=0x7f08007b;
    public static final int checkbox=0x7f080084;
    public static final int chronometer=0x7f080087;
    /**
     * Blank final in the middle of the hex constants: it keeps its alphabetical place but gets its
     * value in the static block, so it is not a constant expression.
     */
    public static final int circle;
    public static final int collapseActionView=0x7f08008d;
    public static final int contentPanel=0x7f080093;
    public static final int custom=0x7f08009c;
    public static final int customPanel=0x7f08009d;
    public static final int decor_content_parent=0x7f0800ab;
    public static final int default_activity_button=0x7f0800ac;
    public static final int disableHome=0x7f0800b6;
    /**
     * Like circle, this is a blank final assigned in the static block and read at run time rather
     * than inlined.
     */
    public static final int dots;
    public static final int edit_query=0x7f0800bb;
    public static final int end=0x7f0800c9;
    public static final int end_padder=0x7f0800ca;
    public static final int expand_activities_button=0x7f0800ce;
    public static final int expanded_menu=0x7f0800cf;
    public static final int home=0x7f0800ec;
    public static final int homeAsUp=0x7f0800ed;
    /**
     * Third and last blank final; any switch over these values has to use if-comparisons for this
     * field instead of a case label.
     */
    public static final int icon;
    public static final int ifRoom=0x7f0800f3;
    public static final int image=0x7f0800f4;
    public static final int info=0x7f0800f6;
    public static final int line1=0x7f080101;
    public static final int line3=0x7f080102;
    public static final int listMode=0x7f080105;
    public static final int list_item=0x7f080107;
    public static final int media_actions=0x7f08011b;
    public static final int middle=0x7f08011d;
    public static final int multiply=0x7f080124;
    public static final int never=0x7f080128;
    public static final int none=0x7f08012a;
    public static final int normal=0x7f08012b;
    public static final int parentPanel=0x7f080138;
    public static final int progress_circular=0x7f080144;
    public static final int progress_horizontal=0x7f080145;
    public static final int radio=0x7f080147;
    public static final int screen=0x7f08015e;
    public static final int scrollIndicatorDown=0x7f080160;
    public static final int scrollIndicatorUp=0x7f080161;
    public static final int scrollView=0x7f080162;
    public static final int search_badge=0x7f080165;
    public static final int search_bar=0x7f080166;
    public static final int search_button=0x7f080167;
    public static final int search_close_btn=0x7f080168;
    public static final int search_edit_frame=0x7f080169;
    public static final int search_go_btn=0x7f08016a;
    public static final int search_mag_icon=0x7f08016c;
    public static final int search_plate=0x7f08016d;
    public static final int search_src_text=0x7f08016e;
    public static final int search_voice_btn=0x7f08016f;
    public static final int select_dialog_listview=0x7f080171;
    public static final int shortcut=0x7f080177;
    public static final int showCustom=0x7f080178;
    public static final int showHome=0x7f080179;
    public static final int showTitle=0x7f08017a;
    public static final int spacer=0x7f080186;
    public static final int split_action_bar=0x7f080189;
    public static final int src_atop=0x7f08018c;
    public static final int src_in=0x7f08018d;
    public static final int src_over=0x7f08018e;
    public static final int status_bar_latest_event_content=0x7f080191;
    public static final int submit_area=0x7f080199;
    public static final int tabMode=0x7f08019b;
    public static final int text=0x7f0801a7;
    public static final int text2=0x7f0801a8;
    public static final int textSpacerNoButtons=0x7f0801a9;
    public static final int time=0x7f0801b2;
    public static final int title=0x7f0801b3;
    public static final int title_template=0x7f0801b5;
    public static final int topPanel=0x7f0801b7;
    public static final int up=0x7f0801ce;
    public static final int useLogo=0x7f0801d4;
    public static final int withText=0x7f0801e2;
    /**
     * A new constant-expression field can go anywhere in the list, but a new blank final also
     * needs exactly one assignment in the static block below.
     */
    public static final int wrap_content=0x7f0801e4;

    static {
        // Assigns the three blank finals, and each must be set exactly once here or the class
        // fails to compile. The block only stores literals, so initializing the class on first
        // access to any field does no other work.
        circle=2131230856;
        dots =2131230903;
        icon = 2131230960;
    }
}
