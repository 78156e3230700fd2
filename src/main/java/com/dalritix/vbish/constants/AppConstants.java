/*
 * Shared string keys and values that other classes read: storage keys for TinyDB, intent extra
 * keys, site URLs, fixed messages and ad placement IDs. Most fields are public static without
 * final, so any class can reassign them and every reader then sees the new value. For a storage
 * key the string is what gets saved, not the field name, so changing a string loses access to data
 * saved under the old one. The field names keep their own spellings, which need not match the
 * strings they hold.
 */
package com.dalritix.vbish.constants;

public class AppConstants {

    /**
     * Without final, unlike PRIVACYPOLICY below, so it can be changed at runtime.
     */
    public static String EMOLINE_URL = "https://app.example/";

    public static final String PRIVACYPOLICY = "https://app.example/privacy-policy/";

    /**
     * Literal English text, not a string resource.
     */
    public static final String NO_INTERNET = "No internet connection! Please try again.";

    /**
     * Key for the stored language code; VerifyOTP reads it and passes it to Utils.changeLangCode.
     */
    public static String SELECTED_LANGUAGE = "selected_lang";

    public static String SELECTED_LANGUAGE_HINDI_FLAG = "selected_lang_hindi_flag";

    /**
     * Both this and the unique-ID key must hold values before VerifyOTP opens, because they are
     * sent as the request's user_id and unique_id.
     */
    public static String ANDRO_USER_ID = "andro_user_id";

    public static String ANDRO_USER_UNIQUE_ID = "andro_user_unique_id";

    public static String ANDRO_USER_EMAIL = "andro_user_email";

    public static String ANDRO_USER_IMEI = "andro_user_imei";

    public static String ANDRO_USER_FBID = "andro_user_fbid";

    /**
     * The stored key is spelled "referrel", as are the related count and balance keys.
     */
    public static String ANDRO_USER_REFERRAL = "andro_user_referrel";

    public static String ANDRO_USER_PASSWORD = "andro_user_password";

    public static String ANDRO_USER_MOBILE = "andro_user_mobile";

    public static String ANDRO_USER_REFERRAL_COUNT = "andro_user_referrel_count";

    public static String ANDRO_USER_BALANCE = "andro_user_bal";

    public static String ANDRO_USER_REFERRAL_BALANCE = "andro_user_referrel_bal";

    public static String ANDRO_USER_STATUS = "andro_user_status";

    public static String ANDRO_USER_CRETAE_DATE = "andro_user_create_date";

    public static String ANDRO_USER_TOKEN = "andro_user_token";

    public static String ANDRO_IS_USER_ALREADY_LOGGED_IN = "andro_is_user_already_logged_in";

    /**
     * VerifyOTP sets this to true after the server accepts the code.
     */
    public static String ANDRO_IS_USER_ALREADY_VERIFIED = "andro_is_user_already_VERIFIED";

    public static String ANDRO_USER_NAME = "andro_user_name";

    public static String ANDRO_USER_PROFILE = "andro_user_profile";

    /**
     * The only numeric shared field; as a static field it starts at 0.0f and lives only in memory
     * while the process runs.
     */
    public static float totalScore2048;
    public static String USER_FIRSTNAME = "u_fname";
    public static String USER_LASTNAME = "u_lname";
    public static String EMAIL = "email";
    public static String FB_ID = "fb_id";
    public static String PROFILE_DATA = "fb_profile_data";

    public static String DEVICE_TOKEN = "token";
    public static String DEVICE_IMEI = "device_imei";

    /**
     * Request code for permission prompts; it must differ from other request codes handled by the
     * same activity.
     */
    public static final int MY_PERMISSIONS_REQUEST = 999;

    /**
     * Intent extra key; VerifyOTP copies its boolean into the intent that starts MainActivity.
     */
    public static String SHOW_WELCOME_DIALOG = "show_welcome_dialog";

    public static String USER_NEW_BALANCE = "user_new_balance";

    public static String ChangeLang = "change_lang";

    public static String NATIVE_ID = "native_id";
    public static String INTERSTITIAL_ID = "interstitial_id";
    public static String BANNER_ID = "banner_id";

    public static String DAILY_SPIN_COUNT = "daily_spin_count";
    public static String TASK_TIMER = "task_timer";

    public static String ANDRO_USER_WELCOME_BALANCE = "andro_user_welcome_balance";

    public static String TAP_RESTRICTION = "tap_limit";
    public static String DATE_FOR_TAP = "date_tap";

    public static String USER_PROFILE_PIC = "user_profile_pic";

    public static String FINAL_USER_FB_DP_PATH = "fb_dp_path";

    /**
     * Folder name for the saved profile picture; the next field holds its file name.
     */
    public static String FB_PROFILE_PIC_ROOT = "AndroBucks";

    public static String FB_PROFILE_PIC_FILE_NAME = "FB_ProfilePic.jpg";

    public static String NOTIFICTION_ALERT = "notification_bundle";

    public static String TOOLBAR_TITLE = "toolbar_title";

    public static String REFERREL_CODE = "referrel_code";

    public static final String REDEEM_MSG = "redeem_msg";

    public static String USER_MOBILE_NO = "user_mobile_num";

    /**
     * Unlike most keys in this class, these four game keys are final.
     */
    public static final String GAME_GALAXY_INS_BOOL = "galaxy_ins_bool";
    public static final String GAME_2048_INS_BOOL = "2048_ins_bool";
    public static final String GAME_PINBALL_INS_BOOL = "pinball_ins_bool";
    public static final String GAME_FLAPPY_INS_BOOL = "flappy_ins_bool";

    /////////////////////Facebook Banners///////////////////////
    public static final String FB_BANNER_1 = "YOUR_FB_BANNER_PLACEMENT_ID_1";
    /**
     * Banner placement IDs are declared in the order 1, 10, 2 to 9, so refer to them by name, not
     * by position.
     */
    public static final String FB_BANNER_10 = "YOUR_FB_BANNER_PLACEMENT_ID_10";
    public static final String FB_BANNER_2 = "YOUR_FB_BANNER_PLACEMENT_ID_2";
    public static final String FB_BANNER_3 = "YOUR_FB_BANNER_PLACEMENT_ID_3";
    public static final String FB_BANNER_4 = "YOUR_FB_BANNER_PLACEMENT_ID_4";
    public static final String FB_BANNER_5 = "YOUR_FB_BANNER_PLACEMENT_ID_5";
    public static final String FB_BANNER_6 = "YOUR_FB_BANNER_PLACEMENT_ID_6";
    public static final String FB_BANNER_7 = "YOUR_FB_BANNER_PLACEMENT_ID_7";
    public static final String FB_BANNER_8 = "YOUR_FB_BANNER_PLACEMENT_ID_8";
    public static final String FB_BANNER_9 = "YOUR_FB_BANNER_PLACEMENT_ID_9";

    /////////////////////Facebook Interstitials///////////////////////
    public static final String FB_INTER_1 = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_1";
    public static final String FB_INTER_10 = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_10";
    public static final String FB_INTER_2 = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_2";
    public static final String FB_INTER_3 = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_3";
    public static final String FB_INTER_4 = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_4";
    public static final String FB_INTER_5 = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_5";
    public static final String FB_INTER_6 = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_6";
    public static final String FB_INTER_7 = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_7";
    public static final String FB_INTER_8 = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_8";
    public static final String FB_INTER_9 = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_9";
    public static final String FB_INTER_11 = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_11";
    public static final String FB_INTER_12 = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_12";
    public static final String FB_INTER_13 = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_13";
    public static final String FB_INTER_14 = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_14";
    public static final String FB_INTER_15 = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_15";

}
