/*
 * Holds the app's shared constants: preference keys, billing period codes, ad entrance
 * identifiers, response and download status codes, and analytics event names. Almost everything is
 * a plain value; the only behaviour is in the nested SDCardConstants class, which builds media and
 * cache directory paths, creates each directory on demand, and has a recursive delete helper.
 * Several SP_VAPP_DATA__EVENT_* keys are built from SP_VAPP_DATA__EVENT_CODE once, during class
 * initialisation, so they all share that prefix. The nested FirebaseEvent class only groups event
 * name strings.
 */
package com.huawei.hms.videoeditor.config;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Shared constants.
 */
public class Constants {

    /**
     * KEY_PAY_PAGE pairs with the PAY_PAGE_G0n values below. Those values are the strings "1"
     * through "6", not integers, so they must be compared with equals rather than by number or
     * with ==.
     */
    public static final String KEY_PAY_PAGE = "pay_page";
    public static final String PAY_PAGE_G01 = "1";
    public static final String PAY_PAGE_G02 = "2";
    public static final String PAY_PAGE_G03 = "3";
    public static final String PAY_PAGE_G04 = "4";
    public static final String PAY_PAGE_G05 = "5";
    public static final String PAY_PAGE_G06 = "6";

    /**
     *App privacy policy URL
     */
    public static final String POLICY_URL = "https://sites.google.com/view/vcut";
    /**
     * The ten entrance identifiers differ only in their numeric suffix, "entrance1" to
     * "entrance10", numbered in declaration order. Each value is unique, so one string identifies
     * exactly one placement.
     */
    public static final String ENTRANCE_OPEN_SCREEN_AD = "entrance1";//Open the screen advertisement entry.
    public static final String ENTRANCE_MAIN_BANNER_AD = "entrance2";//Main Page Banner Advertisement entrance
    public static final String ENTRANCE_VIDEO_ANALYSIS = "entrance3";//Video Analysis
    public static final String ENTRANCE_VIDEO_DOWNLOAD = "entrance4";//video download
    public static final String ENTRANCE_VIDEO_PLAY = "entrance5";//video playback
    public static final String ENTRANCE_HISTORY_VIDEO_PLAY = "entrance6";//Historical Video Playback
    public static final String ENTRANCE_HOME_MREC  = "entrance7";//Home page MREC entry
    public static final String ENTRANCE_HOME_EXIT_APP  = "entrance8";//Home page exit application entrance
    public static final String ENTRANCE_HISTORY_VIDEO_LIST  = "entrance9";//Historical video list entry
    public static final String ENTRANCE_SCREEN_RECORD  = "entrance10";//Screen Recording Entry
    /**
     * SUCCESS is a zero status code. RESPONSE_CODE_200 is the standard HTTP OK status and is
     * separate from the custom codes declared further down.
     */
    public static final int SUCCESS = 0;
    public static final int RESPONSE_CODE_200 = 200;

    /**
     * Three distinct package identifiers are kept as separate constants, not in a collection.
     * Anything that must recognise all of them has to test each of the three.
     */
    public static final String ACTION_TT_PACKAGE_NAME = "com.ss.android.ugc.trill";
    public static final String ACTION_TT_PACKAGE_NAME_2 = "com.zhiliaoapp.musically";
    public static final String ACTION_TT_PACKAGE_NAME_3 = "com.zhiliaoapp.musically.go";

    /**
     * Many preference keys here are static but not final, so they can be reassigned at run time. A
     * value saved under the old key text would then no longer be found under the new one.
     */
    public static String SP_SHOW_DOWNLOADVIDEODIALOG = "sp_show_downloadVideoDialog";
    public static String SP_SHOW_DOWNLOADVIDEODIALOG_CB = "sp_show_downloadVideoDialog_cb";
    public static final String SP_INIT_DEFAULT_VIDEO_IMG = "init_default_video_img";
    public static final String SP_CURRENT_VOLUME = "current_volume";
    public static String SP_FIRST_USE = "sp_first_use";
    public static String SP_FIRST_INSTALLATION = "first_installation";
    /**
     * This key ends in an underscore, so it is a prefix to be joined with a further part rather
     * than a complete key. The two ads keys further down follow the same form.
     */
    public static String SP_APP_LANCH_TIME = "app_lanch_time_";
    public static String SP_ONE_DAY_STARTUP = "one_day_startup";
    public static String SP_TWO_DAY_STARTUP = "two_day_startup";
    public static String SP_SEVEN_DAY_STARTUP = "seven_day_startup";
    public static String SP_OLD_USER_STARTUP = "sp_old_user_startup";
    /**
     * These keys are compile-time strings with no shared prefix. Renaming a value would orphan
     * anything already stored under the old text.
     */
    public static String SP_FREE_EFFECTIVE_SUBSCRIPTION ="sp_free_effective_subscription";
    public static String SP_USER_TOKEN ="sp_user_token";
    public static String SP_CANCEL_UPDATE_APP="sp_cancel_update_app";
    /**
     * These three billing keys are final string tags, unlike the mutable preference keys around
     * them.
     */
    public static final String BILLING_RIGHTS = "rights";
    public static final String BILLING_COMMENT = "comment";
    public static final String BILLING_DISCOUNT = "discount";
    /**
     * Billing periods use ISO 8601 duration notation: P1Y is one year, P1M one month, P3M three
     * months and P1W one week.
     */
    public static final String BILLING_PERIOD_Y = "P1Y";
    public static final String BILLING_PERIOD_M = "P1M";
    public static final String BILLING_PERIOD_3M = "P3M";
    public static final String BILLING_PERIOD_W = "P1W";
    /**
     * This is the base for every SP_VAPP_DATA__EVENT_* key below, and it must stay declared above
     * them. A static initializer that reads a later-declared static field by its simple name is an
     * illegal forward reference and will not compile.
     */
    public static String SP_VAPP_DATA__EVENT_CODE = "data_event_code";
    /**
     * The value is built by concatenation at class initialisation: "data_event_code" + "_app_pro"
     * gives "data_event_code_app_pro". The field is not final, so the result is not a compile-time
     * constant. Reassigning the base later does not change this value, because it was computed
     * only once.
     */
    public static String SP_VAPP_DATA__EVENT_APP_PRO = SP_VAPP_DATA__EVENT_CODE+"_app_pro";
    public static String SP_SKU_LIST_CONFIG = "sp_sku_list_config";
    public static String SP_EXPIRED_SUBSCRIPTION="sp_expired_subscription";
    public static String SP_VAPP_DATA__EVENT_UPDATE_APP_PRO = SP_VAPP_DATA__EVENT_CODE+"_update_pro";
    public static String SP_VAPP_DATA__EVENT_DOWNLOAD_AGAIN = SP_VAPP_DATA__EVENT_CODE+"_download_again";
    /**
     * The two ads keys differ only by "_num" and both end in an underscore. Code that builds full
     * keys from them must keep the two prefixes distinct, so that a count and a flag never
     * collide.
     */
    public static String SP_APP_ADS_SHOW_SUCCESS_NUM = "app_ads_show_success_num_";
    public static String SP_APP_ADS_SHOW_SUCCESS = "app_ads_show_success_";
    /**
     * Each key from here down to the switch key is the base plus a distinct suffix. For example,
     * "data_event_code" + "_share" gives "data_event_code_share". All of these keys are therefore
     * unique as long as their suffixes are.
     */
    public static String SP_VAPP_DATA__EVENT_SKU = SP_VAPP_DATA__EVENT_CODE+"_sku";
    public static String SP_VAPP_DATA__EVENT_AUTO_SHARE = SP_VAPP_DATA__EVENT_CODE+"_share";
    public static String SP_VAPP_DATA__EVENT_HIDE_LOADING = SP_VAPP_DATA__EVENT_CODE+"_hide_loading";
    public static String SP_VAPP_DATA__EVENT_CODE_AUTO_CHECKLIN = SP_VAPP_DATA__EVENT_CODE+"_auto_checklin";
    public static String SP_VAPP_DATA__EVENT_UPDATE_VIP_INFO = SP_VAPP_DATA__EVENT_CODE+"_update_vip_info";
    public static String SP_VAPP_DATA__EVENT_AUTO_GET_MP3 = SP_VAPP_DATA__EVENT_CODE+"_get_mp3";
    public static String SP_VAPP_DATA__EVENT_UPDATE_NATIVE = SP_VAPP_DATA__EVENT_CODE+"_update_native";
    public static String SP_VAPP_DATA__EVENT_APP_UPDATE = SP_VAPP_DATA__EVENT_CODE+"_app_update";
    public static String SP_VAPP_DATA__EVENT_RUNNING_FOREGROUND = SP_VAPP_DATA__EVENT_CODE+"_running_foreground";
    public static String SP_VAPP_DATA__EVENT_CODE__SWITCH_MOR = SP_VAPP_DATA__EVENT_CODE+"_switch_mor";
    /**
     * This is a standalone key, not derived from the event-code base.
     */
    public static String SP_PARSE_AUTHORITY = "sp_parse_authority";

    /**
     * Unauthorized response
     */
    public static final int RESPONSE_CODE_401 = 401;
    /**
     * Any other response
     */
    public static final int RESPONSE_CODE_OTHER =9999;
    /**
     * Initiate download status return value
     */
    public static final int DOWNLOAD_START_CODE = 6665;
    /**
     * Download Success Download completed in callback return
     */
    public static final int DOWNLOAD_SUCCESS_CODE = 6666;
    /**
     * Download Fail or Cancel Download Download Callback Return
     */
    public static final int DOWNLOAD_FAIL_CODE = 6667;
    /**
     * Download Status Return
     */
    public static final int DOWNLOADING_CODE = 6668;

    /**
     * Download failed and try again
     */
    public static final int DOWNLOAD_FAIL_RETRY_CODE =6669;

    /**
     * This is a static nested class, so it holds no per-instance state. Every method takes
     * whatever context it needs as a parameter, and all of its members are reachable as
     * Constants.SDCardConstants.X.
     */
    public static class SDCardConstants {
        private static final String TAG = "SDCardConstants";

        /**
         * Cropped film output suffix
         */
        public static final String CROP_SUFFIX = "-crop.mp4";

        /**
         * A name built with this suffix ends like "clip-compose.mp4". It parallels CROP_SUFFIX,
         * and both keep the .mp4 extension at the very end.
         */
        public static final String COMPOSE_SUFFIX = "-compose.mp4";

        /**
         * Suffix of transcoded files
         */
        public static final String TRANSCODE_SUFFIX = ".mp4_transcode";

        /**
         * Get directories
         * @param context Context
         * @return string
         */
        public static String getDir(Context context) {
            // The root path depends on the platform level, and it always ends with File.separator.
            // A caller can therefore append a file name directly, e.g. the root + "a.mp4".
            String rootDir;

            /**
             * Determines if SDK version is AndroidQ and above
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android Q onward, the app-specific external files directory is used.
                // Passing "" asks for the directory's top level, and "Media" is placed beneath it.
                // This location belongs to the app and needs no shared-storage permission.
                rootDir = context.getExternalFilesDir("") + File.separator + "Media" + File.separator;
            } else {
                // Below Q, the shared DCIM/Camera folder on primary external storage is used
                // instead. That location lies outside the app's own directories, so writing there
                // depends on the app holding external storage permission on those versions.
                rootDir = Environment.getExternalStorageDirectory()
                        + File.separator + "DCIM"
                        + File.separator + "Camera"
                        + File.separator;
            }
            // The directory is created only when it is missing, so repeated calls are cheap and
            // leave an existing directory untouched.
            File rootDirFile = new File(rootDir);
            if (!rootDirFile.exists()) {
                // mkdirs also creates any missing parent directories. Its boolean result is not
                // checked here, so the path is returned whether or not creation succeeded.
                // getCacheDir handles this differently.
                rootDirFile.mkdirs();
            }
            return rootDir;
        }

        /**
         * Get cache directory
         * @return cache directory path, or an empty string if it could not be created
         */
        public static String getCacheDir(Context context) {
            //Path: /sdcard/Android/package name /cache/svideo folder
            File dir = new File(context.getExternalCacheDir(), "svideo");
            // The "svideo" folder and any missing parents are created only when they do not
            // already exist.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Existence is checked again after mkdirs, so a failed creation gives "" instead of a
            // path. Callers must treat an empty result as "no cache directory" before appending
            // file names to it.
            return dir.exists() ? dir.getPath() : "";
        }

        /**
         * Recursively delete a file or a directory with all its contents
         * @param dir file or directory to delete
         */
        private static boolean deleteFile(File dir) {
            // A null or missing target counts as already deleted, so the method returns true
            // without touching anything.
            if (dir != null && dir.exists()) {
                if (dir.isDirectory()) {
                    // listFiles returns null if the directory cannot be read, for example because
                    // of an I/O error. An empty array means the directory has no entries.
                    File[] children = dir.listFiles();
                    if (children != null) {
                        // Children are removed before their parent because File.delete only
                        // removes empty directories. The result of each child's deletion is
                        // ignored; a failure shows up only when the parent's delete returns false
                        // because the parent is still non-empty.
                        for (File child : children) {
                            deleteFile(child);
                        }
                    } else {
                        // When the directory's contents cannot be listed, the method reports true
                        // and leaves the directory in place.
                        return true;
                    }
                }
                // For a plain file, or a directory emptied above, the result of File.delete is the
                // method's result.
                return dir.delete();
            }
            // This is reached only for a null or nonexistent target.
            return true;
        }
    }

    /**
     * The value starts with a slash, so it is meant to be appended to a root path that has no
     * trailing separator. The cover path and the video path below hold the same string, so covers
     * and videos resolve to one folder.
     */
    public static final String DOWNLOAD_COVER_PATH = "/TT_ClipDownload";

    /**
     * This is identical to DOWNLOAD_COVER_PATH. Changing only one of the two would split covers
     * and videos into different folders.
     */
    public static final String DOWNLOAD_VIDEO_PATH = "/TT_ClipDownload";

    /**
     * This is an inner (non-static) class, but it holds only compile-time String constants. Those
     * are legal there and can be read as Constants.FirebaseEvent.X without any outer instance.
     */
    public class FirebaseEvent{
        /**
         * Event names are exact strings, spelling included. Correcting a typo in a value creates a
         * new event name, and that name is then counted apart from the old one.
         */
        public static final String KEY_APP_LANCH = "App_Lanch";
        public static final String KEY_APP_LANCH_PRO = "App_Lanch_Pro";
        public static final String KEY_APP_LANCH_FIRST = "App_Lanch_First";
        public static final String KEY_APP_LANCH_FREE = "App_Lanch_Free";
        public static final String KEY_APP_LANCH_3 = "App_Lanch_3";
        public static final String KEY_APP_LANCH_ORDER = "App_Lanch_order";

        /**
         * The "Click_Index_*" values mark actions on the index screen. The constants keep their
         * value text exactly as written, including mixed casing.
         */
        public static final String key_Click_Index_Layer_CheckUpate = "Click_Index_Layer_CheckUpate";//(InApp Update Popup Update)
        public static final String key_Click_Index_AD_Button = "Click_Index_AD_Button";
        public static final String key_Click_Index_SelfAD_Button = "Click_Index_SelfAD_Button";
        /**
         * The CheckLink family has plain, _User, success and failure variants. Success and failure
         * exist both with and without the _User suffix, so per-user and overall counts stay
         * separate.
         */
        public static final String KEY_CHECKLINK_EVENT = "CheckLink_Event";
        public static final String KEY_CHECKLINK_EVENT_USER = "CheckLink_Event_User";
        public static final String KEY_CHECKLINK_SUCESS_USER = "CheckLink_Sucess_User";
        public static final String KEY_CHECKLINK_FAIL_USER = "CheckLink_Fail_User";
        public static final String KEY_DOWNLOAD_FROM_BROWSER = "download_from_browser";
        public static final String KEY_CHECKLINK_FAIL = "CheckLink_Fail";
        public static final String KEY_CHECK_LINK_FORMAT_FAIL = "Check_Link_Format_Fail";
        public static final String KEY_CHECK_LINK_OVER_FREQUENCY_ERROR = "check_link_over_frequency_error";
        public static final String KEY_CHECK_VIDEO_NATIVE_SUCCESS = "check_video_native_success";
        public static final String KEY_CHECK_VIDEO_NATIVE_FAIL = "check_video_native_fail";
        /**
         * The two screen-view names differ only by "_First", which keeps a view that follows a
         * first launch apart from other views.
         */
        public static final String KEY_SCREEN_VIEW_INDEX_FROM_LANCH_FIRST = "Screen_View_Index_from_Lanch_First";
        public static final String KEY_SCREEN_VIEW_INDEX_FROM_LANCH = "Screen_View_Index_from_Lanch";
        public static final String KEY_CLICK_INDEX_LAYER_HELP = "Click_Index_Layer_Help";
        public static final String KEY_CLICK_INDEX_LAYER_NOVALIDLINK_HELP = "Click_Index_Layer_NoValidLink_Help";
        public static final String KEY_CLICK_INDEX_LAYER_PAY_PRIVATE = "Click_Index_Layer_Pay_Private";
        public static final String KEY_CLICK_INDEX_LAYER_PAY_USERTEAM = "Click_Index_Layer_Pay_Userteam";
        public static final String KEY_CLICK_INDEX_LAYER_IPRESTRICTED_CLOSE = "Click_Index_Layer_ipRestricted_close";
        public static final String KEY_CLICK_INDEX_LAYER_IPRESTRICTED_DOWNLOAD_APP = "Click_Index_Layer_ipRestricted_ok";
        /**
         * The 5-star prompt has three outcomes: 5Star, rate and Cancel. They share the prefix
         * "Click_Index_Layer_5Star_", and the screen-view name below marks the prompt being shown.
         */
        public static final String KEY_CLICK_INDEX_LAYER_5STAR_5STAR = "Click_Index_Layer_5Star_5Star";
        public static final String KEY_CLICK_INDEX_LAYER_5STAR_RATE = "Click_Index_Layer_5Star_rate";
        public static final String KEY_CLICK_INDEX_LAYER_5STAR_CANCEL = "Click_Index_Layer_5Star_Cancel";
        public static final String KEY_CLICK_INDEX_LAYER_DOWNLOADFAILED_TRYAGAIN = "Click_Index_Layer_DownloadFailed_TryAgain";
        public static final String KEY_CLICK_INDEX_LAYER_DOWNLOADFAILED_REPROTERROR = "Click_Index_Layer_DownloadFailed_ReprotError";
        public static final String KEY_SCREEN_VIEW_DOWNLOADFAIL = "Screen_View_DownloadFail";
        public static final String KEY_CLICK_INDEX_LAYER_NOVALIDLINK = "Click_Index_Layer_NoValidLink";
        public static final String KEY_SCREEN_VIEW_CHECKINGFAIL = "Screen_View_CheckingFail";
        public static final String KEY_SCREEN_VIEW_IPRESTRICTED = "Screen_View_ipRestricted";
        public static final String KEY_SCREEN_VIEW_5STAR = "Screen_View_5Star";
        public static final String KEY_CLICK_HOW_NEXT2 = "Click_How_next2";
        public static final String KEY_CLICK_HOW_NEXT1 = "Click_How_next1";

        /**
         * These four "show_download_*" names cover the choices offered by the download prompt:
         * cancel, vip, download and video.
         */
        public static final String KEY_CLICK_SHOW_DOWNLOAD_CANCEL = "show_download_Cancel";
        public static final String KEY_CLICK_SHOW_DOWNLOAD_VIP = "show_download_vip";
        public static final String KEY_SHOW_DOWNLOAD_DOWNLOAD = "show_download_download";
        public static final String KEY_SHOW_DOWNLOAD_VIDEO = "show_download_video";
        /**
         * The plain pay-layer screen view has three "From" variants. They keep apart views reached
         * from cancel, from download and from pro.
         */
        public static final String KEY_SCREEN_VIEW_LAYER_PAY = "Screen_View_Layer_Pay";
        public static final String KEY_SCREEN_VIEW_LAYER_PAY_FROM_CANCEL = "Screen_View_Layer_Pay_From_Cancel";
        public static final String KEY_SCREEN_VIEW_LAYER_PAY_FROM_DOWNLAOD = "Screen_View_Layer_Pay_From_Downlaod";
        public static final String KEY_SCREEN_VIEW_LAYER_PAY_FROM_PRO = "Screen_View_Layer_Pay_From_PRO";
        public static final String KEY_CLICK_INDEX_LAYER_PAY_FREE_NO = "Click_Index_Layer_Pay_Free_No";
        public static final String KEY_CLICK_INDEX_LAYER_PAY_FREE = "Click_Index_Layer_Pay_Free";
        public static final String KEY_CLICK_INDEX_LAYER_PAY_YEAR_LOADSUCESS = "Click_Index_Layer_Pay_Year_LoadSucess";//(Annual payment successfully loaded page)
        public static final String KEY_CLICK_INDEX_LAYER_PAY_MONTH_LOADSUCESS = "Click_Index_Layer_Pay_Month_LoadSucess";//(Monthly payment successfully loaded page)
        /**
         * These form a "pay_page_cart_g02" family: the base name and _error, _error_re and
         * _success variants. PAY_PAGE_G and PAY_PAGE_CART are shorter roots of the same family.
         */
        public static final String PAY_PAGE_CART_G02 = "pay_page_cart_g02";
        public static final String PAY_PAGE_CART_G02_ERROR = "pay_page_cart_g02_error";
        public static final String PAY_PAGE_CART_G02_ERROR_RE = "pay_page_cart_g02_error_re";
        public static final String PAY_PAGE_G = "pay_page_g";

        public static final String PAY_PAGE_CART_G02_SUCCESS = "pay_page_cart_g02_success";
        public static final String PAY_PAGE_CART_G_ERROR = "pay_page_cart_g_error";
        public static final String SETTING_PAGE_G01 = "setting_page_g01";

        public static final String PAY_PAGE_CART = "pay_page_cart";

        public static final String KEY_CLICK_INDEX_LAYER_PAY_ERROR = "CLICK_INDEX_LAYER_PAY_Error";
        public static final String KEY_CLICK_INDEX_LAYER_PAY_YEAR = "Click_Index_Layer_Pay_Year";//(Year Subscription)
        public static final String KEY_CLICK_INDEX_LAYER_PAY_MONTH = "Click_Index_Layer_Pay_Month";//(Subscribe Monthly)
        public static final String KEY_CLICK_INDEX_LAYER_PAY_FAIL = "Click_Index_Layer_Pay_Fail";

        public static final String KEY_CLICK_INDEX_LAYER_PAY_SUCCESS = "Click_Index_Layer_Pay_Success";//(Payment successful)
        public static final String KEY_CLICK_HOW_GOTIT = "Click_How_GotIt";
        public static final String KEY_CLICK_INDEX_TT_PRO_PAY_SUCCESS = "Click_Index_Tt_Pro_Pay_Success";
        /**
         * Despite the constant's name, its value is "pay_page_cart_g01", which continues the
         * pay_page_cart_gNN series next to PAY_PAGE_CART_G02. The value, not the name, is what
         * gets recorded.
         */
        public static final String KEY_CLICK_INDEX_TIKTOK_PRO_PAY_SUCCESS ="pay_page_cart_g01";
        public static final String KEY_CLICK_INDEX_PRO = "Click_Index_Pro";
        public static final String KEY_CLICK_INDEX_TT = "Click_Index_tt";
        public static final String KEY_CLICK_INDEX_NOWATERMARK = "Click_Index_Nowatermark";
        public static final String KEY_CLICK_INDEX_DOWNLOAD = "Click_Index_Download";
        public static final String KEY_CLICK_INDEX_DOWNLOAD_START = "Click_Index_Download_Start";
        public static final String KEY_CLICK_INDEX_DOWNLOAD_SUCCESS = "Click_Index_Download_Success";
        public static final String KEY_CLICK_INDEX_DOWNLOADFAIL = "Click_Index_DownloadFail";
        /**
         * The constant name says Click_Index, but the value is "Check_Link_Success". It belongs
         * with the CheckLink events, not the index clicks.
         */
        public static final String KEY_CLICK_INDEX__SUCCESS = "Check_Link_Success";
        public static final String KEY_CLICK_INDEX_CHECK_LINK_302 = "Click_Index_check_link_302";

        public static final String KEY_CLICK_INDEX_SHARE = "Click_Index_Share";
        public static final String KEY_CLICK_INDEX_PASET = "Click_Index_Paset";
        public static final String KEY_CLICK_INDEX_ADD = "Click_Index_add";
        public static final String KEY_CLICK_INDEX_SETTING = "Click_Index_setting";
        /**
         * The two ad SDK names separate a completed initialisation from one that was skipped for a
         * VIP subscriber.
         */
        public static final String KEY_GOOGLE_ADMOB_SDK_INIT_SUCCESS = "key_google_admob_sdk_init_success";//(GoogleADMOB SDK successful initialization)
        public static final String KEY_GOOGLE_ADMOB_SDK_ONT_INIT_IS_VIP = "key_google_admob_sdk_ont_init_is_vip";//(GoogleADMOB SDK not initialized, VIP subscription)
        public static final String KEY_GOOGLE_ADMOB_OPEN_ADS_LANCH = "key_google_admob_open_ads_lanch";

        public static final String KEY_UNINSTALL_GOOGLEPAY_APP = "uninstall_googlepay_app";

        /**
         * The three automatic-download names separate the normal, watermark and standby-mode
         * cases.
         */
        public static final String KEY_AUTO_DOWNLOAD_VIDEO = "Auto_download_video";
        public static final String KEY_AUTO_DOWNLOAD_WM_VIDEO = "auto_download_wm_video";
        public static final String KEY_AUTO_DOWNLOAD_VIDEO_STANDBY_MODE = "auto_download_video_standby_mode";
        /**
         * Each ad format (banner, mrec, interstitial, rewarded) gets a try-show, show-success,
         * show-fail and click name. Interstitial and rewarded also have a closure name, because
         * those formats are closed by the user.
         */
        public static final String KEY_BANNER_TRY_SHOW = "banner_try_show";
        public static final String KEY_BANNER_SHOW_SUCCESS = "banner_show_success";
        public static final String KEY_BANNER_SHOW_FAIL = "banner_show_fail";
        public static final String KEY_BANNER_CLICK = "banner_click";
        public static final String KEY_MRCE_TRY_SHOW = "mrce_try_show";
        public static final String KEY_MREC_SHOW_SUCCESS = "mrec_show_success";
        public static final String KEY_MREC_SHOW_FAIL = "mrec_show_fail";
        public static final String KEY_MREC_CLICK = "mrec_click";
        public static final String KEY_INTERSTITIAL_TRY_SHOW = "interstitial_try_show";
        public static final String KEY_INTERSTITIAL_SHOW_SUCCESS = "interstitial_show_success";
        public static final String KEY_INTERSTITIAL_SHOW_FAIL = "interstitial_show_fail";
        public static final String KEY_INTERSTITIAL_CLICK = "interstitial_click";
        public static final String KEY_INTERSTITIAL_CLOSURE = "interstitial_closure";
        public static final String KEY_REWARDED_TRY_SHOW = "rewarded_try_show";
        public static final String KEY_REWARDED_SHOW_SUCCESS = "rewarded_show_success";
        public static final String KEY_REWARDED_SHOW_FAIL = "rewarded_show_fail";
        public static final String KEY_REWARDED_CLICK = "rewarded_click";
        public static final String KEY_REWARDED_CLOSURE = "rewarded_closure";
        /**
         * This records spending a reward item. It is separate from the reward-completion names
         * further down.
         */
        public static final String KEY_SPEND_REWARD_ITEM = "spend_reward_item";

        /**
         * These constants are named TAG, but from the second one on their values say "Tab". Code
         * should always reference the constant, because the value decides what is logged.
         */
        public static final String KEY_CLICK_TAG_TRENDING = "Click_Tag_Trending";
        public static final String KEY_CLICK_TAG_DOWNLOAD = "Click_Tab_Download";
        public static final String KEY_CLICK_TAG_SONGS = "Click_Tab_Songs";
        public static final String KEY_CLICK_TAG_HISTORY = "Click_Tab_History";
        public static final String KEY_CLICK_TAG_VCUT = "Click_Tab_vcut";

        /**
         * The three load-failure names line up with the three billing periods: week, month and
         * year. They sit beside a retry name for a billing service error.
         */
        public static final String KEY_CLICK_PAY_MONTH_LOAD_FAIL = "pay_month_load_fail";
        public static final String KEY_CLICK_PAY_WEEK_LOADS_FAIL = "pay_week_loads_fail";
        public static final String KEY_CLICK_PAY_YEAR_LOAD_FAIL = "pay_year_load_fail";
        public static final String KEY_CLICK_PAY_SERVICE_C_ERROR_RETRY = "pay_service_c_error_retry";

        /**
         * Each "main_click_*" value names one entry on the main screen. The menu entries share the
         * "main_click_menu_" prefix, so they can be told apart from the feature shortcuts above
         * them.
         */
        public static final String KEY_MAIN_CLICK_FACE_SMILE = "main_click_face_smile";
        public static final String KEY_MAIN_CLICK_AI_OPEN = "main_click_ai_open";
        public static final String KEY_MAIN_CLICK__VIDEO_NO_WATERMARK = "main_click_video_no_watermark";
        public static final String KEY_MAIN_CLICK_AI_COLOR = "main_click_ai_color";
        public static final String KEY_MAIN_CLICK_MOTION_PHOTO = "main_click_motion_photo";
        public static final String KEY_MAIN_CLICK_MENU_VIDEO = "main_click_menu_video";
        public static final String KEY_MAIN_CLICK_MENU_PIP = "main_click_menu_pip";
        public static final String KEY_MAIN_CLICK_MENU_FILTER = "main_click_menu_filter";
        public static final String KEY_MAIN_CLICK_MENU_AUDIO = "main_click_menu_audio";
        public static final String KEY_MAIN_CLICK_MENU_TEXT = "main_click_menu_text";
        public static final String KEY_MAIN_CLICK_MENU_STICKER = "main_click_menu_sticker";
        public static final String KEY_MAIN_CLICK_MENU_RATIO = "main_click_menu_ratio";
        public static final String KEY_MAIN_CLICK_MENU_TIME_LAPSE = "main_click_menu_time_lapse";
        public static final String KEY_MAIN_CLICK_MENU_SPECIAL = "main_click_menu_special";
        public static final String KEY_MAIN_CLICK_MENU_HEAD_SEG = "main_click_menu_head_seg";
        public static final String KEY_MAIN_CLICK_MENU_AI_HAIR = "main_click_menu_ai_hair";
        public static final String KEY_MAIN_CLICK_MENU_SEGMENTATION = "main_click_menu_segmentation";
        public static final String KEY_MAIN_CLICK_MENU_EDITOR = "main_click_menu_editor";
        public static final String KEY_CLICK_EXTRACT_MP3 = "extract_mp3";
        public static final String KEY_CLICK_AUTO_CLICK_LINK = "auto_click_link";
        /**
         * These history "More" menu actions share the "Click_History_More_" prefix, with one
         * suffix per action: Detail, CopyLink, CopyALL, Open, Share and del_video.
         */
        public static final String KEY_CLICK_HISTORY_MORE = "Click_History_More";
        public static final String KEY_CLICK_HISTORY_PLAY = "Click_History_Play";
        public static final String KEY_CLICK_HISTORY_MORE_DETAIL = "Click_History_More_Detail";
        public static final String KEY_CLICK_HISTORY_MORE_COPYLINK = "Click_History_More_CopyLink";
        public static final String KEY_CLICK_HISTORY_MORE_COPYALL = "Click_History_More_CopyALL";
        public static final String KEY_CLICK_HISTORY_MORE_OPEN = "Click_History_More_Open";
        public static final String KEY_CLICK_HISTORY_MORE_SHAREL = "Click_History_More_Share";
        public static final String KEY_CLICK_HISTORY_MORE_del_video = "Click_History_More_del_video";

        public static final String KEY_CLICK_VIDEO_PLAY = "Click_Video_Play";
        /**
         * The exit dialog has three names: shown, ok and cancel. Comparing ok plus cancel with
         * shown gives the number of times the dialog was dismissed some other way.
         */
        public static final String KEY_EXIT_APP_DIALOG_OK = "exit_app_dialog_ok";
        public static final String KEY_EXIT_APP_DIALOG_CANCEL= "exit_app_dialog_cancel";
        public static final String KEY_SHOW_EXIT_APP_DIALOG= "show_exit_app_dialog";
        public static final String KEY_CLICK_LAYER_PAY_SUCCESS = "layer_pay_success";
        public static final String KEY_TT_VIDEO_LINK_NOT_FOUND = "tt_video_link_not_found";

        /**
         *
         * 模板界面打点
         *
         * */
        public static final String HVE_TEMPLATE_TAB_CLICK = "hve_template_tab_click";

        /**
         * This is part of the template-screen trio, together with the tab-click name above and the
         * click-use name below.
         */
        public static final String HVE_TEMPLATE_ON_ITEM_CLICK = "hve_template_on_item_click";

        public static final String HVE_TEMPLATE_CLICK_USE = "hve_template_click_use";

        /**
         * This is a standalone check event. Its value keeps the capital "U" as written.
         */
        public static final String CHECK_USER_SUB_STATUS = "check_User_sub_status";

        /**
         * This is a single impression name with no ad-format prefix, unlike the per-format show
         * names.
         */
        public static final String KEY_AD_IMPRESSION = "ad_impression";

        public static final String KEY_APP_LANCH_DIYICI = "App_Lanch_diyici";//(第一次安装启动时次数统计)
        public static final String KEY_APP_LANCH_DIYICI_SHOW = "App_Lanch_diyici_Show";

        /**
         * 首次安装启动时次数统计
         */
        public static final String KEY_FIRST_INSTALLATION = "first_installation";

        /**
         * These are two standalone click names, one for the main-screen video entry and one for
         * screen recording.
         */
        public static final String KEY_MAIN_CLICK_VIDEO_ED = "main_click_video_ed";

        public static final String KEY_CLICK_INDEX_SCREEN_RECORD = "click_index_screen_record";

        public static final String KEY_AD_VIDEO_SHOW = "ad_video_Show";//mp4视频开始播放
        public static final String KEY_AD_VIDEO_SHOWEND = "ad_video_ShowEnd";//mp4视频结束播放
        public static final String KEY_AD_VIDEO_BUTTONCLICK = "ad_video_ButtonClick";//mp4视频结束按钮点击
        public static final String KEY_AD_VIDEO_BUTTONLAYER = "ad_video_ButtonLayer";//mp4视频结束按钮弹层显示

        /**
         * These two names record which path led the user to the parse button: from parsing history
         * or from download-failure history.
         */
        public static final String KEY_PARSING_HISTORY_TO_PARSING_BTN = "parsing_history_to_parsing_btn";
        public static final String KEY_DOWNLOAD_FAIL_HISTORY_TO_PARSING_BTN = "download_fail_history_to_parsing_btn";
        public static final String KEY_APP_UPDATE_VERSION_UPDATE = "app_update_version_update";//(在版本有更新提示的时候：update按钮)
        public static final String KEY_APP_UPDATE_VERSION_NOT_NOW = "app_update_version_not_now";//(在版本有更新提示的时候：not now 按钮)
        /**
         * These are the "_chaye" variants of the ad video show and show-end names above. The
         * suffix keeps them counted separately.
         */
        public static final String KEY_DOWNLOAD_AD_VIDEO_SHOW_CHAYE = "ad_video_Show_chaye";
        public static final String KEY_DOWNLOAD_AD_VIDEO_SHOWEND_CHAYE = "ad_video_ShowEnd_chaye";

        /**
         * Together with the show names above, each of the four ad formats (banner, mrec,
         * interstitial, rewarded) has a request, request-success and request-failure name.
         */
        public static final String KEY_BANNER_REQ = "banner_req";
        public static final String KEY_BANNER_REQ_SUCCESS = "banner_req_success";
        public static final String KEY_BANNER_REQ_FAIL = "banner_req_fail";
        public static final String KEY_MREC_REQ = "mrec_req";
        public static final String KEY_MREC_REQ_SUCCESS = "mrec_req_success";
        public static final String KEY_MREC_REQ_FAIL = "mrec_req_fail";
        public static final String KEY_INTERSTITIAL_REQ = "interstitial_req";
        public static final String KEY_INTERSTITIAL_REQ_SUCCESS = "interstitial_req_success";
        public static final String KEY_INTERSTITIAL_REQ_FAIL = "interstitial_req_fail";
        public static final String KEY_REWARDED_REQ = "rewarded_req";
        public static final String KEY_REWARDED_REQ_SUCCESS = "rewarded_req_success";
        public static final String KEY_REWARDED_REQ_FAIL = "rewarded_req_fail";

        /**
         * Preload events come in start, success and fail triples for five kinds: open ads,
         * rewarded, in_rewarded, interstitial and interstitial_r.
         */
        public static final String KEY_PRELOAD_OPEN_ADS_START = "preload_open_ads_start";//开屏广告开始预加载
        public static final String KEY_PRELOAD_OPEN_ADS_SUCCESS = "preload_open_ads_success";//开屏广告预加载成功
        public static final String KEY_PRELOAD_OPEN_ADS_FAIL = "preload_open_ads_fail";//开屏广告预加载失败
        public static final String KEY_PRELOAD_REWARDED_START = "preload_rewarded_start";//激励视频广告预加载开始
        public static final String KEY_PRELOAD_REWARDED_SUCCESS = "preload_rewarded_success";//激励视频广告预加载成功
        public static final String KEY_PRELOAD_REWARDED_FAIL = "preload_rewarded_fail";//激励视频广告预加载失败
        public static final String KEY_PRELOAD_IN_REWARDED_START = "preload_in_rewarded_start";//激励视频广告预加载开始
        public static final String KEY_PRELOAD_IN_REWARDED_SUCCESS = "preload_in_rewarded_success";//激励视频广告预加载成功
        public static final String KEY_PRELOAD_IN_REWARDED_FAIL = "preload_in_rewarded_fail";//激励视频广告预加载失败
        public static final String KEY_PRELOAD_INTERSTITIAL_START = "preload_interstitial_start";//插屏广告开始预加载
        public static final String KEY_PRELOAD_INTERSTITIAL_SUCCESS = "preload_interstitial_success";//插屏广告预加载成功
        public static final String KEY_PRELOAD_INTERSTITIAL_FAIL = "preload_interstitial_fail";//插屏广告预加载失败
        public static final String KEY_PRELOAD_INTERSTITIAL_R_START = "preload_interstitial_r_start";//插屏交叉激励视频广告预加载开始
        public static final String KEY_PRELOAD_INTERSTITIAL_R_SUCCESS = "preload_interstitial_r_success";//插屏交叉激励视频广告预加载成功
        public static final String KEY_PRELOAD_INTERSTITIAL_R_FAIL = "preload_interstitial_r_fail";//插屏交叉激励视频广告预加载失败
        /**
         * These four values begin with an underscore, unlike the full event names around them.
         * They read as suffixes for a name built elsewhere, for example some prefix +
         * "_ad_load_fail".
         */
        public static final String KEY_AD_LOAD_FAIL = "_ad_load_fail";//请求或预加载广告失败
        public static final String KEY__AD_LOAD_START = "_ad_load_start";//请求广告或预加载广告开始
        public static final String KEY_AD_LOAD_SUCCESS = "_ad_load_success";//请求广告或预加载广告成功
        public static final String KEY_AD_SHOW_SUCCESS = "_ad_show_success";//广告曝光成功
        /**
         * This is a single retry name with no per-format variant.
         */
        public static final String KEY_RETRY_PULLING_ADS = "retry_pulling_ads";
        /**
         * The cooling-time check has exactly two outcomes, ok and fail, so every check should log
         * one or the other.
         */
        public static final String KEY_AD_COOLING_TIME_OK = "ad_cooling_time_ok";//广告冷却时间锁判断放行
        public static final String KEY_AD_COOLING_TIME_FAIL = "ad_cooling_time_fail";//广告冷却时间锁判断卡

        public static final String KEY_LOAD_AD_COUNTDOWN = "load_ad_countdown";//在转圈期间倒计时为0的次数提交,其他的不提交


        public static final String KEY_NOT_LOAD_AD_COUNTDOWN = "not_load_ad_countdown";//开屏广告倒计时不加载次数


        /**
         * The two not-clicked counters cover banner and mrec. The two not-shown counters below
         * cover interstitial and rewarded, and a separate counter follows for open ads.
         */
        public static final String KEY_CHECK_NOT_ONCLICK_NUM_BANNER_AD = "not_onclick_num_banner_ads";//banner广告一天未点击统计
        public static final String KEY_CHECK_NOT_ONCLICK_NUM_MREC_ADS = "not_onclick_num_mrec_ads";//mrec广告一天未点击统计

        public static final String KEY_CHECK_NOT_SHOW_NUM_INTERSTITIAL_ADS = "not_show_num_interstitial_ads";//插屏广告请求次没有显示次码统计
        public static final String KEY_CHECK_NOT_SHOW_NUM_REWARDED_ADS = "not_show_num_rewarded_ads";//激励广告请求次没有显示次码统计

        public static final String KEY_CHECK_NOT_SHOW_OPEN_AD_BU_NUM = "not_show_open_ad_bu_num";//广告开屏后没有显示广告次数统计


        /**
         * These reward names separate an incomplete reward from a granted one ("ad_reward_reward")
         * and from the prompt ("ad_reward_chaye"). The plain "ad_prompt" name follows them.
         */
        public static final String KEY_AD_REWARD = "ad_reward";//激励没有完成：BIReward adIncompleteReward


        public static final String KEY_AD_REWARD_REWARD = "ad_reward_reward";//完成奖励：BIReward adHasbeenRewarded
        public static final String KEY_AD_REWARD_CHAYE = "ad_reward_chaye";//提示：BIad reward Prompt
        public static final String KEY_AD_PROMPT = "ad_prompt";

        /**
         * This is a single name for user clicks on banner ads, separate from the generic banner
         * click name.
         */
        public static final String KEY_CHECK_AD_BANNER_USER_ONCLICK = "check_ad_banner_user_onclick";
        /**
         * The daily IP limit check follows the same start, success and fail pattern as the preload
         * events.
         */
        public static final String KEY_CHECK_DAILYIPLIMIT_IPRESTRICTED_START = "check_DailyIpLimit_ipRestricted_start";//(接口DailyIpLimit ipRestricted开始检测)
        public static final String KEY_CHECK_DAILYIPLIMIT_IPRESTRICTED_SUCCESS = "check_DailyIpLimit_ipRestricted_success";//(接口DailyIpLimit ipRestricted通过)
        public static final String KEY_CHECK_DAILYIPLIMIT_IPRESTRICTED_FAIL= "check_DailyIpLimit_ipRestricted_fail";//(接口DailyIpLimit ipRestricted受阻)
        /**
         * These three account names are standalone events for security verification, unlocking and
         * closure.
         */
        public static final String KEY_ACCOUNT_SECURITY_VERIFICATION = "account_security_verification";
        public static final String KEY_UNLOCK_ACCOUNT = "unlock_account";
        public static final String KEY_ACCOUNT_CLOSURE = "account_closure";
        /**
         * The permission request is logged at start and again with its outcome: success when
         * granted, fail when refused.
         */
        public static final String KEY_XXPERMISSIONS_START = "XXPermissions_Start";
        public static final String KEY_XXPERMISSIONS_SUCCESS = "XXPermissions_Success";//(权限申请成功)
        public static final String KEY_XXPERMISSIONS_FAIL = "XXPermissions_Fail";//(权限申请被拒绝)
        /**
         * This is a single flag-style event name, recorded on its own.
         */
        public static final String KEY_INSTALLED_FACEBOOK_APP = "installed_facebook_app";
        /**
         * 老用户启动
         */
        public static final String KEY_OLD_USER_STARTUP = "old_user_startup";//(老用户)
        /**
         * These values are the same text as Constants.SP_TWO_DAY_STARTUP and SP_SEVEN_DAY_STARTUP.
         * The old-user event above differs from its preference key, which has an "sp_" prefix.
         */
        public static final String KEY_TWO_DAY_STARTUP = "two_day_startup";//(二天启动统计)
        public static final String KEY_SEVEN_DAY_STARTUP = "seven_day_startup";//(新用户)
        /**
         * The week load-success name does not use the "Click_Index_Layer_Pay_" prefix that the
         * year and month versions use.
         */
        public static final String KEY_CLICK_INDEX_LAYER_PAY_WEEK_LOADSUCESS = "Pay_week_LoadSucess";

        /**
         * These six "Click_Setting_*" names mark the settings entries. The feedback one keeps its
         * lowercase "_feedback_str" suffix as written.
         */
        public static final String KEY_CLICK_SETTING_HOWTODOWNLOAD = "Click_Setting_HowtoDownload";
        public static final String KEY_CLICK_SETTING_RATEUS = "Click_Setting_RateUs";
        public static final String KEY_CLICK_SETTING_SHARE = "Click_Setting_Share";
        public static final String KEY_CLICK_SETTING_feedback_str = "Click_Setting_feedback_str";
        public static final String KEY_CLICK_SETTING_CHECTUPATE = "Click_Setting_ChectUpate";
        public static final String KEY_CLICK_SETTING_PRIVATE = "Click_Setting_Private";
    }
}
