/*
 * Builds Retrofit 1 clients and header maps for the mobile API, whose base path ends with the app
 * id. Each client gets a request interceptor that adds platform, app id, build number, app
 * version, version code and FCM token headers to every request, reading them when the request is
 * made rather than when the client is built. The standard client adds the user id and Bearer
 * authorization only while a session continues; the password-reset variant takes them from a
 * passed User instead. The WebView map repeats the same headers for pages loaded outside Retrofit.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.content.Context;
import android.util.Log;

import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.models.fcm.TmFirebaseMessagingService;

import java.util.HashMap;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class RetrofitHelper {
    /**
     * Header names shared by both interceptors and the WebView map; renaming one changes what the
     * server receives on every path.
     */
    public static final String HEADER_PLATFORM_CODE = "platform-code";
    public static final String HEADER_TM_APP_ID = "app-id";
    public static final String HEADER_TM_ANDROID_BUILD_NUMBER = "tm-android-build-number";
    public static final String HEADER_TM_ANDROID_APP_VERSION = "tm-android-app-version";
    private static final String HEADER_TM_ANDROID_APP_VERSION_CODE = "tm-android-app-version-code";
    public static final String HEADER_FCM_TOKEN = "fcm-token";
    public static final String HEADER_USERID = "user-id";
    private static final String HEADER_AUTHORIZATION = "Authorization";

    /**
     * Example: an app id of 42 gives the host followed by /api/mobile/v1/apps/42.
     */
    public static String apiBaseUrlWithAppCode(Context context) {
        // The endpoint ends with the app id, so every app gets its own API base path.
        // The host comes from the tm.api.host system property where one is set (a local stand-in).
        return System.getProperty("tm.api.host", "https://www.app-platform.example") + "/api/mobile/v1/apps/" + TmUtility.getAppId(context);
    }

    public static String appWebsiteUrl(Context context){
        // Returns the live user's stored subdomain as it is, without adding a scheme or path.
        return User.getLiveUser(context).getSubDomain();
    }

    public static ForTrainerRetrofitService getRetrofitService(Context context) {
        // A new adapter is built on each call; its endpoint is fixed from the app id at build
        // time, while headers are recomputed for each request by the interceptor.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(apiBaseUrlWithAppCode(context))
                .setRequestInterceptor(getRequestInterceptor(context, true))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        return restAdapter.create(ForTrainerRetrofitService.class);
    }

    public static ForTrainerRetrofitService getRetrofitServiceResetPasswordAfterCorrectOtp(Context context, User user) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(apiBaseUrlWithAppCode(context))
                .setRequestInterceptor(getRequestInterceptorForgotPassword(context, user))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        return restAdapter.create(ForTrainerRetrofitService.class);
    }


    /**
     * User id and authorization are sent only when the session continues and the flag is true, so
     * a caller can leave them out even while a user is signed in.
     */
    private static RequestInterceptor getRequestInterceptor(final Context context, final boolean isUserIdNeedToBeSentIfAvailable) {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader(HEADER_PLATFORM_CODE, "android");
                request.addHeader(HEADER_TM_APP_ID, TmUtility.getAppId(context));
                // The build number is a fixed string repeated in both interceptors and in the
                // WebView map, so all three places must be changed together.
                request.addHeader(HEADER_TM_ANDROID_BUILD_NUMBER, "1.7.0");
                request.addHeader(HEADER_TM_ANDROID_APP_VERSION, TmUtility.getAppVersionForApiHeader(context));
                request.addHeader(HEADER_TM_ANDROID_APP_VERSION_CODE, TmUtility.getAppVersionCodeForApiHeader(context));

                String currentFcmToken = TmFirebaseMessagingService.currentFcmToken(context);
                request.addHeader(HEADER_FCM_TOKEN, currentFcmToken);

                if (User.isSessionContinue(context) && isUserIdNeedToBeSentIfAvailable) {
                    User user = User.getLiveUser(context);
                    request.addHeader(HEADER_USERID, Integer.toString(user.getId()));
                    // Authorization takes the form Bearer, a space, then the user's auth key.
                    request.addHeader(HEADER_AUTHORIZATION, String.format("Bearer %s", user.getAuthKey()));
                }
            }
        };
    }


    /**
     * The user is captured when the interceptor is created and is not checked against the session;
     * with a null user every header except user id and authorization is sent.
     */
    private static RequestInterceptor getRequestInterceptorForgotPassword(final Context context, final User currentUser) {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader(HEADER_PLATFORM_CODE, "android");
                request.addHeader(HEADER_TM_APP_ID, TmUtility.getAppId(context));
                request.addHeader(HEADER_TM_ANDROID_BUILD_NUMBER, "1.7.0");
                request.addHeader(HEADER_TM_ANDROID_APP_VERSION, TmUtility.getAppVersionForApiHeader(context));
                request.addHeader(HEADER_TM_ANDROID_APP_VERSION_CODE, TmUtility.getAppVersionCodeForApiHeader(context));

                String currentFcmToken = TmFirebaseMessagingService.currentFcmToken(context);
                request.addHeader(HEADER_FCM_TOKEN, currentFcmToken);


                    if (currentUser != null) {
                        request.addHeader(HEADER_USERID, Integer.toString(currentUser.getId()));
                        request.addHeader(HEADER_AUTHORIZATION, String.format("Bearer %s", currentUser.getAuthKey()));
                    }

            }
        };
    }

    public static Map<String, String> headersForAuthorizedWebView(Context context) {

        Map<String, String> customHeaders = new HashMap<>();
        // If a step after the user lookup throws, the headers already put stay in the returned
        // map; the exception is logged at debug level and not rethrown.
        try {
            // If the live user cannot be read, the map stays empty. A null FCM token leaves out
            // only the FCM token header; the user id and Authorization headers are still added.
            User user = User.getLiveUser(context);
        customHeaders.put(HEADER_PLATFORM_CODE, "android");
        customHeaders.put(HEADER_TM_APP_ID, TmUtility.getAppId(context));
        customHeaders.put(HEADER_TM_ANDROID_BUILD_NUMBER, "1.7.0");
        customHeaders.put(HEADER_TM_ANDROID_APP_VERSION, TmUtility.getAppVersionForApiHeader(context));
        customHeaders.put(HEADER_TM_ANDROID_APP_VERSION_CODE, TmUtility.getAppVersionCodeForApiHeader(context));
        String currentFcmToken = TmFirebaseMessagingService.currentFcmToken(context);
        if (currentFcmToken != null) {
            customHeaders.put(HEADER_FCM_TOKEN, currentFcmToken);
        }
            // Unlike the interceptors, no session check is made here: user id and authorization
            // are added whenever a live user is returned.
            customHeaders.put(HEADER_USERID, Integer.toString(user.getId()));
            customHeaders.put(HEADER_AUTHORIZATION, String.format("Bearer %s", user.getAuthKey()));
        }catch (Exception e){
            Log.d("ERROR","Error in headersForAuthorizedWebView"+e.getMessage());
        }
        return customHeaders;
    }


}
