/*
 * Declares the server's REST endpoints as annotated methods, from which Retrofit 1 builds a client
 * at runtime. Each method maps its arguments into a relative path, a query string or a
 * form-encoded body, and Gson parses the response into a JsonObject, a JsonArray or a model type.
 * Methods that end in a Callback and return void run asynchronously and hand the result or a
 * RetrofitError to that callback. Methods that return a value run the request on the calling
 * thread and throw on failure. Several endpoints are declared in both forms so callers can pick
 * either style, and no method depends on state from another.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import in.mineto.learnaptandroid.coremodule.models.Banner;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.Coupon;
import in.mineto.learnaptandroid.coremodule.models.CouponCodeApplyPreviewApiResponse;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.Order;
import in.mineto.learnaptandroid.coremodule.models.PreSignedUrl;
import in.mineto.learnaptandroid.coremodule.models.QuestionAttempt;
import in.mineto.learnaptandroid.coremodule.models.QuizAttempt;
import in.mineto.learnaptandroid.coremodule.models.Section;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.models.integrations.Integration;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ForTrainerRetrofitService {

    /**
     * The void return plus a trailing Callback makes Retrofit run the request off the caller's
     * thread and deliver the parsed JsonArray to the callback. getRootCategoryAsync calls the same
     * URL synchronously.
     */
    @GET("/root-categories.json")
    void getRootCategory(Callback<JsonArray> callback);

    /**
     * Returns the JsonArray directly, so the request blocks the calling thread and cannot run on
     * Android's main thread. A network, HTTP or parsing failure is thrown as a RetrofitError, not
     * returned.
     */
    @GET("/collections/{collection_id}/expanded-categories.json")
    JsonArray getCollectionExpandedCategoriesAsync(@Path("collection_id") int collectionId,
                                                   @Query("query") String searchQuery,
                                                   @Query("page") int page,@Query("per_page") int perPage);

    /**
     * For example, categoryId 7, page 2 and perPage 20 request
     * /categories/7/expanded-categories.json?query=…&page=2&per_page=20. A null searchQuery is
     * left out of the query string, while the int paging values are always sent.
     */
    @GET("/categories/{category_id}/expanded-categories.json")
    JsonArray getChildExpandedCategoriesAsync(@Path("category_id") int categoryId,
                                              @Query("query") String searchQuery,
                                              @Query("page") int page,@Query("per_page") int perPage);
    /**
     * Has no path parameter, so the list is not scoped to a collection or category. Only the
     * optional search text and the paging values shape the request.
     */
    @GET("/home/expanded-categories.json")
    JsonArray getExpandedCategoriesAsync(@Query("query") String searchQuery,
                                         @Query("page") int page,@Query("per_page") int perPage);

    /**
     * Unlike the other expanded-category calls, this parses the body as a JsonObject, so the
     * caller reads the list out of a field of that object rather than from a bare array.
     */
    @GET("/users/{userID}/favourite-categories.json")
    JsonObject getFavCategoryAsync(@Path("userID")int userID,
                               @Query("query") String searchQuery,
                               @Query("page") int page,@Query("per_page") int perPage);

    /**
     * Paged home listing parsed as a JsonObject. query may be null and is then dropped, while page
     * and per_page are primitives and always appear.
     */
    @GET("/home/collections.json")
    JsonObject getHomeCollectionsAsync(@Query("query") String query,@Query("page") int page, @Query("per_page") int perPage);

    /**
     * Same query and paging contract as getHomeCollectionsAsync, against the courses listing.
     */
    @GET("/home/courses.json")
    JsonObject getHomeCoursesAsync(@Query("query") String query,@Query("page") int page, @Query("per_page") int perPage);

    /**
     * Narrows by a status query value instead of free search text. The status string is sent
     * exactly as the caller gives it.
     */
    @GET("/home-app-products.json")
    JsonObject getHomeStoreProductsAsync(@Query("status") String status,@Query("page") int page, @Query("per_page") int perPage);

    /**
     * Parsed as a bare JsonArray, so the response must be a top-level JSON array or Gson
     * conversion throws.
     */
    @GET("/home/recent.json")
    JsonArray getRecentAsync(@Query("query") String searchQuery,
                             @Query("page") int page, @Query("per_page") int perPage);

    /**
     * Same shape as getRecentAsync: search text plus paging, returning a top-level JsonArray.
     */
    @GET("/home/featured.json")
    JsonArray getFeaturedAsync(@Query("query") String searchQuery,
                               @Query("page") int page, @Query("per_page") int perPage);

    /**
     * Gson maps the body straight into a List<Category> for the callback. The same URL is declared
     * just below with search and paging parameters and a JsonObject result, so the two
     * declarations parse the body differently.
     */
    @GET("/categories/{categoryID}/sub-categories.json")
    void getSubCategories(@Path("categoryID") int categoryID, Callback<List<Category>> callback);

    /**
     * Synchronous, searchable and paged form of the sub-category URL, parsed as a JsonObject.
     */
    @GET("/categories/{categoryID}/sub-categories.json")
    JsonObject getCategoryChildrenCategoriesAsync(@Path("categoryID") int categoryID,
                                         @Query("query") String query, @Query("page") int page, @Query("per_page") int per_page);

    /**
     * Fetches descendant categories rather than direct children. Its parameters and return type
     * mirror getCategoryChildrenCategoriesAsync.
     */
    @GET("/categories/{categoryID}/descendants-categories.json")
    JsonObject getCategoryDescendantCategoriesAsync(@Path("categoryID") int categoryID,
                                                    @Query("query") String query, @Query("page") int page, @Query("per_page") int per_page);

    /**
     * Callback form without search text: only page and per_page are appended.
     * getCategoryCollectionsAsync adds query and returns the body directly.
     */
    @GET("/categories/{categoryID}/collections.json")
    void getCollectionsForCategory(@Path("categoryID") int categoryID,
                                   @Query("page") int page,
                                   @Query("per_page")int per_page,
                                   Callback<JsonObject> callback);

    /**
     * Blocking counterpart of getCollectionsForCategory with an extra query parameter, which is
     * dropped when null.
     */
    @GET("/categories/{categoryID}/collections.json")
    JsonObject getCategoryCollectionsAsync(@Path("categoryID") int categoryID,
                                           @Query("query") String query,
                                           @Query("page") int page, @Query("per_page") int per_page);

    /**
     * Callback form for a category's courses, paged but not searchable. Compare
     * getCategoryCoursesAsync.
     */
    @GET("/categories/{categoryID}/courses.json")
    void getCoursesForCategory(@Path("categoryID") int categoryID,
                                   @Query("page") int page,
                                   @Query("per_page")int per_page,
                                   Callback<JsonObject> callback);

    /**
     * Blocking and searchable form of the category courses URL. Failures are thrown rather than
     * reported through a callback.
     */
    @GET("/categories/{categoryID}/courses.json")
    JsonObject getCategoryCoursesAsync(@Path("categoryID") int categoryID,
                                       @Query("query") String query,
                                       @Query("page") int page, @Query("per_page") int per_page);

    /**
     * Paged, searchable list of an organization's followers, returned directly as a JsonObject.
     */
    @GET("/organizations/{orgID}/followers.json")
    JsonObject getOrganizationFollowersAsync (@Path("orgID") int orgID,
                                              @Query("query") String query,
                                              @Query("page") int page, @Query("per_page") int per_page);

    /**
     * The String is URL-encoded before it replaces {categoriesSlugs}, so any text identifier can
     * be passed. The response is mapped onto the Category model.
     */
    @GET("/categories/{categoriesSlugs}")
    void getCategory(@Path("categoriesSlugs")String slug, Callback<Category> callback);

    /**
     * Served from /explore/new_courses rather than a .json path, with the usual query, page and
     * per_page parameters.
     */
    @GET("/explore/new_courses")
    JsonObject getFeaturedCoursesAsync(@Query("query") String query,
                                       @Query("page") int page, @Query("per_page") int per_page);

    /**
     * The String parameter accepts any identifier text. A numeric id must be converted first: for
     * example, "42" yields /courses/42.
     */
    @GET("/courses/{courseIdOrString}")
    void getCourseShowData(@Path("courseIdOrString") String slug, Callback<Course> callback);

    /**
     * Typed Collection result delivered through the callback. The path segment is the caller's
     * string after URL-encoding.
     */
    @GET("/collections/{collectionIdOrString}")
    void getCollectionShowData(@Path("collectionIdOrString") String slug, Callback<Collection> callback);

    /**
     * Synchronous and typed: Gson builds the Collection from the response and it is returned on
     * the calling thread.
     */
    @GET("/collections/{collectionID}")
    Collection getCollectionShowDataAsync(@Path("collectionID") int collectionId);

    /**
     * Dashboard details arrive in the callback as an untyped JsonObject.
     */
    @GET("/collections/{collectionID}/dashboard.json")
    void getCollectionDashboardDetails(@Path("collectionID") int collectionId, Callback<JsonObject> callback);

    /**
     * Callback-based despite its name: the method returns nothing, and the JsonObject containing
     * the download URL goes to the callback.
     */
    @GET("/items/{itemId}/pdf-download-url.json")
    void getItemPdfDownloadUrlAsync(@Path("itemId") int itemId, Callback<JsonObject> callback);

    /**
     * Rating statistics through the callback. getCollectionRatingStatsAsync fetches the same URL
     * synchronously.
     */
    @GET("/collections/{collectionID}/rating-statistics.json")
    void getCollectionRatingStats(@Path("collectionID") int collectionId, Callback<JsonObject> callback);

    /**
     * Blocking twin of getCollectionRatingStats, returning the same JsonObject.
     */
    @GET("/collections/{collectionID}/rating-statistics.json")
    JsonObject getCollectionRatingStatsAsync(@Path("collectionID") int collectionId);

    /**
     * The current user's own rating for the collection, delivered through the callback.
     */
    @GET("/collections/{collectionID}/self-rating.json")
    void getCollectionSelfRating(@Path("collectionID") int collectionId, Callback<JsonObject> callback);

    /**
     * Blocking twin of getCollectionSelfRating.
     */
    @GET("/collections/{collectionID}/self-rating.json")
    JsonObject getCollectionSelfRatingAsync(@Path("collectionID") int collectionId);

    /**
     * Paged reviews with no search parameter. Both page and perPage are always sent.
     */
    @GET("/collections/{collectionID}/ratings.json")
    JsonObject getCollectionReviewsAsync(@Path("collectionID") int collectionId, @Query("page") int page,
                                         @Query("per_page") int perPage);

    /**
     * Form-encoded POST. For example, rateCollection(3, 4, "Good", cb) sends rating=4&review=Good
     * to /collections/3/post-rating.json, and a null review is omitted from the form.
     */
    @FormUrlEncoded
    @POST("/collections/{collectionID}/post-rating.json")
    void rateCollection(@Path("collectionID") int collectionID, @Field("rating") int rating,
                        @Field("review") String review, Callback<JsonObject> callback);

    /**
     * Course version of the rating statistics call, paired with getCourseRatingStatsAsync.
     */
    @GET("/courses/{courseID}/rating-statistics.json")
    void getCourseRatingStats(@Path("courseID") int courseID, Callback<JsonObject> callback);

    /**
     * Blocking twin of getCourseRatingStats.
     */
    @GET("/courses/{courseID}/rating-statistics.json")
    JsonObject getCourseRatingStatsAsync(@Path("courseID") int courseID);

    /**
     * The current user's rating for a course, through the callback.
     */
    @GET("/courses/{courseID}/self-rating.json")
    void getCourseSelfRating(@Path("courseID") int courseID, Callback<JsonObject> callback);

    /**
     * Blocking twin of getCourseSelfRating.
     */
    @GET("/courses/{courseID}/self-rating.json")
    JsonObject getCourseSelfRatingAsync(@Path("courseID") int courseID);

    /**
     * Paged course reviews returned directly. The course counterpart of getCollectionReviewsAsync.
     */
    @GET("/courses/{courseID}/ratings.json")
    JsonObject getCourseReviewsAsync(@Path("courseID") int courseID, @Query("page") int page,
                                     @Query("per_page") int perPage);

    /**
     * Same form as rateCollection: rating and optional review fields posted for a course id.
     */
    @FormUrlEncoded
    @POST("/courses/{courseID}/post-rating.json")
    void rateCourse(@Path("courseID") int courseID, @Field("rating") int rating,
                    @Field("review") String review, Callback<JsonObject> callback);

    /**
     * Paged comments of an item, returned on the calling thread.
     */
    @GET("/items/{id}/comments")
    JsonObject fetchCommentsAsync(@Path("id") int id, @Query("page") int page,
                         @Query("per_page") int per_page);

    /**
     * Same URL as fetchPostCommentRepliesAsync, but this declaration returns the JsonObject
     * instead of using a callback.
     */
    @GET("/comments/{id}/replies")
    JsonObject fetchCommentRepliesAsync(@Path("id") int id, @Query("page") int page,
                                        @Query("per_page") int per_page);

    /**
     * Two path placeholders are filled from courseId and imageGalleryId. The images come back as a
     * bare JsonArray.
     */
    @GET("/courses/{courseID}/image-galleries/{imageGalleryID}/item-images")
    JsonArray getChildImagesOfGalleryAsync(@Path("courseID") int courseId, @Path("imageGalleryID") int imageGalleryId,
                                           @Query("page") int page, @Query("per_page") int perPage);

    /**
     * Three ids fill the path: item, gallery and image. Comments are paged through page and
     * per_page.
     */
    @GET("/items/{itemId}/image-galleries/{imageGalleryId}/item-images/{imageId}/comments.json")
    JsonObject fetchImageGalleryCommentsAsync(@Path("itemId") int itemId, @Path("imageGalleryId") int imageGalleryId, @Path("imageId") int imageId, @Query("page") int page,
                                         @Query("per_page") int per_page);

    /**
     * Callback-based despite the name: the paged comments of a post reach the callback, and
     * nothing is returned.
     */
    @GET("/posts/{id}/comments")
    void fetchPostCommentsAsync(@Path("id") int id, @Query("page") int page,
                              @Query("per_page") int per_page, Callback<JsonObject> callback);

    /**
     * Callback form of the /comments/{id}/replies URL also declared as fetchCommentRepliesAsync.
     */
    @GET("/comments/{id}/replies")
    void fetchPostCommentRepliesAsync(@Path("id") int id, @Query("page") int page,
                              @Query("per_page") int per_page, Callback<JsonObject> callback);

    /**
     * Blocking fetch of one comment, mapped onto the Comment model.
     */
    @GET("/comments/{id}")
    Comment fetchSingleComment(@Path("id") int id);

    /**
     * Sends only comment[content]. uploadReply posts to the same URL with an extra
     * comment[parent_id] field, which is what separates a reply from a top-level comment.
     */
    @FormUrlEncoded
    @POST("/items/{itemId}/comments")
    void uploadComment(@Path("itemId") int itemId, @Field("comment[content]") String content, Callback<Comment> callback);

    /**
     * Comment on one gallery image. uploadImageGalleryReply uses the same URL and adds a parent
     * id.
     */
    @FormUrlEncoded
    @POST("/items/{itemId}/image-galleries/{imageGalleryId}/item-images/{imageId}/comments.json")
    void uploadImageGalleryComment(@Path("itemId") int itemId, @Path("imageGalleryId") int imageGalleryId, @Path("imageId") int imageId,
                                   @Field("comment[content]") String content, Callback<Comment> callback);

    /**
     * Top-level comment on a post. uploadPostReply shares the URL and adds comment[parent_id].
     */
    @FormUrlEncoded
    @POST("/posts/{postId}/comments")
    void uploadPostComment(@Path("postId") int postId, @Field("comment[content]") String content, Callback<Comment> callback);


    @FormUrlEncoded
    @PUT("/comments/{commentId}/upvote")
    void upvoteComment(@Path("commentId") int commentId, @Field("placeHolder") String s,
                       Callback<JsonObject> callback);

    /**
     * DELETE with no parameters besides the callback. The result is reported as a JsonObject.
     */
    @DELETE("/notifications/destroy_all_notifications")
    void deleteAllNotification(Callback<JsonObject> callback);

    /**
     * DELETE carries no body.
     */
    @DELETE("/notifications/{notificationID}")
    void deleteSingleNotification(@Path("notificationID") int notificationId,
                       Callback<JsonObject> callback);

    /**
     * The dummy field exists only so the form-encoded PUT declares at least one field.
     */
    @FormUrlEncoded
    @PUT("/notifications/mark_all_as_read")
    void markAllNotificationAsRead(@Field("dummy") String placeHolder, Callback<JsonObject> callback);

    /**
     * parent_id is a primitive int, so it is always present in the form. Together with the three
     * path ids it places the reply under an existing image comment.
     */
    @FormUrlEncoded
    @POST("/items/{itemId}/image-galleries/{imageGalleryId}/item-images/{imageId}/comments.json")
    void uploadImageGalleryReply(@Path("itemId") int itemId,@Path("imageGalleryId") int imageGalleryId,@Path("imageId") int imageId,
                                 @Field("comment[parent_id]") int parentId,
                                 @Field("comment[content]") String content, Callback<Comment> callback);

    /**
     * Reply to a post comment, sent as comment[parent_id] and comment[content] to the post's
     * comments URL.
     */
    @FormUrlEncoded
    @POST("/posts/{postId}/comments")
    void uploadPostReply(@Path("postId") int postId, @Field("comment[parent_id]") int parentId,
                                 @Field("comment[content]") String content, Callback<Comment> callback);

    /**
     * For example, uploadReply(12, 40, "Hi", cb) posts comment[parent_id]=40&comment[content]=Hi
     * to /items/12/comments. The created Comment reaches the callback.
     */
    @FormUrlEncoded
    @POST("/items/{itemId}/comments")
    void uploadReply(@Path("itemId") int itemId, @Field("comment[parent_id]") int parentCommentId,
                     @Field("comment[content]") String content, Callback<Comment> callback);


    /**
     * Blocking call for a collection's overview, returned as an untyped JsonObject.
     */
    @GET("/collections/{collectionID}/overview.json")
    JsonObject getCollectionOverviewDetails(@Path("collectionID") int collectionId);

    /**
     * Paged courses of a collection, with no search text.
     */
    @GET("/collections/{collectionID}/courses.json")
    JsonObject getCoursesForCollectionAsync(@Path("collectionID") int collectionId,
                                  @Query("page") int page, @Query("per_page") int per_page);

    /**
     * The query text comes first even though it goes last in the URL, because each value is placed
     * by its annotation. For example, ("java", 5, 9, 1, 10) requests
     * /collections/5/categories/9/courses.json?query=java&page=1&per_page=10.
     */
    @GET("/collections/{collectionId}/categories/{categoryId}/courses.json")
    JsonObject getCoursesOfCollectionAsync(@Query("query") String query,
                                 @Path("collectionId") int collectionID, @Path("categoryId") int categoryID,
                                 @Query("page") int page, @Query("per_page") int per_page);

    /**
     * The status is a free String form field, sent as given, with the notification id in the path.
     */
    @FormUrlEncoded
    @PUT("/notifications/{notificationID}/set_action_pending_status")
    void setActionPendingStatus(@Path("notificationID") int notificationID,
                                @Field("action_pending_status") String s, Callback<JsonObject> callback);

    /**
     * The field named "null" is a placeholder that lets this form-encoded PUT declare a field. The
     * collection id in the path is the only identifying data sent.
     */
    @FormUrlEncoded
    @PUT("/collections/{collectionId}/enroll-in-collection-for-free")
    void enrollInCollection(@Path("collectionId") int collectionID, @Field("null") String s, Callback<JsonObject> callback);

    /**
     * Course version of enrollInCollection, with the same placeholder field.
     */
    @FormUrlEncoded
    @PUT("/courses/{courseId}/enroll-in-course-for-free")
    void enrollInCourse(@Path("courseId") int courseID, @Field("null") String s, Callback<JsonObject> callback);

    /**
     * Typed as List<Section>, so the body must be a JSON array that Gson can map onto Section. Any
     * other shape fails conversion and is thrown as a RetrofitError.
     */
    @GET("/courses/{courseID}/sections-with-items")
    List<Section> getSectionsWithItems(@Path("courseID") int courseID, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * Course dashboard data delivered through the callback as a JsonObject.
     */
    @GET("/courses/{courseID}/dashboard.json")
    void getCourseDashboardDetails(@Path("courseID") int courseID, Callback<JsonObject> callback);

    /**
     * PUT with a placeholder dummy field. markCourseAsIncomplete is the reverse call on a sibling
     * path.
     */
    @FormUrlEncoded
    @PUT("/courses/{courseID}/mark-as-completed.json")
    void markCourseAsComplete(@Path("courseID") int courseID, @Field("dummy") String placeHolder,
                                       Callback<JsonObject> callback);

    /**
     * Reverses markCourseAsComplete, using the same placeholder pattern.
     */
    @FormUrlEncoded
    @PUT("/courses/{courseID}/mark-as-uncompleted.json")
    void markCourseAsIncomplete(@Path("courseID") int courseID, @Field("dummy") String placeHolder,
                              Callback<JsonObject> callback);

    /**
     * Data for the course completion screen, returned through the callback.
     */
    @GET("/courses/{courseID}/course-completion-screen.json")
    void getCourseFinishScreen(@Path("courseID") int courseID, Callback<JsonObject> callback);

    /**
     * Blocking call for a course's overview, as a JsonObject.
     */
    @GET("/courses/{courseID}/overview.json")
    JsonObject getCourseOverviewDetails(@Path("courseID") int courseID);
    /**
     * courseID is a String here, unlike the int ids elsewhere, so whatever text the caller passes
     * is URL-encoded into the path.
     */
    @GET("/courses/{courseID}/sections")
    void getSectionsForCourse(@Path("courseID") String courseID, Callback<JsonObject> callback);

    /**
     * Paged, searchable courses of a given user id, returned directly.
     */
    @GET("/users/{user_id}/courses.json")
    JsonObject getCoursesOfProfile(@Path("user_id") int userId,
                                              @Query("query") String query,
                                              @Query("page") int page, @Query("per_page") int per_page);

    /**
     * Paged streams with no search parameter.
     */
    @GET("/streams/get_streams")
    JsonObject getStreamsAsync(@Query("page") int page, @Query("per_page") int perPage);

    /**
     * The String video id is URL-encoded into the path. Playback info arrives as a JsonObject in
     * the callback.
     */
    @GET("/ralronia/{video_id}/playback-info")
    void getVideoInfo(@Path("video_id") String videoId, Callback<JsonObject> callback);

    //------------------------------------------------------authentication-------------------------------------------------------------------------

    @FormUrlEncoded
    @POST("/users/logout")
    void logOut(@Field("dummy") String placeHolder,
                          Callback<JsonObject> callback);
    /**
     * A POST with no form fields or body parameter: the course and quiz ids travel only in the
     * path, and the response is parsed into a QuizAttempt.
     */
    @POST("/courses/{courseID}/quizzes/{quizID}/generate-quiz-attempt")
    void generateNewQuizAttempt(@Path("courseID") int courseID, @Path("quizID") int quizID,
                                          Callback<QuizAttempt> callback);

    /**
     * Like generateNewQuizAttempt, identified only by path ids, with the reply mapped onto
     * QuestionAttempt.
     */
    @POST("/courses/{courseID}/questions/{questionID}/create-question-attempt.json")
    void generateNewQuestionAttempt(@Path("courseID") int courseID, @Path("questionID") int questionId,
                                Callback<QuestionAttempt> callback);

    /**
     * Sends the chosen option id as option_id. The reply is parsed as a QuizAttempt, not a
     * QuestionAttempt.
     */
    @FormUrlEncoded
    @POST("/courses/{courseID}/question-attempts/{questionAttemptID}/option-selected.json")
    void questionOptionSelected(@Path("courseID") int courseID, @Path("questionAttemptID") int questionAttemptID,
                                @Field("option_id") int optionID, Callback<QuizAttempt> callback);

    /**
     * Three path ids select the attempt. Questions are paged by page alone, and no per_page
     * parameter is sent.
     */
    @GET("/courses/{courseID}/quizzes/{quizID}/quiz-attempts/{attemptID}/questions")
    void fetchQuizQuestions(@Path("courseID") int courseID, @Path("quizID") int quizID,
                                                  @Path("attemptID") int attemptID, @Query("page") int page,
                                                  Callback<JsonObject> callback);

    /**
     * filterType goes into the filter query value. A null filter is left out, so the request then
     * carries only page.
     */
    @GET("/courses/{courseID}/quizzes/{quizID}/quiz-attempts")
    void fetchPreviousAttempts(@Path("courseID") int courseID, @Path("quizID") int quizID,
                                               @Query("page") int page, @Query("filter") String filterType,
                                               Callback<JsonObject> callback);

    /**
     * Paged notifications through the callback.
     */
    @GET("/notifications")
    void fetchNotifications(@Query("page") int page, @Query("per_page") int per_page,
                            Callback<JsonObject> callback);

    /**
     * Asks for an upload URL for an image id, passing the file name as a query value. The reply is
     * mapped onto PreSignedUrl.
     */
    @GET("/shared_images/{img_id}/presigned-url")
    void fetchPresignedUrl(@Path("img_id") int img_id, @Query("filename") String fileName,
                           Callback<PreSignedUrl> callback);

    /**
     * Takes the same kind of image id as fetchPresignedUrl and sends image_name as a form field.
     * The response is parsed as a User.
     */
    @FormUrlEncoded
    @PUT("/shared_images/{Id}/image_uploaded")
    void notifyServerAboutImage(@Path("Id") int imageId, @Field("image_name") String imageName,
                                Callback<User> callback);

    /**
     * All five values are Strings, including country_id, so the caller formats the id. Any null
     * value is omitted from the form.
     */
    @FormUrlEncoded
    @POST("/users/sign_up")
    void createAccount(@Field("password") String pass, @Field("full_name") String full_name,
                       @Field("email") String email, @Field("mobile_number") String mobile_number,
                       @Field("country_id") String country_id, Callback<JsonObject> callback);

    /**
     * Posts the login identifier, password and country id. A successful reply is mapped straight
     * onto the User model.
     */
    @FormUrlEncoded
    @POST("/users/sign_in")
    void login(@Field("login") String login, @Field("password") String pass,
               @Field("country_id") String country_id, Callback<User> callback);

    /**
     * Nested user[...] field names. A null argument is dropped, so only the non-null fields are
     * sent.
     */
    @FormUrlEncoded
    @PUT("/user/update")
    void updateUser(@Field("user[full_name]") String name, @Field("user[email]") String email,
                    @Field("user[mobile_number]") String mobileNumber, Callback<JsonObject> callback);

    /**
     * Sends the current and the new password as user[current_password] and user[password].
     */
    @FormUrlEncoded
    @PUT("/user/update_password")
    void updatePassword(@Field("user[current_password]") String currentPassword, @Field("user[password]") String newPassword,
                        Callback<JsonObject> callback);

    /**
     * Sends only the new password, under user[password].
     */
    @FormUrlEncoded
    @PUT("/users/reset-password")
    void resetPassword(@Field("user[password]") String password, Callback<JsonObject> callback);

    /**
     * Not form-encoded: the id travels in the query string. For example, updateCountry(5, cb)
     * issues PUT /user/settings/update-current-country?country_id=5.
     */
    @PUT("/user/settings/update-current-country")
    void updateCountry(@Query("country_id") int countryId, Callback<JsonObject> callback);

    /**
     * Registers the given token string as the device_token form field.
     */
    @FormUrlEncoded
    @POST("/users/add-device-token.json")
    void registerDeviceToken(@Field("device_token") String token, Callback<JsonObject> callback);

    /**
     * Requests a mobile OTP for the given number, with the outcome reported as a JsonObject.
     */
    @FormUrlEncoded
    @POST("/users/generate-mobile-otp.json")
    void generateAuthOTP(@Field("mobile_number") String phoneNo, Callback<JsonObject> jsonObjectCallback);

    /**
     * Email branch of password recovery. The mobile branch is generateForgetPasswordOTP.
     */
    @FormUrlEncoded
    @POST("/users/forgot-password/generate-email-otp.json")
    void resetPasswordByMail(@Field("email") String email, Callback<JsonObject> callback);

    /**
     * Mobile branch of password recovery, posting the number as mobile_number.
     */
    @FormUrlEncoded
    @POST("/users/forgot-password/generate-mobile-otp.json")
    void generateForgetPasswordOTP(@Field("mobile_number") String phoneNo, Callback<JsonObject> jsonObjectCallback);

    /**
     * Posts the email, the OTP and a device token. A successful reply is mapped onto User.
     */
    @FormUrlEncoded
    @POST("/users/forgot-password/verify-email-otp.json")
    void verifyForgetPasswordEmailOTP(@Field("email") String email, @Field("email_otp") String otp,
                                      @Field("device_token") String deviceToken,
                                      Callback<User> callback);

    /**
     * Mobile counterpart of verifyForgetPasswordEmailOTP, using the mobile_number_otp field.
     */
    @FormUrlEncoded
    @POST("/users/forgot-password/verify-mobile-otp.json")
    void verifyForgetPasswordMobileOTP(@Field("mobile_number") String phoneNo, @Field("mobile_number_otp") String otp,
                                       @Field("device_token") String deviceToken,
                                       Callback<User> callback);
    /**
     * Posts to the same verify-mobile-otp URL as verifyForgetPasswordMobileOTP, but sends no
     * device_token field.
     */
    @FormUrlEncoded
    @POST("/users/forgot-password/verify-mobile-otp.json")
    void verifyAuthOTP(@Field("mobile_number") String phoneNo, @Field("mobile_number_otp") String otp,
                                       Callback<User> callback);

    /**
     * The request has no parameters, and the settings JsonObject is handed to the given
     * CancelableCallback.
     */
    @GET("/user/settings")
    void fetchSettings(CancelableCallback<JsonObject> settings);

    /**
     * Form-encoded POST whose only field is the dummy placeholder. The course id in the path
     * carries the meaning.
     */
    @FormUrlEncoded
    @POST("/courses/{courseID}/started-course-player.json")
    void sendCoursePlayerStarted(@Path("courseID") int courseID, @Field("dummy") String placeHolder, Callback<JsonObject> callback);


    /**
     * Marking uses a form-encoded PUT with a placeholder field. Unmarking uses a DELETE on a
     * different path with no form at all.
     */
    @FormUrlEncoded
    @PUT("/courses/{courseID}/mark-as-favourite.json")
    JsonObject markCourseAsFavouriteAsync(@Path("courseID") int courseId, @Field("dummy") String placeholder);

    /**
     * Blocking DELETE, the reverse of markCourseAsFavouriteAsync, with the JsonObject reply
     * returned.
     */
    @DELETE("/courses/{courseID}/mark-as-unfavourite.json")
    JsonObject markCourseAsUnfavouriteAsync(@Path("courseID") int courseId);

    /**
     * Item-level favourite, addressed by both course and item ids in the path.
     */
    @FormUrlEncoded
    @PUT("/courses/{courseID}/items/{itemID}/mark-as-favourite.json")
    JsonObject markItemAsFavouriteAsync(@Path("courseID") int courseId, @Path("itemID") int itemID, @Field("dummy") String placeholder);

    /**
     * Reverse of markItemAsFavouriteAsync, a DELETE with no form.
     */
    @DELETE("/courses/{courseID}/items/{itemID}/mark-as-unfavourite.json")
    JsonObject markItemAsUnfavouriteAsync(@Path("courseID") int courseId, @Path("itemID") int itemID);

    /**
     * The boolean is sent as its text form: true gives completed=true. One call therefore both
     * sets and clears completion.
     */
    @FormUrlEncoded
    @PUT("/courses/{courseID}/items/{itemID}/set-item-completed")
    JsonObject updateItemCompletionState(@Path("courseID") int courseID, @Path("itemID") int itemID,
                                                      @Field("completed") boolean markAsComplete);

    /**
     * Records the current item by path ids. The dummy field satisfies the form-encoding
     * requirement.
     */
    @FormUrlEncoded
    @PUT("/courses/{courseID}/items/{itemID}/update-current-item-id.json")
    JsonObject updateCurrentLPItemIdAsync(@Path("courseID") int courseId, @Path("itemID") int itemId,
                                 @Field("dummy") String placeholder);

    /**
     * Each list element becomes its own selected_option_ids[] field: [3, 8] gives two such fields,
     * with values 3 and 8 in list order. An empty list adds no field.
     */
    @FormUrlEncoded
    @POST("/courses/{courseID}/questions/{questionID}/submit-stand-alone-question.json")
    JsonObject submitStandaloneQuestionAsync(@Path("courseID") int courseId, @Path("questionID") int questionId,
                                          @Field("selected_option_ids[]") List<Integer> optionIds);

    /**
     * Blocking twin of getRootCategory, returning the same JsonArray.
     */
    @GET("/root-categories.json")
    JsonArray getRootCategoryAsync();

    /**
     * Getting-started preferences through the callback.
     */
    @GET("/getting-started-screen/preferences.json")
    void getGettingStartedPreferences(Callback<JsonObject> callback);



    /**
     * Five ids fill the path, and the dummy field is the only form content. The selected option is
     * identified purely by the URL.
     */
    @FormUrlEncoded
    @PUT("/courses/{courseID}/quizzes/{quizID}/quiz-attempts/{attemptID}/questions/{questionID}/options/{optionID}/select")
    JsonObject notifyOptionSelectedAsync(@Path("courseID") int courseId, @Path("quizID") int quizID,
                                         @Path("attemptID") int attemptID, @Path("questionID") int questionID,
                                         @Path("optionID") int optionID, @Field("dummy") String placeholder);

    /**
     * Sends three ints as quiz_attempt[...] fields, always present since they are primitives. For
     * example: index 4, 3 correct, 1 incorrect.
     */
    @FormUrlEncoded
    @PUT("/courses/{courseID}/quizzes/{quizID}/quiz-attempts/{attemptID}")
    JsonObject silentUpdateQuizAttempt(@Path("courseID") int courseId, @Path("quizID") int quizID,
                                       @Path("attemptID") int attemptID, @Field("quiz_attempt[current_question_index]") int currentQuestionIndex,
                        @Field("quiz_attempt[correct_questions_count]") int correctQuestionsCount, @Field("quiz_attempt[incorrect_questions_count]") int incorrectQuestionsCount);


    /**
     * Returns the parsed QuizAttempt and blocks.
     */
    @FormUrlEncoded
    @PUT("/courses/{courseID}/quizzes/{quizID}/quiz-attempts/{attemptID}/submit")
    QuizAttempt submitQuizAttemptAsync(@Path("courseID") int courseId, @Path("quizID") int quizId,
                                       @Path("attemptID") int attemptId, @Field("placeHolder") String placeholder);

    /**
     * A PUT with neither form fields nor a body parameter: both ids travel in the path.
     */
    @PUT("/courses/{courseID}/question-attempts/{questionAttemptID}/question-assessed.json")
    void markQuestionAttemptAssessed(@Path("courseID") int courseId, @Path("questionAttemptID") int qAttemptId,
                                     Callback<JsonObject> callback);

    /**
     * Repeats selected_option_ids[] once per list element. The field named "null" still gives the
     * form one field when the list is empty.
     */
    @FormUrlEncoded
    @PUT("/courses/{courseID}/quizzes/{quizID}/quiz-attempts/{attemptID}/questions/{questionID}/update-selected-options")
    JsonObject updateSelectedOptionsAsync(@Path("courseID") int courseId, @Path("quizID") int quizID,
                                          @Path("attemptID") int attemptID, @Path("questionID") int questionID,
                                          @Field("selected_option_ids[]") List<Integer> selectedOptionIds, @Field("null") String s);

    /**
     * Same repeated-field encoding as updateSelectedOptionsAsync, but with no placeholder field.
     */
    @FormUrlEncoded
    @PUT("/courses/{courseID}/quizzes/{quizID}/quiz-attempts/{attemptID}/questions/{questionID}/question-assessed")
    JsonObject markQuestionAssessedAsync(@Path("courseID") int courseId, @Path("quizID") int quizID,
                                         @Path("attemptID") int attemptID, @Path("questionID") int questionID,
                                         @Field("selected_option_ids[]") List<Integer> selectedOptionIds);

    /**
     * marked is sent as true or false, so one endpoint both sets and clears the flag.
     */
    @FormUrlEncoded
    @PUT("/courses/{courseID}/quizzes/{quizID}/quiz-attempts/{attemptID}/questions/{questionID}/set-marked")
    JsonObject markQuestionStarAsync(@Path("courseID") int courseId, @Path("quizID") int quizID,
                                         @Path("attemptID") int attemptID, @Path("questionID") int questionID,
                                         @Field("marked") boolean status);

    /**
     * Blocking and typed: the body must be a JSON array of Banner objects.
     */
    @GET("/banners/index.json")
    List<Banner> getBannersList();

    // Pay Now

    @FormUrlEncoded
    @POST("/payments/orders.json")
    void createOrder(@Field("ids") int ids,
                     @Field("types") String type,
                     @Field("coupon_code_text") String couponCodeText,
                     Callback<Order> callback);

    /**
     * Each id becomes an ids[] field and each type a types field, both in list order. The two
     * lists are sent as separate repeated fields.
     */
    @FormUrlEncoded
    @POST("/payments/orders.json")
    void createOrderForProduct(@Field("ids[]") List<Integer> ids,
                     @Field("types") List<String> type,
                     Callback<Order> callback);

    /**
     * Each gateway value becomes a paytm_params[KEY] form field, and any null value is omitted.
     * The order code is placed in the path.
     */
    @FormUrlEncoded
    @PUT("/payments/orders/{code}/processed.json")
    void orderProcessed(@Path("code") String orderCode, @Field("paytm_params[CHECKSUMHASH]") String checksumHash,
                        @Field("paytm_params[TXNID]") String txnID, @Field("paytm_params[BANKTXNID]") String bankTxnID,
                        @Field("paytm_params[TXNAMOUNT]") String amount, @Field("paytm_params[CURRENCY]") String currency,
                        @Field("paytm_params[STATUS]") String status, @Field("paytm_params[RESPCODE]") String resCode,
                        @Field("paytm_params[RESPMSG]") String resMsg, @Field("paytm_params[TXNDATE]") String txnDate,
                        @Field("paytm_params[GATEWAYNAME]") String gatewayname, @Field("paytm_params[BANKNAME]") String bankName,
                        @Field("paytm_params[PAYMENTMODE]") String paymentMode, @Field("paytm_params[IS_CHECKSUM_VALID]") String isChecksumValid,
                        @Field("paytm_params[MID]") String mid,
                        Callback<JsonObject> callback);

    /**
     * Paged order history through the callback.
     */
    @GET("/users/orders.json")
    void getUserOrders(@Query("page") int page, @Query("per_page") int perPage,
                       Callback<JsonObject> callback);

    /**
     * All values are Strings. Null ones, such as absent error details, are dropped from the form.
     */
    @FormUrlEncoded
    @PUT("/payments/razorpay/order-processed.json")
    void razorpayOrderProcessed(@Field("status") String status, @Field("order_code") String orderCode,
                                @Field("razorpay_payment_id") String transactionId, @Field("error_code") String errorCode,
                                @Field("error_message") String errorMessage, Callback<JsonObject> callback);

    // Home Integrations
    @GET("/integrations/home")
    void fetchHomeIntegrations(Callback<ArrayList<Integration>> callback);

    // Feed
    @GET("/posts/index")
    void fetchPosts(@Query("page") int page, @Query("per_page") int perPage,
                           Callback<JsonObject> callback);

    /**
     * Like is a form-encoded PUT with a placeholder field. Unlike is a DELETE on its own path.
     */
    @FormUrlEncoded
    @PUT("/posts/{postId}/like")
    void upvotePost(@Path("postId") int postId, @Field("placeHolder") String placeHolder,
                       Callback<JsonObject> callback);

    /**
     * DELETE with only the post id in the path, the reverse of upvotePost.
     */
    @DELETE("/posts/{postId}/unlike")
    void downvotePost(@Path("postId") int postId,
                    Callback<JsonObject> callback);

    // New Search tabbed
    @GET("/search-tabbed/courses.json")
    JsonObject getTabbedSearchCourses(@Query("query") String query,
                                      @Query("track_search") boolean trackSearchQuery,
                                      @Query("page") int page,
                                      @Query("per_page") int perPage);

    /**
     * track_search is sent as true or false alongside the text, so each call chooses whether the
     * search is flagged for tracking.
     */
    @GET("/search-tabbed/collections.json")
    JsonObject getTabbedSearchCollections(@Query("query") String query,
                                          @Query("track_search") boolean trackSearchQuery,
                                          @Query("page") int page,
                                          @Query("per_page") int perPage);

    /**
     * Categories tab, with the same query, track_search and paging fields as the other tabs.
     */
    @GET("/search-tabbed/categories.json")
    JsonObject getTabbedSearchCategories(@Query("query") String query,
                                         @Query("track_search") boolean trackSearchQuery,
                                         @Query("page") int page,
                                         @Query("per_page") int perPage);

    /**
     * Users tab of the tabbed search.
     */
    @GET("/search-tabbed/users.json")
    JsonObject getTabbedSearchUsers(@Query("query") String query,
                                    @Query("track_search") boolean trackSearchQuery,
                                    @Query("page") int page,
                                    @Query("per_page") int perPage);

    /**
     * Organizations tab of the tabbed search.
     */
    @GET("/search-tabbed/organizations.json")
    JsonObject getTabbedSearchOrganizations(@Query("query") String query,
                                            @Query("track_search") boolean trackSearchQuery,
                                            @Query("page") int page,
                                            @Query("per_page") int perPage);

    /**
     * Paged recent search queries, with no search text of their own.
     */
    @GET("/users/recent-search-queries.json")
    void getRecentSearchQueries(@Query("page") int page,
                                @Query("per_page") int perPage,
                                Callback<JsonObject> callback);

    // Activities
    @FormUrlEncoded
    @POST("/activities/track-item-video-activities")
    void trackActivityForItemVideo(@Field("course_id") int courseId,
                                   @Field("item_id") int itemId,
                                   @Field("activity_type_name") String activityTypeName,
                                   Callback<JsonObject> response);

    /**
     * Preview-video variant of trackActivityForItemVideo, with the same three form fields.
     */
    @FormUrlEncoded
    @POST("/activities/track-item-preview-video-activities")
    void trackActivityForItemPreviewVideo(@Field("course_id") int courseId,
                                          @Field("item_id") int itemId,
                                          @Field("activity_type_name") String activityTypeName,
                                          Callback<JsonObject> response);

    /**
     * Course promo video: no item id, only the course id and the activity type name.
     */
    @FormUrlEncoded
    @POST("/activities/track-course-promo-video-activities")
    void trackActivityForCoursePromoVideo(@Field("course_id") int courseId,
                                          @Field("activity_type_name") String activityTypeName,
                                          Callback<JsonObject> response);

    /**
     * Collection promo video, keyed by collection_id instead of course_id.
     */
    @FormUrlEncoded
    @POST("/activities/track-collection-promo-video-activities")
    void trackActivityForCollectionPromoVideo(@Field("collection_id") int collectionId,
                                              @Field("activity_type_name") String activityTypeName,
                                              Callback<JsonObject> response);

    /**
     * Course and item ids select the live video. The playback URL arrives inside the JsonObject.
     */
    @GET("/courses/{courseId}/items/{itemId}/live-video-playback-url.json")
    void getLiveVideoPlayBackUrl(@Path("courseId") int courseId, @Path("itemId") int itemId, Callback<JsonObject> callback);

    /**
     * Countries are paged by page only, and no per_page is sent.
     */
    @GET("/user/settings/countries")
    void fetchCountriesForSettings(@Query("page") int page, Callback<JsonObject> callback);

    /**
     * Callback form of the user lookup. getUserDetailsAsync is the blocking twin.
     */
    @GET("/users/{user_id}")
    void getUserDetails(@Path("user_id") int userId, Callback<User> callback);

    /**
     * Blocks the calling thread and returns the User parsed by Gson.
     */
    @GET("/users/{user_id}")
    User getUserDetailsAsync(@Path("user_id") int userId);

    /**
     * target_type and target_id name what the code applies to. The code travels as coupon_code
     * here, but as coupon_code_text in applyCouponCode.
     */
    @FormUrlEncoded
    @POST("/coupon-codes/redeem-prepaid-code.json")
    void createOrderForFullyPrepaidCouponCode(@Field("target_type") String targetType, @Field("target_id") int targetId,
                     @Field("coupon_code") String couponCodeText,
                     Callback<Coupon> callback);

    /**
     * Preview only, with the reply typed as CouponCodeApplyPreviewApiResponse. createOrder also
     * sends a coupon_code_text field.
     */
    @FormUrlEncoded
    @POST("/coupon-codes/apply-preview")
    void applyCouponCode(@Field("target_type") String targetType, @Field("target_id") int targetId,
                                               @Field("coupon_code_text") String couponCodeText,
                         Callback<CouponCodeApplyPreviewApiResponse> callback);

    /**
     * The course id goes in the path and the code in a form field. The reply is parsed as a
     * Coupon.
     */
    @FormUrlEncoded
    @POST("/courses/{Id}/apply-coupon-code.json")
    void verifyCouponCodeForCourse(@Path("Id") int id, @Field("coupon_code") String code, Callback<Coupon> callback);

    /**
     * Collection counterpart of verifyCouponCodeForCourse.
     */
    @FormUrlEncoded
    @POST("/collections/{Id}/apply-coupon-code.json")
    void verifyCouponCodeForCollection(@Path("Id") int id, @Field("coupon_code") String code, Callback<Coupon> callback);

    /**
     * Single post details through the callback as a JsonObject.
     */
    @GET("/posts/{post_id}")
    void getPostInfo(@Path("post_id") int postId, Callback<JsonObject> callback);

    /**
     * Paged list of users who liked a post, keyed by the post id in the path.
     */
    @GET("/posts/{post_id}/like-users.json")
    void getPostLikeUser(@Path("post_id") int postId, @Query("page") int page,
                         @Query("per_page") int perPage, Callback<JsonObject> callback);
}
