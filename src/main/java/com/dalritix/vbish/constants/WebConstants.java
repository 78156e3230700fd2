/*
 * Holds the API base address and the path segment for each call. A request URL is BASE_URL
 * followed by one segment, e.g. BASE_URL + VERIFY_OTP in VerifyOTP. That screen also switches on
 * the same sum, which works because all fields here are compile-time constants. The three image
 * bases are separate roots and are not joined with BASE_URL.
 */
package com.dalritix.vbish.constants;

public class WebConstants {

    /**
     * Ends in a slash because the segments below have none, so BASE_URL + LOGIN ends in
     * "/user/login".
     */
    public static final String BASE_URL = "https://app.example/app_api_data/api/user/";

    public static final String REGISTER_USER = "registration";

    public static final String LOGIN = "login";

    public static final String VERIFY_OTP = "verifyOTP";

    public static final String CHANGE_PASSWORD = "changePassword";

    public static final String FORGOT_PASSWORD = "forgotPassword";

    public static final String FACEBOOK_SIGNUP = "facebook_signup";

    public static final String FACEBOOK_LOGIN = "facebook_login";

    /**
     * Image bases end in a slash as well, ready for a file name to be added.
     */
    public static final String BASE_APP_ICON_URL = "http://images.example/images/app_icon/";

    public static final String BASE_HOME_BANNER_URL = "http://images.example/images/banner/";

    public static final String BASE_IMAGE_URL = "http://images.example/images/profile/";

    public static final String HOME = "home";

    public static final String VERSION = "version";

    public static final String NOTIFICATION = "userNotification";

    public static final String REFFERAL_COUNT = "referralCount";

    public static final String ADS = "ads";

    public static final String TASK = "task";

    public static final String WORK = "work";

    public static final String APPLICATION = "application";

    public static final String BALANCE = "balance";

    public static final String BANK_HISTORY = "bank_history";

    public static final String PAYTM_HISTORY = "paytm_history";

    public static final String BANK_REQUEST = "bankrequest";

    public static final String REDEEM_NOW = "redeemNow";

    public static final String DOWNLINE = "downline";

    /**
     * The segment is sent exactly as written, "leaderbord", so it must match the server's path
     * character for character.
     */
    public static final String LEADERBOARD = "leaderbord";

    public static final String HOME_SCREEN = "homeScreen";

}
