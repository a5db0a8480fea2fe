package com.telroto.cloudcamera;

public final class R {
    public static final class drawable {
        public static final int abc_ab_share_pack_mtrl_alpha = 2130837504;
        public static final int abc_btn_borderless_material = 2130837505;
        public static final int abc_btn_check_material = 2130837506;
        public static final int abc_btn_check_to_on_mtrl_000 = 2130837507;
        public static final int abc_btn_check_to_on_mtrl_015 = 2130837508;
        public static final int abc_btn_default_mtrl_shape = 2130837509;
        public static final int abc_btn_radio_material = 2130837510;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2130837511;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2130837512;
        public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837513;
        public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837514;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837515;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837516;
        public static final int abc_cab_background_internal_bg = 2130837517;
        public static final int abc_cab_background_top_material = 2130837518;
        public static final int abc_cab_background_top_mtrl_alpha = 2130837519;
        public static final int abc_dialog_material_background_dark = 2130837520;
        public static final int abc_dialog_material_background_light = 2130837521;
        public static final int abc_edit_text_material = 2130837522;
        public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837523;
        public static final int abc_ic_clear_mtrl_alpha = 2130837524;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837525;
        public static final int abc_ic_go_search_api_mtrl_alpha = 2130837526;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837527;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2130837528;
        public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837529;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837530;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837531;
        public static final int abc_ic_menu_share_mtrl_alpha = 2130837532;
        public static final int abc_ic_search_api_mtrl_alpha = 2130837533;
        public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837534;
        public static final int abc_item_background_holo_dark = 2130837535;
        public static final int abc_item_background_holo_light = 2130837536;
        public static final int abc_list_divider_mtrl_alpha = 2130837537;
        public static final int abc_list_focused_holo = 2130837538;
        public static final int abc_list_longpressed_holo = 2130837539;
        public static final int abc_list_pressed_holo_dark = 2130837540;
        public static final int abc_list_pressed_holo_light = 2130837541;
        public static final int abc_list_selector_background_transition_holo_dark = 2130837542;
        public static final int abc_list_selector_background_transition_holo_light = 2130837543;
        public static final int abc_list_selector_disabled_holo_dark = 2130837544;
        public static final int abc_list_selector_disabled_holo_light = 2130837545;
        public static final int abc_list_selector_holo_dark = 2130837546;
        public static final int abc_list_selector_holo_light = 2130837547;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837548;
        public static final int abc_popup_background_mtrl_mult = 2130837549;
        public static final int abc_ratingbar_full_material = 2130837550;
        public static final int abc_spinner_mtrl_am_alpha = 2130837551;
        public static final int abc_spinner_textfield_background_material = 2130837552;
        public static final int abc_switch_thumb_material = 2130837553;
        public static final int abc_switch_track_mtrl_alpha = 2130837554;
        public static final int abc_tab_indicator_material = 2130837555;
        public static final int abc_tab_indicator_mtrl_alpha = 2130837556;
        public static final int abc_text_cursor_mtrl_alpha = 2130837557;
        public static final int abc_textfield_activated_mtrl_alpha = 2130837558;
        public static final int abc_textfield_default_mtrl_alpha = 2130837559;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2130837560;
        public static final int abc_textfield_search_default_mtrl_alpha = 2130837561;
        public static final int abc_textfield_search_material = 2130837562;
        public static final int actionbar_background = 2130837563;
        public static final int actionbar_button_background = 2130837564;
        public static final int actionbar_button_textcolor = 2130837565;
        public static final int actionbar_color_retangle = 2130837566;
        public static final int actionsheet_bottom_selector = 2130837567;
        public static final int actionsheet_middle_selector = 2130837568;
        public static final int actionsheet_single_selector = 2130837569;
        public static final int actionsheet_top_selector = 2130837570;
        public static final int album_above_background = 2130837571;
        public static final int album_autobackup = 2130837572;
        public static final int album_back_to_camera = 2130837573;
        public static final int album_background = 2130837574;
        public static final int album_backup = 2130837575;
        public static final int album_backuping = 2130837576;
        public static final int album_create = 2130837577;
        public static final int album_custom = 2130837578;
        public static final int album_delete_selector = 2130837579;
        public static final int album_edit_delete = 2130837580;
        public static final int album_empty = 2130837581;
        public static final int album_empty_line = 2130837582;
        public static final int album_export = 2130837583;
        public static final int album_favorite = 2130837584;
        public static final int album_like = 2130837585;
        public static final int album_like_gray = 2130837586;
        public static final int album_like_selector = 2130837587;
        public static final int album_liked = 2130837588;
        public static final int album_liked_gray = 2130837589;
        public static final int album_liked_selector = 2130837590;
        public static final int album_manualbackup = 2130837591;
        public static final int album_more_selector = 2130837592;
        public static final int album_new_bg = 2130837593;
        public static final int album_new_ok = 2130837594;
        public static final int album_new_ok_gray = 2130837595;
        public static final int album_new_ok_selector = 2130837596;
        public static final int album_nonpics_cartoon = 2130837597;
        public static final int album_nonpics_import_mobile = 2130837598;
        public static final int album_nonpics_import_pc = 2130837599;
        public static final int album_playvideo = 2130837600;
        public static final int album_playvideo_preview = 2130837601;
        public static final int album_sendto_selector = 2130837602;
        public static final int album_share_selector = 2130837603;
        public static final int album_system = 2130837604;
        public static final int album_tab_slideup_normal = 2130837605;
        public static final int album_tab_slideup_selected = 2130837606;
        public static final int album_video = 2130837607;
        public static final int album_video_background = 2130837608;
        public static final int app_bg = 2130837609;
        public static final int arrow_right = 2130837610;
        public static final int arrow_upper = 2130837611;
        public static final int automaticsynchronization2 = 2130837612;
        public static final int back = 2130837613;
        public static final int backarrow_white_header = 2130837614;
        public static final int backup_paused = 2130837615;
        public static final int backuping_1 = 2130837616;
        public static final int backuping_2 = 2130837617;
        public static final int backuping_3 = 2130837618;
        public static final int backuping_4 = 2130837619;
        public static final int backuping_5 = 2130837620;
        public static final int backuping_6 = 2130837621;
        public static final int backuping_7 = 2130837622;
        public static final int backuping_8 = 2130837623;
        public static final int backuping_9 = 2130837624;
        public static final int bg_pressed = 2130837625;
        public static final int bg_text_on_preview = 2130837626;
        public static final int blue_button_textcolor_selector = 2130837627;
        public static final int blue_circle = 2130837628;
        public static final int blue_textview_textcolor_selector_for_head = 2130837629;
        public static final int bottombar_background = 2130837630;
        public static final int btn_blue_bg = 2130837631;
        public static final int button_blue_circle = 2130837632;
        public static final int button_flat_background = 2130837633;
        public static final int button_flat_textcolor = 2130837634;
        public static final int button_flat_textcolor_hover = 2130837635;
        public static final int button_n = 2130837636;
        public static final int button_p = 2130837637;
        public static final int button_play = 2130837638;
        public static final int button_round_background = 2130837639;
        public static final int button_white_gray_textcolor = 2130837640;
        public static final int camer_close_filter = 2130837641;
        public static final int camer_filter_1997 = 2130837642;
        public static final int camer_filter_amaro = 2130837643;
        public static final int camer_filter_cg = 2130837644;
        public static final int camer_filter_fm = 2130837645;
        public static final int camer_filter_hb = 2130837646;
        public static final int camer_filter_hefe = 2130837647;
        public static final int camer_filter_hj = 2130837648;
        public static final int camer_filter_hk = 2130837649;
        public static final int camer_filter_hl = 2130837650;
        public static final int camer_filter_kelvin = 2130837651;
        public static final int camer_filter_normal = 2130837652;
        public static final int camer_filter_rh = 2130837653;
        public static final int camer_filter_sierra = 2130837654;
        public static final int camer_filter_sutro = 2130837655;
        public static final int camer_filter_wm = 2130837656;
        public static final int camer_filter_yl = 2130837657;
        public static final int camer_open_filter = 2130837658;
        public static final int camer_open_filter_p = 2130837659;
        public static final int camera_account = 2130837660;
        public static final int camera_account_filter = 2130837661;
        public static final int camera_ck_album_selected = 2130837662;
        public static final int camera_ck_album_unselected = 2130837663;
        public static final int camera_ck_box = 2130837664;
        public static final int camera_dot = 2130837665;
        public static final int camera_family_invite = 2130837666;
        public static final int camera_family_photos = 2130837667;
        public static final int camera_filter_hudson = 2130837668;
        public static final int camera_filter_pro = 2130837669;
        public static final int camera_first_photo_guide_background = 2130837670;
        public static final int camera_first_photo_guide_line = 2130837671;
        public static final int camera_flash = 2130837672;
        public static final int camera_flash_p = 2130837673;
        public static final int camera_flashmode_auto = 2130837674;
        public static final int camera_flashmode_auto_p = 2130837675;
        public static final int camera_flashmode_off = 2130837676;
        public static final int camera_flashmode_off_p = 2130837677;
        public static final int camera_flashmode_on = 2130837678;
        public static final int camera_flashmode_on_p = 2130837679;
        public static final int camera_flashmode_select = 2130837680;
        public static final int camera_flashmode_torch = 2130837681;
        public static final int camera_flashmode_torch_p = 2130837682;
        public static final int camera_flashmode_unselect = 2130837683;
        public static final int camera_focus = 2130837684;
        public static final int camera_focus_p = 2130837685;
        public static final int camera_frontorback = 2130837686;
        public static final int camera_grid = 2130837687;
        public static final int camera_grid_square = 2130837688;
        public static final int camera_home = 2130837689;
        public static final int camera_mode_switcher = 2130837690;
        public static final int camera_mode_video = 2130837691;
        public static final int camera_more = 2130837692;
        public static final int camera_photo_filter_bk = 2130837693;
        public static final int camera_preview_default = 2130837694;
        public static final int camera_right_arrow = 2130837695;
        public static final int camera_round_rect_frame = 2130837696;
        public static final int camera_shutter_delayed = 2130837697;
        public static final int camera_together_button = 2130837698;
        public static final int camera_together_facetoface = 2130837699;
        public static final int camera_together_new = 2130837700;
        public static final int camera_together_scan = 2130837701;
        public static final int camera_together_select = 2130837702;
        public static final int cancel = 2130837703;
        public static final int chat_button_selector = 2130837704;
        public static final int chat_image_default = 2130837705;
        public static final int chat_send_type_selector = 2130837706;
        public static final int chat_time_selector = 2130837707;
        public static final int check_box_checked = 2130837708;
        public static final int check_box_selector = 2130837709;
        public static final int check_box_unchecked = 2130837710;
        public static final int checkbox_style = 2130837711;
        public static final int choosed = 2130837712;
        public static final int clearup_camera = 2130837713;
        public static final int clearup_clear = 2130837714;
        public static final int clearup_done = 2130837715;
        public static final int clearup_import = 2130837716;
        public static final int cloudbackup4 = 2130837717;
        public static final int com_facebook_button_background = 2130837718;
        public static final int com_facebook_button_icon = 2130837719;
        public static final int com_facebook_button_like_background = 2130837720;
        public static final int com_facebook_button_like_icon_selected = 2130837721;
        public static final int com_facebook_button_login_silver_background = 2130837722;
        public static final int com_facebook_button_send_background = 2130837723;
        public static final int com_facebook_button_send_icon = 2130837724;
        public static final int com_facebook_close = 2130837725;
        public static final int com_facebook_profile_picture_blank_portrait = 2130837726;
        public static final int com_facebook_profile_picture_blank_square = 2130837727;
        public static final int com_facebook_tooltip_black_background = 2130837728;
        public static final int com_facebook_tooltip_black_bottomnub = 2130837729;
        public static final int com_facebook_tooltip_black_topnub = 2130837730;
        public static final int com_facebook_tooltip_black_xout = 2130837731;
        public static final int com_facebook_tooltip_blue_background = 2130837732;
        public static final int com_facebook_tooltip_blue_bottomnub = 2130837733;
        public static final int com_facebook_tooltip_blue_topnub = 2130837734;
        public static final int com_facebook_tooltip_blue_xout = 2130837735;
        public static final int common_pressed_selector = 2130837736;
        public static final int contact_dialog_selector = 2130837737;
        public static final int contact_dialog_text_selector = 2130837738;
        public static final int content_yipai = 2130837739;
        public static final int corner_button_background_blue = 2130837740;
        public static final int corner_button_background_white = 2130837741;
        public static final int country_search_bitmap = 2130837742;
        public static final int country_select_bitmap = 2130837743;
        public static final int crop_11 = 2130837744;
        public static final int crop_11_select = 2130837745;
        public static final int crop_11_selector = 2130837746;
        public static final int crop_23 = 2130837747;
        public static final int crop_23_select = 2130837748;
        public static final int crop_23_selector = 2130837749;
        public static final int crop_32_select = 2130837750;
        public static final int crop_34 = 2130837751;
        public static final int crop_34_select = 2130837752;
        public static final int crop_34_selector = 2130837753;
        public static final int crop_43_select = 2130837754;
        public static final int crop_free = 2130837755;
        public static final int crop_free_select = 2130837756;
        public static final int crop_free_selector = 2130837757;
        public static final int crop_original = 2130837758;
        public static final int crop_original_select = 2130837759;
        public static final int crop_original_selector = 2130837760;
        public static final int default_ptr_flip = 2130837761;
        public static final int default_ptr_rotate = 2130837762;
        public static final int delete = 2130837763;
        public static final int delete_gray = 2130837764;
        public static final int delete_white = 2130837765;
        public static final int detail = 2130837766;
        public static final int detail_gray = 2130837767;
        public static final int dlg_background = 2130837768;
        public static final int dlg_background_slideup = 2130837769;
        public static final int edit_back = 2130837770;
        public static final int edit_back_select = 2130837771;
        public static final int edit_back_selector = 2130837772;
        public static final int edit_beautify = 2130837773;
        public static final int edit_cancel = 2130837774;
        public static final int edit_crop = 2130837775;
        public static final int edit_more = 2130837776;
        public static final int edit_next = 2130837777;
        public static final int edit_next_select = 2130837778;
        public static final int edit_next_selector = 2130837779;
        public static final int edit_rotate = 2130837780;
        public static final int edit_sure = 2130837781;
        public static final int editnickname_bg = 2130837782;
        public static final int editnickname_check_left_btn = 2130837783;
        public static final int editnickname_check_right_btn = 2130837784;
        public static final int editnickname_left_btn = 2130837785;
        public static final int editnickname_left_btn_select = 2130837786;
        public static final int editnickname_right_btn = 2130837787;
        public static final int editnickname_right_btn_select = 2130837788;
        public static final int edittext_background = 2130837789;
        public static final int edittext_border = 2130837790;
        public static final int edittext_code = 2130837791;
        public static final int expand_selector = 2130837792;
        public static final int eye_activited_bitmap = 2130837793;
        public static final int eye_nonactivited_bitmap = 2130837794;
        public static final int family_blue_dot = 2130837795;
        public static final int family_delete_members = 2130837796;
        public static final int family_detail = 2130837797;
        public static final int family_fersonal_home_page = 2130837798;
        public static final int family_guide_close = 2130837799;
        public static final int family_guide_illustration = 2130837800;
        public static final int family_homepage = 2130837801;
        public static final int family_ic_album_details = 2130837802;
        public static final int family_ic_contact = 2130837803;
        public static final int family_ic_input_password = 2130837804;
        public static final int family_ic_members = 2130837805;
        public static final int family_ic_password = 2130837806;
        public static final int family_ic_photos = 2130837807;
        public static final int family_ic_qrcode = 2130837808;
        public static final int family_ic_scan = 2130837809;
        public static final int family_invitation_password = 2130837810;
        public static final int family_invitation_qrcode = 2130837811;
        public static final int family_invite = 2130837812;
        public static final int family_invite_guide_line = 2130837813;
        public static final int family_invite_members = 2130837814;
        public static final int family_join_guide_line = 2130837815;
        public static final int family_lead_me_to_know = 2130837816;
        public static final int family_manager = 2130837817;
        public static final int family_members = 2130837818;
        public static final int family_new = 2130837819;
        public static final int family_panel_hide = 2130837820;
        public static final int family_password_background = 2130837821;
        public static final int family_qr_icon = 2130837822;
        public static final int family_qrcode = 2130837823;
        public static final int family_scan = 2130837824;
        public static final int family_time_background = 2130837825;
        public static final int flash_automatic = 2130837826;
        public static final int flash_light = 2130837827;
        public static final int flash_off = 2130837828;
        public static final int flash_open = 2130837829;
        public static final int flip_horizontal = 2130837830;
        public static final int flip_vertical = 2130837831;
        public static final int freezone_code_bigicon = 2130837832;
        public static final int freezone_code_icon3x = 2130837833;
        public static final int freezone_follow_icon = 2130837834;
        public static final int freezone_gift_bigicon = 2130837835;
        public static final int freezone_gift_floatlayer = 2130837836;
        public static final int freezone_item_border = 2130837837;
        public static final int freezone_share_icon = 2130837838;
        public static final int freezone_share_icon3x = 2130837839;
        public static final int freezone_social_bigicon = 2130837840;
        public static final int friend_details_name = 2130837841;
        public static final int friend_details_phone = 2130837842;
        public static final int friend_none = 2130837843;
        public static final int friend_phone_more = 2130837844;
        public static final int friend_prompt = 2130837845;
        public static final int friend_remove = 2130837846;
        public static final int friend_search = 2130837847;
        public static final int friend_talk_blue = 2130837848;
        public static final int friend_talk_blue_right = 2130837849;
        public static final int friend_talk_emoji = 2130837850;
        public static final int friend_talk_failure = 2130837851;
        public static final int friend_talk_gray = 2130837852;
        public static final int friend_talk_gray_right = 2130837853;
        public static final int friend_talk_keyboard = 2130837854;
        public static final int friend_talk_nonews = 2130837855;
        public static final int friend_talk_picture = 2130837856;
        public static final int friend_talk_picture_viewer = 2130837857;
        public static final int friend_talk_pictureviewer = 2130837858;
        public static final int friends_default_portrait = 2130837859;
        public static final int friends_edit_userinfo = 2130837860;
        public static final int friends_editname_btn = 2130837861;
        public static final int friends_emoji_dialogue = 2130837862;
        public static final int friends_keyboard_dialogue = 2130837863;
        public static final int friends_morepic_icon = 2130837864;
        public static final int friends_portrait_big = 2130837865;
        public static final int friends_prsent_icon = 2130837866;
        public static final int friends_sentphoto_dialogue = 2130837867;
        public static final int friends_tlakbackground = 2130837868;
        public static final int gallery_preview_original = 2130837869;
        public static final int galleryedit_textcolor = 2130837870;
        public static final int gift_rectangle = 2130837871;
        public static final int giftcode_bottom_text_border = 2130837872;
        public static final int giftcode_left_text_border = 2130837873;
        public static final int giftcode_right_text_border = 2130837874;
        public static final int gray_line_shape = 2130837875;
        public static final int gray_round_corner_5 = 2130837876;
        public static final int gray_round_corner_7 = 2130837877;
        public static final int gray_round_corner_regesit = 2130837878;
        public static final int gray_together_circle = 2130837879;
        public static final int gridview_cell = 2130837880;
        public static final int gridview_listselector = 2130837881;
        public static final int gridview_selector = 2130837882;
        public static final int guide_line = 2130837883;
        public static final int header_choosed = 2130837884;
        public static final int header_notchoosed = 2130837885;
        public static final int ic_app = 2130837886;
        public static final int ic_camera = 2130837887;
        public static final int ic_camera_frontorback = 2130837888;
        public static final int ic_camera_home = 2130837889;
        public static final int ic_camera_more = 2130837890;
        public static final int ic_camera_popwindow_middle = 2130837891;
        public static final int ic_camera_popwindow_right = 2130837892;
        public static final int ic_camera_shutter = 2130837893;
        public static final int ic_camera_shutter_pressed = 2130837894;
        public static final int ic_camera_sqaure = 2130837895;
        public static final int ic_camera_switch = 2130837896;
        public static final int ic_camera_yellow_shutter = 2130837897;
        public static final int ic_camera_yellow_shutter_p = 2130837898;
        public static final int ic_delete_member = 2130837899;
        public static final int ic_gallery_play_big = 2130837900;
        public static final int ic_google_plus = 2130837901;
        public static final int ic_media_fullscreen_shrink = 2130837902;
        public static final int ic_media_fullscreen_stretch = 2130837903;
        public static final int ic_media_pause = 2130837904;
        public static final int ic_media_play = 2130837905;
        public static final int ic_record = 2130837906;
        public static final int ic_record_shutter = 2130837907;
        public static final int ic_record_shutter_stop = 2130837908;
        public static final int ic_recording_indicator = 2130837909;
        public static final int ic_snapshot_border = 2130837910;
        public static final int icon_import_step1 = 2130837911;
        public static final int icon_import_step2 = 2130837912;
        public static final int icon_import_step3 = 2130837913;
        public static final int icon_import_step4 = 2130837914;
        public static final int icon_loading = 2130837915;
        public static final int image_default = 2130837916;
        public static final int import_blue_circle = 2130837917;
        public static final int indicator_arrow = 2130837918;
        public static final int invite_expand_selector = 2130837919;
        public static final int ios7_btn = 2130837920;
        public static final int item_bg = 2130837921;
        public static final int largespace1 = 2130837922;
        public static final int light_gray_rounded_rectangle_text_border = 2130837923;
        public static final int lightgray_listview_backgroundcolor_selector = 2130837924;
        public static final int lightgray_textview_textcolor_selector_for_button = 2130837925;
        public static final int linearlayout_separator = 2130837926;
        public static final int list_pressed_holo_light = 2130837927;
        public static final int listview_divider = 2130837928;
        public static final int listview_divider2 = 2130837929;
        public static final int listview_listselector = 2130837930;
        public static final int login_arrow_input = 2130837931;
        public static final int login_background = 2130837932;
        public static final int login_facebook_social = 2130837933;
        public static final int login_google_social = 2130837934;
        public static final int login_qq_social = 2130837935;
        public static final int login_twitter_social = 2130837936;
        public static final int login_wechat_social = 2130837937;
        public static final int login_weibo_social = 2130837938;
        public static final int login_whatsapp_social = 2130837939;
        public static final int login_yipai = 2130837940;
        public static final int logo_telroto_title = 2130837941;
        public static final int logo_email = 2130837942;
        public static final int logo_facebook = 2130837943;
        public static final int logo_googleplus = 2130837944;
        public static final int logo_instagram = 2130837945;
        public static final int logo_message = 2130837946;
        public static final int logo_sinaweibo = 2130837947;
        public static final int logo_twitter = 2130837948;
        public static final int logo_wechat = 2130837949;
        public static final int logo_wechatmoments = 2130837950;
        public static final int logo_whatsapp = 2130837951;
        public static final int lookup_amatorka = 2130837952;
        public static final int messenger_bubble_large_blue = 2130837953;
        public static final int messenger_bubble_large_white = 2130837954;
        public static final int messenger_bubble_small_blue = 2130837955;
        public static final int messenger_bubble_small_white = 2130837956;
        public static final int messenger_button_blue_bg_round = 2130837957;
        public static final int messenger_button_blue_bg_selector = 2130837958;
        public static final int messenger_button_send_round_shadow = 2130837959;
        public static final int messenger_button_white_bg_round = 2130837960;
        public static final int messenger_button_white_bg_selector = 2130837961;
        public static final int mode_family = 2130837962;
        public static final int mode_photo = 2130837963;
        public static final int more = 2130837964;
        public static final int more_gray = 2130837965;
        public static final int notification_template_icon_bg = 2130838190;
        public static final int notify_icon = 2130837966;
        public static final int orange_circle = 2130837967;
        public static final int p_account_default_headprotrait2x = 2130837968;
        public static final int p_album_unactivited2x = 2130837969;
        public static final int p_clear = 2130837970;
        public static final int p_cloud2x = 2130837971;
        public static final int p_eye2x = 2130837972;
        public static final int p_eye_nonactivited2x = 2130837973;
        public static final int p_facebook = 2130837974;
        public static final int p_feedback2x = 2130837975;
        public static final int p_next2x = 2130837976;
        public static final int p_personage_activited2x = 2130837977;
        public static final int p_personage_unactivited3x = 2130837978;
        public static final int p_qq = 2130837979;
        public static final int p_refresh2x = 2130837980;
        public static final int p_score2x = 2130837981;
        public static final int p_search = 2130837982;
        public static final int p_set2x = 2130837983;
        public static final int p_twitter = 2130837984;
        public static final int p_weibo = 2130837985;
        public static final int p_weixin = 2130837986;
        public static final int peronal_prompt = 2130837987;
        public static final int personal_about_icon = 2130837988;
        public static final int personal_about_yipai = 2130837989;
        public static final int personal_arrow_list = 2130837990;
        public static final int personal_bell_icon = 2130837991;
        public static final int personal_bell_imformation_icon_msg = 2130837992;
        public static final int personal_capacity_zone = 2130837993;
        public static final int personal_cleanzone_promptbackground = 2130837994;
        public static final int personal_cleanzone_selected = 2130837995;
        public static final int personal_cleanzone_unselected = 2130837996;
        public static final int personal_edit_portrait = 2130837997;
        public static final int personal_facebook_social = 2130837998;
        public static final int personal_feedback_icon = 2130837999;
        public static final int personal_free_icon = 2130838000;
        public static final int personal_friends_icon = 2130838001;
        public static final int personal_friendscircle_social = 2130838002;
        public static final int personal_get_systemnotice = 2130838003;
        public static final int personal_google_social = 2130838004;
        public static final int personal_has_space = 2130838005;
        public static final int personal_headportrait_defaulticon = 2130838006;
        public static final int personal_help_icon = 2130838007;
        public static final int personal_import_icon = 2130838008;
        public static final int personal_instal_switch_off = 2130838009;
        public static final int personal_instal_switch_on = 2130838010;
        public static final int personal_invitationcode_icon = 2130838011;
        public static final int personal_like_icon = 2130838012;
        public static final int personal_mail_icon = 2130838013;
        public static final int personal_savespace_icon = 2130838014;
        public static final int personal_settings_icon = 2130838015;
        public static final int personal_share_icon = 2130838016;
        public static final int personal_sharefriends_icon = 2130838017;
        public static final int personal_star_icon = 2130838018;
        public static final int personal_tasklist_icon = 2130838019;
        public static final int personal_twitter_social = 2130838020;
        public static final int personal_wechat_social = 2130838021;
        public static final int personal_weibo_social = 2130838022;
        public static final int photo_addto = 2130838023;
        public static final int photo_addto_gray = 2130838024;
        public static final int photo_addto_selector = 2130838025;
        public static final int photo_backuping = 2130838026;
        public static final int photo_delete_selector = 2130838027;
        public static final int photo_detail_selector = 2130838028;
        public static final int photo_edit = 2130838029;
        public static final int photo_edit_gray = 2130838030;
        public static final int photo_edit_ok = 2130838031;
        public static final int photo_edit_selector = 2130838032;
        public static final int photo_filtering_selector = 2130838033;
        public static final int photo_filtering_textbackground = 2130838034;
        public static final int photo_filtering_textcolor = 2130838035;
        public static final int photo_grid_list_selector = 2130838036;
        public static final int photo_notbackup = 2130838037;
        public static final int photo_preview = 2130838038;
        public static final int photo_save = 2130838039;
        public static final int photo_save_gray = 2130838040;
        public static final int photo_save_selector = 2130838041;
        public static final int photo_sendto = 2130838042;
        public static final int photo_sendto_gray = 2130838043;
        public static final int photo_sendto_selector = 2130838044;
        public static final int photo_share = 2130838045;
        public static final int photo_share_gray = 2130838046;
        public static final int photo_share_selector = 2130838047;
        public static final int photogrid_list_selector = 2130838048;
        public static final int popup_background = 2130838049;
        public static final int popup_bg_bottom_left = 2130838050;
        public static final int popup_bg_bottom_middle = 2130838051;
        public static final int popup_bg_bottom_right = 2130838052;
        public static final int popup_bg_top_left = 2130838053;
        public static final int popup_bg_top_middle = 2130838054;
        public static final int popup_bg_top_right = 2130838055;
        public static final int popup_camera_background = 2130838056;
        public static final int popupmenu_background = 2130838057;
        public static final int popwindow_gift_code = 2130838058;
        public static final int preview_button_background = 2130838059;
        public static final int preview_button_textcolor = 2130838060;
        public static final int ptr_loading = 2130838061;
        public static final int ptr_rotate_arrow = 2130838062;
        public static final int public_tab_icon_user_selected_prompt = 2130838063;
        public static final int public_tab_icon_user_unselected_prompt = 2130838064;
        public static final int quarter_corner = 2130838065;
        public static final int radius_left = 2130838066;
        public static final int radius_right = 2130838067;
        public static final int rate_five_star = 2130838068;
        public static final int rectangle_coner_white = 2130838069;
        public static final int red_bubble = 2130838070;
        public static final int red_bubble_5sp = 2130838071;
        public static final int red_circle = 2130838072;
        public static final int refresh_arrow_down = 2130838073;
        public static final int refresh_arrow_up = 2130838074;
        public static final int rotate_anticlockwise = 2130838075;
        public static final int rotate_clockwise = 2130838076;
        public static final int safepage_icon_danger = 2130838077;
        public static final int safepage_icon_ok = 2130838078;
        public static final int save_space_button_background = 2130838079;
        public static final int search_bar_edit_normal = 2130838080;
        public static final int search_bar_edit_pressed = 2130838081;
        public static final int search_bar_edit_selector = 2130838082;
        public static final int search_bar_icon_normal = 2130838083;
        public static final int selector_item_background = 2130838084;
        public static final int selector_login = 2130838085;
        public static final int sendto_button_background = 2130838086;
        public static final int shape_indicator_selected_oval = 2130838087;
        public static final int shape_indicator_selected_rect = 2130838088;
        public static final int shape_indicator_unselected_oval = 2130838089;
        public static final int shape_indicator_unselected_rect = 2130838090;
        public static final int shootthatshare3 = 2130838091;
        public static final int show_head_toast_bg = 2130838092;
        public static final int shutter_button_selector = 2130838093;
        public static final int sidebar_background = 2130838094;
        public static final int slidertab_button_textcolor = 2130838095;
        public static final int slidertitle_gradient_left = 2130838096;
        public static final int slidertitle_gradient_right = 2130838097;
        public static final int smallblue_circle = 2130838098;
        public static final int space_buy_btn_bg = 2130838099;
        public static final int space_buy_btn_text_selector = 2130838100;
        public static final int space_dialog_bg = 2130838101;
        public static final int space_progressbar_drawable = 2130838102;
        public static final int space_un_buy_btn = 2130838103;
        public static final int splash = 2130838104;
        public static final int splash_login_btn = 2130838105;
        public static final int startpage_close = 2130838106;
        public static final int system_backup_background = 2130838107;
        public static final int system_message = 2130838108;
        public static final int tab_album_active = 2130838109;
        public static final int tab_album_inactive = 2130838110;
        public static final int tab_album_selector = 2130838111;
        public static final int tab_background = 2130838112;
        public static final int tab_button_textcolor = 2130838113;
        public static final int tab_camera = 2130838114;
        public static final int tab_camera_active = 2130838115;
        public static final int tab_camera_inactive = 2130838116;
        public static final int tab_camera_selector = 2130838117;
        public static final int tab_clean_active = 2130838118;
        public static final int tab_clean_inactive = 2130838119;
        public static final int tab_clean_selector = 2130838120;
        public static final int tab_family_active = 2130838121;
        public static final int tab_family_inactive = 2130838122;
        public static final int tab_family_selector = 2130838123;
        public static final int tab_message_selector = 2130838124;
        public static final int tab_news_active = 2130838125;
        public static final int tab_news_inactive = 2130838126;
        public static final int tab_news_selector = 2130838127;
        public static final int tab_person_active = 2130838128;
        public static final int tab_person_inactive = 2130838129;
        public static final int tab_sendphoto_active = 2130838130;
        public static final int tab_sendphoto_inactive = 2130838131;
        public static final int tab_sendphoto_selector = 2130838132;
        public static final int tab_setting_active = 2130838133;
        public static final int tab_setting_inactive = 2130838134;
        public static final int tab_setting_selector = 2130838135;
        public static final int tabbutton_background = 2130838136;
        public static final int table_row_cell = 2130838137;
        public static final int task_pause = 2130838138;
        public static final int task_resume = 2130838139;
        public static final int textview_border = 2130838140;
        public static final int textview_textcolor_edit_cancel = 2130838141;
        public static final int textview_textcolor_edit_save = 2130838142;
        public static final int textview_textcolor_edit_selector = 2130838143;
        public static final int textview_textcolor_selector = 2130838144;
        public static final int toast_actionsheet_bottom_normal = 2130838145;
        public static final int toast_actionsheet_bottom_pressed = 2130838146;
        public static final int toast_actionsheet_middle_normal = 2130838147;
        public static final int toast_actionsheet_middle_pressed = 2130838148;
        public static final int toast_actionsheet_single_normal = 2130838149;
        public static final int toast_actionsheet_single_pressed = 2130838150;
        public static final int toast_actionsheet_top_normal = 2130838151;
        public static final int toast_actionsheet_top_pressed = 2130838152;
        public static final int together_face_2_face = 2130838153;
        public static final int together_ic_camera = 2130838154;
        public static final int together_ic_collapse = 2130838155;
        public static final int together_ic_create = 2130838156;
        public static final int together_ic_expand = 2130838157;
        public static final int together_ic_gallery = 2130838158;
        public static final int together_ic_invite_collapse = 2130838159;
        public static final int together_ic_invite_contact = 2130838160;
        public static final int together_ic_invite_expand = 2130838161;
        public static final int together_ic_invite_nearby = 2130838162;
        public static final int together_ic_invite_qrcode = 2130838163;
        public static final int together_ic_nearby = 2130838164;
        public static final int together_ic_no_notice = 2130838165;
        public static final int together_ic_notice = 2130838166;
        public static final int together_ic_popup_create = 2130838167;
        public static final int together_ic_popup_face2face = 2130838168;
        public static final int together_ic_popup_qrcode_scan = 2130838169;
        public static final int together_icon_delete = 2130838170;
        public static final int together_icon_invite = 2130838171;
        public static final int together_icon_manager = 2130838172;
        public static final int together_notice_animation = 2130838173;
        public static final int together_qrcode = 2130838174;
        public static final int together_yqp = 2130838175;
        public static final int user_bt_registered = 2130838176;
        public static final int user_pagecontrol_first = 2130838177;
        public static final int user_pagecontrol_second = 2130838178;
        public static final int user_question_showitem_bg = 2130838179;
        public static final int vertical_divider = 2130838180;
        public static final int whale_1 = 2130838181;
        public static final int whale_2 = 2130838182;
        public static final int whale_3 = 2130838183;
        public static final int whale_4 = 2130838184;
        public static final int whale_5 = 2130838185;
        public static final int white_button_textcolor_selector = 2130838186;
        public static final int white_textview_textcolor_selector_for_head = 2130838187;
        public static final int yellow_button_textcolor_selector = 2130838188;
        public static final int yellow_round_corner_5 = 2130838189;
    }
    public static final class id {
        /**
         * Worked example of the layout: 2131558683 - 2131558400 = 283 = 0x11B, so this is 0x7F0D011B,
         * entry 0x011B of the same type.
         */
        public final static int ExitTogether=2131558683;

        public final static int Button_flip_horizontal=2131558789;

        public final static int Button_flip_vertical=2131558790;

        public final static int Button_play=2131559397;

        public final static int Button_ratio11=2131558794;

        public final static int Button_ratio23=2131558795;

        public final static int Button_ratio34=2131558796;

        public final static int Button_ratio_free=2131558792;

        public final static int Button_ratio_original=2131558793;

        public final static int Button_rotate_left=2131558788;

        public final static int Button_rotate_right=2131558787;

        public final static int ConstellationInfo=2131558959;

        public final static int CropImageView=2131558779;

        public final static int CropOverlayView=2131559155;

        public final static int FILL=2131558437;

        public final static int FamilyUnReadCount=2131558767;

        public final static int ImageView_image=2131559154;

        public final static int MsgUnReadCount=2131558769;

        /**
         * A numbered suffix does not mean consecutive values. ProgressBar01, 02 and 03 are 2131559556,
         * 2131559559 and 2131559563, so an index cannot be added to the first to reach the others.
         */
        public final static int ProgressBar01=2131559556;

        public final static int ProgressBar02=2131559559;

        public final static int ProgressBar03=2131559563;

        public final static int STROKE=2131558438;

        public final static int about=2131559322;

        public final static int aboutUsImageView=2131558526;

        public final static int about_us_function_info_rl=2131558532;

        public final static int about_us_title=2131558527;

        public final static int about_us_version=2131558528;

        public final static int about_us_welcomepage_rl=2131558530;

        /**
         * This is the lowest value in the file: 2131558400 is 0x7F0D0000. Read as an Android resource
         * id (0xPPTTEEEE), that is package 0x7F, type 0x0D, entry 0.
         */
        public final static int about_version_code=2131558400;

        public final static int accept=2131559141;

        public final static int acceptButton=2131559438;

        public final static int accountText=2131559274;

        public final static int action0=2131559480;

        public final static int actionBtn=2131559359;

        public final static int action_bar=2131558504;

        public final static int action_bar_activity_content=2131558401;

        public final static int action_bar_container=2131558503;

        public final static int action_bar_root=2131558499;

        public final static int action_bar_spinner=2131558402;

        public final static int action_bar_subtitle=2131558476;

        public final static int action_bar_title=2131558475;

        public final static int action_context_bar=2131558505;

        /**
         * This is the highest value in the file: 2131559578 is 0x7F0D049A. Every field here therefore
         * lies between 0x7F0D0000 and 0x7F0D049A and shares the top 16 bits 0x7F0D.
         */
        public final static int action_delete=2131559578;

        public final static int action_divider=2131559484;

        public final static int action_menu_divider=2131558403;

        public final static int action_menu_presenter=2131558404;

        public final static int action_mode_bar=2131558501;

        public final static int action_mode_bar_stub=2131558500;

        public final static int action_mode_close_button=2131558477;

        public final static int action_settings=2131559577;

        public final static int actionbar=2131558733;

        public final static int actionbar_back=2131558774;

        public final static int actionbar_backup=2131559393;

        public final static int actionbar_crop=2131558781;

        public final static int actionbar_filtering=2131558783;

        public final static int actionbar_rotate=2131558782;

        public final static int activity_chooser_view_content=2131558478;

        public final static int adapt=2131558839;

        public final static int adapt_container=2131558838;

        public final static int adapter=2131559562;

        public final static int adapter_ram=2131559564;

        public final static int add_photo_from_album=2131558695;

        public final static int add_photo_from_take=2131558696;

        public final static int add_photo_title=2131559542;

        public final static int add_time=2131558704;

        public final static int adjust__adapter_ram=2131559565;

        public final static int adjust__original_ram=2131559561;

        public final static int adjust__thum_ram=2131559558;

        public final static int afterCountry=2131558921;

        public final static int age=2131558636;

        public final static int ageInfo=2131558954;

        public final static int ageText=2131558638;

        public final static int ageTitle=2131558637;

        public final static int agelabel=2131558957;

        public final static int albumNameContainer=2131558660;

        public final static int albumNameLabel=2131558662;

        public final static int albumNameText=2131558661;

        public final static int album_check=2131559340;

        public final static int album_cover=2131559415;

        public final static int album_detail_btn=2131558689;

        public final static int album_name=2131559109;

        public final static int album_popup_check_default=2131559110;

        public final static int album_popup_close=2131559107;

        public final static int album_popup_list=2131559111;

        public final static int album_title=2131559344;

        public final static int alertTitle=2131558488;

        public final static int always=2131558445;

        public final static int application_setting_cachesize=2131558568;

        public final static int application_setting_dingshipaizhao=2131558581;

        public final static int application_setting_family_DND=2131558584;

        public final static int application_setting_restoreDefaultSetting=2131558588;

        public final static int application_setting_save_place=2131558578;

        public final static int application_setting_start_camera=2131558575;

        public final static int application_setting_wifishangchuan=2131558565;

        public final static int application_setting_zidongbeifen=2131558562;

        public final static int areaInfo=2131558963;

        public final static int areaText=2131558966;

        public final static int arrow=2131559240;

        public final static int arrowRight=2131559418;

        public final static int askInfo=2131559437;

        public final static int askJoinButton=2131559440;

        public final static int asset_grid=2131558691;

        public final static int attentionCameraAccount=2131558594;

        public final static int attentionImage=2131558592;

        public final static int attentionImageContainer=2131558597;

        public final static int attentionInfoText=2131558596;

        public final static int attentionTextContainer=2131558593;

        public final static int auto_focus=2131558405;

        public final static int automatic=2131558470;

        public final static int back=2131558537;

        public final static int backButton=2131558609;

        public final static int backContainer=2131558525;

        public final static int backImage=2131558878;

        public final static int backuped=2131559379;

        public final static int badge=2131559417;

        public final static int beginning=2131558442;

        public final static int bindEmailInfo=2131558936;

        public final static int bindTelInfo=2131558944;

        public final static int bindTelText=2131558947;

        public final static int bindTelView=2131559392;

        public final static int black_bottom=2131559498;

        public final static int black_top=2131559497;

        public final static int border=2131558542;

        public final static int border1=2131558591;

        /**
         * The border1 to border16 values are scattered (border1 is 2131558591, border10 is
         * 2131558958). They must be referenced one by one, not derived from each other.
         */
        public final static int border10=2131558958;

        public final static int border11=2131558962;

        public final static int border12=2131558967;

        public final static int border13=2131558968;

        public final static int border14=2131558972;

        public final static int border15=2131558973;

        public final static int border16=2131558975;

        public final static int border2=2131558561;

        public final static int border3=2131558564;

        public final static int border4=2131558572;

        public final static int border5=2131558899;

        public final static int border6=2131558943;

        public final static int border7=2131558948;

        public final static int border8=2131558949;

        public final static int border9=2131558953;

        public final static int borderCache=2131558567;

        public final static int borderPf=2131559254;

        public final static int border_n1=2131558574;

        public final static int border_n2=2131559134;

        public final static int border_n4=2131558580;

        public final static int border_n5=2131558586;

        public final static int border_n6=2131558587;

        public final static int border_n7=2131558590;

        public final static int border_n8=2131558577;

        public final static int border_share_friends=2131559313;

        public final static int border_welcomepage1=2131558529;

        public final static int border_welcomepage2=2131558531;

        public final static int borderb=2131558547;

        public final static int borderc=2131558552;

        public final static int borderg=2131558541;

        public final static int bottom=2131558466;

        public final static int bottomBar=2131558891;

        public final static int bottomButtonLayout=2131559271;

        public final static int bottomContainer=2131558533;

        public final static int box_count=2131558463;

        public final static int bt_login=2131559423;

        public final static int btnBuyState=2131559456;

        public final static int btn_buttonNo=2131558875;

        public final static int btn_buttonYes=2131558876;

        public final static int btn_camera_more_settings=2131559060;

        public final static int btn_cancel=2131559164;

        public final static int btn_close=2131559008;

        public final static int btn_flashlight_mode=2131559049;

        public final static int btn_home=2131559047;

        public final static int btn_invet=2131558806;

        public final static int btn_join=2131559016;

        public final static int btn_more=2131559052;

        public final static int btn_next=2131558817;

        public final static int btn_ok=2131559163;

        /**
         * btn_play (2131559574) and Button_play (2131559397) are two independent ids. Code that
         * expects one will not find a view tagged with the other.
         */
        public final static int btn_play=2131559574;

        public final static int btn_selectablum=2131559059;

        public final static int btn_selected_done=2131558760;

        public final static int btn_switch_frontorback=2131559051;

        public final static int btn_whitebalance_mode=2131559048;

        public final static int button=2131558464;

        public final static int buttonAccount=2131558770;

        public final static int buttonAddPhoto=2131559245;

        public final static int buttonAddTo=2131558892;

        public final static int buttonAlbum=2131558728;

        public final static int buttonAutoBackup=2131558869;

        public final static int buttonBack=2131558520;

        public final static int buttonBackup=2131559268;

        public final static int buttonCamera=2131558700;

        public final static int buttonCancel=2131558735;

        public final static int buttonChoose=2131559188;

        public final static int buttonChooseAll=2131559187;

        public final static int buttonContact=2131559541;

        public final static int buttonCreate=2131559186;

        public final static int buttonDelete=2131558709;

        public final static int buttonDetail=2131558893;

        public final static int buttonDone=2131558727;

        public final static int buttonDownload=2131558701;

        public final static int buttonEdit=2131559189;

        public final static int buttonExport=2131559516;

        public final static int buttonFamily=2131558766;

        public final static int buttonInvite=2131558887;

        public final static int buttonLayout=2131559227;

        public final static int buttonLike=2131558736;

        public final static int buttonManualBackup=2131558870;

        public final static int buttonMessage=2131558768;

        public final static int buttonMore=2131558710;

        public final static int buttonNearby=2131559539;

        public final static int buttonNo=2131559228;

        public final static int buttonOK=2131559167;

        public final static int buttonPanel=2131558494;

        public final static int buttonPause=2131559272;

        public final static int buttonQrcode=2131559540;

        public final static int buttonSave=2131558708;

        public final static int buttonSend=2131558734;

        public final static int buttonSendPhoto=2131559233;

        public final static int buttonSendTo=2131558707;

        public final static int buttonShare=2131558706;

        public final static int buttonTakePhoto=2131559246;

        public final static int buttonUpload=2131558863;

        public final static int buttonViewOriginal=2131559515;

        public final static int buttonYes=2131559229;

        public final static int button_create_album=2131559232;

        public final static int button_editcancel=2131558798;

        public final static int button_editsave=2131558800;

        public final static int button_invite=2131559231;

        public final static int button_join=2131559230;

        public final static int button_save=2131558778;

        public final static int cacheSizeLeft1=2131558569;

        public final static int cacheSizeValue=2131558571;

        public final static int cameraSetting=2131558573;

        public final static int camera_app_roots=2131559018;

        public final static int camera_dot=2131559053;

        public final static int camera_more_settings_ll=2131559074;

        public final static int camera_new_album=2131559113;

        public final static int camera_retore_default=2131559138;

        public final static int camera_settings_titles_ll=2131559075;

        public final static int camera_settings_titles_tv=2131559076;

        public final static int camera_settings_value_tv=2131559077;

        public final static int camera_voice=2131558582;

        public final static int cancel_action=2131559481;

        public final static int cancelbtn=2131558983;

        public final static int catalog=2131559009;

        public final static int center=2131558469;

        public final static int changePasswordInfo=2131558940;

        public final static int changePasswordText=2131558942;

        public final static int changeheadprotraitbtn=2131558984;

        public final static int chat_user=2131558618;

        public final static int check_box=2131559011;

        public final static int checkbox=2131558496;

        public final static int choice_pic_status_on=2131559552;

        public final static int chronometer=2131559486;

        public final static int clear_all=2131558828;

        public final static int clear_disk=2131558830;

        public final static int clear_memory=2131558847;

        public final static int clear_text=2131559365;

        public final static int closeImage=2131558732;

        public final static int cloudCamera=2131558985;

        public final static int code=2131559361;

        public final static int codeButton=2131558825;

        public final static int codeInfo=2131558824;

        /**
         * code_1 to code_6 happen to run 2131558718 through 2131558723. Nothing in this class declares
         * that adjacency, so a loop over them should hold the six constants in an array rather than
         * add an offset to code_1.
         */
        public final static int code_1=2131558718;

        public final static int code_2=2131558719;

        public final static int code_3=2131558720;

        public final static int code_4=2131558721;

        public final static int code_5=2131558722;

        public final static int code_6=2131558723;

        public final static int collapseActionView=2131558446;

        /**
         * The three settings ids per row run consecutively in the order _ll, _values_tv, _sb (here
         * 2131559086, 2131559087, 2131559088). The same pattern holds for contrast,
         * exposure_compensation, focus_mode, iso, saturation, scene_mode, sharpness and white_balance.
         * It is not declared, so do not compute one from another.
         */
        public final static int color_effect_ll=2131559086;

        public final static int color_effect_sb=2131559088;

        public final static int color_effect_values_tv=2131559087;

        public final static int com_facebook_body_frame=2131559146;

        public final static int com_facebook_button_xout=2131559148;

        public final static int com_facebook_fragment_container=2131559144;

        public final static int com_facebook_login_activity_progress_bar=2131559145;

        public final static int com_facebook_tooltip_bubble_view_bottom_pointer=2131559150;

        public final static int com_facebook_tooltip_bubble_view_text_body=2131559149;

        public final static int com_facebook_tooltip_bubble_view_top_pointer=2131559147;

        public final static int complete=2131558712;

        public final static int confirm=2131558605;

        public final static int confirmButton=2131559001;

        public final static int constellation=2131558639;

        public final static int constellationText=2131558641;

        public final static int constellationTitle=2131558640;

        public final static int contact=2131559520;

        public final static int contactId=2131558627;

        public final static int contactIdText=2131558629;

        public final static int contactIdTitle=2131558628;

        public final static int contactName=2131558646;

        public final static int contactNameImage=2131558647;

        public final static int contactNameText=2131558648;

        public final static int contactTitle=2131558624;

        public final static int contact_cancel=2131559152;

        public final static int contact_icon=2131559519;

        public final static int contact_item=2131559518;

        public final static int contact_ok=2131559153;

        public final static int contact_subtitle=2131559521;

        public final static int contact_text=2131559151;

        public final static int container=2131558554;

        public final static int container_bottom=2131558765;

        public final static int content=2131559171;

        public final static int content1=2131559250;

        public final static int content2=2131559255;

        public final static int contentPanel=2131558489;

        public final static int contrast_ll=2131559098;

        public final static int contrast_sb=2131559100;

        public final static int contrast_values_tv=2131559099;

        public final static int count=2131559352;

        public final static int country=2131559360;

        public final static int countryListView=2131558653;

        public final static int country_and_place=2131558920;

        public final static int country_name=2131559341;

        public final static int creatorContainer=2131558664;

        public final static int creatorLabel=2131558666;

        public final static int creatorText=2131558665;

        public final static int creator_icon=2131558702;

        public final static int creator_name=2131558703;

        public final static int currency=2131559452;

        public final static int currentIndex=2131558858;

        public final static int custom=2131558493;

        public final static int customPanel=2131558492;

        public final static int date=2131559460;

        public final static int decode=2131558406;

        public final static int decode_failed=2131558407;

        public final static int decode_succeeded=2131558408;

        public final static int decor_content_parent=2131558502;

        public final static int default_activity_button=2131558481;

        public final static int deleteAccount=2131558976;

        public final static int delete_status_layout=2131559260;

        public final static int delete_status_text=2131559262;

        public final static int deleteicon=2131559420;

        public final static int descEdit=2131558900;

        public final static int detailInfo=2131558623;

        public final static int detail_item=2131559514;

        public final static int details=2131558926;

        public final static int devider1=2131558675;

        public final static int devider2=2131558679;

        public final static int dialog=2131558452;

        public final static int dialogTitle=2131559363;

        public final static int dialog_image=2131559161;

        public final static int dialog_progressbar=2131559162;

        public final static int disableHome=2131558428;

        public final static int disk_adapt_cache_size=2131558840;

        public final static int disk_occupy_total=2131558831;

        public final static int disk_original_cache_size=2131558836;

        public final static int disk_thumbnail_cache_size=2131558844;

        public final static int disk_total=2131558832;

        public final static int displayGroup=2131559205;

        public final static int display_always=2131558471;

        public final static int dlg_first_start_family=2131559031;

        public final static int dlg_new_album=2131559035;

        public final static int dlg_new_family_album=2131559033;

        public final static int dod_iv=2131559375;

        public final static int dropdown=2131558453;

        public final static int duration=2131559381;

        public final static int dust_image=2131559550;

        public final static int editText=2131559364;

        public final static int editText1=2131559168;

        public final static int editTextTitle=2131558799;

        public final static int edit_query=2131558506;

        public final static int editlink=2131559390;

        public final static int emailInfo=2131559208;

        public final static int emojiImage=2131558616;

        public final static int empty_view=2131558693;

        public final static int encode_failed=2131558409;

        public final static int encode_succeeded=2131558410;

        public final static int end=2131558443;

        public final static int endTime=2131558729;

        public final static int end_padder=2131559491;

        public final static int errorImage=2131559236;

        public final static int et_content=2131559178;

        public final static int et_inpucode=2131558756;

        public final static int et_input=2131558558;

        public final static int exitAccount=2131558974;

        public final static int expand=2131559464;

        public final static int expand_activities_button=2131558479;

        public final static int expanded_menu=2131558495;

        public final static int exposure_compensation_ll=2131559092;

        public final static int exposure_compensation_sb=2131559094;

        public final static int exposure_compensation_values_tv=2131559093;

        public final static int eye_activited=2131559575;

        public final static int eye_nonactivited=2131559576;

        public final static int face_view=2131559501;

        /**
         * The stub and the view it is named after have different values: 2131559500 here and
         * 2131559501 for face_view. A lookup with one will never match the other.
         */
        public final static int face_view_stub=2131559500;

        public final static int facebookAttentionImage=2131558598;

        public final static int facebook_login=2131558997;

        public final static int failCancel=2131559408;

        public final static int failContainer=2131559413;

        public final static int failMessage=2131559407;

        public final static int failShare=2131559414;

        public final static int fake_status_bar=2131558699;

        public final static int family_DND=2131558585;

        public final static int family_album_check=2131559063;

        public final static int family_album_invite=2131559062;

        public final static int family_album_list=2131558522;

        public final static int family_album_name=2131559061;

        public final static int family_guild=2131558771;

        public final static int family_mode_popup=2131559026;

        public final static int family_popup_close=2131559064;

        public final static int family_popup_list=2131559065;

        public final static int fankuiContainer=2131559300;

        public final static int ffwd=2131559476;

        public final static int filter_edit=2131558713;

        public final static int findPassword=2131558978;

        public final static int firstIv=2131559431;

        public final static int first_photo_start_guide=2131559037;

        public final static int first_start_family_title=2131559172;

        public final static int fkImage=2131559301;

        public final static int fl_button=2131559041;

        public final static int fl_camera=2131559494;

        public final static int flash_overlay=2131559512;

        public final static int focus_mode_ll=2131559083;

        public final static int focus_mode_sb=2131559085;

        public final static int focus_mode_values_tv=2131559084;

        public final static int focus_view=2131559504;

        /**
         * These are distinct ids, 2131559503 for the stub and 2131559504 for focus_view. Use the stub
         * id and the view id separately.
         */
        public final static int focus_view_stub=2131559503;

        public final static int follow=2131559311;

        public final static int followContainer=2131559309;

        public final static int followImage=2131559310;

        public final static int forgetPassword=2131559006;

        public final static int fr_video=2131559572;

        public final static int fragmentAlbum=2131558555;

        public final static int fragmentContainer=2131558764;

        public final static int fragment_register_head=2131559332;

        public final static int freeSpace=2131558802;

        public final static int friendList=2131559204;

        public final static int friendListContainer=2131559203;

        public final static int friend_list=2131558905;

        public final static int friend_name=2131559336;

        public final static int frm_container=2131559337;

        public final static int getFreeSpace=2131559282;

        public final static int getFreeSpaceImage=2131559283;

        public final static int getFreeSpaceSubText=2131559286;

        public final static int getFreeSpaceText=2131559284;

        public final static int giftCode=2131558970;

        public final static int giftImage=2131559405;

        public final static int giftnumberinfocontainer=2131558969;

        public final static int giveUsAScore=2131559305;

        public final static int gl_viewpager=2131559058;

        public final static int google_login=2131558998;

        public final static int gridGallery=2131558871;

        public final static int gridLayout=2131559198;

        public final static int gridView=2131558857;

        /**
         * Java names are case-sensitive, so gridview (2131558411) and gridView (2131558857) are two
         * different ids. Choosing the wrong spelling silently targets another view.
         */
        public final static int gridview=2131558411;

        public final static int group_album_toolbar=2131559112;

        public final static int group_default_album=2131559108;

        public final static int group_family_homepage=2131559068;

        public final static int group_family_new_album=2131559070;

        public final static int group_family_scan_album=2131559071;

        public final static int group_family_toolbar=2131559066;

        public final static int group_manage_family_album=2131559067;

        public final static int group_members=2131559348;

        public final static int group_photos=2131559345;

        public final static int guanyuImage=2131559321;

        public final static int gyContainer=2131559320;

        public final static int haveFriendContainer=2131559201;

        public final static int head=2131558651;

        public final static int headContainer=2131558536;

        public final static int headInfo=2131558927;

        public final static int headPhoto=2131558930;

        /**
         * headPortraitPhoto (2131558910) and headProtraitPhoto (2131558982) differ by one letter and
         * in value. Both are valid fields.
         */
        public final static int headPortraitPhoto=2131558910;

        public final static int headProtraitPhoto=2131558982;

        public final static int headText=2131558931;

        public final static int headTitle=2131558524;

        public final static int head_image=2131559012;

        public final static int headerCheckbox=2131559378;

        public final static int headlayout=2131558977;

        public final static int headnotice=2131558812;

        public final static int hiddenEdit=2131558716;

        public final static int home=2131558412;

        public final static int homeAsUp=2131558429;

        public final static int horizon=2131558450;

        public final static int i_know=2131559388;

        public final static int ic_family_home_page=2131559069;

        public final static int ic_members=2131559349;

        public final static int ic_photos=2131559346;

        public final static int icon=2131558483;

        public final static int icon1=2131559251;

        public final static int icon2=2131559256;

        public final static int id_horizontalScrollView=2131559022;

        public final static int ifRoom=2131558447;

        public final static int image=2131558480;

        /**
         * image1 to image7 run 2131559398 through 2131559404 in order. As with code_1 to code_6, that
         * sequence is not stated anywhere, so treat each as a separate constant.
         */
        public final static int image1=2131559398;

        public final static int image2=2131559399;

        public final static int image3=2131559400;

        public final static int image4=2131559401;

        public final static int image5=2131559402;

        public final static int image6=2131559403;

        public final static int image7=2131559404;

        public final static int imageContainer=2131559450;

        public final static int imageUploading=2131558864;

        public final static int imageUploadingPaused=2131558865;

        /**
         * imageView (2131559492) and imageview (2131559471) differ only in case and hold different
         * values.
         */
        public final static int imageView=2131559492;

        public final static int imageViewPreview=2131559165;

        public final static int imageViewPreview1=2131559174;

        public final static int imageView_preview=2131559396;

        public final static int image_logo=2131559200;

        public final static int imageview=2131559471;

        public final static int imageview_line=2131559368;

        public final static int img_close_splash=2131558730;

        public final static int img_list_item=2131559338;

        public final static int import_from_pc=2131559373;

        public final static int import_from_phone=2131559372;

        public final static int import_layout=2131559371;

        public final static int import_num=2131559257;

        public final static int import_size=2131559258;

        public final static int indicator=2131559546;

        public final static int info=2131559490;

        public final static int infocontainer=2131559357;

        public final static int inline=2131558467;

        public final static int input_password=2131559537;

        public final static int input_password_icon=2131559536;

        public final static int input_password_subtitle=2131559538;

        public final static int input_pwd_item=2131559535;

        public final static int input_scan_item=2131559531;

        public final static int introductionContainer=2131558894;

        public final static int introductionEdit=2131558885;

        public final static int introductionLabel=2131558896;

        public final static int introductionText=2131558895;

        public final static int inviteButton=2131558650;

        public final static int invite_guide=2131559383;

        public final static int invite_guide_line=2131559386;

        public final static int invite_guide_tips=2131559387;

        public final static int invite_item=2131559513;

        public final static int invite_title=2131559517;

        public final static int iso_ll=2131559095;

        public final static int iso_sb=2131559097;

        public final static int iso_values_tv=2131559096;

        public final static int item_create=2131559543;

        public final static int item_face_2_face=2131559544;

        public final static int item_header=2131559013;

        public final static int item_qrcode=2131559545;

        public final static int iv_album=2131559045;

        public final static int iv_album_group=2131559044;

        public final static int iv_camera_grid=2131559499;

        public final static int iv_check=2131559139;

        public final static int iv_create=2131559116;

        public final static int iv_dot=2131559427;

        public final static int iv_facetoface=2131559119;

        public final static int iv_filter_style=2131559072;

        public final static int iv_first=2131558742;

        public final static int iv_four=2131558752;

        public final static int iv_imagetexticon=2131559124;

        public final static int iv_importTutorail=2131559297;

        public final static int iv_inputcode=2131559289;

        public final static int iv_line=2131558747;

        public final static int iv_message=2131559425;

        public final static int iv_notice=2131559285;

        public final static int iv_preview=2131558873;

        public final static int iv_question=2131558816;

        public final static int iv_safeicon=2131558539;

        public final static int iv_savespace=2131559293;

        public final static int iv_scan=2131559122;

        public final static int iv_second=2131558745;

        public final static int iv_set=2131559307;

        public final static int iv_snapshot=2131559040;

        public final static int iv_textimagelable=2131559126;

        public final static int iv_third=2131558749;

        public final static int iv_uploadtask=2131559295;

        public final static int iv_video_grid=2131559029;

        public final static int join=2131559140;

        public final static int join_guide=2131559382;

        public final static int join_guide_line=2131559384;

        public final static int join_guide_tips=2131559385;

        public final static int join_title=2131559530;

        public final static int lLayout_content=2131559568;

        public final static int label_album_title=2131559046;

        public final static int large=2131558473;

        public final static int lastMsgContent=2131559429;

        public final static int lastTime=2131559435;

        public final static int launch_product_query=2131558413;

        public final static int layoutActionButtons=2131559170;

        public final static int layoutImage=2131559343;

        public final static int layoutItem=2131559166;

        public final static int layoutProgress=2131559467;

        public final static int layoutTable=2131559212;

        public final static int layoutText=2131559416;

        public final static int layoutTopBar=2131559466;

        public final static int layoutViewPager=2131559199;

        public final static int layout_actionbar=2131558737;

        public final static int layout_addphoto=2131559244;

        public final static int layout_bottomBar=2131559196;

        public final static int layout_choosebottom=2131558758;

        public final static int layout_container=2131559446;

        public final static int layout_content=2131558915;

        public final static int layout_crop=2131558791;

        public final static int layout_delete=2131559269;

        public final static int layout_empty=2131559197;

        public final static int layout_filtering=2131558784;

        public final static int layout_filtering_list=2131558785;

        public final static int layout_forSystemGallery=2131559267;

        public final static int layout_home_photos_bottomBar=2131558694;

        public final static int layout_loading_more=2131559210;

        public final static int layout_loadmore=2131558692;

        public final static int layout_password=2131559470;

        public final static int layout_process=2131558711;

        public final static int layout_progress=2131558801;

        public final static int layout_qrcode=2131559469;

        public final static int layout_rotate=2131558786;

        public final static int layout_share=2131559175;

        public final static int layout_tabs=2131558780;

        public final static int layout_tabs_container=2131559444;

        public final static int layout_title=2131559389;

        public final static int layout_titlebar=2131558797;

        public final static int layout_titles=2131559192;

        public final static int layout_titles_container=2131559447;

        public final static int layout_titles_indicator=2131559448;

        public final static int layout_topBar=2131559242;

        public final static int layout_topSliderBar=2131558880;

        public final static int layout_watchwords=2131558717;

        public final static int layout_workplace=2131558772;

        public final static int layout_workplace_actionbar=2131558773;

        public final static int left=2131558435;

        public final static int letter=2131559356;

        public final static int like_view=2131559312;

        public final static int line=2131558861;

        /**
         * line1 (2131559485) and line3 (2131559488) differ by 3, and there is no line2 field, so the
         * suffixes do not index a sequence.
         */
        public final static int line1=2131559485;

        public final static int line3=2131559488;

        public final static int line_view=2131558690;

        public final static int linearLayoutEmpty=2131559211;

        public final static int linearLayoutTabs=2131558881;

        public final static int linear_undo_redo=2131558775;

        public final static int linear_upper=2131559369;

        public final static int lisenceArgreement=2131558534;

        public final static int list=2131559270;

        public final static int listLayout=2131558911;

        public final static int listMode=2131558425;

        public final static int listView1=2131559194;

        public final static int list_item=2131558482;

        /**
         * listview (2131558714) and listView1 (2131559194) are unrelated values despite the similar
         * names.
         */
        public final static int listview=2131558714;

        public final static int listview2_radiobutton=2131559355;

        public final static int ll_filter=2131559023;

        public final static int ll_notice=2131558754;

        public final static int ll_photo=2131559493;

        public final static int ll_root=2131558523;

        public final static int ll_switch=2131559054;

        public final static int ll_top=2131558739;

        public final static int loadmore=2131559143;

        public final static int login=2131559005;

        public final static int loginHeadTitle=2131559182;

        public final static int loginTitle=2131559002;

        public final static int loginfields=2131559003;

        public final static int logo=2131559449;

        public final static int lv=2131558809;

        public final static int lv_question=2131558814;

        public final static int media_actions=2131559483;

        public final static int mediacontroller_progress=2131559478;

        public final static int memberCountLabel=2131558671;

        public final static int member_count=2131559350;

        public final static int member_images=2131559439;

        public final static int membersContainer=2131558669;

        public final static int membersText=2131558670;

        public final static int members_grid=2131558667;

        public final static int memory_cache_num=2131558848;

        public final static int memory_cache_occupy=2131558850;

        public final static int memory_cache_occupy_container=2131558849;

        public final static int memory_cache_size=2131558851;

        public final static int memory_consume=2131558846;

        public final static int memory_lru_cache_size=2131558855;

        public final static int memory_total_size=2131558853;

        public final static int menuBackgroundMask=2131558866;

        public final static int menual_clear=2131559259;

        public final static int messageContainer=2131559234;

        public final static int messageContent=2131558619;

        public final static int messageEdit=2131558615;

        public final static int messageList=2131559238;

        public final static int messageListContainer=2131559237;

        public final static int messageListView=2131558612;

        public final static int messenger_send_button=2131559479;

        public final static int metering_btn=2131559079;

        public final static int middle=2131558444;

        public final static int middleFragment=2131559333;

        public final static int more=2131559434;

        public final static int msgContainer=2131558862;

        public final static int msgCount=2131559436;

        public final static int msg_image=2131558621;

        public final static int msg_list=2131558906;

        public final static int msg_text=2131558620;

        public final static int msg_time=2131558617;

        public final static int multiply=2131558455;

        public final static int myGiftCode=2131558971;

        public final static int my_album_popup=2131559028;

        public final static int name=2131559358;

        public final static int nameEdit=2131558884;

        public final static int name_arrow=2131558663;

        public final static int negativeButton=2131559366;

        public final static int networkError=2131559235;

        public final static int never=2131558448;

        public final static int never_display=2131558472;

        public final static int next=2131558925;

        public final static int nickName=2131558935;

        public final static int nickNameInfo=2131558932;

        public final static int nickNameText=2131558934;

        public final static int nicknameText=2131558626;

        public final static int noDeleteText=2131559266;

        public final static int noFriend=2131559207;

        public final static int noMessage=2131559239;

        public final static int noMessageText=2131559241;

        public final static int noResultText=2131558822;

        public final static int noWorryText=2131559265;

        public final static int none=2131558430;

        public final static int normal=2131558426;

        public final static int notificationSetting=2131558583;

        /**
         * num1 to num4 are 2131558655 to 2131558658. They follow the same caution: separate constants
         * that happen to be adjacent.
         */
        public final static int num1=2131558655;

        public final static int num2=2131558656;

        public final static int num3=2131558657;

        public final static int num4=2131558658;

        public final static int num_layout=2131558654;

        public final static int off=2131558439;

        public final static int oldPassword=2131558599;

        public final static int on=2131558440;

        public final static int onTouch=2131558441;

        public final static int one_key_save_space=2131559263;

        public final static int open_graph=2131558460;

        public final static int oper_id=2131558938;

        public final static int operidlabel=2131558939;

        public final static int original=2131558835;

        public final static int original_container=2131558834;

        public final static int original_ram=2131559560;

        public final static int other_invite=2131558901;

        public final static int page=2131558461;

        public final static int pageUserFragment=2131559335;

        public final static int pager=2131558697;

        public final static int pagerBottom=2131558989;

        public final static int parentPanel=2131558485;

        /**
         * password (2131558924), password1 (2131558601) and password2 (2131558603) are unrelated by
         * value. The unsuffixed name is not the first of a series.
         */
        public final static int password=2131558924;

        public final static int password1=2131558601;

        public final static int password2=2131558603;

        public final static int pause=2131559475;

        public final static int peopleList=2131558912;

        public final static int personage=2131558808;

        public final static int phoneNumber=2131558630;

        public final static int phoneNumberImage=2131558649;

        public final static int phoneNumberText=2131558632;

        public final static int phoneNumberTitle=2131558631;

        public final static int phone_code=2131559342;

        public final static int photeCountContainer=2131558672;

        public final static int photoContainer=2131559430;

        public final static int photoCountLabel=2131558674;

        public final static int photoCountText=2131558673;

        public final static int photoSize=2131558859;

        public final static int photo_count=2131559347;

        public final static int photocode=2131558676;

        public final static int photoword=2131558680;

        public final static int pictureViewer=2131558610;

        public final static int pinfenContainer=2131559303;

        public final static int pinfenImage=2131559304;

        public final static int placeText=2131558922;

        public final static int platform_image=2131559176;

        public final static int platform_text=2131559177;

        public final static int playIcon=2131559351;

        public final static int pleaseAttentionContainer=2131558595;

        public final static int pnl_bottombar=2131558705;

        public final static int pnl_topbar=2131558698;

        public final static int popup_preview=2131559225;

        public final static int popupmenus=2131558867;

        public final static int portrait=2131558625;

        public final static int positiveButton=2131559367;

        public final static int preCountry=2131558919;

        public final static int prev=2131559473;

        public final static int preview=2131559226;

        public final static int preview_border=2131559573;

        public final static int preview_content=2131559495;

        public final static int preview_cover=2131559496;

        public final static int preview_thumb=2131559039;

        public final static int preview_view=2131558725;

        public final static int progress=2131558827;

        public final static int progressBar1=2131559441;

        public final static int progressBar_loading=2131558622;

        public final static int progress_bar=2131558668;

        public final static int progress_circular=2131558414;

        public final static int progress_horizontal=2131558415;

        public final static int progressbar=2131559468;

        public final static int prompt=2131558724;

        public final static int ptr_classic_header_rotate_view=2131559156;

        public final static int ptr_classic_header_rotate_view_header_last_update=2131559160;

        public final static int ptr_classic_header_rotate_view_header_logo_title=2131559158;

        public final static int ptr_classic_header_rotate_view_header_text=2131559157;

        public final static int ptr_classic_header_rotate_view_header_title=2131559159;

        public final static int pwd=2131559528;

        public final static int pwd_icon=2131559527;

        public final static int pwd_item=2131559526;

        public final static int pwd_subtitle=2131559529;

        public final static int qq_login=2131558993;

        public final static int qrCodeContainer=2131558897;

        public final static int qrCodeText=2131558898;

        public final static int qrcode=2131559524;

        public final static int qrcodeImage=2131558685;

        public final static int qrcode_icon=2131559523;

        public final static int qrcode_item=2131559522;

        public final static int qrcode_subtitle=2131559525;

        public final static int qrodePrompt=2131558686;

        public final static int quit=2131558416;

        public final static int radio=2131558498;

        public final static int recordContainer=2131558763;

        public final static int recording_time=2131559050;

        public final static int redo=2131558777;

        public final static int refresh_hint=2131559547;

        public final static int refresh_time=2131559548;

        public final static int region=2131558642;

        public final static int regionText=2131558644;

        public final static int regionTitle=2131558643;

        public final static int region_group=2131558918;

        public final static int register=2131559209;

        public final static int registerContainer=2131558916;

        public final static int registerNewAccount=2131558988;

        public final static int registerTitle=2131558917;

        public final static int remark=2131559422;

        public final static int render_overlay=2131559502;

        public final static int resetPassword=2131558999;

        public final static int restart_preview=2131558417;

        public final static int restore_settings=2131559078;

        public final static int return_scan_result=2131558418;

        public final static int reupload=2131559324;

        public final static int review_image=2131559511;

        public final static int rew=2131559474;

        public final static int right=2131558436;

        /**
         * Suffix order and value order differ here. right4 is 2131558945 but right5 is 2131558941, so
         * code that sorts or ranges over these values will not see them in name order.
         */
        public final static int right1=2131558928;

        public final static int right2=2131558933;

        public final static int right3=2131558937;

        public final static int right4=2131558945;

        public final static int right5=2131558941;

        public final static int right6=2131558951;

        public final static int right7=2131558955;

        public final static int right8=2131558960;

        public final static int right9=2131558964;

        public final static int rightArrow=2131559353;

        public final static int rightJiantou=2131558570;

        /**
         * The right_ series skips suffixes 1 and 8, and its values are not monotonic in the suffix
         * (right_3 is 2131558545, right_2 is 2131559287). Reference each name directly.
         */
        public final static int right_0=2131559277;

        public final static int right_10=2131559299;

        public final static int right_2=2131559287;

        public final static int right_3=2131558545;

        public final static int right_4=2131558550;

        public final static int right_5=2131558852;

        public final static int right_6=2131559323;

        public final static int right_7=2131559291;

        public final static int right_9=2131559328;

        public final static int right_adapt=2131558841;

        public final static int right_original=2131558837;

        public final static int right_thumbnail=2131558845;

        public final static int rightrestore=2131558589;

        public final static int ring1=2131558907;

        public final static int ring2=2131558908;

        public final static int ring3=2131558909;

        public final static int rl_accountsafe=2131558543;

        public final static int rl_bottom=2131558826;

        public final static int rl_buttonLayout=2131558874;

        public final static int rl_content=2131558659;

        public final static int rl_create=2131559115;

        public final static int rl_facetoface=2131559118;

        public final static int rl_first=2131558741;

        public final static int rl_four=2131558751;

        public final static int rl_headphoto=2131558929;

        public final static int rl_importTutorail=2131559296;

        public final static int rl_inputcode=2131559288;

        public final static int rl_isclosed_md5check=2131559330;

        public final static int rl_middle=2131559021;

        public final static int rl_notcesafe=2131558538;

        public final static int rl_open_camera=2131559132;

        public final static int rl_open_voice=2131559135;

        public final static int rl_popup_preview=2131558872;

        public final static int rl_question=2131558815;

        public final static int rl_root=2131558535;

        public final static int rl_safequestion=2131558548;

        public final static int rl_savespace=2131559292;

        public final static int rl_scan=2131559121;

        public final static int rl_screen=2131559019;

        public final static int rl_second=2131558744;

        public final static int rl_set=2131559306;

        public final static int rl_spacenotice=2131558804;

        public final static int rl_third=2131558748;

        public final static int rl_time=2131559424;

        public final static int rl_title=2131559426;

        public final static int rl_top=2131559020;

        public final static int rl_topbar=2131559273;

        public final static int rl_uploadtask=2131559294;

        public final static int rl_userspace=2131559275;

        public final static int rotate_header_grid_view_frame=2131558611;

        public final static int round_progress=2131559261;

        public final static int runtime_memory_size=2131558854;

        public final static int sLayout_content=2131559567;

        public final static int saturation_ll=2131559104;

        public final static int saturation_sb=2131559106;

        public final static int saturation_values_tv=2131559105;

        public final static int saveSpaceTitle=2131559247;

        public final static int save_space_image_play=2131559551;

        public final static int save_total_num=2131559249;

        public final static int save_total_size=2131559248;

        public final static int savespace_pic=2131559549;

        public final static int scan=2131559533;

        public final static int scan_icon=2131559532;

        public final static int scan_qrcode_layout=2131558902;

        public final static int scan_subtitle=2131559534;

        public final static int scene_mode_ll=2131559089;

        public final static int scene_mode_sb=2131559091;

        public final static int scene_mode_values_tv=2131559090;

        public final static int screen=2131558456;

        public final static int scrollView=2131558490;

        public final static int scrollView1=2131559193;

        public final static int scroll_content=2131558762;

        public final static int scroll_view=2131558761;

        public final static int sdcard_consume=2131558829;

        public final static int searchContainer=2131559202;

        public final static int searchKey=2131559362;

        public final static int searchNoResultText=2131558715;

        public final static int search_badge=2131558508;

        public final static int search_bar=2131558507;

        public final static int search_book_contents_failed=2131558419;

        public final static int search_book_contents_succeeded=2131558420;

        public final static int search_button=2131558509;

        public final static int search_close_btn=2131558514;

        public final static int search_edit_frame=2131558510;

        public final static int search_go_btn=2131558516;

        public final static int search_input=2131558652;

        public final static int search_mag_icon=2131558511;

        public final static int search_plate=2131558512;

        public final static int search_src_text=2131558513;

        public final static int search_voice_btn=2131558517;

        public final static int secondIv=2131559432;

        public final static int section_title=2131559553;

        public final static int seek_bar=2131559506;

        public final static int select_dialog_listview=2131558518;

        public final static int selected=2131559419;

        public final static int selected_label=2131558759;

        public final static int send=2131558684;

        public final static int sendPhotoButton=2131558645;

        public final static int sendPictureButton=2131558614;

        public final static int sendPrompt=2131559391;

        public final static int sendTypeImage=2131558613;

        public final static int setPassword=2131558879;

        public final static int setting=2131558559;

        public final static int sex=2131558633;

        public final static int sexInfo=2131558950;

        public final static int sexText=2131558635;

        public final static int sexTitle=2131558634;

        public final static int shareAppContainer=2131559314;

        public final static int shareAppImage=2131559315;

        public final static int shareAppText=2131559316;

        public final static int shareTime=2131558890;

        public final static int share_icon=2131559442;

        public final static int share_title=2131559443;

        public final static int sharpness_ll=2131559101;

        public final static int sharpness_sb=2131559103;

        public final static int sharpness_values_tv=2131559102;

        public final static int shortcut=2131558497;

        public final static int showCustom=2131558431;

        public final static int showHome=2131558432;

        /**
         * showOrHideButton (2131559004) sits apart from showOrHideButton1 to 3 (2131558600,
         * 2131558602, 2131558604). Those three step by 2, not 1, so they are not a contiguous run
         * either.
         */
        public final static int showOrHideButton=2131559004;

        public final static int showOrHideButton1=2131558600;

        public final static int showOrHideButton2=2131558602;

        public final static int showOrHideButton3=2131558604;

        public final static int showTitle=2131558433;

        public final static int shutter_button=2131559042;

        public final static int sideBar=2131559206;

        public final static int size=2131559461;

        public final static int slider=2131558882;

        public final static int small=2131558474;

        public final static int sorryOrCongratulation=2131559406;

        public final static int spaceUsed=2131559279;

        public final static int spaceUsedImage=2131559280;

        public final static int spaceUsedText=2131559281;

        public final static int speed=2131559462;

        public final static int split=2131558421;

        public final static int split_action_bar=2131558422;

        public final static int splitline=2131559010;

        public final static int src_atop=2131558457;

        public final static int src_in=2131558458;

        public final static int src_over=2131558459;

        public final static int standard=2131558465;

        public final static int start_start_camera=2131558576;

        public final static int status=2131559142;

        public final static int statusBarBackground=2131558556;

        public final static int status_bar_latest_event_content=2131559482;

        /**
         * Each stub_ id is one below its partner: stub_family_mode_popup is 2131559025 and
         * family_mode_popup is 2131559026. The same holds for the my_album_popup, first_start_family,
         * new_family_album, new_album and first_photo_start_guide pairs. They remain separate
         * constants.
         */
        public final static int stub_family_mode_popup=2131559025;

        public final static int stub_first_photo_start_guide=2131559036;

        public final static int stub_first_start_family=2131559030;

        public final static int stub_my_album_popup=2131559027;

        public final static int stub_new_album=2131559034;

        public final static int stub_new_family_album=2131559032;

        public final static int sub_title=2131558986;

        public final static int submit_area=2131558515;

        public final static int successContainer=2131559409;

        public final static int successIKnow=2131559412;

        public final static int successSpace=2131559411;

        public final static int successTextContainer=2131559410;

        public final static int sv_detailinfo=2131558738;

        public final static int switch_auto_backup=2131558563;

        public final static int switch_filter=2131559024;

        public final static int switch_ui=2131559038;

        public final static int switch_upload_download_only_in_wifi=2131558566;

        public final static int syncScrollFrameLayout=2131558914;

        public final static int sys_info=2131559327;

        public final static int sysinfo_container=2131559325;

        public final static int sysinfo_image=2131559326;

        public final static int tabMode=2131558427;

        public final static int take_photo_num=2131559252;

        public final static int take_photo_size=2131559253;

        public final static int tb_isclosed_md5check=2131559331;

        public final static int tb_open_camera=2131559133;

        public final static int tb_open_voice=2131559136;

        public final static int tb_save_place=2131558579;

        public final static int telAccount=2131558946;

        public final static int telCodeButton=2131558980;

        public final static int telCodeInfo=2131558979;

        public final static int telFindPassword=2131559000;

        public final static int telInfo=2131558923;

        public final static int telNext=2131558981;

        public final static int telOrEmailLogin=2131558987;

        public final static int tellFriends=2131559317;

        public final static int tellFriendsImage=2131559318;

        public final static int tellFriendsText=2131559319;

        public final static int test_metering=2131559507;

        public final static int test_metering_ok=2131559510;

        public final static int test_metering_x=2131559508;

        public final static int test_metering_y=2131559509;

        /**
         * text (2131559489) and text2 (2131559487) do not follow suffix order. text2 is the smaller
         * value.
         */
        public final static int text=2131559489;

        public final static int text2=2131559487;

        public final static int textCameraRoll=2131559264;

        public final static int textSpacerNoButtons=2131558491;

        public final static int textViewChooseTitle=2131559243;

        public final static int textViewCreatedOn=2131559213;

        public final static int textViewDeviceName=2131559218;

        public final static int textViewDiaphragm=2131559221;

        public final static int textViewDuration=2131559217;

        public final static int textViewEditTitle=2131559191;

        public final static int textViewExposure=2131559222;

        public final static int textViewFilesize=2131559216;

        public final static int textViewFilesizeTitle=2131559215;

        public final static int textViewFlashLight=2131559219;

        public final static int textViewFocalLength=2131559220;

        public final static int textViewHeader=2131559376;

        public final static int textViewISO=2131559223;

        public final static int textViewLocation=2131559224;

        public final static int textViewMeasurement=2131559214;

        public final static int textViewNum=2131559377;

        public final static int textViewSubTitle=2131559169;

        public final static int textViewTitle=2131558521;

        public final static int textView_CreatedOn=2131559394;

        public final static int textView_indicator=2131559395;

        public final static int text_empty_des=2131559374;

        public final static int text_empty_title=2131559370;

        public final static int text_list_item=2131559339;

        public final static int textview=2131559472;

        public final static int textviewBackupInprogress=2131558868;

        public final static int textview_phototips=2131559195;

        public final static int thirdIv=2131559433;

        public final static int thirdPhotos=2131558992;

        public final static int thum=2131559555;

        public final static int thum_ram=2131559557;

        public final static int thumbnail=2131558843;

        public final static int thumbnail_container=2131558842;

        public final static int thumbnail_type=2131559459;

        public final static int time=2131559354;

        public final static int time_current=2131559477;

        public final static int title=2131558484;

        public final static int titleText=2131558810;

        public final static int title_list=2131559130;

        public final static int title_rl=2131558688;

        public final static int title_template=2131558487;

        public final static int titlebar=2131558877;

        public final static int todo=2131559458;

        public final static int together=2131558904;

        public final static int togetherList=2131558687;

        public final static int together_create=2131559185;

        public final static int together_layout=2131558903;

        public final static int together_notice=2131559190;

        public final static int together_switcher=2131559329;

        public final static int top=2131558468;

        public final static int topBar=2131558519;

        public final static int topPanel=2131558486;

        public final static int totalSize=2131558856;

        public final static int total_ram=2131559554;

        public final static int tvCurrentSpace=2131558803;

        public final static int tvPrice=2131559453;

        public final static int tvSaveSpace=2131559455;

        public final static int tvSpace=2131559451;

        public final static int tvTimeUnit=2131559454;

        public final static int tv_Constellation=2131558961;

        public final static int tv_accountsafedegree=2131559276;

        public final static int tv_accountsafenotice=2131558823;

        public final static int tv_age=2131558956;

        public final static int tv_answer=2131558819;

        public final static int tv_area=2131558965;

        public final static int tv_bindphone=2131558544;

        public final static int tv_bottomnotice=2131558553;

        public final static int tv_change=2131558606;

        public final static int tv_content=2131559428;

        public final static int tv_create=2131559117;

        public final static int tv_cunrren_lenght=2131559181;

        public final static int tv_currentphone=2131558607;

        public final static int tv_delayed_shutter=2131559505;

        public final static int tv_facetoface=2131559120;

        public final static int tv_filter_style=2131559073;

        public final static int tv_finish=2131559131;

        public final static int tv_first=2131558743;

        public final static int tv_four=2131558753;

        public final static int tv_friend_notice=2131558807;

        public final static int tv_gocode=2131558678;

        public final static int tv_goword=2131558682;

        public final static int tv_imagetextlabel=2131559125;

        public final static int tv_import=2131558740;

        public final static int tv_importTutorail=2131559298;

        public final static int tv_inputcode=2131559290;

        public final static int tv_joined=2131559017;

        public final static int tv_listheader=2131559114;

        public final static int tv_load_tip=2131558913;

        public final static int tv_max_lenght=2131559179;

        public final static int tv_middlenotice=2131558990;

        public final static int tv_more=2131558886;

        public final static int tv_msg_content=2131559015;

        public final static int tv_msg_title=2131559014;

        public final static int tv_notice=2131558805;

        public final static int tv_phonenotice=2131558546;

        public final static int tv_phonenumber=2131558608;

        public final static int tv_photocode=2131558677;

        public final static int tv_photodot=2131559056;

        public final static int tv_phototogther=2131559055;

        public final static int tv_photoword=2131558681;

        public final static int tv_questionquestion=2131558551;

        public final static int tv_resultnotice=2131558813;

        public final static int tv_safenotice=2131558540;

        public final static int tv_scan=2131559123;

        public final static int tv_second=2131558746;

        public final static int tv_selectquestionnotice=2131558818;

        public final static int tv_set=2131559308;

        public final static int tv_setquestion=2131558549;

        public final static int tv_setvoice=2131559137;

        public final static int tv_sex=2131558952;

        public final static int tv_speficdegree=2131559278;

        public final static int tv_sprit=2131559180;

        public final static int tv_submit=2131558755;

        public final static int tv_submitnotice=2131559571;

        public final static int tv_submittime=2131559570;

        public final static int tv_success=2131558757;

        public final static int tv_textimageicon=2131559127;

        public final static int tv_textstylecontent=2131559129;

        public final static int tv_textstylelable=2131559128;

        public final static int tv_third=2131558750;

        public final static int tv_time=2131559043;

        public final static int tv_title=2131558557;

        public final static int tv_uploadmedia_info=2131558821;

        public final static int tv_uploadqueue_info=2131558820;

        public final static int tv_videodot=2131559057;

        public final static int twitter_login=2131558996;

        public final static int tx_invite_family=2131559173;

        public final static int txt_cancel=2131559569;

        public final static int txt_title=2131559566;

        public final static int unUseLogin=2131559184;

        public final static int undo=2131558776;

        public final static int unknown=2131558462;

        public final static int up=2131558423;

        public final static int uploadSetting=2131558560;

        public final static int useAccount=2131559334;

        public final static int useLogin=2131559183;

        public final static int useLogo=2131558434;

        public final static int useThirdAccount=2131558991;

        public final static int userFeedback=2131559302;

        public final static int user_image=2131558888;

        public final static int user_name=2131558889;

        public final static int username=2131559421;

        public final static int vertical=2131558451;

        public final static int videoView1=2131559465;

        public final static int videolayout=2131559380;

        public final static int viewPager_lib=2131558731;

        public final static int viewSlider=2131559445;

        public final static int viewfinder_view=2131558726;

        public final static int viewpager=2131558860;

        public final static int viewpagerTabContents=2131558883;

        /**
         * webView, web_view and webview are three separate fields with values 2131558811, 2131559007
         * and 2131558424. Any of them compiles, so a typo still builds.
         */
        public final static int webView=2131558811;

        public final static int web_view=2131559007;

        public final static int webview=2131558424;

        public final static int week=2131559463;

        public final static int weibo_login=2131558995;

        public final static int weixin_login=2131558994;

        public final static int welcome_img=2131559457;

        public final static int white_balance_ll=2131559080;

        public final static int white_balance_sb=2131559082;

        public final static int white_balance_values_tv=2131559081;

        public final static int withText=2131558449;

        public final static int wrap_content=2131558454;

        public final static int yipai_disk_total=2131558833;
    }
}
