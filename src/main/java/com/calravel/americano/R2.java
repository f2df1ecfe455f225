/*
 * Holds named int constants inside the nested class Id, one field per name, for other code to
 * reference instead of writing the numbers directly. The fields come in two forms. Some are
 * initialized with a literal where they are declared; Java treats these as constant variables and
 * copies their values into every class that reads them. The others are declared blank and given
 * their values in the static block at the end of Id; those values exist only once Id has been
 * initialized at run time. Callers only read the fields, since all of them are final.
 */
package com.calravel.americano;

/**
 * Declared final and given no members other than the nested class Id, so it serves only as a
 * namespace for the constants below and cannot be subclassed.
 */
public final class R2 {
    /**
     * Every field here is a public static final int; code that reads them never writes them. The
     * mix of inline and static-block initialization decides where each name may be used: only the
     * inline ones are constant expressions.
     */
    public static final class Id {
        /**
         * Literal-initialized like this one, 2131624062 is copied into each class that references
         * aboutAppName when that class is compiled. Changing the number here has no effect on
         * already compiled callers until they are rebuilt too.
         */
        public static final int aboutAppName = 2131624062;
        public static final int aboutAppVersion = 2131624063;
        /**
         * Left blank here; the static block sets it to 2131624064. Because the value is not a
         * constant expression, it cannot be a switch case label or an annotation element. A `case
         * R2.Id.aboutAppVersionValue:` fails to compile, while `case R2.Id.aboutAppVersion:`
         * (2131624063) compiles.
         */
        public static final int aboutAppVersionValue;
        public static final int aboutCopyright = 2131624068;
        public static final int aboutIcon = 2131624061;
        public static final int about_info = 2131624093;
        public static final int action0 = 2131624155;
        public static final int action_bar = 2131624044;
        public static final int action_bar_activity_content = 2131623936;
        public static final int action_bar_container = 2131624043;
        public static final int action_bar_root = 2131624039;
        public static final int action_bar_spinner = 2131623937;
        public static final int action_bar_subtitle = 2131624010;
        public static final int action_bar_title = 2131624009;
        public static final int action_container = 2131624152;
        public static final int action_context_bar = 2131624045;
        public static final int action_delete = 2131624202;
        public static final int action_divider = 2131624159;
        public static final int action_image = 2131624153;
        public static final int action_lock = 2131624200;
        public static final int action_menu_divider = 2131623938;
        public static final int action_menu_presenter = 2131623939;
        public static final int action_mode_bar = 2131624041;
        public static final int action_mode_bar_stub = 2131624040;
        public static final int action_mode_close_button = 2131624011;
        public static final int action_save_memo = 2131624203;
        public static final int action_search = 2131624198;
        public static final int action_share = 2131624201;
        public static final int action_sort = 2131624199;
        public static final int action_text = 2131624154;
        public static final int actions = 2131624168;
        public static final int activity_chooser_view_content = 2131624012;
        public static final int add = 2131623967;
        public static final int adjust_height = 2131623995;
        public static final int adjust_width = 2131623996;
        public static final int alertTitle = 2131624032;
        public static final int all = 2131623991;
        public static final int always = 2131623997;
        public static final int app_bar = 2131624059;
        /**
         * Java requires a blank static final to be definitely assigned exactly once in a static
         * initializer. Dropping the `ask_spinner = 2131624095;` statement from the block below, or
         * assigning it twice, is a compile error.
         */
        public static final int ask_spinner;
        public static final int auto = 2131623974;
        public static final int beginning = 2131623993;
        public static final int body = 2131624117;
        public static final int bottom = 2131623975;
        public static final int bottom_bar = 2131624099;
        public static final int buttonPanel = 2131624019;
        /**
         * Reading a blank field such as camera_layout triggers Id's initialization and runs its
         * static block. Reading a literal-initialized field such as cancel_action on the next line
         * does not, because that value is already inlined into the reader.
         */
        public static final int camera_layout;
        public static final int cancel_action = 2131624156;
        public static final int cancel_bt = 2131624112;
        public static final int center = 2131623976;
        public static final int center_horizontal = 2131623977;
        public static final int center_vertical = 2131623978;
        public static final int checkbox = 2131624035;
        public static final int chronometer = 2131624164;
        public static final int clip_horizontal = 2131623987;
        public static final int clip_vertical = 2131623988;
        public static final int collapseActionView = 2131623998;
        public static final int confirm_bt = 2131624113;
        public static final int confrim_password = 2131624111;
        public static final int confrim_password_layout = 2131624110;
        /**
         * Names are matched by exact spelling and case. content (2131624096), contentPanel
         * (2131624022) and contents (2131624076) are three separate constants with three different
         * values.
         */
        public static final int content;
        public static final int contentPanel = 2131624022;
        public static final int contents = 2131624076;
        public static final int cover_img;
        public static final int crash_reporting_present = 2131623940;
        public static final int custom = 2131624029;
        public static final int customPanel = 2131624028;
        public static final int cv;
        public static final int dark = 2131624005;
        public static final int decor_content_parent = 2131624042;
        public static final int default_activity_button = 2131624015;
        public static final int default_layout;
        public static final int design_bottom_sheet = 2131624084;
        public static final int design_menu_item_action_area = 2131624091;
        public static final int design_menu_item_action_area_stub = 2131624090;
        public static final int design_menu_item_text = 2131624089;
        public static final int design_navigation_view = 2131624088;
        public static final int disableHome = 2131623955;
        public static final int drawer_layout;
        /**
         * These three edit_ fields are all set in the static block, to 2131624147, 2131624145 and
         * 2131624146 respectively. The fields are listed by name, not by value, and nothing in the
         * class depends on the numeric order.
         */
        public static final int edit_memo_bottom_hide_bt;
        public static final int edit_mode_bullet_add_bt;
        public static final int edit_mode_image_add_bt;
        public static final int edit_query = 2131624046;
        public static final int empty_sticker_img = 2131624079;
        public static final int empty_view;
        public static final int end = 2131623979;
        public static final int end_padder = 2131624174;
        public static final int enterAlways = 2131623962;
        public static final int enterAlwaysCollapsed = 2131623963;
        public static final int et_memo;
        public static final int exitUntilCollapsed = 2131623964;
        public static final int expand_activities_button = 2131624013;
        public static final int expanded_menu = 2131624034;
        public static final int fill = 2131623989;
        public static final int fill_horizontal = 2131623990;
        public static final int fill_vertical = 2131623980;
        public static final int filter;
        public static final int fixed = 2131624007;
        public static final int gallery_layout;
        public static final int gallery_viewpager;
        public static final int home = 2131623941;
        public static final int homeAsUp = 2131623956;
        public static final int icon = 2131624017;
        public static final int icon_frame = 2131624181;
        public static final int icon_group = 2131624169;
        public static final int icon_only = 2131624002;
        public static final int ifRoom = 2131623999;
        public static final int image = 2131624014;
        public static final int img_camera = 2131624176;
        public static final int img_default = 2131624180;
        public static final int img_gallery = 2131624178;
        public static final int info = 2131624165;
        public static final int info_layout;
        public static final int input = 2131624104;
        public static final int input_password = 2131624109;
        public static final int input_password_layout = 2131624108;
        public static final int item_touch_helper_previous_elevation = 2131623942;
        /**
         * Every field in this run of iv_ names, from iv_add_photo through iv_thumb, is blank here
         * and assigned in the static block. Each must keep exactly one assignment there.
         */
        public static final int iv_add_photo;
        public static final int iv_badge_photo;
        public static final int iv_delete_photo;
        public static final int iv_expand;
        public static final int iv_favorite;
        public static final int iv_photo;
        public static final int iv_pick_thumb;
        public static final int iv_profile_photo_view;
        public static final int iv_share;
        public static final int iv_thumb;
        /**
         * Unlike its neighbours above, iv_view_count carries an inline value, 2131624138, so it is
         * a compile-time constant. The similarly named tv_view_count further down is blank and
         * gets 2131624139 from the static block, so only the former can be a case label.
         */
        public static final int iv_view_count = 2131624138;
        public static final int largeLabel = 2131624082;
        public static final int lastestAppVersion = 2131624065;
        /**
         * lastestAppVersion just above is a constant with 2131624065. This field is blank and
         * receives 2131624066 in the static block, one more than lastestAppVersion.
         */
        public static final int lastestAppVersionValue;
        public static final int left = 2131623981;
        public static final int light = 2131624006;
        public static final int line1 = 2131624170;
        public static final int line3 = 2131624172;
        public static final int list = 2131624183;
        public static final int listMode = 2131623952;
        public static final int list_item = 2131624016;
        public static final int ll_edit = 2131624136;
        public static final int lock_img;
        public static final int mailTo = 2131624094;
        public static final int main_content = 2131624129;
        public static final int masked = 2131624192;
        public static final int media_actions = 2131624158;
        public static final int memo;
        public static final int memo_edit_mode_bottom;
        public static final int memo_img_space;
        public static final int memo_linear = 2131624133;
        public static final int memo_photo;
        public static final int message_view = 2131624105;
        public static final int middle = 2131623994;
        public static final int mini = 2131623992;
        public static final int multiply = 2131623968;
        public static final int nav_about = 2131624196;
        public static final int nav_go_community = 2131624194;
        public static final int nav_icon = 2131624189;
        public static final int nav_send_feedback = 2131624193;
        public static final int nav_setting = 2131624197;
        public static final int nav_theme = 2131624195;
        public static final int nav_title = 2131624190;
        public static final int nav_view;
        public static final int navigation_header_container = 2131624087;
        public static final int never = 2131624000;
        public static final int none = 2131623957;
        public static final int normal = 2131623953;
        public static final int notification_background = 2131624166;
        public static final int notification_main_column = 2131624161;
        public static final int notification_main_column_container = 2131624160;
        public static final int old_password = 2131624107;
        public static final int old_password_layout = 2131624106;
        public static final int parallax = 2131623985;
        public static final int parentPanel = 2131624021;
        public static final int pin = 2131623986;
        public static final int profile_name_view;
        public static final int progress_circular = 2131623943;
        public static final int progress_horizontal = 2131623944;
        public static final int radio = 2131624037;
        public static final int recycler;
        public static final int right = 2131623982;
        public static final int right_icon = 2131624167;
        public static final int right_side = 2131624162;
        public static final int rl_expand;
        public static final int rl_photo;
        public static final int rl_splash;
        public static final int rl_top_info = 2131624071;
        public static final int rootLayout;
        /**
         * Referenced by this exact spelling; callers must use rv_sticekrs as written, and it is
         * assigned 2131624075 in the static block.
         */
        public static final int rv_sticekrs;
        public static final int screen = 2131623969;
        public static final int scroll = 2131623965;
        public static final int scrollIndicatorDown = 2131624027;
        public static final int scrollIndicatorUp = 2131624023;
        public static final int scrollView = 2131624024;
        public static final int scroll_view;
        public static final int scrollable = 2131624008;
        public static final int search_badge = 2131624048;
        public static final int search_bar = 2131624047;
        public static final int search_button = 2131624049;
        public static final int search_close_btn = 2131624054;
        public static final int search_edit_frame = 2131624050;
        public static final int search_go_btn = 2131624056;
        public static final int search_mag_icon = 2131624051;
        public static final int search_plate = 2131624052;
        public static final int search_src_text = 2131624053;
        public static final int search_voice_btn = 2131624057;
        public static final int seekbar = 2131624184;
        public static final int seekbar_value = 2131624185;
        public static final int select_dialog_listview = 2131624058;
        public static final int send;
        public static final int setting_container = 2131624187;
        public static final int shortcut = 2131624036;
        public static final int showCustom = 2131623958;
        public static final int showHome = 2131623959;
        public static final int showTitle = 2131623960;
        public static final int smallLabel = 2131624081;
        public static final int snackbar_action = 2131624086;
        public static final int snackbar_text = 2131624085;
        public static final int snap = 2131623966;
        public static final int sort_create_date = 2131624205;
        public static final int sort_favorite = 2131624207;
        public static final int sort_modify_view = 2131624206;
        public static final int sort_recent_view = 2131624204;
        public static final int spacer = 2131624020;
        public static final int spinner = 2131624182;
        public static final int split_action_bar = 2131623945;
        public static final int src_atop = 2131623970;
        public static final int src_in = 2131623971;
        public static final int src_over = 2131623972;
        public static final int standard = 2131624003;
        public static final int start = 2131623983;
        public static final int status_bar_latest_event_content = 2131624157;
        /**
         * sticker_1, sticker_2 and sticker_3 receive the consecutive values 2131624121, 2131624122
         * and 2131624123 in the static block. Nothing here requires them to stay consecutive, so
         * code should reference each name rather than compute one from another.
         */
        public static final int sticker_1;
        public static final int sticker_2;
        public static final int sticker_3;
        public static final int sticker_item;
        public static final int submenuarrow = 2131624038;
        public static final int submit_area = 2131624055;
        public static final int switchWidget = 2131624186;
        public static final int tabMode = 2131623954;
        public static final int text = 2131624173;
        public static final int text2 = 2131624171;
        public static final int textSpacerNoButtons = 2131624026;
        public static final int textSpacerNoTitle = 2131624025;
        public static final int text_input_password_toggle = 2131624092;
        public static final int textinput_counter = 2131623946;
        public static final int textinput_error = 2131623947;
        public static final int time = 2131624163;
        public static final int title = 2131624018;
        public static final int titleDividerNoCustom = 2131624033;
        public static final int title_template = 2131624031;
        /**
         * Blank here; the static block assigns toolbar 2131624060, so a switch on a view id cannot
         * list it as a case.
         */
        public static final int toolbar;
        public static final int top = 2131623984;
        public static final int topPanel = 2131624030;
        public static final int top_layout = 2131624131;
        public static final int touch_outside = 2131624083;
        public static final int transition_current_scene = 2131623948;
        public static final int transition_scene_layoutid_cache = 2131623949;
        /**
         * The tv_ fields from tv_author through tv_view_count are all blank, unlike title and text
         * nearby. Each gets its value only in the static block, for example tv_author = 2131624074
         * and tv_title = 2131624073.
         */
        public static final int tv_author;
        public static final int tv_edit_count;
        public static final int tv_memo_date;
        public static final int tv_modify_date;
        public static final int tv_title;
        public static final int tv_view_count;
        public static final int up = 2131623950;
        public static final int update_bt;
        public static final int useLogo = 2131623961;
        public static final int view_border_status = 2131624151;
        public static final int view_offset_helper = 2131623951;
        public static final int visible = 2131624191;
        public static final int wide = 2131624004;
        public static final int withText = 2131624001;
        public static final int wrap_content = 2131623973;
        /**
         * The last blank field in the class. Its value, 2131624080, is supplied by the final
         * statement of the static block.
         */
        public static final int write_bt;

        static {
            // Each statement gives one blank field its only value. Adding a new blank field to the
            // declarations above requires a matching statement in this block, or the class will
            // not compile.
            aboutAppVersionValue = 2131624064;
            ask_spinner = 2131624095;
            camera_layout = 2131624175;
            content = 2131624096;
            cover_img = 2131624148;
            cv = 2131624114;
            default_layout = 2131624179;
            drawer_layout = 2131624069;
            edit_memo_bottom_hide_bt = 2131624147;
            edit_mode_bullet_add_bt = 2131624145;
            edit_mode_image_add_bt = 2131624146;
            empty_view = 2131624078;
            et_memo = 2131624143;
            filter = 2131624116;
            gallery_layout = 2131624177;
            gallery_viewpager = 2131624098;
            info_layout = 2131624134;
            iv_add_photo = 2131624100;
            iv_badge_photo = 2131624142;
            iv_delete_photo = 2131624102;
            iv_expand = 2131624119;
            iv_favorite = 2131624124;
            iv_photo = 2131624141;
            iv_pick_thumb = 2131624101;
            iv_profile_photo_view = 2131624150;
            iv_share = 2131624125;
            iv_thumb = 2131624072;
            lastestAppVersionValue = 2131624066;
            lock_img = 2131624128;
            memo = 2131624127;
            memo_edit_mode_bottom = 2131624144;
            memo_img_space = 2131624126;
            memo_photo = 2131624115;
            nav_view = 2131624070;
            profile_name_view = 2131624149;
            recycler = 2131624077;
            rl_expand = 2131624120;
            rl_photo = 2131624140;
            rl_splash = 2131624188;
            rootLayout = 2131624130;
            rv_sticekrs = 2131624075;
            scroll_view = 2131624132;
            send = 2131624097;
            sticker_1 = 2131624121;
            sticker_2 = 2131624122;
            sticker_3 = 2131624123;
            sticker_item = 2131624103;
            toolbar = 2131624060;
            tv_author = 2131624074;
            tv_edit_count = 2131624137;
            tv_memo_date = 2131624118;
            tv_modify_date = 2131624135;
            tv_title = 2131624073;
            tv_view_count = 2131624139;
            update_bt = 2131624067;
            // Closes the list of assignments. Once this block finishes, every blank field holds
            // its value for the rest of the program's run.
            write_bt = 2131624080;
        }
    }
}
