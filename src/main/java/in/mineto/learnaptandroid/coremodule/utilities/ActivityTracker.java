/*
 * Sends user-activity events to the backend. Each entry point packs its arguments into an
 * AsyncTask, whose doInBackground unpacks them by position and calls the matching method on the
 * service from RetrofitHelper.getRetrofitService. The string constants are event names and
 * trackable names that callers pass in. The Retrofit callbacks have empty bodies, so the outcome
 * of each request is discarded and callers get nothing back.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;

import in.mineto.learnaptandroid.coremodule.models.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivityTracker {

    public static final String TAG_TRACKABLE_ID = "trackable_id";
    public static final String TAG_GIVE_POINTS = "give_points";
    public static final String TAG_ACTIVITY_TYPE_NAME = "activity_type_name";

    /**
     * Course promo video milestones, from start through each quarter to completion, for use with
     * trackActivityForCoursePromoVideo.
     */
    public static final String TRACKABLE_PROMO_VIDEO_STARTED_FOR_COURSE = "course_promo_video_started";
    public static final String TRACKABLE_PROMO_VIDEO_ONE_FOURTH_WATCHED_FOR_COURSE = "course_promo_video_one_fourth_watched";
    public static final String TRACKABLE_PROMO_VIDEO_HALF_WATCHED_FOR_COURSE = "course_promo_video_half_watched";
    public static final String TRACKABLE_PROMO_VIDEO_THIRD_FOURTH_WATCHED_FOR_COURSE = "course_promo_video_three_fourth_watched";
    public static final String TRACKABLE_PROMO_VIDEO_COMPLETED_FOR_COURSE = "course_promo_video_completed";

    /**
     * The same milestones for a collection's promo video, for
     * trackActivityForCollectionPromoVideo.
     */
    public static final String TRACKABLE_PROMO_VIDEO_STARTED_FOR_COLLECTION = "collection_promo_video_started";
    public static final String TRACKABLE_PROMO_VIDEO_ONE_FOURTH_WATCHED_FOR_COLLECTION = "collection_promo_video_one_fourth_watched";
    public static final String TRACKABLE_PROMO_VIDEO_HALF_WATCHED_FOR_COLLECTION = "collection_promo_video_half_watched";
    public static final String TRACKABLE_PROMO_VIDEO_THIRD_FOURTH_WATCHED_FOR_COLLECTION = "collection_promo_video_three_fourth_watched";
    public static final String TRACKABLE_PROMO_VIDEO_COMPLETED_FOR_COLLECTION = "collection_promo_video_completed";

    /**
     * The same milestones for an item's video, for trackActivityForItemVideo.
     */
    public static final String TRACKABLE_ITEM_VIDEO_STARTED = "item_video_started";
    public static final String TRACKABLE_ITEM_VIDEO_ONE_FOURTH_WATCHED= "item_video_one_fourth_watched";
    public static final String TRACKABLE_ITEM_VIDEO_HALF_WATCHED = "item_video_half_watched";
    public static final String TRACKABLE_ITEM_VIDEO_THIRD_FOURTH_WATCHED = "item_video_three_fourth_watched";
    public static final String TRACKABLE_ITEM_VIDEO_COMPLETED = "item_video_completed";

    /**
     * The same milestones for an item's preview video, for trackActivityForItemPreviewVideo.
     */
    public static final String TRACKABLE_PREVIEW_VIDEO_STARTED = "item_preview_video_started";
    public static final String TRACKABLE_PREVIEW_VIDEO_ONE_FOURTH_WATCHED= "item_preview_video_one_fourth_watched";
    public static final String TRACKABLE_PREVIEW_VIDEO_HALF_WATCHED = "item_preview_video_half_watched";
    public static final String TRACKABLE_PREVIEW_VIDEO_THIRD_FOURTH_WATCHED = "item_preview_video_three_fourth_watched";
    public static final String TRACKABLE_PREVIEW_VIDEO_COMPLETED = "item_preview_video_completed";

    /**
     * Capitalised trackable names, unlike the snake_case activity type names that follow.
     */
    public static final String TRACKABLE_QUESTION = "Question";
    public static final String TRACKABLE_ITEM = "Item";
    public static final String TRACKABLE_INFOPACK = "InfoPack";
    public static final String TRACKABLE_COMMENT = "Comment";
    public static final String TRACKABLE_ATTEMPT = "Attempt";
    public static final String TRACKABLE_UPVOTE = "Upvote";

    /**
     * Activity type names for visits, comments, replies, upvotes, question and wordpower attempts,
     * video starts and link clicks.
     */
    public static final String TYPE_VISITED_INFO_PACK = "visited_info_pack";

    public static final String TYPE_COMMENTED_ON_ITEM = "commented_on_item";
    public static final String TYPE_REPLIED_ON_COMMENT = "replied_on_comment";
    public static final String TYPE_UPVOTED_COMMENT = "upvoted_comment";

    public static final String TYPE_QUESTION_ATTEMPTED_CORRECTLY = "question_attempted_correctly";
    public static final String TYPE_QUESTION_ATTEMPTED_INCORRECTLY = "question_attempted_incorrectly";
    public static final String TYPE_QUESTION_GOT_RIGHT_1ST_TIME = "question_got_right_1st_time";
    public static final String TYPE_QUESTION_VISITED = "question_visited";
    public static final String TYPE_WORDPOWER_VISITED = "wordpower_visited";
    public static final String TYPE_WORDPOWER_ATTEMPTED_CORRECTLY = "wordpower_attempted_correctly";
    public static final String TYPE_WORDPOWER_ATTEMPTED_INCORRECTLY = "wordpower_attempted_incorrectly";
    public static final String TYPE_WORDPOWER_GOT_RIGHT_1ST_TIME = "wordpower_got_right_1st_time";

    public static final String TYPE_GALLERY_IMAGE_VISITED = "gallery_image_visited";

    public static final String TYPE_STARTED_VIDEO = "started_video";

    public static final String TYPE_VISITED_ITEM= "visited_item";

    public static final String TYPE_EXTERNAL_LINK_CLICKED = "external_link_clicked";

    /**
     * AsyncTask.execute must be called from the main thread, so every entry point here carries
     * that precondition; the int is boxed into the Object array.
     */
    static void trackActivityForCoursePromoVideo(Context context, int courseId, String activityTypeName) {
        new TrackActivityForCoursePromoVideoAsync().execute(context, courseId, activityTypeName);
    }

    private static class TrackActivityForCoursePromoVideoAsync extends AsyncTask<Object, String, String> {

        @Override
        protected String doInBackground(Object... params) {
            Context context = (Context) params[0];
            // The cast unboxes an Integer; any other boxed type in this slot throws
            // ClassCastException.
            int courseId = (int) params[1];
            String activityTypeName = (String) params[2];

            // The callback form of a Retrofit call returns at once and delivers its result later,
            // so this task ends before the request completes, and its null result says nothing
            // about the outcome.
            RetrofitHelper.getRetrofitService(context).trackActivityForCoursePromoVideo(courseId, activityTypeName, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject responseJson, Response response) {

                }

                // Failures, including network errors, end here and are ignored; nothing retries a
                // lost event.
                @Override
                public void failure(RetrofitError error) {

                }
            });
            return null;
        }
    }

    /**
     * Same flow as the course promo video, keyed by collection id.
     */
    static void trackActivityForCollectionPromoVideo(Context context, int collectionId, String activityTypeName) {
        new TrackActivityForCollectionPromoVideoAsync().execute(context, collectionId, activityTypeName);
    }

    private static class TrackActivityForCollectionPromoVideoAsync extends AsyncTask<Object, String, String> {

        @Override
        protected String doInBackground(Object... params) {
            Context context = (Context) params[0];
            int collectionId = (int) params[1];
            String activityTypeName = (String) params[2];

            RetrofitHelper.getRetrofitService(context).trackActivityForCollectionPromoVideo(collectionId, activityTypeName, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject responseJson, Response response) {

                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
            return null;
        }
    }

    /**
     * After the context, the values go in the order itemId, infoPackId, activityTypeName, matching
     * indexes 1 to 3 in doInBackground; reordering them breaks the casts.
     */
    public static void trackActivityForItemVideo(Context context, int itemId, int infoPackId, String activityTypeName) {
        int userId = User.getLiveUser(context).getId();
        new TrackActivityForItemVideoAsync().execute(context, itemId, infoPackId, activityTypeName);
    }

    /**
     * Public, unlike the promo-video tasks, so code outside this class can run it directly using
     * the same argument order.
     */
    public static class TrackActivityForItemVideoAsync extends AsyncTask<Object, String, String> {

        @Override
        protected String doInBackground(Object... params) {
            Context context = (Context) params[0];
            int itemId = (int) params[1];
            int infoPackId = (int) params[2];
            String activityTypeName = (String) params[3];

            // Sends the item id and the info pack id together with the event name.
            RetrofitHelper.getRetrofitService(context).trackActivityForItemVideo(itemId, infoPackId, activityTypeName, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject responseJson, Response response) {

                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
            return null;
        }
    }

    /**
     * Same flow as trackActivityForItemVideo, except that the task calls
     * trackActivityForItemPreviewVideo on the service.
     */
    public static void trackActivityForItemPreviewVideo(Context context, int itemId, int infoPackId, String activityTypeName) {
        int userId = User.getLiveUser(context).getId();
        new TrackActivityForItemPreviewVideoAsync().execute(context, itemId, infoPackId, activityTypeName);
    }

    private static class TrackActivityForItemPreviewVideoAsync extends AsyncTask<Object, String, String> {

        @Override
        protected String doInBackground(Object... params) {
            Context context = (Context) params[0];
            int itemId = (int) params[1];
            int infoPackId = (int) params[2];
            String activityTypeName = (String) params[3];

            RetrofitHelper.getRetrofitService(context).trackActivityForItemPreviewVideo(itemId, infoPackId, activityTypeName, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject responseJson, Response response) {

                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
            return null;
        }
    }

    /**
     * Passes context, itemId, attemptId, activityTypeName and trackableName in that order,
     * matching the indexes LogActivityAsync reads.
     */
    public static void logActivity(Context context, int itemId, int attemptId, String activityTypeName, String trackableName) {
        int userId = User.getLiveUser(context).getId();
        new LogActivityAsync().execute(context, itemId, attemptId, activityTypeName, trackableName);
    }

    public static class LogActivityAsync extends AsyncTask<Object, String, String> {

        @Override
        protected String doInBackground(Object... params) {
            Context context = (Context) params[0];
            int itemId = (int) params[1];
            int attemptId = (int) params[2];
            String activityTypeName = (String) params[3];
            String trackableName = (String) params[4];

            return null;
        }
    }


}
