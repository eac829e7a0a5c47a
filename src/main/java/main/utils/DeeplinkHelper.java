/*
 * Holds the path strings that deep-link handling compares incoming paths against.
 */
package main.utils;

public class DeeplinkHelper {

    /**
     * DEEPLINK_TOPUP and DEEPLINK_PT_TOPUP share the value "/topup", so a path that matches one
     * also matches the other, and the path alone cannot tell them apart.
     */
    public static final String DEEPLINK_TOPUP = "/topup";
    public static final String DEEPLINK_AIRTIME = "/airtime_topup";
    public static final String DEEPLINK_BUNDLES = "/bundles";
    public static final String DEEPLINK_SETTINGS = "/settings";
    public static final String DEEPLINK_ACCOUNT = "/account";
    public static final String DEEPLINK_MY_DETAILS = "/mydetails";
    public static final String DEEPLINK_SUPPORT = "/support";
    public static final String DEEPLINK_INVITE = "/invite";
    public static final String DEEPLINK_SHARE_CREDIT = "/share_credit";
    public static final String DEEPLINK_RATE = "/rate";
    public static final String DEEPLINK_PT_TOPUP = "/topup";
    public static final String DEEPLINK_PT_REFER_A_FRIEND = "/refer_a_friend";
    public static final String DEEPLINK_PT_CALL_SUPP = "/callSupport";
    public static final String DEEPLINK_PT_EMAIL_SUPP = "/emailSupport";
    public static final String DEEPLINK_PT_HELP_N_SUPP = "/help&support";
    public static final String DEEPLINK_PT_TRANSFER = "/transfer";
    public static final String DEEPLINK_ADD_CARD = "/addcard";
    public static final String DEEPLINK_SELECT_CALL_TYPE = "/selectcalltype";
}
