package cl.quanolio.app;

public final class R {

    private R() {}

    public static final class anim {

        private anim() {}

        public static int slide_in_left =
                2130772041;

        public static int slide_in_right =
                2130772042;

        public static int slide_out_left =
                2130772043;

        public static int slide_out_right =
                2130772044;
    }

    public static final class color {

        private color() {}

        public static int black =
                2131099688;

        public static int crisis_bg =
                2131099720;

        public static int crisis_text =
                2131099721;

        public static int gudi_accent =
                2131099817;

        public static int gudi_accent_cyan =
                2131099818;

        public static int gudi_accent_dark =
                2131099819;

        public static int gudi_accent_light =
                2131099820;

        public static int gudi_background =
                2131099821;

        public static int gudi_background_variant =
                2131099822;

        public static int gudi_divider =
                2131099823;

        public static int gudi_divider_light =
                2131099824;

        public static int gudi_error =
                2131099825;

        public static int gudi_info =
                2131099826;

        public static int gudi_mood_awful =
                2131099827;

        public static int gudi_mood_bad =
                2131099828;

        public static int gudi_mood_good =
                2131099829;

        public static int gudi_mood_great =
                2131099830;

        public static int gudi_mood_neutral =
                2131099831;

        public static int gudi_on_primary =
                2131099832;

        public static int gudi_on_secondary =
                2131099833;

        public static int gudi_primary =
                2131099834;

        public static int gudi_primary_dark =
                2131099835;

        public static int gudi_primary_light =
                2131099836;

        public static int gudi_success =
                2131099837;

        public static int gudi_surface =
                2131099838;

        public static int gudi_text_disabled =
                2131099839;

        public static int gudi_text_primary =
                2131099840;

        public static int gudi_text_secondary =
                2131099841;

        public static int gudi_text_tertiary =
                2131099842;

        public static int gudi_warning =
                2131099843;

        public static int mood_bad =
                2131100616;

        public static int mood_good =
                2131100617;

        public static int nav_item_colors =
                2131100673;

        public static int purple_200 =
                2131100685;

        public static int purple_500 =
                2131100686;

        public static int purple_700 =
                2131100687;

        public static int teal_200 =
                2131100700;

        public static int teal_700 =
                2131100701;

        public static int text_primary =
                2131100702;

        public static int text_secondary =
                2131100703;

        public static int white =
                2131100709;
    }

    public static final class drawable {

        private drawable() {}

        public static int bg_bottom_sheet =
                2131230854;

        public static int bg_breathing_circle =
                2131230855;

        public static int bg_bubble_assistant =
                2131230856;

        public static int bg_bubble_user =
                2131230857;

        public static int bg_chat_input =
                2131230858;

        public static int bg_edittext =
                2131230859;

        public static int bg_mood_awful =
                2131230860;

        public static int bg_mood_bad =
                2131230861;

        public static int bg_mood_good =
                2131230862;

        public static int bg_mood_great =
                2131230863;

        public static int bg_mood_neutral =
                2131230864;

        public static int bg_profile_button =
                2131230865;

        public static int bg_time_slot_selected =
                2131230866;

        public static int bg_widget_rounded =
                2131230867;

        public static int ic_accessibility =
                2131231032;

        public static int ic_arrow_back =
                2131231033;

        public static int ic_briefcase =
                2131231035;

        public static int ic_calendar =
                2131231036;

        public static int ic_chat =
                2131231047;

        public static int ic_check =
                2131231048;

        public static int ic_chevron_right =
                2131231049;

        public static int ic_edit =
                2131231052;

        public static int ic_email_outline =
                2131231053;

        public static int ic_fitness =
                2131231056;

        public static int ic_google_logo =
                2131231057;

        public static int ic_home =
                2131231058;

        public static int ic_image_error =
                2131231059;

        public static int ic_image_placeholder =
                2131231060;

        public static int ic_launcher_background =
                2131231062;

        public static int ic_launcher_foreground =
                2131231063;

        public static int ic_launcher_premium_background =
                2131231064;

        public static int ic_local_hospital =
                2131231065;

        public static int ic_local_police =
                2131231066;

        public static int ic_money =
                2131231070;

        public static int ic_nature =
                2131231076;

        public static int ic_online_dot =
                2131231078;

        public static int ic_payment_failure =
                2131231079;

        public static int ic_payment_pending =
                2131231080;

        public static int ic_payment_success =
                2131231081;

        public static int ic_phone_outline =
                2131231082;

        public static int ic_phone_red =
                2131231083;

        public static int ic_profile =
                2131231084;

        public static int ic_psychology =
                2131231085;

        public static int ic_self_care =
                2131231087;

        public static int ic_send =
                2131231088;

        public static int ic_specialist_1 =
                2131231089;

        public static int ic_specialists =
                2131231090;

        public static int ic_star_yellow =
                2131231091;

        public static int ic_support_agent =
                2131231092;

        public static int ic_user_circle =
                2131231093;

        public static int ic_warning =
                2131231095;

        public static int icono_gudi =
                2131231096;

        public static int logo_gudi =
                2131231106;

        public static int logo_gudi_horizontal =
                2131231107;

        public static int logo_gudi_vertical =
                2131231108;

        public static int mood_awful =
                2131231131;

        public static int mood_bad =
                2131231132;

        public static int mood_good =
                2131231133;

        public static int mood_great =
                2131231134;

        public static int mood_neutral =
                2131231135;
    }

    public static final class font {

        private font() {}

        public static int geist_regular =
                2131296256;

        public static int inter_regular =
                2131296257;

        public static int lora_bold =
                2131296258;
    }

    public static final class id {

        private id() {}

        public static int btnPaymentResultClose =
                2131361933;

        public static int error_message =
                2131362040;

        public static int ivPaymentStatusIcon =
                2131362204;

        public static int loading_indicator =
                2131362223;

        public static int tvPaymentId =
                2131362524;

        public static int tvPaymentStatusDesc =
                2131362525;

        public static int tvPaymentStatusTitle =
                2131362526;

        public static int video_call_container =
                2131362540;

        public static int widget_btn_chat =
                2131362558;

        public static int widget_btn_citas =
                2131362559;
    }

    public static final class integer {

        private integer() {}

        public static int specialist_grid_span_count =
                2131427404;
    }

    public static final class layout {

        private layout() {}

        public static int activity_payment_result =
                2131558429;

        public static int activity_video_call =
                2131558430;

        public static int widget_quick_access =
                2131558564;
    }

    public static final class mipmap {

        private mipmap() {}

        public static int ic_launcher =
                2131689472;

        public static int ic_launcher_premium =
                2131689473;

        public static int ic_launcher_premium_round =
                2131689474;

        public static int ic_launcher_round =
                2131689475;
    }

    public static final class string {

        private string() {}

        public static int app_name =
                2131886117;

        public static int app_subtitle =
                2131886118;

        public static int default_web_client_id =
                2131886191;

        public static int edit_close_description =
                2131886195;

        public static int edit_error =
                2131886196;

        public static int edit_name_hint =
                2131886197;

        public static int edit_name_label =
                2131886198;

        public static int edit_profile_title =
                2131886199;

        public static int edit_save_button =
                2131886200;

        public static int edit_success =
                2131886201;

        public static int edit_username_label =
                2131886202;

        public static int emergency_chile_fono_familia_hours =
                2131886203;

        public static int emergency_chile_fono_familia_number =
                2131886204;

        public static int emergency_chile_fono_familia_title =
                2131886205;

        public static int emergency_chile_salud_responde_hours =
                2131886206;

        public static int emergency_chile_salud_responde_number =
                2131886207;

        public static int emergency_chile_salud_responde_title =
                2131886208;

        public static int emergency_chile_suicide_prevention_hours =
                2131886209;

        public static int emergency_chile_suicide_prevention_number =
                2131886210;

        public static int emergency_chile_suicide_prevention_title =
                2131886211;

        public static int ex_back_desc =
                2131886221;

        public static int ex_back_title =
                2131886222;

        public static int ex_neck_desc =
                2131886223;

        public static int ex_neck_title =
                2131886224;

        public static int ex_walk_desc =
                2131886225;

        public static int ex_walk_title =
                2131886226;

        public static int exercises_title =
                2131886227;

        public static int gcm_defaultSenderId =
                2131886295;

        public static int google_api_key =
                2131886299;

        public static int google_app_id =
                2131886300;

        public static int google_crash_reporting_api_key =
                2131886301;

        public static int google_storage_bucket =
                2131886302;

        public static int login_auth_error =
                2131886358;

        public static int login_email_hint =
                2131886359;

        public static int login_error_invalid =
                2131886360;

        public static int login_forgot_prompt =
                2131886361;

        public static int login_google_error =
                2131886362;

        public static int login_password_hint =
                2131886363;

        public static int login_reset_sent =
                2131886364;

        public static int mood_awful =
                2131886466;

        public static int mood_bad =
                2131886467;

        public static int mood_good =
                2131886468;

        public static int mood_great =
                2131886469;

        public static int mood_neutral =
                2131886470;

        public static int next =
                2131886540;

        public static int payment_status_close =
                2131886553;

        public static int payment_status_icon_description =
                2131886554;

        public static int payment_status_id_placeholder =
                2131886555;

        public static int payment_status_processing_description =
                2131886556;

        public static int payment_status_processing_title =
                2131886557;

        public static int profile_content_description =
                2131886558;

        public static int project_id =
                2131886560;

        public static int specialist_photo =
                2131886574;

        public static int tip_breathing_desc =
                2131886593;

        public static int tip_breathing_title =
                2131886594;

        public static int tip_stretch_desc =
                2131886595;

        public static int tip_stretch_title =
                2131886596;

        public static int tip_visual_desc =
                2131886597;

        public static int tip_visual_title =
                2131886598;

        public static int tips_title =
                2131886599;
    }

    public static final class style {

        private style() {}

        public static int TextAppearance_Gudi_BodyLarge =
                2131952182;

        public static int TextAppearance_Gudi_BodyMedium =
                2131952183;

        public static int TextAppearance_Gudi_BodySmall =
                2131952184;

        public static int TextAppearance_Gudi_Headline1 =
                2131952185;

        public static int TextAppearance_Gudi_Headline2 =
                2131952186;

        public static int TextAppearance_Gudi_Headline3 =
                2131952187;

        public static int TextAppearance_Gudi_Headline4 =
                2131952188;

        public static int TextAppearance_Gudi_Headline5 =
                2131952189;

        public static int TextAppearance_Gudi_Headline6 =
                2131952190;

        public static int TextAppearance_Gudi_LabelLarge =
                2131952191;

        public static int TextAppearance_Gudi_LabelMedium =
                2131952192;

        public static int TextAppearance_Gudi_LabelSmall =
                2131952193;

        public static int Theme_Gudi =
                2131952316;
    }

    public static final class xml {

        private xml() {}

        public static int backup_rules =
                2132082688;

        public static int data_extraction_rules =
                2132082689;

        public static int gudi_widget_info =
                2132082691;
    }
}
