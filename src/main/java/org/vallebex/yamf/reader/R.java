package org.vallebex.yamf.reader;

public final class R {
    public static final class animator {
        public static final int slide_in_up=0x7f040000;
        public static final int slide_out_down=0x7f040001;
    }
    public static final class array {
        public static final int table_of_contents=0x7f0a0000;
    }
    public static final class attr {
        public static final int pstsActivateTextColor=0x7f01000c;
        public static final int pstsDeactivateTextColor=0x7f01000d;
        public static final int pstsDividerColor=0x7f010002;
        public static final int pstsDividerPadding=0x7f010005;
        public static final int pstsIndicatorColor=0x7f010000;
        public static final int pstsIndicatorHeight=0x7f010003;
        public static final int pstsScrollOffset=0x7f010007;
        public static final int pstsTabBackground=0x7f010008;
        public static final int pstsTabPaddingLeftRight=0x7f010006;
        public static final int pstsTabSwitch=0x7f01000b;
        public static final int pstsTextAllCaps=0x7f01000a;
        public static final int pstsShouldExpand=0x7f010009;
        public static final int pstsUnderlineColor=0x7f010001;
        public static final int pstsUnderlineHeight=0x7f010004;
    }
    public static final class color {
        public static final int actionbar_text=0x7f0b0031;
        public static final int actionbar_text_color=0x7f0b0000;
        public static final int activate_text_color=0x7f0b0001;
        public static final int background_tab_pressed=0x7f0b0002;
        public static final int black=0x7f0b0003;
        public static final int chapter_panel_bottom_delineator=0x7f0b0004;
        public static final int colorPrimary=0x7f0b0005;
        public static final int colorPrimaryDark=0x7f0b0006;
        public static final int com_parse_ui_facebook_login_button=0x7f0b0007;
        public static final int com_parse_ui_facebook_login_button_focus=0x7f0b0008;
        public static final int com_parse_ui_facebook_login_button_push=0x7f0b0009;
        public static final int com_parse_ui_parse_login_button=0x7f0b000a;
        public static final int com_parse_ui_parse_login_button_focus=0x7f0b000b;
        public static final int com_parse_ui_parse_login_button_push=0x7f0b000c;
        public static final int com_parse_ui_parse_login_display_text=0x7f0b000d;
        public static final int com_parse_ui_parse_login_help_button_label=0x7f0b000e;
        public static final int com_parse_ui_parse_login_help_button_label_focus=0x7f0b000f;
        public static final int com_parse_ui_parse_login_help_button_label_push=0x7f0b0010;
        public static final int com_parse_ui_parse_login_help_button_label_selector=0x7f0b0032;
        public static final int com_parse_ui_parse_login_text_hint=0x7f0b0011;
        public static final int com_parse_ui_twitter_login_button=0x7f0b0012;
        public static final int com_parse_ui_twitter_login_button_focus=0x7f0b0013;
        public static final int com_parse_ui_twitter_login_button_push=0x7f0b0014;
        public static final int dark_gray=0x7f0b0015;
        public static final int deactivate_text_color=0x7f0b0016;
        public static final int edit_text_color=0x7f0b0017;
        public static final int edit_text_hint_color=0x7f0b0018;
        public static final int exercise_selected_color=0x7f0b0019;
        public static final int exercise_text_color=0x7f0b0033;
        public static final int exercise_text_color_checked=0x7f0b001a;
        public static final int exercise_text_color_unchecked=0x7f0b001b;
        public static final int exercise_unchecked_color=0x7f0b001c;
        public static final int green_button_color=0x7f0b001d;
        public static final int green_button_disabled_color=0x7f0b001e;
        public static final int green_button_pressed_color=0x7f0b001f;
        public static final int highlight_pair=0x7f0b0020;
        public static final int highlight_partner=0x7f0b0021;
        public static final int highlight_self=0x7f0b0022;
        public static final int highlights_subheader_color=0x7f0b0023;
        public static final int light_gray=0x7f0b0024;
        public static final int nav_bar_background_color=0x7f0b0025;
        public static final int night_background_color=0x7f0b0026;
        public static final int night_text_color=0x7f0b0027;
        public static final int red_button_color=0x7f0b0028;
        public static final int red_button_pressed_color=0x7f0b0029;
        public static final int regular_background_color=0x7f0b002a;
        public static final int regular_text_color=0x7f0b002b;
        public static final int secondary_nav_bar_background_color=0x7f0b002c;
        public static final int splash_background=0x7f0b002d;
        public static final int transparent=0x7f0b002e;
        public static final int viewpager_dot_unselected=0x7f0b002f;
        public static final int white=0x7f0b0030;
    }
    public static final class dimen {
        public static final int actionbar_size=0x7f080002;
        public static final int activity_horizontal_margin=0x7f080003;
        public static final int activity_vertical_margin=0x7f080004;
        public static final int buttontoast_hover=0x7f08000b;
        public static final int buttontoast_x_padding=0x7f080000;
        public static final int cardtoast_margin=0x7f08000c;
        public static final int com_parse_ui_horizontal_margin=0x7f08000d;
        public static final int com_parse_ui_large_vertical_spacing=0x7f08000e;
        public static final int com_parse_ui_small_horizontal_spacing=0x7f08000f;
        public static final int com_parse_ui_small_vertical_spacing=0x7f080010;
        public static final int com_parse_ui_vertical_margin=0x7f080011;
        public static final int com_parse_ui_vertical_spacing=0x7f080012;
        public static final int com_parse_ui_xlarge_vertical_spacing=0x7f080013;
        public static final int highlights_page_padding=0x7f080005;
        public static final int highlights_subheader_size=0x7f080006;
        public static final int max_input_width=0x7f080001;
        public static final int nav_button_padding=0x7f080007;
        public static final int secondary_bar_height=0x7f080008;
        public static final int settings_panel_font_size=0x7f080009;
        public static final int toast_hover=0x7f080014;
        public static final int viewpager_page_margin=0x7f08000a;
    }
    public static final class drawable {
        public static final int act=0x7f020000;
        public static final int act_normal=0x7f020001;
        public static final int act_selected=0x7f020002;
        public static final int audio_normal=0x7f020003;
        public static final int audio_selected=0x7f020004;
        public static final int background_kitkat_black=0x7f020005;
        public static final int background_kitkat_blue=0x7f020006;
        public static final int background_kitkat_gray=0x7f020007;
        public static final int background_kitkat_green=0x7f020008;
        public static final int background_kitkat_orange=0x7f020009;
        public static final int background_kitkat_purple=0x7f02000a;
        public static final int background_kitkat_red=0x7f02000b;
        public static final int background_kitkat_white=0x7f02000c;
        public static final int background_standard_black=0x7f02000d;
        public static final int background_standard_blue=0x7f02000e;
        public static final int background_standard_gray=0x7f02000f;
        public static final int background_standard_green=0x7f020010;
        public static final int background_standard_orange=0x7f020011;
        public static final int background_standard_purple=0x7f020012;
        public static final int background_standard_red=0x7f020013;
        public static final int background_standard_white=0x7f020014;
        public static final int background_tab=0x7f020015;
        public static final int cancel_text=0x7f020016;
        public static final int cancel_video=0x7f020017;
        public static final int chevron_down=0x7f020018;
        public static final int chevron_down_selected=0x7f020019;
        public static final int com_parse_ui_app_logo=0x7f02001a;
        public static final int com_parse_ui_facebook_login_button_background_selector=0x7f02001b;
        public static final int com_parse_ui_facebook_login_logo=0x7f02001c;
        public static final int com_parse_ui_parse_login_button_background_selector=0x7f02001d;
        public static final int com_parse_ui_twitter_login_button_background_selector=0x7f02001e;
        public static final int com_parse_ui_twitter_login_logo=0x7f02001f;
        public static final int done_text=0x7f020020;
        public static final int done_video=0x7f020021;
        public static final int drawer_shadow=0x7f020022;
        public static final int envelope=0x7f020023;
        public static final int example_divider=0x7f020024;
        public static final int exercise_checkbox_button=0x7f020025;
        public static final int exercise_checkbox_checked=0x7f020026;
        public static final int exercise_checkbox_unchecked=0x7f020027;
        public static final int forward=0x7f020028;
        public static final int forward_15=0x7f020029;
        public static final int forward_15_normal=0x7f02002a;
        public static final int forward_15_selected=0x7f02002b;
        public static final int forward_normal=0x7f02002c;
        public static final int forward_selected=0x7f02002d;
        public static final int green_button=0x7f02002e;
        public static final int green_button_disabled=0x7f02002f;
        public static final int green_button_normal=0x7f020030;
        public static final int green_button_pressed=0x7f020031;
        public static final int green_button_ripple=0x7f020032;
        public static final int highlight_separator=0x7f020033;
        public static final int highlights_normal=0x7f020034;
        public static final int highlights_selected=0x7f020035;
        public static final int ic_drawer=0x7f020036;
        public static final int ic_launcher=0x7f020037;
        public static final int icon_dark_edit=0x7f020038;
        public static final int icon_dark_exit=0x7f020039;
        public static final int icon_dark_info=0x7f02003a;
        public static final int icon_dark_redo=0x7f02003b;
        public static final int icon_dark_refresh=0x7f02003c;
        public static final int icon_dark_save=0x7f02003d;
        public static final int icon_dark_share=0x7f02003e;
        public static final int icon_dark_undo=0x7f02003f;
        public static final int icon_light_edit=0x7f020040;
        public static final int icon_light_exit=0x7f020041;
        public static final int icon_light_info=0x7f020042;
        public static final int icon_light_redo=0x7f020043;
        public static final int icon_light_refresh=0x7f020044;
        public static final int icon_light_save=0x7f020045;
        public static final int icon_light_share=0x7f020046;
        public static final int icon_light_undo=0x7f020047;
        public static final int illustration_highlights=0x7f020048;
        public static final int illustration_partner=0x7f020049;
        public static final int illustration_responses=0x7f02004a;
        public static final int nav_act=0x7f02004b;
        public static final int nav_audio=0x7f02004c;
        public static final int nav_highlights=0x7f02004d;
        public static final int nav_read=0x7f02004e;
        public static final int nubbar_background=0x7f02004f;
        public static final int pause_normal=0x7f020050;
        public static final int pause_ripple=0x7f020051;
        public static final int play=0x7f020052;
        public static final int play_normal=0x7f020053;
        public static final int play_ripple=0x7f020054;
        public static final int profile_normal=0x7f020055;
        public static final int profile_selected=0x7f020056;
        public static final int progressbar_audio=0x7f020057;
        public static final int progressbar_audio_background=0x7f020058;
        public static final int read=0x7f020059;
        public static final int read_normal=0x7f02005a;
        public static final int read_selected=0x7f02005b;
        public static final int rec_button_background=0x7f02005c;
        public static final int red_button=0x7f02005d;
        public static final int red_button_normal=0x7f02005e;
        public static final int red_button_pressed=0x7f02005f;
        public static final int red_button_ripple=0x7f020060;
        public static final int rewind=0x7f020061;
        public static final int rewind_15=0x7f020062;
        public static final int rewind_15_normal=0x7f020063;
        public static final int rewind_15_selected=0x7f020064;
        public static final int rewind_normal=0x7f020065;
        public static final int rewind_selected=0x7f020066;
        public static final int seek_thumb=0x7f020067;
        public static final int seekbar=0x7f020068;
        public static final int seekbar_background=0x7f020069;
        public static final int seekbar_fill=0x7f02006a;
        public static final int seekbar_thumb=0x7f02006b;
        public static final int selector_kitkat_square_undobutton=0x7f02006c;
        public static final int selector_kitkat_undobutton=0x7f02006d;
        public static final int selector_undobutton=0x7f02006e;
        public static final int settings=0x7f02006f;
        public static final int settings_normal=0x7f020070;
        public static final int settings_selected=0x7f020071;
        public static final int shape_kitkat_square_undobarfocused=0x7f020072;
        public static final int shape_kitkat_square_undobarselected=0x7f020073;
        public static final int shape_kitkat_undobarfocused=0x7f020074;
        public static final int shape_kitkat_undobarselected=0x7f020075;
        public static final int shape_undobarfocused=0x7f020076;
        public static final int shape_undobarselected=0x7f020077;
        public static final int splash=0x7f020078;
        public static final int splash_hands=0x7f020079;
        public static final int start_record=0x7f02007a;
        public static final int start_record_ripple=0x7f02007b;
        public static final int stop_record=0x7f02007c;
        public static final int stop_ripple=0x7f02007d;
        public static final int switch_thumb=0x7f02007e;
        public static final int switch_track=0x7f02007f;
        public static final int tab_ripple=0x7f020080;
        public static final int tab_selected_focused_yamf=0x7f020081;
        public static final int tab_selected_pressed_yamf=0x7f020082;
        public static final int tab_selected_yamf=0x7f020083;
        public static final int tab_unselected_example=0x7f020084;
        public static final int tab_unselected_focused_example=0x7f020085;
        public static final int tab_unselected_focused_yamf=0x7f020086;
        public static final int tab_unselected_parse=0x7f020087;
        public static final int tab_unselected_pressed_example=0x7f020088;
        public static final int tab_unselected_pressed_yamf=0x7f020089;
        public static final int tab_unselected_yamf=0x7f02008a;
        public static final int text_respond=0x7f02008b;
        public static final int text_size_large=0x7f02008c;
        public static final int text_size_small=0x7f02008d;
        public static final int text_view=0x7f02008e;
        public static final int title_chevron=0x7f02008f;
        public static final int trash=0x7f020090;
        public static final int trash_normal=0x7f020091;
        public static final int trash_selected=0x7f020092;
        public static final int trash_video=0x7f020093;
        public static final int video_respond=0x7f020094;
        public static final int video_view=0x7f020095;
        public static final int viewpager_dot=0x7f020096;
        public static final int viewpager_dot_selected=0x7f020097;
        public static final int viewpager_dot_unselected=0x7f020098;
        public static final int welcome_hands=0x7f020099;
    }
    public static final class id {
        public static final int action_bar_title=0x7f0d0000;
        public static final int action_delete=0x7f0d0071;
        public static final int action_settings=0x7f0d0070;
        public static final int action_trash=0x7f0d0072;
        public static final int app_logo=0x7f0d001d;
        public static final int bg_buttons=0x7f0d000a;
        public static final int blurb=0x7f0d004f;
        public static final int bottom_bar=0x7f0d0003;
        public static final int button=0x7f0d0052;
        public static final int button_download=0x7f0d004b;
        public static final int camera_FrameLayout=0x7f0d0006;
        public static final int camera_ImageButton=0x7f0d000c;
        public static final int cancel=0x7f0d006a;
        public static final int cancel_button=0x7f0d000b;
        public static final int cancel_download=0x7f0d004c;
        public static final int card_container=0x7f0d002f;
        public static final int chapter_list=0x7f0d001c;
        public static final int chapter_panel=0x7f0d003a;
        public static final int checkbox=0x7f0d0030;
        public static final int checkbox_label=0x7f0d0031;
        public static final int connect=0x7f0d005f;
        public static final int container=0x7f0d0002;
        public static final int create_account=0x7f0d0019;
        public static final int delete_button=0x7f0d000e;
        public static final int delineator=0x7f0d0035;
        public static final int disclaimer=0x7f0d0051;
        public static final int disconnect=0x7f0d0062;
        public static final int display_email=0x7f0d005c;
        public static final int display_partner_email=0x7f0d0061;
        public static final int divider=0x7f0d006e;
        public static final int done=0x7f0d006b;
        public static final int done_button=0x7f0d000d;
        public static final int dot1=0x7f0d0010;
        public static final int dot2=0x7f0d0011;
        public static final int dot3=0x7f0d0012;
        public static final int dot4=0x7f0d0013;
        public static final int download_progress=0x7f0d004d;
        public static final int drawer_layout=0x7f0d0001;
        public static final int edittext=0x7f0d0005;
        public static final int empty_section=0x7f0d0039;
        public static final int facebook_login=0x7f0d0028;
        public static final int fake_actionbar=0x7f0d0004;
        public static final int flow=0x7f0d0033;
        public static final int forward=0x7f0d0047;
        public static final int forward_15=0x7f0d0046;
        public static final int fragment_downloads=0x7f0d0048;
        public static final int fragment_need_download=0x7f0d004a;
        public static final int fragment_need_wifi=0x7f0d0049;
        public static final int frame=0x7f0d001a;
        public static final int has_partner=0x7f0d0060;
        public static final int header=0x7f0d004e;
        public static final int highlight_date=0x7f0d0068;
        public static final int highlight_text=0x7f0d0067;
        public static final int list_header_title=0x7f0d0032;
        public static final int listview=0x7f0d003b;
        public static final int login_help_email_input=0x7f0d0026;
        public static final int login_help_instructions=0x7f0d0025;
        public static final int login_help_submit=0x7f0d0027;
        public static final int login_password_input=0x7f0d0020;
        public static final int login_username_input=0x7f0d001f;
        public static final int message_textview=0x7f0d006d;
        public static final int nav_keep=0x7f0d0038;
        public static final int nav_listen=0x7f0d0037;
        public static final int nav_read=0x7f0d0036;
        public static final int no_exercises_msg=0x7f0d0034;
        public static final int no_highlights_msg=0x7f0d0069;
        public static final int no_partner=0x7f0d005e;
        public static final int page_content=0x7f0d0053;
        public static final int parse_buttons=0x7f0d0021;
        public static final int parse_login=0x7f0d001e;
        public static final int parse_login_button=0x7f0d0022;
        public static final int parse_login_help=0x7f0d0024;
        public static final int parse_signup_button=0x7f0d0023;
        public static final int partner_email=0x7f0d0050;
        public static final int play=0x7f0d0045;
        public static final int preview_texture_view=0x7f0d0007;
        public static final int progress_bar=0x7f0d006f;
        public static final int rewind=0x7f0d0043;
        public static final int rewind_15=0x7f0d0044;
        public static final int root_layout=0x7f0d006c;
        public static final int seek_bar=0x7f0d005a;
        public static final int seek_bar_frame=0x7f0d0040;
        public static final int settings_font_big=0x7f0d0057;
        public static final int settings_font_small=0x7f0d0055;
        public static final int settings_panel=0x7f0d0054;
        public static final int settings_seekbar_text_size=0x7f0d0056;
        public static final int settings_switch_night_mode=0x7f0d0059;
        public static final int settings_text_night_mode=0x7f0d0058;
        public static final int sign_in=0x7f0d0064;
        public static final int sign_in_form=0x7f0d0063;
        public static final int sign_out=0x7f0d005d;
        public static final int sign_out_form=0x7f0d005b;
        public static final int sign_up=0x7f0d003d;
        public static final int signup_confirm_password_input=0x7f0d002c;
        public static final int signup_email_input=0x7f0d002d;
        public static final int signup_name_input=0x7f0d002e;
        public static final int signup_password_input=0x7f0d002b;
        public static final int signup_username_input=0x7f0d002a;
        public static final int splash_bg=0x7f0d0017;
        public static final int splash_hands=0x7f0d0018;
        public static final int splash_login=0x7f0d0016;
        public static final int splash_sign_in=0x7f0d0014;
        public static final int splash_skip=0x7f0d0015;
        public static final int tabs=0x7f0d003c;
        public static final int textViewEditEmail=0x7f0d003e;
        public static final int textViewResend=0x7f0d003f;
        public static final int texture_view=0x7f0d0009;
        public static final int timeElapsed=0x7f0d0041;
        public static final int timeTotal=0x7f0d0042;
        public static final int twitter_login=0x7f0d0029;
        public static final int video_frame=0x7f0d0008;
        public static final int video_view=0x7f0d001b;
        public static final int view_pager=0x7f0d000f;
        public static final int welcome=0x7f0d0065;
        public static final int welcome_hands=0x7f0d0066;
    }
    public static final class layout {
        public static final int actionbar_title=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_respond_text=0x7f030002;
        public static final int activity_respond_video=0x7f030003;
        public static final int activity_splash=0x7f030004;
        public static final int activity_video=0x7f030005;
        public static final int chapter_picker=0x7f030006;
        public static final int com_parse_ui_parse_login_app_logo=0x7f030007;
        public static final int com_parse_ui_parse_login_form=0x7f030008;
        public static final int com_parse_ui_parse_login_fragment=0x7f030009;
        public static final int com_parse_ui_parse_login_help_form=0x7f03000a;
        public static final int com_parse_ui_parse_login_help_fragment=0x7f03000b;
        public static final int com_parse_ui_parse_login_third_party_section=0x7f03000c;
        public static final int com_parse_ui_parse_signup_form=0x7f03000d;
        public static final int com_parse_ui_parse_signup_fragment=0x7f03000e;
        public static final int dummy_layout=0x7f03000f;
        public static final int exercise=0x7f030010;
        public static final int exercise_container=0x7f030011;
        public static final int fragment_bottom_bar=0x7f030012;
        public static final int fragment_empty_section=0x7f030013;
        public static final int fragment_highlight_page=0x7f030014;
        public static final int fragment_keep=0x7f030015;
        public static final int fragment_keep_frame=0x7f030016;
        public static final int fragment_keep_no_account=0x7f030017;
        public static final int fragment_keep_not_verified=0x7f030018;
        public static final int fragment_listen=0x7f030019;
        public static final int fragment_listen_download_confirm=0x7f03001a;
        public static final int fragment_listen_downloading=0x7f03001b;
        public static final int fragment_listen_need_wifi=0x7f03001c;
        public static final int fragment_need_partner=0x7f03001d;
        public static final int fragment_page=0x7f03001e;
        public static final int fragment_page_settings=0x7f03001f;
        public static final int fragment_seek_bar=0x7f030020;
        public static final int fragment_sync=0x7f030021;
        public static final int fragment_welcome_1=0x7f030022;
        public static final int fragment_welcome_2=0x7f030023;
        public static final int fragment_welcome_3=0x7f030024;
        public static final int fragment_welcome_4=0x7f030025;
        public static final int highlight=0x7f030026;
        public static final int list_header=0x7f030027;
        public static final int no_highlights_view=0x7f030028;
        public static final int respond_text_actionbar=0x7f030029;
        public static final int simple_list_item_1=0x7f03002a;
        public static final int superactivitytoast_button=0x7f03002b;
        public static final int superactivitytoast_progresscircle=0x7f03002c;
        public static final int superactivitytoast_progresshorizontal=0x7f03002d;
        public static final int supercardtoast=0x7f03002e;
        public static final int supercardtoast_button=0x7f03002f;
        public static final int supercardtoast_progresscircle=0x7f030030;
        public static final int supercardtoast_progresshorizontal=0x7f030031;
        public static final int supertoast=0x7f030032;
    }
    public static final class menu {
        public static final int global=0x7f0c0000;
        public static final int highlights_context_menu=0x7f0c0001;
        public static final int main=0x7f0c0002;
        public static final int respond_video=0x7f0c0003;
    }
    public static final class plurals {
        public static final int abbrev_in_num_days=0x7f070000;
        public static final int abbrev_in_num_hours=0x7f070001;
        public static final int abbrev_in_num_minutes=0x7f070002;
        public static final int abbrev_in_num_seconds=0x7f070003;
        public static final int abbrev_num_days_ago=0x7f070004;
        public static final int abbrev_num_hours_ago=0x7f070005;
        public static final int abbrev_num_minutes_ago=0x7f070006;
        public static final int abbrev_num_seconds_ago=0x7f070007;
        public static final int duration_hours=0x7f070008;
        public static final int duration_minutes=0x7f070009;
        public static final int duration_seconds=0x7f07000a;
        public static final int in_num_days=0x7f07000b;
        public static final int in_num_hours=0x7f07000c;
        public static final int in_num_minutes=0x7f07000d;
        public static final int in_num_seconds=0x7f07000e;
        public static final int num_days_ago=0x7f07000f;
        public static final int num_hours_ago=0x7f070010;
        public static final int num_minutes_ago=0x7f070011;
        public static final int num_seconds_ago=0x7f070012;
        public static final int com_parse_ui_password_too_short_toast=0x7f070013;
    }
    public static final class raw {
        public static final int __tzdata_africa_abidjan=0x7f050000;
        public static final int __tzdata_africa_accra=0x7f050001;
        public static final int __tzdata_africa_addis_ababa=0x7f050002;
        public static final int __tzdata_africa_algiers=0x7f050003;
        public static final int __tzdata_africa_asmara=0x7f050004;
        public static final int __tzdata_africa_bamako=0x7f050005;
        public static final int __tzdata_africa_bangui=0x7f050006;
        public static final int __tzdata_africa_banjul=0x7f050007;
        public static final int __tzdata_africa_bissau=0x7f050008;
        public static final int __tzdata_africa_blantyre=0x7f050009;
        public static final int __tzdata_africa_brazzaville=0x7f05000a;
        public static final int __tzdata_africa_bujumbura=0x7f05000b;
        public static final int __tzdata_africa_cairo=0x7f05000c;
        public static final int __tzdata_africa_casablanca=0x7f05000d;
        public static final int __tzdata_africa_ceuta=0x7f05000e;
        public static final int __tzdata_africa_conakry=0x7f05000f;
        public static final int __tzdata_africa_dakar=0x7f050010;
        public static final int __tzdata_africa_dar_es_salaam=0x7f050011;
        public static final int __tzdata_africa_djibouti=0x7f050012;
        public static final int __tzdata_africa_douala=0x7f050013;
        public static final int __tzdata_africa_el_aaiun=0x7f050014;
        public static final int __tzdata_africa_freetown=0x7f050015;
        public static final int __tzdata_africa_gaborone=0x7f050016;
        public static final int __tzdata_africa_harare=0x7f050017;
        public static final int __tzdata_africa_johannesburg=0x7f050018;
        public static final int __tzdata_africa_juba=0x7f050019;
        public static final int __tzdata_africa_kampala=0x7f05001a;
        public static final int __tzdata_africa_khartoum=0x7f05001b;
        public static final int __tzdata_africa_kigali=0x7f05001c;
        public static final int __tzdata_africa_kinshasa=0x7f05001d;
        public static final int __tzdata_africa_lagos=0x7f05001e;
        public static final int __tzdata_africa_libreville=0x7f05001f;
        public static final int __tzdata_africa_lome=0x7f050020;
        public static final int __tzdata_africa_luanda=0x7f050021;
        public static final int __tzdata_africa_lubumbashi=0x7f050022;
        public static final int __tzdata_africa_lusaka=0x7f050023;
        public static final int __tzdata_africa_malabo=0x7f050024;
        public static final int __tzdata_africa_maputo=0x7f050025;
        public static final int __tzdata_africa_maseru=0x7f050026;
        public static final int __tzdata_africa_mbabane=0x7f050027;
        public static final int __tzdata_africa_mogadishu=0x7f050028;
        public static final int __tzdata_africa_monrovia=0x7f050029;
        public static final int __tzdata_africa_nairobi=0x7f05002a;
        public static final int __tzdata_africa_ndjamena=0x7f05002b;
        public static final int __tzdata_africa_niamey=0x7f05002c;
        public static final int __tzdata_africa_nouakchott=0x7f05002d;
        public static final int __tzdata_africa_ouagadougou=0x7f05002e;
        public static final int __tzdata_africa_porto_novo=0x7f05002f;
        public static final int __tzdata_africa_sao_tome=0x7f050030;
        public static final int __tzdata_africa_tripoli=0x7f050031;
        public static final int __tzdata_africa_tunis=0x7f050032;
        public static final int __tzdata_africa_windhoek=0x7f050033;
        public static final int __tzdata_america_adak=0x7f050034;
        public static final int __tzdata_america_anchorage=0x7f050035;
        public static final int __tzdata_america_anguilla=0x7f050036;
        public static final int __tzdata_america_antigua=0x7f050037;
        public static final int __tzdata_america_araguaina=0x7f050038;
        public static final int __tzdata_america_argentina_buenos_aires=0x7f050039;
        public static final int __tzdata_america_argentina_catamarca=0x7f05003a;
        public static final int __tzdata_america_argentina_cordoba=0x7f05003b;
        public static final int __tzdata_america_argentina_jujuy=0x7f05003c;
        public static final int __tzdata_america_argentina_la_rioja=0x7f05003d;
        public static final int __tzdata_america_argentina_mendoza=0x7f05003e;
        public static final int __tzdata_america_argentina_rio_gallegos=0x7f05003f;
        public static final int __tzdata_america_argentina_salta=0x7f050040;
        public static final int __tzdata_america_argentina_san_juan=0x7f050041;
        public static final int __tzdata_america_argentina_san_luis=0x7f050042;
        public static final int __tzdata_america_argentina_tucuman=0x7f050043;
        public static final int __tzdata_america_argentina_ushuaia=0x7f050044;
        public static final int __tzdata_america_aruba=0x7f050045;
        public static final int __tzdata_america_asuncion=0x7f050046;
        public static final int __tzdata_america_atikokan=0x7f050047;
        public static final int __tzdata_america_bahia=0x7f050048;
        public static final int __tzdata_america_bahia_banderas=0x7f050049;
        public static final int __tzdata_america_barbados=0x7f05004a;
        public static final int __tzdata_america_belem=0x7f05004b;
        public static final int __tzdata_america_belize=0x7f05004c;
        public static final int __tzdata_america_blanc_sablon=0x7f05004d;
        public static final int __tzdata_america_boa_vista=0x7f05004e;
        public static final int __tzdata_america_bogota=0x7f05004f;
        public static final int __tzdata_america_boise=0x7f050050;
        public static final int __tzdata_america_cambridge_bay=0x7f050051;
        public static final int __tzdata_america_campo_grande=0x7f050052;
        public static final int __tzdata_america_cancun=0x7f050053;
        public static final int __tzdata_america_caracas=0x7f050054;
        public static final int __tzdata_america_cayenne=0x7f050055;
        public static final int __tzdata_america_cayman=0x7f050056;
        public static final int __tzdata_america_chicago=0x7f050057;
        public static final int __tzdata_america_chihuahua=0x7f050058;
        public static final int __tzdata_america_costa_rica=0x7f050059;
        public static final int __tzdata_america_creston=0x7f05005a;
        public static final int __tzdata_america_cuiaba=0x7f05005b;
        public static final int __tzdata_america_curacao=0x7f05005c;
        public static final int __tzdata_america_danmarkshavn=0x7f05005d;
        public static final int __tzdata_america_dawson=0x7f05005e;
        public static final int __tzdata_america_dawson_creek=0x7f05005f;
        public static final int __tzdata_america_denver=0x7f050060;
        public static final int __tzdata_america_detroit=0x7f050061;
        public static final int __tzdata_america_dominica=0x7f050062;
        public static final int __tzdata_america_edmonton=0x7f050063;
        public static final int __tzdata_america_eirunepe=0x7f050064;
        public static final int __tzdata_america_el_salvador=0x7f050065;
        public static final int __tzdata_america_fortaleza=0x7f050066;
        public static final int __tzdata_america_glace_bay=0x7f050067;
        public static final int __tzdata_america_godthab=0x7f050068;
        public static final int __tzdata_america_goose_bay=0x7f050069;
        public static final int __tzdata_america_grand_turk=0x7f05006a;
        public static final int __tzdata_america_grenada=0x7f05006b;
        public static final int __tzdata_america_guadeloupe=0x7f05006c;
        public static final int __tzdata_america_guatemala=0x7f05006d;
        public static final int __tzdata_america_guayaquil=0x7f05006e;
        public static final int __tzdata_america_guyana=0x7f05006f;
        public static final int __tzdata_america_halifax=0x7f050070;
        public static final int __tzdata_america_havana=0x7f050071;
        public static final int __tzdata_america_hermosillo=0x7f050072;
        public static final int __tzdata_america_indiana_indianapolis=0x7f050073;
        public static final int __tzdata_america_indiana_knox=0x7f050074;
        public static final int __tzdata_america_indiana_marengo=0x7f050075;
        public static final int __tzdata_america_indiana_petersburg=0x7f050076;
        public static final int __tzdata_america_indiana_tell_city=0x7f050077;
        public static final int __tzdata_america_indiana_vevay=0x7f050078;
        public static final int __tzdata_america_indiana_vincennes=0x7f050079;
        public static final int __tzdata_america_indiana_winamac=0x7f05007a;
        public static final int __tzdata_america_inuvik=0x7f05007b;
        public static final int __tzdata_america_iqaluit=0x7f05007c;
        public static final int __tzdata_america_jamaica=0x7f05007d;
        public static final int __tzdata_america_juneau=0x7f05007e;
        public static final int __tzdata_america_kentucky_louisville=0x7f05007f;
        public static final int __tzdata_america_kentucky_monticello=0x7f050080;
        public static final int __tzdata_america_la_paz=0x7f050081;
        public static final int __tzdata_america_lima=0x7f050082;
        public static final int __tzdata_america_los_angeles=0x7f050083;
        public static final int __tzdata_america_maceio=0x7f050084;
        public static final int __tzdata_america_managua=0x7f050085;
        public static final int __tzdata_america_manaus=0x7f050086;
        public static final int __tzdata_america_martinique=0x7f050087;
        public static final int __tzdata_america_matamoros=0x7f050088;
        public static final int __tzdata_america_mazatlan=0x7f050089;
        public static final int __tzdata_america_menominee=0x7f05008a;
        public static final int __tzdata_america_merida=0x7f05008b;
        public static final int __tzdata_america_metlakatla=0x7f05008c;
        public static final int __tzdata_america_mexico_city=0x7f05008d;
        public static final int __tzdata_america_miquelon=0x7f05008e;
        public static final int __tzdata_america_moncton=0x7f05008f;
        public static final int __tzdata_america_monterrey=0x7f050090;
        public static final int __tzdata_america_montevideo=0x7f050091;
        public static final int __tzdata_america_montreal=0x7f050092;
        public static final int __tzdata_america_montserrat=0x7f050093;
        public static final int __tzdata_america_nassau=0x7f050094;
        public static final int __tzdata_america_new_york=0x7f050095;
        public static final int __tzdata_america_nipigon=0x7f050096;
        public static final int __tzdata_america_nome=0x7f050097;
        public static final int __tzdata_america_noronha=0x7f050098;
        public static final int __tzdata_america_north_dakota_beulah=0x7f050099;
        public static final int __tzdata_america_north_dakota_center=0x7f05009a;
        public static final int __tzdata_america_north_dakota_new_salem=0x7f05009b;
        public static final int __tzdata_america_ojinaga=0x7f05009c;
        public static final int __tzdata_america_panama=0x7f05009d;
        public static final int __tzdata_america_pangnirtung=0x7f05009e;
        public static final int __tzdata_america_paramaribo=0x7f05009f;
        public static final int __tzdata_america_phoenix=0x7f0500a0;
        public static final int __tzdata_america_port_au_prince=0x7f0500a1;
        public static final int __tzdata_america_port_of_spain=0x7f0500a2;
        public static final int __tzdata_america_porto_velho=0x7f0500a3;
        public static final int __tzdata_america_puerto_rico=0x7f0500a4;
        public static final int __tzdata_america_rainy_river=0x7f0500a5;
        public static final int __tzdata_america_rankin_inlet=0x7f0500a6;
        public static final int __tzdata_america_recife=0x7f0500a7;
        public static final int __tzdata_america_regina=0x7f0500a8;
        public static final int __tzdata_america_resolute=0x7f0500a9;
        public static final int __tzdata_america_rio_branco=0x7f0500aa;
        public static final int __tzdata_america_santa_isabel=0x7f0500ab;
        public static final int __tzdata_america_santarem=0x7f0500ac;
        public static final int __tzdata_america_santiago=0x7f0500ad;
        public static final int __tzdata_america_santo_domingo=0x7f0500ae;
        public static final int __tzdata_america_sao_paulo=0x7f0500af;
        public static final int __tzdata_america_scoresbysund=0x7f0500b0;
        public static final int __tzdata_america_sitka=0x7f0500b1;
        public static final int __tzdata_america_st_johns=0x7f0500b2;
        public static final int __tzdata_america_st_kitts=0x7f0500b3;
        public static final int __tzdata_america_st_lucia=0x7f0500b4;
        public static final int __tzdata_america_st_thomas=0x7f0500b5;
        public static final int __tzdata_america_st_vincent=0x7f0500b6;
        public static final int __tzdata_america_swift_current=0x7f0500b7;
        public static final int __tzdata_america_tegucigalpa=0x7f0500b8;
        public static final int __tzdata_america_thule=0x7f0500b9;
        public static final int __tzdata_america_thunder_bay=0x7f0500ba;
        public static final int __tzdata_america_tijuana=0x7f0500bb;
        public static final int __tzdata_america_toronto=0x7f0500bc;
        public static final int __tzdata_america_tortola=0x7f0500bd;
        public static final int __tzdata_america_vancouver=0x7f0500be;
        public static final int __tzdata_america_whitehorse=0x7f0500bf;
        public static final int __tzdata_america_winnipeg=0x7f0500c0;
        public static final int __tzdata_america_yakutat=0x7f0500c1;
        public static final int __tzdata_america_yellowknife=0x7f0500c2;
        public static final int __tzdata_antarctica_casey=0x7f0500c3;
        public static final int __tzdata_antarctica_davis=0x7f0500c4;
        public static final int __tzdata_antarctica_dumontdurville=0x7f0500c5;
        public static final int __tzdata_antarctica_macquarie=0x7f0500c6;
        public static final int __tzdata_antarctica_mawson=0x7f0500c7;
        public static final int __tzdata_antarctica_mcmurdo=0x7f0500c8;
        public static final int __tzdata_antarctica_palmer=0x7f0500c9;
        public static final int __tzdata_antarctica_rothera=0x7f0500ca;
        public static final int __tzdata_antarctica_syowa=0x7f0500cb;
        public static final int __tzdata_antarctica_troll=0x7f0500cc;
        public static final int __tzdata_antarctica_vostok=0x7f0500cd;
        public static final int __tzdata_asia_aden=0x7f0500ce;
        public static final int __tzdata_asia_almaty=0x7f0500cf;
        public static final int __tzdata_asia_amman=0x7f0500d0;
        public static final int __tzdata_asia_anadyr=0x7f0500d1;
        public static final int __tzdata_asia_aqtau=0x7f0500d2;
        public static final int __tzdata_asia_aqtobe=0x7f0500d3;
        public static final int __tzdata_asia_ashgabat=0x7f0500d4;
        public static final int __tzdata_asia_baghdad=0x7f0500d5;
        public static final int __tzdata_asia_bahrain=0x7f0500d6;
        public static final int __tzdata_asia_baku=0x7f0500d7;
        public static final int __tzdata_asia_bangkok=0x7f0500d8;
        public static final int __tzdata_asia_beirut=0x7f0500d9;
        public static final int __tzdata_asia_bishkek=0x7f0500da;
        public static final int __tzdata_asia_brunei=0x7f0500db;
        public static final int __tzdata_asia_choibalsan=0x7f0500dc;
        public static final int __tzdata_asia_chongqing=0x7f0500dd;
        public static final int __tzdata_asia_colombo=0x7f0500de;
        public static final int __tzdata_asia_damascus=0x7f0500df;
        public static final int __tzdata_asia_dhaka=0x7f0500e0;
        public static final int __tzdata_asia_dili=0x7f0500e1;
        public static final int __tzdata_asia_dubai=0x7f0500e2;
        public static final int __tzdata_asia_dushanbe=0x7f0500e3;
        public static final int __tzdata_asia_gaza=0x7f0500e4;
        public static final int __tzdata_asia_harbin=0x7f0500e5;
        public static final int __tzdata_asia_hebron=0x7f0500e6;
        public static final int __tzdata_asia_ho_chi_minh=0x7f0500e7;
        public static final int __tzdata_asia_hong_kong=0x7f0500e8;
        public static final int __tzdata_asia_hovd=0x7f0500e9;
        public static final int __tzdata_asia_irkutsk=0x7f0500ea;
        public static final int __tzdata_asia_jakarta=0x7f0500eb;
        public static final int __tzdata_asia_jayapura=0x7f0500ec;
        public static final int __tzdata_asia_jerusalem=0x7f0500ed;
        public static final int __tzdata_asia_kabul=0x7f0500ee;
        public static final int __tzdata_asia_kamchatka=0x7f0500ef;
        public static final int __tzdata_asia_karachi=0x7f0500f0;
        public static final int __tzdata_asia_kashgar=0x7f0500f1;
        public static final int __tzdata_asia_kathmandu=0x7f0500f2;
        public static final int __tzdata_asia_khandyga=0x7f0500f3;
        public static final int __tzdata_asia_kolkata=0x7f0500f4;
        public static final int __tzdata_asia_krasnoyarsk=0x7f0500f5;
        public static final int __tzdata_asia_kuala_lumpur=0x7f0500f6;
        public static final int __tzdata_asia_kuching=0x7f0500f7;
        public static final int __tzdata_asia_kuwait=0x7f0500f8;
        public static final int __tzdata_asia_macau=0x7f0500f9;
        public static final int __tzdata_asia_magadan=0x7f0500fa;
        public static final int __tzdata_asia_makassar=0x7f0500fb;
        public static final int __tzdata_asia_manila=0x7f0500fc;
        public static final int __tzdata_asia_muscat=0x7f0500fd;
        public static final int __tzdata_asia_nicosia=0x7f0500fe;
        public static final int __tzdata_asia_novokuznetsk=0x7f0500ff;
        public static final int __tzdata_asia_novosibirsk=0x7f050100;
        public static final int __tzdata_asia_omsk=0x7f050101;
        public static final int __tzdata_asia_oral=0x7f050102;
        public static final int __tzdata_asia_phnom_penh=0x7f050103;
        public static final int __tzdata_asia_pontianak=0x7f050104;
        public static final int __tzdata_asia_pyongyang=0x7f050105;
        public static final int __tzdata_asia_qatar=0x7f050106;
        public static final int __tzdata_asia_qyzylorda=0x7f050107;
        public static final int __tzdata_asia_rangoon=0x7f050108;
        public static final int __tzdata_asia_riyadh=0x7f050109;
        public static final int __tzdata_asia_sakhalin=0x7f05010a;
        public static final int __tzdata_asia_samarkand=0x7f05010b;
        public static final int __tzdata_asia_seoul=0x7f05010c;
        public static final int __tzdata_asia_shanghai=0x7f05010d;
        public static final int __tzdata_asia_singapore=0x7f05010e;
        public static final int __tzdata_asia_taipei=0x7f05010f;
        public static final int __tzdata_asia_tashkent=0x7f050110;
        public static final int __tzdata_asia_tbilisi=0x7f050111;
        public static final int __tzdata_asia_tehran=0x7f050112;
        public static final int __tzdata_asia_thimphu=0x7f050113;
        public static final int __tzdata_asia_tokyo=0x7f050114;
        public static final int __tzdata_asia_ulaanbaatar=0x7f050115;
        public static final int __tzdata_asia_urumqi=0x7f050116;
        public static final int __tzdata_asia_ust_nera=0x7f050117;
        public static final int __tzdata_asia_vientiane=0x7f050118;
        public static final int __tzdata_asia_vladivostok=0x7f050119;
        public static final int __tzdata_asia_yakutsk=0x7f05011a;
        public static final int __tzdata_asia_yekaterinburg=0x7f05011b;
        public static final int __tzdata_asia_yerevan=0x7f05011c;
        public static final int __tzdata_atlantic_azores=0x7f05011d;
        public static final int __tzdata_atlantic_bermuda=0x7f05011e;
        public static final int __tzdata_atlantic_canary=0x7f05011f;
        public static final int __tzdata_atlantic_cape_verde=0x7f050120;
        public static final int __tzdata_atlantic_faroe=0x7f050121;
        public static final int __tzdata_atlantic_madeira=0x7f050122;
        public static final int __tzdata_atlantic_reykjavik=0x7f050123;
        public static final int __tzdata_atlantic_south_georgia=0x7f050124;
        public static final int __tzdata_atlantic_st_helena=0x7f050125;
        public static final int __tzdata_atlantic_stanley=0x7f050126;
        public static final int __tzdata_australia_adelaide=0x7f050127;
        public static final int __tzdata_australia_brisbane=0x7f050128;
        public static final int __tzdata_australia_broken_hill=0x7f050129;
        public static final int __tzdata_australia_currie=0x7f05012a;
        public static final int __tzdata_australia_darwin=0x7f05012b;
        public static final int __tzdata_australia_eucla=0x7f05012c;
        public static final int __tzdata_australia_hobart=0x7f05012d;
        public static final int __tzdata_australia_lindeman=0x7f05012e;
        public static final int __tzdata_australia_lord_howe=0x7f05012f;
        public static final int __tzdata_australia_melbourne=0x7f050130;
        public static final int __tzdata_australia_perth=0x7f050131;
        public static final int __tzdata_australia_sydney=0x7f050132;
        public static final int __tzdata_cet=0x7f050133;
        public static final int __tzdata_cst6cdt=0x7f050134;
        public static final int __tzdata_eet=0x7f050135;
        public static final int __tzdata_est=0x7f050136;
        public static final int __tzdata_est5edt=0x7f050137;
        public static final int __tzdata_etc_gmt=0x7f050138;
        public static final int __tzdata_etc_gmt_1=0x7f050139;
        public static final int __tzdata_etc_gmt_10=0x7f05013a;
        public static final int __tzdata_etc_gmt_11=0x7f05013b;
        public static final int __tzdata_etc_gmt_12=0x7f05013c;
        public static final int __tzdata_etc_gmt_13=0x7f05013d;
        public static final int __tzdata_etc_gmt_14=0x7f05013e;
        public static final int __tzdata_etc_gmt_2=0x7f05013f;
        public static final int __tzdata_etc_gmt_3=0x7f050140;
        public static final int __tzdata_etc_gmt_4=0x7f050141;
        public static final int __tzdata_etc_gmt_5=0x7f050142;
        public static final int __tzdata_etc_gmt_6=0x7f050143;
        public static final int __tzdata_etc_gmt_7=0x7f050144;
        public static final int __tzdata_etc_gmt_8=0x7f050145;
        public static final int __tzdata_etc_gmt_9=0x7f050146;
        public static final int __tzdata_etc_gmtplus1=0x7f050147;
        public static final int __tzdata_etc_gmtplus10=0x7f050148;
        public static final int __tzdata_etc_gmtplus11=0x7f050149;
        public static final int __tzdata_etc_gmtplus12=0x7f05014a;
        public static final int __tzdata_etc_gmtplus2=0x7f05014b;
        public static final int __tzdata_etc_gmtplus3=0x7f05014c;
        public static final int __tzdata_etc_gmtplus4=0x7f05014d;
        public static final int __tzdata_etc_gmtplus5=0x7f05014e;
        public static final int __tzdata_etc_gmtplus6=0x7f05014f;
        public static final int __tzdata_etc_gmtplus7=0x7f050150;
        public static final int __tzdata_etc_gmtplus8=0x7f050151;
        public static final int __tzdata_etc_gmtplus9=0x7f050152;
        public static final int __tzdata_etc_uct=0x7f050153;
        public static final int __tzdata_etc_utc=0x7f050154;
        public static final int __tzdata_europe_amsterdam=0x7f050155;
        public static final int __tzdata_europe_andorra=0x7f050156;
        public static final int __tzdata_europe_athens=0x7f050157;
        public static final int __tzdata_europe_belgrade=0x7f050158;
        public static final int __tzdata_europe_berlin=0x7f050159;
        public static final int __tzdata_europe_brussels=0x7f05015a;
        public static final int __tzdata_europe_bucharest=0x7f05015b;
        public static final int __tzdata_europe_budapest=0x7f05015c;
        public static final int __tzdata_europe_chisinau=0x7f05015d;
        public static final int __tzdata_europe_copenhagen=0x7f05015e;
        public static final int __tzdata_europe_dublin=0x7f05015f;
        public static final int __tzdata_europe_gibraltar=0x7f050160;
        public static final int __tzdata_europe_helsinki=0x7f050161;
        public static final int __tzdata_europe_istanbul=0x7f050162;
        public static final int __tzdata_europe_kaliningrad=0x7f050163;
        public static final int __tzdata_europe_kiev=0x7f050164;
        public static final int __tzdata_europe_lisbon=0x7f050165;
        public static final int __tzdata_europe_london=0x7f050166;
        public static final int __tzdata_europe_luxembourg=0x7f050167;
        public static final int __tzdata_europe_madrid=0x7f050168;
        public static final int __tzdata_europe_malta=0x7f050169;
        public static final int __tzdata_europe_minsk=0x7f05016a;
        public static final int __tzdata_europe_monaco=0x7f05016b;
        public static final int __tzdata_europe_moscow=0x7f05016c;
        public static final int __tzdata_europe_oslo=0x7f05016d;
        public static final int __tzdata_europe_paris=0x7f05016e;
        public static final int __tzdata_europe_prague=0x7f05016f;
        public static final int __tzdata_europe_riga=0x7f050170;
        public static final int __tzdata_europe_rome=0x7f050171;
        public static final int __tzdata_europe_samara=0x7f050172;
        public static final int __tzdata_europe_simferopol=0x7f050173;
        public static final int __tzdata_europe_sofia=0x7f050174;
        public static final int __tzdata_europe_stockholm=0x7f050175;
        public static final int __tzdata_europe_tallinn=0x7f050176;
        public static final int __tzdata_europe_tirane=0x7f050177;
        public static final int __tzdata_europe_uzhgorod=0x7f050178;
        public static final int __tzdata_europe_vaduz=0x7f050179;
        public static final int __tzdata_europe_vienna=0x7f05017a;
        public static final int __tzdata_europe_vilnius=0x7f05017b;
        public static final int __tzdata_europe_volgograd=0x7f05017c;
        public static final int __tzdata_europe_warsaw=0x7f05017d;
        public static final int __tzdata_europe_zaporozhye=0x7f05017e;
        public static final int __tzdata_europe_zurich=0x7f05017f;
        public static final int __tzdata_hst=0x7f050180;
        public static final int __tzdata_indian_antananarivo=0x7f050181;
        public static final int __tzdata_indian_chagos=0x7f050182;
        public static final int __tzdata_indian_christmas=0x7f050183;
        public static final int __tzdata_indian_cocos=0x7f050184;
        public static final int __tzdata_indian_comoro=0x7f050185;
        public static final int __tzdata_indian_kerguelen=0x7f050186;
        public static final int __tzdata_indian_mahe=0x7f050187;
        public static final int __tzdata_indian_maldives=0x7f050188;
        public static final int __tzdata_indian_mauritius=0x7f050189;
        public static final int __tzdata_indian_mayotte=0x7f05018a;
        public static final int __tzdata_indian_reunion=0x7f05018b;
        public static final int __tzdata_met=0x7f05018c;
        public static final int __tzdata_mst=0x7f05018d;
        public static final int __tzdata_mst7mdt=0x7f05018e;
        public static final int __tzdata_pacific_apia=0x7f05018f;
        public static final int __tzdata_pacific_auckland=0x7f050190;
        public static final int __tzdata_pacific_chatham=0x7f050191;
        public static final int __tzdata_pacific_chuuk=0x7f050192;
        public static final int __tzdata_pacific_easter=0x7f050193;
        public static final int __tzdata_pacific_efate=0x7f050194;
        public static final int __tzdata_pacific_enderbury=0x7f050195;
        public static final int __tzdata_pacific_fakaofo=0x7f050196;
        public static final int __tzdata_pacific_fiji=0x7f050197;
        public static final int __tzdata_pacific_funafuti=0x7f050198;
        public static final int __tzdata_pacific_galapagos=0x7f050199;
        public static final int __tzdata_pacific_gambier=0x7f05019a;
        public static final int __tzdata_pacific_guadalcanal=0x7f05019b;
        public static final int __tzdata_pacific_guam=0x7f05019c;
        public static final int __tzdata_pacific_honolulu=0x7f05019d;
        public static final int __tzdata_pacific_johnston=0x7f05019e;
        public static final int __tzdata_pacific_kiritimati=0x7f05019f;
        public static final int __tzdata_pacific_kosrae=0x7f0501a0;
        public static final int __tzdata_pacific_kwajalein=0x7f0501a1;
        public static final int __tzdata_pacific_majuro=0x7f0501a2;
        public static final int __tzdata_pacific_marquesas=0x7f0501a3;
        public static final int __tzdata_pacific_midway=0x7f0501a4;
        public static final int __tzdata_pacific_nauru=0x7f0501a5;
        public static final int __tzdata_pacific_niue=0x7f0501a6;
        public static final int __tzdata_pacific_norfolk=0x7f0501a7;
        public static final int __tzdata_pacific_noumea=0x7f0501a8;
        public static final int __tzdata_pacific_pago_pago=0x7f0501a9;
        public static final int __tzdata_pacific_palau=0x7f0501aa;
        public static final int __tzdata_pacific_pitcairn=0x7f0501ab;
        public static final int __tzdata_pacific_pohnpei=0x7f0501ac;
        public static final int __tzdata_pacific_port_moresby=0x7f0501ad;
        public static final int __tzdata_pacific_rarotonga=0x7f0501ae;
        public static final int __tzdata_pacific_saipan=0x7f0501af;
        public static final int __tzdata_pacific_tahiti=0x7f0501b0;
        public static final int __tzdata_pacific_tarawa=0x7f0501b1;
        public static final int __tzdata_pacific_tongatapu=0x7f0501b2;
        public static final int __tzdata_pacific_wake=0x7f0501b3;
        public static final int __tzdata_pacific_wallis=0x7f0501b4;
        public static final int __tzdata_pst8pdt=0x7f0501b5;
        public static final int __tzdata_wet=0x7f0501b6;
        public static final int __tzdata_zoneinfomap=0x7f0501b7;
        public static final int bananacat1=0x7f0501b8;
        public static final int bananacat2=0x7f0501b9;
    }
    public static final class string {
        public static final int com_crashlytics_android_build_id=0x7f060000;
        public static final int date_time=0x7f060001;
        public static final int preposition_for_date=0x7f060002;
        public static final int preposition_for_time=0x7f060003;
        public static final int relative_time=0x7f060004;
        public static final int com_parse_ui_confirm_password_input_hint=0x7f060005;
        public static final int com_parse_ui_create_account_button_label=0x7f060006;
        public static final int com_parse_ui_email_input_hint=0x7f060007;
        public static final int com_parse_ui_email_taken_toast=0x7f060008;
        public static final int com_parse_ui_facebook_login_button_label=0x7f060009;
        public static final int com_parse_ui_facebook_login_failed_toast=0x7f06000a;
        public static final int com_parse_ui_forgot_password_button_label=0x7f06000b;
        public static final int com_parse_ui_invalid_email_toast=0x7f06000c;
        public static final int com_parse_ui_login_dispatch_user_logged_in=0x7f06000d;
        public static final int com_parse_ui_login_dispatch_user_not_logged_in=0x7f06000e;
        public static final int com_parse_ui_login_help_email_input_hint=0x7f06000f;
        public static final int com_parse_ui_login_help_email_sent=0x7f060010;
        public static final int com_parse_ui_login_help_instructions=0x7f060011;
        public static final int com_parse_ui_login_help_login_again_button_label=0x7f060012;
        public static final int com_parse_ui_login_help_submit_button_label=0x7f060013;
        public static final int com_parse_ui_login_help_submit_failed_unknown=0x7f060014;
        public static final int com_parse_ui_login_warning_disabled_facebook_login=0x7f060015;
        public static final int com_parse_ui_login_warning_disabled_twitter_login=0x7f060016;
        public static final int com_parse_ui_login_warning_disabled_username_password_login=0x7f060017;
        public static final int com_parse_ui_login_warning_facebook_login_failed=0x7f060018;
        public static final int com_parse_ui_login_warning_facebook_login_user_update_failed=0x7f060019;
        public static final int com_parse_ui_login_warning_layout_missing_login_button=0x7f06001a;
        public static final int com_parse_ui_login_warning_layout_missing_login_help_button=0x7f06001b;
        public static final int com_parse_ui_login_warning_layout_missing_password_field=0x7f06001c;
        public static final int com_parse_ui_login_warning_layout_missing_signup_button=0x7f06001d;
        public static final int com_parse_ui_login_warning_layout_missing_username_field=0x7f06001e;
        public static final int com_parse_ui_login_warning_parse_login_failed=0x7f06001f;
        public static final int com_parse_ui_login_warning_parse_signup_failed=0x7f060020;
        public static final int com_parse_ui_login_warning_password_reset_failed=0x7f060021;
        public static final int com_parse_ui_login_warning_twitter_login_failed=0x7f060022;
        public static final int com_parse_ui_login_warning_twitter_login_user_update_failed=0x7f060023;
        public static final int com_parse_ui_logo_content_description=0x7f060024;
        public static final int com_parse_ui_mismatch_confirm_password_toast=0x7f060025;
        public static final int com_parse_ui_name_input_hint=0x7f060026;
        public static final int com_parse_ui_no_email_toast=0x7f060027;
        public static final int com_parse_ui_no_name_toast=0x7f060028;
        public static final int com_parse_ui_no_password_toast=0x7f060029;
        public static final int com_parse_ui_no_username_toast=0x7f06002a;
        public static final int com_parse_ui_parse_login_button_label=0x7f06002b;
        public static final int com_parse_ui_parse_login_failed_unknown_toast=0x7f06002c;
        public static final int com_parse_ui_parse_login_invalid_credentials_toast=0x7f06002d;
        public static final int com_parse_ui_parse_signup_button_label=0x7f06002e;
        public static final int com_parse_ui_password_input_hint=0x7f06002f;
        public static final int com_parse_ui_progress_dialog_text=0x7f060030;
        public static final int com_parse_ui_reenter_password_toast=0x7f060031;
        public static final int com_parse_ui_signup_failed_unknown_toast=0x7f060032;
        public static final int com_parse_ui_twitter_login_button_label=0x7f060033;
        public static final int com_parse_ui_twitter_login_failed_toast=0x7f060034;
        public static final int com_parse_ui_username_input_hint=0x7f060035;
        public static final int com_parse_ui_username_taken_toast=0x7f060036;
        public static final int action_delete=0x7f060037;
        public static final int action_nightmode=0x7f060038;
        public static final int action_remove_partner=0x7f060039;
        public static final int action_settings=0x7f06003a;
        public static final int almost_done=0x7f06003b;
        public static final int app_name=0x7f06003c;
        public static final int audio_download_size=0x7f06003d;
        public static final int cancel=0x7f06003e;
        public static final int cancel_download=0x7f06003f;
        public static final int chapter_num=0x7f060040;
        public static final int check_email=0x7f060041;
        public static final int conclusion=0x7f060042;
        public static final int confirm_remove_partner=0x7f060043;
        public static final int connect=0x7f060044;
        public static final int connect_with_a_partner=0x7f060045;
        public static final int connected_to=0x7f060046;
        public static final int cover=0x7f060047;
        public static final int create_an_account=0x7f060048;
        public static final int disconnect=0x7f060049;
        public static final int done=0x7f06004a;
        public static final int download=0x7f06004b;
        public static final int downloading_audio=0x7f06004c;
        public static final int downloading_audio_fmt=0x7f06004d;
        public static final int edit=0x7f06004e;
        public static final int email_address=0x7f06004f;
        public static final int hello_blank_fragment=0x7f060050;
        public static final int highlight=0x7f060051;
        public static final int highlight_page=0x7f060052;
        public static final int introduction=0x7f060053;
        public static final int log_in=0x7f060054;
        public static final int navigation_drawer_close=0x7f060055;
        public static final int navigation_drawer_open=0x7f060056;
        public static final int need_wifi=0x7f060057;
        public static final int no=0x7f060058;
        public static final int no_data_section=0x7f060059;
        public static final int no_exercises=0x7f06005a;
        public static final int no_highlights=0x7f06005b;
        public static final int notes=0x7f06005c;
        public static final int partner_email_address=0x7f06005d;
        public static final int partner_removed=0x7f06005e;
        public static final int password=0x7f06005f;
        public static final int profile=0x7f060060;
        public static final int read_together=0x7f060061;
        public static final int read_together_blurb=0x7f060062;
        public static final int read_together_disclaimer=0x7f060063;
        public static final int settings_night_mode=0x7f060064;
        public static final int settings_text_size=0x7f060065;
        public static final int sign_in=0x7f060066;
        public static final int sign_out=0x7f060067;
        public static final int sign_up=0x7f060068;
        public static final int signed_in_as=0x7f060069;
        public static final int skip_and_read=0x7f06006a;
        public static final int start_reading_together=0x7f06006b;
        public static final int switch_off=0x7f06006c;
        public static final int switch_on=0x7f06006d;
        public static final int tab_partner=0x7f06006e;
        public static final int tab_you=0x7f06006f;
        public static final int text_response_hint=0x7f060070;
        public static final int title_activity_respond_text=0x7f060071;
        public static final int title_activity_respond_video=0x7f060072;
        public static final int title_activity_video=0x7f060073;
        public static final int title_activity_video_capture=0x7f060074;
        public static final int title_exercise=0x7f060075;
        public static final int title_highlights=0x7f060076;
        public static final int unverified_partner=0x7f060077;
        public static final int user_not_found=0x7f060078;
        public static final int welcome_highlight_sub=0x7f060079;
        public static final int welcome_partner_sub=0x7f06007a;
        public static final int welcome_responses_sub=0x7f06007b;
        public static final int welcome_text1=0x7f06007c;
        public static final int welcome_text2=0x7f06007d;
        public static final int welcome_text3=0x7f06007e;
        public static final int yes=0x7f06007f;
    }
    public static final class style {
        public static final int DefaultRootLayout=0x7f090000;
        public static final int DefaultText=0x7f090001;
        public static final int SuperActivityToast_Button_Button=0x7f090002;
        public static final int SuperActivityToast_Button_Divider=0x7f090003;
        public static final int SuperActivityToast_Button_RootLayout=0x7f090004;
        public static final int SuperActivityToast_Button_TextView=0x7f090005;
        public static final int SuperActivityToast_ProgressHorizontal_ProgressBar=0x7f090006;
        public static final int SuperActivityToast_ProgressHorizontal_RootLayout=0x7f090007;
        public static final int SuperActivityToast_ProgressHorizontal_TextView=0x7f090008;
        public static final int SuperActivityToast_Progress_ProgressBar=0x7f090009;
        public static final int SuperActivityToast_Progress_TextView=0x7f09000a;
        public static final int SuperCardToast_Button_RootLayout=0x7f09000b;
        public static final int ActionBar=0x7f09000c;
        public static final int ActionBar_ParseLogin=0x7f09000d;
        public static final int ActionBarButton=0x7f09000e;
        public static final int ActionBarTitleText=0x7f09000f;
        public static final int AppTheme=0x7f090010;
        public static final int AppTheme_ParseLogin=0x7f090011;
        public static final int AudioButton=0x7f090012;
        public static final int FakeActionbarTheme=0x7f090013;
        public static final int GreenButton=0x7f090014;
        public static final int KeepListHeader=0x7f090015;
        public static final int NavBar=0x7f090016;
        public static final int NavBar_Secondary=0x7f090017;
        public static final int NavButton=0x7f090018;
        public static final int ParseLoginUI_Button=0x7f090019;
        public static final int ParseLoginUI_EditText=0x7f09001a;
        public static final int ParseLoginUI_HelpButton=0x7f09001b;
        public static final int RedButton=0x7f09001c;
        public static final int SeekBar=0x7f09001d;
        public static final int SplashTheme=0x7f09001e;
        public static final int SwitchTextAppearance=0x7f09001f;
        public static final int TOCListItemTextAppearance=0x7f090020;
        public static final int TabStyle=0x7f090021;
        public static final int ParseLoginUI=0x7f090022;
        public static final int ParseLoginUI_Button_ThirdPartyLogin=0x7f090023;
        public static final int ParseLoginUI_TextView=0x7f090024;
    }
    public static final class styleable {
        /** Attributes that can be used with a PagerSlidingTabStrip.
           @see #PagerSlidingTabStrip_pstsActivateTextColor
           @see #PagerSlidingTabStrip_pstsDeactivateTextColor
           @see #PagerSlidingTabStrip_pstsDividerColor
           @see #PagerSlidingTabStrip_pstsDividerPadding
           @see #PagerSlidingTabStrip_pstsIndicatorColor
           @see #PagerSlidingTabStrip_pstsIndicatorHeight
           @see #PagerSlidingTabStrip_pstsScrollOffset
           @see #PagerSlidingTabStrip_pstsShouldExpand
           @see #PagerSlidingTabStrip_pstsTabBackground
           @see #PagerSlidingTabStrip_pstsTabPaddingLeftRight
           @see #PagerSlidingTabStrip_pstsTabSwitch
           @see #PagerSlidingTabStrip_pstsTextAllCaps
           @see #PagerSlidingTabStrip_pstsUnderlineColor
           @see #PagerSlidingTabStrip_pstsUnderlineHeight
         */
        public static final int[] PagerSlidingTabStrip = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        /**
          <p>This symbol is the offset where the {@link org.vallebex.yamf.reader.R.attr#pstsActivateTextColor}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          @attr name org.vallebex.yamf.reader:pstsActivateTextColor
        */
        public static final int PagerSlidingTabStrip_pstsActivateTextColor = 12;
        /**
          <p>This symbol is the offset where the {@link org.vallebex.yamf.reader.R.attr#pstsDeactivateTextColor}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          @attr name org.vallebex.yamf.reader:pstsDeactivateTextColor
        */
        public static final int PagerSlidingTabStrip_pstsDeactivateTextColor = 13;
        /**
          <p>This symbol is the offset where the {@link org.vallebex.yamf.reader.R.attr#pstsDividerColor}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          @attr name org.vallebex.yamf.reader:pstsDividerColor
        */
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        /**
          <p>This symbol is the offset where the {@link org.vallebex.yamf.reader.R.attr#pstsDividerPadding}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          @attr name org.vallebex.yamf.reader:pstsDividerPadding
        */
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        /**
          <p>This symbol is the offset where the {@link org.vallebex.yamf.reader.R.attr#pstsIndicatorColor}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          @attr name org.vallebex.yamf.reader:pstsIndicatorColor
        */
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        /**
          <p>This symbol is the offset where the {@link org.vallebex.yamf.reader.R.attr#pstsIndicatorHeight}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          @attr name org.vallebex.yamf.reader:pstsIndicatorHeight
        */
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        /**
          <p>This symbol is the offset where the {@link org.vallebex.yamf.reader.R.attr#pstsScrollOffset}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          @attr name org.vallebex.yamf.reader:pstsScrollOffset
        */
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        /**
          <p>This symbol is the offset where the {@link org.vallebex.yamf.reader.R.attr#pstsShouldExpand}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          @attr name org.vallebex.yamf.reader:pstsShouldExpand
        */
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        /**
          <p>This symbol is the offset where the {@link org.vallebex.yamf.reader.R.attr#pstsTabBackground}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          @attr name org.vallebex.yamf.reader:pstsTabBackground
        */
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        /**
          <p>This symbol is the offset where the {@link org.vallebex.yamf.reader.R.attr#pstsTabPaddingLeftRight}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          @attr name org.vallebex.yamf.reader:pstsTabPaddingLeftRight
        */
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        /**
          <p>This symbol is the offset where the {@link org.vallebex.yamf.reader.R.attr#pstsTabSwitch}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          @attr name org.vallebex.yamf.reader:pstsTabSwitch
        */
        public static final int PagerSlidingTabStrip_pstsTabSwitch = 11;
        /**
          <p>This symbol is the offset where the {@link org.vallebex.yamf.reader.R.attr#pstsTextAllCaps}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          @attr name org.vallebex.yamf.reader:pstsTextAllCaps
        */
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        /**
          <p>This symbol is the offset where the {@link org.vallebex.yamf.reader.R.attr#pstsUnderlineColor}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          @attr name org.vallebex.yamf.reader:pstsUnderlineColor
        */
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        /**
          <p>This symbol is the offset where the {@link org.vallebex.yamf.reader.R.attr#pstsUnderlineHeight}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
          @attr name org.vallebex.yamf.reader:pstsUnderlineHeight
        */
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
    }
}
