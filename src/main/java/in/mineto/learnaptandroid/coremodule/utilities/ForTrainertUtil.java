/*
 * Shared static helpers for the app's screens: they report Retrofit failures as a Snackbar or
 * Toast, check connectivity, keep a trailing loading row in RecyclerView lists, launch activities
 * for profiles, web pages, videos, mail and sharing, and handle keyboard, colour, rating-star,
 * date and text chores. The only shared state is isOverallMessageOnScreen, which
 * popupOverallMessage sets and a three-second timer clears. handleDefaultRetrofitError calls
 * isDataAdapterOn to tell an offline device from a failing server. No method needs to be called
 * before another.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.support_screens.WebTab;
import in.mineto.learnaptandroid.coremodule.activities.support_screens.YouTubeVideoPlayer;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.profileScreens.userScreens.show.ProfileActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;

public class ForTrainertUtil {

    /**
     * Static and shared by every view and caller, so while one overall message is showing, any
     * popupOverallMessage request for any view is ignored until the timer clears this flag.
     */
    private static boolean isOverallMessageOnScreen = false;
    /**
     * Message types for popupOverallMessage; each picks a status background colour, and any other
     * number falls back to the info colour.
     */
    public final static int MESSAGE_TYPE_SUCCESS = 1;
    public final static int MESSAGE_TYPE_INFO = 2;
    public final static int MESSAGE_TYPE_WARNING = 3;
    public final static int MESSAGE_TYPE_ERROR = 4;

    /**
     * Picks one user message from the Retrofit error kind and, for HTTP errors, the status code. A
     * non-null messageContainerView gets a long Snackbar; otherwise a long Toast is shown on the
     * context.
     */
    public static void handleDefaultRetrofitError(Context context, View messageContainerView, RetrofitError error) {
        error.printStackTrace();
        switch (error.getKind()) {
            case HTTP:
                // Only reached for HTTP kind, where Retrofit attaches a response, so getResponse()
                // is read here and nowhere else.
                switch (error.getResponse().getStatus()) {
                    case 401:
                        if (messageContainerView != null)
                            Snackbar.make(messageContainerView, context.getString(R.string.error_learnapt_http_response_401), Snackbar.LENGTH_LONG).show();
                        else
                            Toast.makeText(context, context.getString(R.string.error_learnapt_http_response_401), Toast.LENGTH_LONG).show();
                        break;
                    case 503:
                        if (messageContainerView != null)
                            Snackbar.make(messageContainerView, context.getString(R.string.error_learnapt_http_response_503), Snackbar.LENGTH_LONG).show();
                        else
                            Toast.makeText(context, context.getString(R.string.error_learnapt_http_response_503), Toast.LENGTH_LONG).show();
                        break;
                    case 422:
                        // For 422 the server body is parsed as JSON and its "error_message" text
                        // is shown as given; if the key is absent, nothing at all is shown.
                        JsonObject errorBody = (JsonObject) error.getBodyAs(JsonObject.class);
                        if (errorBody.has("error_message")) {
                            String message = errorBody.get("error_message").getAsString();
                            if (messageContainerView != null)
                                Snackbar.make(messageContainerView, message, Snackbar.LENGTH_LONG).show();
                            else
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        if (messageContainerView != null)
                            Snackbar.make(messageContainerView, context.getString(R.string.error_fortrainer_http_response_undefined), Snackbar.LENGTH_LONG).show();
                        else
                            Toast.makeText(context, context.getString(R.string.error_fortrainer_http_response_undefined), Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            case CONVERSION:
                if (messageContainerView != null)
                    Snackbar.make(messageContainerView, context.getString(R.string.error_fortrainer_retrofit_conversionError), Snackbar.LENGTH_LONG).show();
                else
                    Toast.makeText(context, context.getString(R.string.error_fortrainer_retrofit_conversionError), Toast.LENGTH_LONG).show();
                break;
            case UNEXPECTED:
                if (messageContainerView != null)
                    Snackbar.make(messageContainerView, context.getString(R.string.error_fortrainer_application_unexpected), Snackbar.LENGTH_LONG).show();
                else
                    Toast.makeText(context, context.getString(R.string.error_fortrainer_application_unexpected), Toast.LENGTH_LONG).show();
                break;
            case NETWORK:
                // A null card is passed so the connectivity check shows no popup of its own:
                // connected means the network is up but the request failed, not connected means
                // the device is offline.
                if (isDataAdapterOn(context, null))
                    if (messageContainerView != null)
                        Snackbar.make(messageContainerView, context.getString(R.string.error_fortrainer_connection_undefined), Snackbar.LENGTH_LONG).show();
                    else
                        Toast.makeText(context, context.getString(R.string.error_fortrainer_connection_undefined), Toast.LENGTH_LONG).show();
                else
                    if (messageContainerView != null)
                        Snackbar.make(messageContainerView, context.getString(R.string.error_fortrainer_connection_unavailable), Snackbar.LENGTH_LONG).show();
                    else
                        Toast.makeText(context, context.getString(R.string.error_fortrainer_connection_unavailable), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Returns true only when there is an active network and it reports connected. If a card is
     * passed and the device is offline, it also shows the unavailable message there as an error.
     * Any exception, for example a failed system service cast, is swallowed and yields false.
     */
    public static boolean isDataAdapterOn(Context context, TextView networkErrorMessageCard) {
        boolean isDataAdapterOn = false;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager)context.
                            getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (networkErrorMessageCard != null)
                if (activeNetInfo == null || !activeNetInfo.isConnected())
                    popupOverallMessage(context, networkErrorMessageCard, context.getString(R.string.error_fortrainer_connection_unavailable), MESSAGE_TYPE_ERROR);
            if (activeNetInfo != null && activeNetInfo.isConnected())
                isDataAdapterOn = true;
        } catch (Exception e) {}
        return isDataAdapterOn;
    }

    /**
     * Shows message in messageView with a background chosen by messageType, but only if no overall
     * message is already flagged and the view is non-null. Example: MESSAGE_TYPE_WARNING sets the
     * warning colour, makes the view visible and opaque, and blocks further popups for 3000 ms.
     */
    private static void popupOverallMessage(Context context, TextView messageView, String message, int messageType) {
        if (!isOverallMessageOnScreen && messageView != null) {
            isOverallMessageOnScreen = true;
            messageView.setText(message);
            int bgColor;
            switch (messageType) {
                case MESSAGE_TYPE_SUCCESS:
                    bgColor = R.color.status_success;
                    break;
                case MESSAGE_TYPE_INFO:
                    bgColor = R.color.status_info;
                    break;
                case MESSAGE_TYPE_WARNING:
                    bgColor = R.color.status_warning;
                    break;
                case MESSAGE_TYPE_ERROR:
                    bgColor = R.color.status_error;
                    break;
                default:
                    bgColor = R.color.status_info;

            }
            messageView.setBackgroundColor(context.getResources().getColor(bgColor));
            messageView.setVisibility(View.VISIBLE);
            messageView.setAlpha(1.0f);
            // One interval of 3000 ms with a 3000 ms length, so only onFinish matters; it reopens
            // the gate after three seconds.
            CountDownTimer fadeTimer = new CountDownTimer(3000, 3000) {

                public void onTick(long millisUntilFinished) {//Tick
                }

                public void onFinish() {
                    isOverallMessageOnScreen = false;
                }
            };
            fadeTimer.start();
        }
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline. Example: 10 dp on a 480 dpi screen gives 10
     * × 3 = 30 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        float px = dp * (density / 160f);
        return px;
    }

    /**
     * Appends one MORE_LOADING row unless the list already ends with one; forceAdd skips that
     * check. An empty list always gets the row. A null list does nothing, and a null adapter
     * leaves the list changed without notifying.
     */
    public static void addLoadingMoreAtEnd(List<IWRecyclerItem> originalList, RecyclerView.Adapter adapter, boolean
            forceAdd) {
        try {
            if (originalList != null && (forceAdd || (originalList.size() == 0 || originalList.get(originalList.size() - 1).getItemType() != IWRecyclerItem.ItemType.MORE_LOADING))) {
                originalList.add(new IWRecyclerItem(IWRecyclerItem.ItemType.MORE_LOADING, null));
                // The new row's position is the last index, so a list of size 5 after adding
                // reports insertion at 4.
                if (adapter != null)
                    adapter.notifyItemInserted(originalList.size() - 1);
            }
        } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
            arrayIndexOutOfBoundsException.printStackTrace();
        } catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
        }
    }

    /**
     * Removes the trailing MORE_LOADING row if there is one, so it pairs with addLoadingMoreAtEnd.
     * Null or empty lists and lists ending in another item type are left unchanged.
     */
    public static void removeLoadingFromEnd(List<IWRecyclerItem> originalList, RecyclerView.Adapter adapter) {
        if (originalList == null || originalList.size() == 0)
            return;
        if (originalList.get(originalList.size() - 1).getItemType() == IWRecyclerItem.ItemType.MORE_LOADING) {
            originalList.remove(originalList.size() - 1);
            if (adapter != null)
                try {
                    // After removal the old last index equals the new size: a list of 5 ending in
                    // the loader becomes 4 and reports removal at position 4.
                    adapter.notifyItemRemoved(originalList.size());
                } catch (Exception e) {}
        }
    }

    /**
     * Returns the first non-null swatch in the order dark muted, light muted, dark vibrant, light
     * vibrant, or null if the palette has none of these.
     */
    public static Palette.Swatch getSecondaryMutedSwatch(Palette p) {
        if (p.getDarkMutedSwatch() != null)
            return p.getDarkMutedSwatch();
        else if (p.getLightMutedSwatch() != null)
            return p.getLightMutedSwatch();
        else if (p.getDarkVibrantSwatch() != null)
            return p.getDarkVibrantSwatch();
        else if (p.getLightVibrantSwatch() != null)
            return p.getLightVibrantSwatch();
        else
            return null;
    }

    public static void openUserProfile(Context context, User user) {
        // The user's own data is written into the intent by getFillIntentDetails before
        // ProfileActivity starts.
        Intent intent = user.getFillIntentDetails(new Intent(context, ProfileActivity.class));
        context.startActivity(intent);
    }

    /**
     * The cast to Activity for the slide-in transition means the context must be an Activity; any
     * other context throws ClassCastException after the activity has already been started.
     */
    public static void openLinkInWebTab(Context context, String titleOrDescription, String externalWebLink) {
        Intent browserIntent = new Intent(context, WebTab.class);
        browserIntent.putExtra("URL", externalWebLink);
        browserIntent.putExtra("title", titleOrDescription);
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browserIntent);
        ((Activity)context).overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.steady);
    }

    /**
     * A non-null ID opens the in-app YouTube player; a null ID goes to the web tab with an empty
     * title.
     */
    public static void playVideoForYoutubeID(Context context, String youtubeVideoID) {
        if (youtubeVideoID != null) {
            Intent intent = new Intent(context, YouTubeVideoPlayer.class);
            intent.putExtra(YouTubeVideoPlayer.EXTRA_YOUTUBE_VIDEO_ID, youtubeVideoID);
            context.startActivity(intent);
        } else {
            openLinkInWebTab(context, "",
                    youtubeVideoID);
        }
    }

    /**
     * Starts the player only when both otp and playBackInfo are non-null; otherwise it silently
     * does nothing. Extras are read by key, so these key strings must match the receiving
     * activity.
     */
    public static void playVdoVideo(Context context, String otp, String playBackInfo, boolean isPreview, int
                                    courseID, int itemID, String title) {
        if (!(otp == null || playBackInfo == null)) {
            Intent intent = new Intent(context, OnlinePlayerActivity.class);
            intent.putExtra("OTP", otp);
            intent.putExtra("PLAYBACKINFO", playBackInfo);
            intent.putExtra("COURSEID", courseID);
            intent.putExtra("ITEMID", itemID);
            intent.putExtra("isPreview", isPreview);
            intent.putExtra("TITLE", title);
            context.startActivity(intent);
        }
    }

    /**
     * Same null guard as playVdoVideo; the isCourse flag with COURSEID tells the promo screen
     * which kind of ID it got.
     */
    public static void playPromoVideoForCourse(Context context, String otp, String playBackInfo, int courseID) {
        if (!(otp == null || playBackInfo == null)) {
            Intent intent = new Intent(context, PromoVideoActivity.class);
            intent.putExtra("OTP", otp);
            intent.putExtra("PLAYBACKINFO", playBackInfo);
            intent.putExtra("COURSEID", courseID);
            intent.putExtra("isCourse", true);
            context.startActivity(intent);
        }
    }

    /**
     * Mirrors the course variant but sends COLLECTIONID and isCollection, so the promo activity
     * must check which flag is set.
     */
    public static void playPromoVideoForCollection(Context context, String otp, String playBackInfo, int collectionID) {
        if (!(otp == null || playBackInfo == null)) {
            Intent intent = new Intent(context, PromoVideoActivity.class);
            intent.putExtra("OTP", otp);
            intent.putExtra("PLAYBACKINFO", playBackInfo);
            intent.putExtra("COLLECTIONID", collectionID);
            intent.putExtra("isCollection", true);
            context.startActivity(intent);
        }
    }

    /**
     * Focuses an enabled EditText and dispatches a synthetic tap, a down then an up at (0,0), so
     * the field reacts as if touched. It then moves the cursor to the end of the text. Disabled
     * fields are left alone, and any exception is printed and ignored.
     */
    public static void openKeyboardForEditText(final EditText editText) {
        try {
            if (editText.isEnabled()) {
                editText.requestFocus();
                long downTime = SystemClock.uptimeMillis();
                long eventTime = SystemClock.uptimeMillis();
                float x = 0;
                float y = 0;
                int metaState = 0;
                MotionEvent motionEvent = MotionEvent.obtain(
                        downTime,
                        eventTime,
                        MotionEvent.ACTION_DOWN,
                        x,
                        y,
                        metaState
                );
                editText.dispatchTouchEvent(motionEvent);
                motionEvent = MotionEvent.obtain(
                        downTime,
                        eventTime,
                        MotionEvent.ACTION_UP,
                        x,
                        y,
                        metaState
                );
                editText.dispatchTouchEvent(motionEvent);
                editText.setSelection(editText.getText().toString().length());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the window token of the currently focused view; if nothing has focus, no keyboard is
     * hidden.
     */
    public static void forceHideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isValidEmailAddress(String emailAddress) {
        String emailRegex = "^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+$";
        return emailAddress.matches(emailRegex);
    }

    /**
     * Formats the current time as two-digit day, short month name, four-digit year, then 12-hour
     * time with an AM/PM marker, using the default locale and time zone.
     */
    public static String getCurrentTimeInCompletedAtFormat(Context context) {
            Date date = Calendar.getInstance().getTime();

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
            System.out.println("The date is: " + dateFormat.format(date));
        return dateFormat.format(date);
    }

    /**
     * Moves the HSV value 20% of the way toward full brightness while keeping hue and saturation.
     * Example: value 0.5 becomes 1 - 0.8 × 0.5 = 0.6, and 1.0 stays 1.0.
     */
    public static int getLighterColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = 1 - 0.8f * (1-hsv[2]); // value component
        color = Color.HSVToColor(hsv);
        return color;
    }

    public static void openAndroidAppInPlayStore(Context context) {
        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        try {
            // The market scheme opens the store app; if no app handles it, the catch falls back to
            // the same page over https in a browser.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Returns the text between the innermost opening tag before the first closing tag and that
     * closing tag. Null or empty input gives null, and text with no tags comes back unchanged.
     */
    public static String getTitleFromHTML(String htmlText) {
        if (htmlText == null || htmlText.length() == 0)
            return null;
        try {
            String str = htmlText;
            int afterTagIndex = 0;
            int beginIndex = str.indexOf("<", afterTagIndex);
            int endIndex = str.indexOf("</");
            if (beginIndex == -1 && endIndex == -1)
                return str;
            // find the last opening tag before the first closing tag
            while (beginIndex < endIndex) {
                afterTagIndex = beginIndex;
                beginIndex = str.indexOf("<", beginIndex + 1);
            }
            beginIndex = afterTagIndex;
            int afterTagBeginIndex = str.indexOf(">", beginIndex) + 1;
            // A '<' with no "</" leaves endIndex at -1, so this substring throws; the catch turns
            // that into a null result.
            return str.substring(afterTagBeginIndex, endIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs at least five stars in the list, since positions 0 to 4 are set. On a light theme
     * every star is first tinted yellow if there is any rating, else the unfilled colour; dark
     * themes keep their tint.
     */
    public static void setRatingStar(Context context, float averageRating, List<ImageView> stars, boolean isLightTheme) {
        int unFilledColor;
        if(isLightTheme) {
            if(averageRating > 0)
                unFilledColor =
                        context.getResources().getColor(R.color.google_yellow_700);
            else {
                unFilledColor = context.getResources().getColor(R.color.ratingStarUnfilledColor);
            }

            for (ImageView star : stars) {
                star.setColorFilter(unFilledColor, PorterDuff.Mode.MULTIPLY);
            }
        }
        int averageRatingIntValue;
        // The rating is scaled by ten and truncated to split whole and tenths. Example: 2.5 gives
        // 25, wholePart 2 and fractionalPart 5, so stars 0 and 1 are full, 2 is half and 3 and 4
        // are empty. A rating of 5.0 never reaches i == wholePart, so all five are full.
        averageRatingIntValue = Double.valueOf(averageRating * 10).intValue();
        int wholePart = averageRatingIntValue / 10;
        int fractionalPart = averageRatingIntValue - (wholePart * 10);
        for(int i = 0 ; i < 5 ; i++) {
            if(i < wholePart)
                setFullFilledStar(context, stars.get(i));
            if(i == wholePart) {
                if (fractionalPart > 0)
                    setHalfFilledStar(context, stars.get(i));
                else
                    setUnfilledStar(context, stars.get(i));
            }
            if(i > wholePart)
                setUnfilledStar(context, stars.get(i));
        }
    }

    private static void setFullFilledStar(Context context, ImageView starImageView) {
        starImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_white_24dp));
    }

    private static void setHalfFilledStar(Context context, ImageView starImageView) {
        starImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_half_white_24dp));
    }

    private static void setUnfilledStar(Context context, ImageView starImageView) {
        starImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_border_white_24dp));
    }

    /**
     * Opens an email composer through a mailto URI carrying the recipient, with the address also
     * passed as EXTRA_EMAIL. The new-task flag lets a non-Activity context start it.
     */
    public static void mailTo(Context context, String to, String subject, String body) {

        User.getLiveUser(context);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",to, null));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(
                Intent.EXTRA_TEXT,
                body);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(emailIntent);
    }

    public static void openLinkInExternalBrowser(Context context, String linkString) {
        if (!linkString.startsWith("http://") && !linkString.startsWith("https://"))
            linkString = "http://" + linkString;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkString));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browserIntent);
    }
    /**
     * Forces the soft keyboard with toggleSoftInput, then asks the field for focus.
     */
    public static void openKeyboard(Context context,EditText editText) {

        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        editText.findFocus();
        editText.requestFocus();
    }
    /**
     * Hides the soft keyboard from the window that holds the given view, whichever view in it has
     * focus.
     */
    public static void hideKeyboard(Context context, View view) {

        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shares the user's app text through a chooser titled "Share via". If the user or the text is
     * null, nothing opens.
     */
    public static void openShareDialogForApp(Context context, User user) {
        if (user != null && user.getAppShareText() != null) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_TEXT, user.getAppShareText());

            shareIntent.setType("text/plain");

            context.startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
    }

    /**
     * Same chooser as the app share but with the course's share text; the course must be non-null.
     */
    public static void openShareDialogForCourse(Context context, Course course) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_TEXT, course.getShareText());

        shareIntent.setType("text/plain");

        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Same chooser flow again, using the collection's share text; the collection must be non-null.
     */
    public static void openShareDialogForCollection(Context context, Collection collection) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_TEXT, collection.getShareText());

        shareIntent.setType("text/plain");

        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Float division, then truncation toward zero: 1 of 3 gives 33. A whole of 0 gives
     * Integer.MAX_VALUE for a positive fraction and 0 for a zero fraction.
     */
    public static int getPercent(int fraction, int whole) {
        return (int) (((float)fraction/whole) * 100);
    }
}
