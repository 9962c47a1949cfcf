/*
 * Sends commerce-style analytics events for courses and collections through the Facebook SDK's
 * AppEventsLogger. Each public track method first checks a string-resource switch and starts from
 * a shared bundle of user and build fields. It then adds content type, id, currency and a one-item
 * JSON content array, and logs the event with the item's price as its value; purchases go through
 * logPurchase instead. setupFacebookAppEventsTracking turns on SDK auto-init and automatic logging
 * under the same switch and is called from the application's onCreate. Exceptions are caught and
 * printed inside each method, so tracking failures do not reach callers.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.User;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FacebookAppEventsTracker {

    /**
     * Logs a viewed-content event for one course, with content type "product" and the course price
     * passed as the event's value to sum.
     */
    public static void trackViewedContentForCourse(Context context, Course course) {
        try {
            // Returns before a logger is created when the switch is off, so nothing is handed to
            // the SDK.
            if (!isFacebookEventTrackingEnabled(context)) return;
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            // The default bundle is built first so the event-specific keys below are added on top
            // of it; a per-event key with the same name as a default key would replace it.
            Bundle parameters = buildParamsWithDefaultValues(context);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, Integer.toString(course.getId()));
            parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, course.getFacebookAppEventTrackingCurrencyCode());
            // The content value is a JSON array string holding one object, for example
            // [{"id":"42","name":"Algebra","quantity":"1"}], or [{}] when the course fields cannot
            // be read.
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentForCourse(course));
            logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, course.getFacebookAppEventTrackingPrice(), parameters);
        } catch (Exception e) {
            // Any exception, from the course getters or from the SDK, ends here and the event is
            // dropped without a retry.
            e.printStackTrace();
        }
    }

    /**
     * Same as the course variant, but tags the item with content type "product_group" and reads
     * id, currency, name and price from the collection.
     */
    public static void trackViewedContentForCollection(Context context, Collection collection) {
        try {
            if (!isFacebookEventTrackingEnabled(context)) return;
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle parameters = buildParamsWithDefaultValues(context);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product_group");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, Integer.toString(collection.getId()));
            parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, collection.getFacebookAppEventTrackingCurrencyCode());
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentForCollection(collection));
            logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, collection.getFacebookAppEventTrackingPrice(), parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs an added-to-cart event for one course, with the same parameter set as the
     * viewed-content event.
     */
    public static void trackAddedToCartForCourse(Context context, Course course) {
        try {
            if (!isFacebookEventTrackingEnabled(context)) return;
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle parameters = buildParamsWithDefaultValues(context);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, Integer.toString(course.getId()));
            parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, course.getFacebookAppEventTrackingCurrencyCode());
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentForCourse(course));
            logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, course.getFacebookAppEventTrackingPrice(), parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackAddedToCartForCollection(Context context, Collection collection) {
        try {
            if (!isFacebookEventTrackingEnabled(context)) return;
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle parameters = buildParamsWithDefaultValues(context);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product_group");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, Integer.toString(collection.getId()));
            parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, collection.getFacebookAppEventTrackingCurrencyCode());
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentForCollection(collection));
            logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, collection.getFacebookAppEventTrackingPrice(), parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checkout events add a fixed item count of 1 and a payment-info flag sent as the string "0",
     * on top of the viewed-content parameters.
     */
    public static void trackInitiatedCheckoutForCourse(Context context, Course course) {
        try {
            if (!isFacebookEventTrackingEnabled(context)) return;
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle parameters = buildParamsWithDefaultValues(context);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, Integer.toString(course.getId()));
            parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, course.getFacebookAppEventTrackingCurrencyCode());
            parameters.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
            parameters.putString(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, "0");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentForCourse(course));
            logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, course.getFacebookAppEventTrackingPrice(), parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackInitiatedCheckoutForCollection(Context context, Collection collection) {
        try {
            if (!isFacebookEventTrackingEnabled(context)) return;
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle parameters = buildParamsWithDefaultValues(context);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product_group");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, Integer.toString(collection.getId()));
            parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, collection.getFacebookAppEventTrackingCurrencyCode());
            parameters.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
            parameters.putString(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, "0");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentForCollection(collection));
            logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, collection.getFacebookAppEventTrackingPrice(), parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Purchases use logPurchase, which takes the amount as a BigDecimal and the currency as a
     * java.util.Currency instead of a plain double and string.
     */
    public static void trackPurchasedForCourse(Context context, Course course) {
        try {
            if (!isFacebookEventTrackingEnabled(context)) return;
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle parameters = buildParamsWithDefaultValues(context);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, Integer.toString(course.getId()));
            parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, course.getFacebookAppEventTrackingCurrencyCode());
            parameters.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentForCourse(course));
            // Currency.getInstance throws IllegalArgumentException for a code that is not an ISO
            // 4217 code; the catch below then drops the whole purchase event.
            logger.logPurchase(BigDecimal.valueOf(course.getFacebookAppEventTrackingPrice()),
                    Currency.getInstance(course.getFacebookAppEventTrackingCurrencyCode()), parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a collection purchase with the collection's id, name, currency and price, under
     * content type "product".
     */
    public static void trackPurchasedForCollection(Context context, Collection collection) {
        try {
            if (!isFacebookEventTrackingEnabled(context)) return;
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle parameters = buildParamsWithDefaultValues(context);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, Integer.toString(collection.getId()));
            parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, collection.getFacebookAppEventTrackingCurrencyCode());
            parameters.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentForCollection(collection));
            logger.logPurchase(BigDecimal.valueOf(collection.getFacebookAppEventTrackingPrice()),
                    Currency.getInstance(collection.getFacebookAppEventTrackingCurrencyCode()), parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the keys shared by every event: the signed-in user's id when a session is active,
     * plus fixed api and build strings and the app version code from TmUtility.
     */
    private static Bundle buildParamsWithDefaultValues(Context context) {
        Bundle parameters = new Bundle();
        // Without an active session getLiveUser is not called, so events from signed-out users
        // carry no tm_user_id key at all.
        if (User.isSessionContinue(context)) {
            parameters.putInt("tm_user_id", User.getLiveUser(context).getId());
        }
        parameters.putString("tm_api_version", "v1");
        parameters.putString("tm_build_number", "1.7.0");
        parameters.putString("tm_android_app_version_code", TmUtility.getAppVersionCodeForApiHeader(context));
        return parameters;
    }

    /**
     * Package-private and run from the application's onCreate; with the switch on it enables
     * auto-init, fully initializes the SDK, then turns on automatic app-event logging and
     * advertiser-id collection.
     */
    static void setupFacebookAppEventsTracking(Context context) {
        try {
            if (isFacebookEventTrackingEnabled(context)) {
                FacebookSdk.setAutoInitEnabled(true);
                FacebookSdk.fullyInitialize();
                FacebookSdk.setAutoLogAppEventsEnabled(true);
                FacebookSdk.setAdvertiserIDCollectionEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the switch from a string resource and matches it case-sensitively against "yes", so
     * "Yes" or a missing resource both mean off.
     */
    private static Boolean isFacebookEventTrackingEnabled(Context context) {
        try {
            return context.getString(R.string.facebook_app_events_tracking_enabled).equals("yes");

        } catch (Exception e) {

            e.printStackTrace();

        }

        // Reached only when the lookup throws, so the returned Boolean is never null and the
        // callers' negation cannot fail on unboxing.
        return false;

    }

    /**
     * Builds a one-item map of id, name and quantity "1" for the course and turns it into the JSON
     * content string.
     */
    private static String contentForCourse(final Course course) {
        try {
            Map<String, String> myData = new HashMap<String, String>() {{
                put("id", Integer.toString(course.getId()));
                put("name", course.getName());
                put("quantity", "1");
            }};
            return jsonStringForContentMap(myData);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback map is empty, so a failure yields "[{}]" rather than null.
            Map<String, String> myData = new HashMap<String, String>() {{
            }};
            return jsonStringForContentMap(myData);
        }
    }

    private static String contentForCollection(final Collection collection) {
        try {
            Map<String, String> myData = new HashMap<String, String>() {{
                put("id", Integer.toString(collection.getId()));
                put("name", collection.getName());
                put("quantity", "1");
            }};
            return jsonStringForContentMap(myData);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> myData = new HashMap<String, String>() {{
            }};
            return jsonStringForContentMap(myData);
        }
    }

    /**
     * Wraps the map in a one-element list; JSONArray turns the Map element into a JSON object,
     * giving a string such as [{"id":"7"}].
     */
    private static String jsonStringForContentMap(Map<String, String> dataMap) {
        try {
            List<Object> customArray = new ArrayList<>();
            customArray.add(dataMap);
            JSONArray jsonArray = new JSONArray(customArray);
            return jsonArray.toString();
        } catch (Exception e) {
            // If conversion fails, an empty array "[]" is returned, so callers always receive a
            // non-null string.
            e.printStackTrace();
            List<Object> customArray = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(customArray);
            return jsonArray.toString();
        }
    }

}
