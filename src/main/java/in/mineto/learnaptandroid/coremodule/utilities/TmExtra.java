/*
 * Holds the string keys that screens use for intent and bundle extras. Each constant's value
 * equals its own name, so a key is the same wherever it is written or read. The prefix of each
 * name states the type of value stored under it, such as BOOLEAN, INT, STRING or URI.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

public class TmExtra {

    /**
     * Putting and getting must use the same constant, because the key is compared by its string
     * value.
     */
    public static final String BUNDLE_TM_FCM_NOTIFICATION_BASE_DATA = "BUNDLE_TM_FCM_NOTIFICATION_BASE_DATA";

    public static final String STRING_ABOUT_AUTO_NAVIGATE_SCREEN = "STRING_ABOUT_AUTO_NAVIGATE_SCREEN";
    public static final String CUSTOM_TM_FCM_NOTIFICATION_BASE_DATA = "CUSTOM_TM_FCM_NOTIFICATION_BASE_DATA";
    public static final String STRING_PUSH_NOTIFICATION_CLICK_ACTION = "STRING_PUSH_NOTIFICATION_CLICK_ACTION";

    public static final String BOOLEAN_COMING_FROM_LOGIN_SIGNUP_SCREEN = "BOOLEAN_COMING_FROM_LOGIN_SIGNUP_SCREEN";
    public static final String BOOLEAN_PUSH_NOTIFICATION_CLICKED = "BOOLEAN_PUSH_NOTIFICATION_CLICKED";
    public static final String INT_REPLY_ID = "INT_REPLY_ID";
    public static final String INT_COMMENT_ID = "INT_COMMENT_ID";
    public static final String INT_POST_ID = "INT_POST_ID";
    public static final String URI_APP_LINK = "URI_APP_LINK";
    public static final String BOOLEAN_APP_LINK_CLICKED = "BOOLEAN_APP_LINK_CLICKED";


}
