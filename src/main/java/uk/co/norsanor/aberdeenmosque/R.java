package uk.co.norsanor.aberdeenmosque;

public final class R {
    private R() {
    }

    public static final class color {
        public static int azhar_blue = 2131034141;
        public static int black = 2131034146;
        public static int col0 = 2131034165;
        public static int col1 = 2131034166;
        public static int col2 = 2131034167;
        public static int col3 = 2131034168;
        public static int color1 = 2131034169;
        public static int color2 = 2131034170;
        public static int colorPrimary = 2131034171;
        public static int gold1 = 2131034229;
        public static int gold2 = 2131034230;
        public static int gold3 = 2131034231;
        public static int green1 = 2131034232;
        public static int ic_launcher_background = 2131034235;
        public static int offWhite = 2131034890;
        public static int purple1 = 2131034905;
        public static int purple_200 = 2131034906;
        public static int purple_500 = 2131034907;
        public static int purple_700 = 2131034908;
        public static int teal_200 = 2131034995;
        public static int teal_700 = 2131034996;
        public static int violet1 = 2131035001;
        public static int violet2 = 2131035002;
        public static int white = 2131035016;

        private color() {
        }
    }

    public static final class drawable {
        public static int appbar_bg4 = 2131165317;
        public static int background2 = 2131165320;
        public static int background_splash = 2131165321;
        public static int baseline_apps_24 = 2131165322;
        public static int baseline_arrow_back_24 = 2131165323;
        public static int btn_donate = 2131165328;
        public static int button_background = 2131165333;
        public static int compass_black = 2131165353;
        public static int compass_overlay = 2131165354;
        public static int compass_white = 2131165355;
        public static int cross_red = 2131165356;
        public static int example_appwidget_preview = 2131165362;
        public static int ic_arrow_back_white_24dp = 2131165632;
        public static int ic_baseline_arrow_back_24 = 2131165368;
        public static int ic_baseline_close_24 = 2131165369;
        public static int ic_baseline_download_24 = 2131165370;
        public static int ic_baseline_keyboard_arrow_left_24 = 2131165371;
        public static int ic_baseline_keyboard_arrow_right_24 = 2131165372;
        public static int ic_baseline_menu_24 = 2131165373;
        public static int ic_baseline_refresh_24 = 2131165374;
        public static int ic_baseline_share_24 = 2131165375;
        public static int ic_launcher_background = 2131165385;
        public static int ic_stat_logo = 2131165394;
        public static int logo = 2131165395;
        public static int logo2 = 2131165396;
        public static int logo_splash = 2131165397;
        public static int menu_bottom_bg = 2131165419;
        public static int menu_bottom_logo = 2131165420;
        public static int pay_now_button = 2131165476;
        public static int paypal = 2131165477;
        public static int tick_green = 2131165628;
        public static int warning_icon = 2131165631;

        private drawable() {
        }
    }

    public static final class id {
        public static int a = 2131230749;
        public static int appbar = 2131230828;
        public static int b = 2131230836;
        public static int buttons = 2131230863;
        public static int c = 2131230868;
        public static int calculate = 2131230873;
        public static int compassOverlay = 2131230904;
        public static int cross = 2131231463;
        public static int custom_title = 2131230927;
        public static int d = 2131230940;
        public static int donateButton = 2131230964;
        public static int donate_bank = 2131230965;
        public static int donate_intro = 2131230966;
        public static int donate_intro2 = 2131230967;
        public static int donate_title = 2131230968;
        public static int download = 2131230971;
        public static int e = 2131230981;
        public static int f = 2131231018;
        public static int g = 2131231038;
        public static int h = 2131231055;
        public static int i = 2131231067;
        public static int iconView = 2131231069;
        public static int imageView = 2131231076;
        public static int imageViewCompass = 2131231077;
        public static int j = 2131231089;
        public static int logo = 2131231105;
        public static int news_body = 2131231185;
        public static int nonVideoLayout = 2131231188;
        public static final int ok = 2131231464;
        public static int overlayView = 2131231214;
        public static final int pause = 2131231465;
        public static int pay = 2131231225;
        public static final int play = 2131231466;
        public static int popup_body = 2131231235;
        public static int progress = 2131231467;
        public static int progressView = 2131231247;
        public static int reset = 2131231256;
        public static int result = 2131231257;
        public static final int resume = 2131231468;
        public static int section1 = 2131231289;
        public static int section2 = 2131231290;
        public static int sensor_unavailable = 2131231298;
        public static int share = 2131231299;
        public static int status_text = 2131231469;
        public static final int stop = 2131231470;
        public static int textView2 = 2131231374;
        public static int tick = 2131231471;
        public static int title = 2131231389;
        public static int title1 = 2131231390;
        public static int title10 = 2131231391;
        public static int title2 = 2131231392;
        public static int title3 = 2131231393;
        public static int title4 = 2131231394;
        public static int title5 = 2131231395;
        public static int title6 = 2131231396;
        public static int title7 = 2131231397;
        public static int title8 = 2131231398;
        public static int title9 = 2131231399;
        public static int toolbar = 2131231414;
        public static int total_value = 2131231417;
        public static int tvHeading = 2131231427;
        public static int videoLayout = 2131231434;
        public static int wakto = 2131231472;
        public static int wakto_time = 2131231473;
        public static int webView = 2131231444;
        public static int zakat_note = 2131231462;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_azan = 2131427498;
        public static int activity_donate = 2131427356;
        public static int activity_duas = 2131427357;
        public static int activity_gpay = 2131427358;
        public static int activity_grid_menu = 2131427359;
        public static int activity_khutbah = 2131427499;
        public static int activity_live = 2131427360;
        public static int activity_main = 2131427361;
        public static int activity_qibla = 2131427362;
        public static int activity_setup_azan = 2131427500;
        public static int activity_webview = 2131427363;
        public static int activity_zakat = 2131427364;
        public static int button_background = 2131427367;
        public static int calc_result_window = 2131427368;
        public static int custom_toolbar = 2131427370;
        public static int view_loading_video = 2131427497;

        private layout() {
        }
    }

    public static final class menu {
        public static int right_menu = 2131558400;
        public static int right_menu_pdf = 2131558401;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int azan_short = 2131755008;
        public static int success = 2131755010;

        private raw() {
        }
    }

    public static final class string {
        public static int address = 2131820571;
        public static int app_name = 2131820573;
        public static int app_name_full = 2131820574;
        public static int client_slug = 2131820593;
        public static int default_web_client_id = 2131820618;
        public static int donate_bank = 2131820620;
        public static int donate_intro = 2131820621;
        public static int donate_intro2 = 2131820622;
        public static int email = 2131820624;
        public static int firebase_database_url = 2131820635;
        public static int gcm_defaultSenderId = 2131820636;
        public static int google_api_key = 2131820637;
        public static int google_app_id = 2131820638;
        public static int google_crash_reporting_api_key = 2131820639;
        public static int google_storage_bucket = 2131820640;
        public static int project_id = 2131820756;
        public static int tel1 = 2131821088;
        public static int video_loading = 2131821090;
        public static int web = 2131821092;
        public static int zakat_note = 2131821093;

        private string() {
        }
    }

    public static final class style {
        public static int DialogTheme = 2131886374;
        public static int PopupTheme = 2131886414;
        public static int PreferencesTheme = 2131886415;
        public static int SplashTheme = 2131886543;
        public static int Theme_EssexIslamicAcademy = 2131886740;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        public static int file_provider_paths = 2132017154;

        private xml() {
        }
    }
}
