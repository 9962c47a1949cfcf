/*
 * Base fragment for one course item page: it resolves its Item from ActiveCourseManager using
 * three indices taken from its arguments, then reacts to page visibility, navigation-bar actions,
 * comment events and results from activities it launches. When the page becomes visible it logs a
 * visit, registers itself with the current CPSectionItemsFragment, and marks the item
 * auto-complete if that section is the one on screen. Navigation actions go through
 * onNavActionClicked, which either starts playback here or casts this fragment to a concrete
 * subclass. Comment changes go to commentLoader. Scroll requests from child activities come back
 * through onActivityResult to the course player.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.AllRepliesActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CPSectionItemsFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerLiveVideoPlayerScreenActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerVimeoVideoPlayerScreenActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemFullScreenImageActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemImageGalleryFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemPDFFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemQuestionFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.ItemQuizFragment;
import in.mineto.learnaptandroid.coremodule.adapters.CPPagerAdapter;
import in.mineto.learnaptandroid.coremodule.adapters.ItemRecyclerAdapter;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Section;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.ActivityTracker;
import in.mineto.learnaptandroid.coremodule.utilities.CommentLoader;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.viewholders.ItemPDFViewHolder;
import in.mineto.learnaptandroid.coremodule.views.CPNavigationBar;
import in.mineto.learnaptandroid.coremodule.views.DialogComposeNewComment;
import in.mineto.learnaptandroid.coremodule.views.DialogItemOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ItemFragment extends Fragment {

    /**
     * Bundle keys read in onCreate; the three ints locate the active course, a section in it, and
     * an item in that section.
     */
    protected static final String ARG_COURSE_ACTIVE_INDEX = "activeCourseIndex";
    protected static final String ARG_SECTION_POSITION = "sectionIndexPosition";
    protected static final String ARG_ITEM_POSITION = "itemIndexPosition";

    /**
     * Used both as the request code when launching AllRepliesActivity and as the result code
     * onActivityResult expects back from it.
     */
    public static final int REQUEST_REQUIRE_UPDATE = 2;
    public static final int RESULT_SCROLL_TO_NEXT = 1;
    public static final int RESULT_SCROLL_TO_BACK = 3;
    /**
     * Not final and equal to RESULT_SCROLL_TO_NEXT (both 1), so onActivityResult routes any
     * request started with 1 to the scroll branch; reassigning it changes that routing.
     */
    public static int REQUEST_SCROLL = 1;

    /**
     * Boolean extras that the result intent must set to true before a scroll is performed.
     */
    public static String EXTRA_SCROLL_TO_NEXT = "scrollToNext";
    public static String EXTRA_SCROLL_TO_BACK = "scrollToBack";

    protected CPNavigationBar cpNavigationBar;

    protected int activeCourseIndex;
    protected int sectionIndexPosition;
    protected int itemIndexPosition;
    /**
     * Cast to CoursePlayerFragment in setAsCurrentFragmentInLPSectionPlayer; null when the
     * fragment had no arguments.
     */
    protected CPPagerAdapter.CPPagerHolder cpPagerHolder;
    /**
     * Resolved once in onCreate and null without arguments; most methods below dereference it
     * without a null check.
     */
    protected Item item;

    /**
     * Only read in this class: null-checked in onNewCommentPosted, while in onActivityResult the
     * call is wrapped in a try/catch instead.
     */
    protected CommentLoader commentLoader;
    protected IWRecyclerItem iwNewCommentItem;
    protected ItemRecyclerAdapter adapter;
    protected List<IWRecyclerItem> recyclerItems;
    public ItemPDFViewHolder itemPDFViewHolder;

    /**
     * Overwritten by each successful video-info response just before playVdoVideo is called with
     * the same values.
     */
    private String playbackInfo;
    private String otp;

    public ItemFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is not retained across configuration changes, so onCreate runs again and
        // re-resolves the item from ActiveCourseManager.
        setRetainInstance(false);

        // Without arguments the indices stay 0, and item and cpPagerHolder stay null.
        if (getArguments() != null) {
            this.activeCourseIndex = getArguments().getInt(ARG_COURSE_ACTIVE_INDEX);
            this.sectionIndexPosition = getArguments().getInt(ARG_SECTION_POSITION);
            this.itemIndexPosition = getArguments().getInt(ARG_ITEM_POSITION);

            // requireNonNull throws if no course is active at this index, and the list lookups
            // throw if a position is out of range. Example: indices 0, 2, 5 select the sixth item
            // of the third section of active course 0.
            cpPagerHolder = Objects.requireNonNull(ActiveCourseManager.getCourse(this.activeCourseIndex)).getAttachedCoursePlayerFragment();
            this.item = Objects.requireNonNull(ActiveCourseManager.getCourse
                    (activeCourseIndex)).getSections().get(sectionIndexPosition).getItems().get(itemIndexPosition);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built anew for each view; getCPNavigationBar returns null until this runs.
        this.cpNavigationBar = new CPNavigationBar(getContext(), this, view);

        // Repeats the first-visit mark from setUserVisibleHint for a page that is already visible
        // and in the shown section when its view is created.
        if (getUserVisibleHint() && isCurrentSectionItemsVisible()) {
            this.markAutoCompleteOnSwipeView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // A failure while logging, such as no active course, is printed and swallowed so that
            // registration and marking below still run.
            try {
                if (this.item != null) {
                    ActivityTracker.logActivity(getActivity(),
                            Objects.requireNonNull(ActiveCourseManager.getCourse(activeCourseIndex)).getId(),
                            item.getId(), "visited_item", "Item");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs even when item is null, so the section fragment still tracks this page as
            // current.
            this.setAsCurrentFragmentInLPSectionPlayer();
            // Marks only when the section currently shown by the course player is this item's
            // parent section.
            if (isCurrentSectionItemsVisible() && this.item != null) {
                this.item.markAutoCompleteOnFirstVisit(getContext());
            }
        }
    }


    /**
     * Returns true only when the course player's current fragment is a CPSectionItemsFragment
     * whose section id equals this item's parent section id. Any exception, for example a missing
     * course or a null item, is printed and yields false.
     */
    private boolean isCurrentSectionItemsVisible() {
        try {
            if (Objects.requireNonNull(ActiveCourseManager.getCourse(activeCourseIndex))
                    .getAttachedCoursePlayerFragment().getCurrentFragment() instanceof CPSectionItemsFragment) {

                CPSectionItemsFragment sectionItemsFragment =
                        (CPSectionItemsFragment) Objects.requireNonNull(ActiveCourseManager
                                .getCourse(activeCourseIndex))
                                .getAttachedCoursePlayerFragment().getCurrentFragment();

                if (sectionItemsFragment.getSection().getId() == this.item.getParentSection().getId()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setAsCurrentFragmentInLPSectionPlayer() {
        try {
            // Both casts can throw ClassCastException, for example when the current page is not a
            // section items fragment; the catch prints it and leaves the registration unchanged.
            CoursePlayerFragment coursePlayer = (CoursePlayerFragment) this.cpPagerHolder;
            if (coursePlayer != null) {
                CPSectionItemsFragment sectionItemsFragment = (CPSectionItemsFragment) coursePlayer.getCurrentFragment();
                sectionItemsFragment.setCurrentItemFragment(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getActiveCourseIndex() {
        return activeCourseIndex;
    }

    public int getSectionIndexPosition() {
        return sectionIndexPosition;
    }

    public int getItemIndexPosition() {
        return itemIndexPosition;
    }

    public Item getItem() {
        return item;
    }

    /**
     * The context must be an AppCompatActivity, because the dialog is shown on its support
     * fragment manager; any other context throws ClassCastException.
     */
    private void openOptionDialog(Context context) {
        DialogItemOption dialogItemOption = new DialogItemOption();
        dialogItemOption.setElements(context, this);

        dialogItemOption.show(((AppCompatActivity) context).getSupportFragmentManager(), "Options");
    }

    public void onOptionButtonClicked() {
        this.openOptionDialog(getContext());
    }

    /**
     * Builds one plain-text message from the item title, the course name in parentheses and a
     * newline-separated shareable link, then hands it to any app that accepts ACTION_SEND. No
     * chooser is created and no exception is caught here.
     */
    public void shareItemLink() {
        String textShare = "Hey! Check this for "+this.item.getTitle()+
                " ("+Objects.requireNonNull(ActiveCourseManager.getCourse(activeCourseIndex)).getName()+"). \n"
                +this.item.getShareableLink(getContext());
        Intent mailIntent = new Intent();
        mailIntent.setAction(Intent.ACTION_SEND);
        mailIntent.putExtra(Intent.EXTRA_TEXT, textShare);
        mailIntent.setType("text/plain");

        startActivity(mailIntent);
    }

    /**
     * Builds a plain-text mail body in three blocks: content identifiers (app, course, section,
     * item, user), device build fields, and a closing prompt for the user. It shows a short toast,
     * then passes recipient, subject and body to ForTrainertUtil.mailTo.
     */
    public void reportItemIssue() {
        String issueMail = "Hello team, consider issue / feedback regarding course item.";
        Course course = Objects.requireNonNull(ActiveCourseManager.getCourse(activeCourseIndex));

        issueMail += "--Content details--";
        issueMail += "\nApplicationID: "+getString(R.string.app_code);
        issueMail += "\nApplication: "+getString(R.string.app_name);
        issueMail += "\nCourse id: "+course.getId();
        issueMail += "\nCourse name: "+course.getName();
        issueMail += "\nSection id: "+item.getParentSection().getId();
        issueMail += "\nSection name: "+item.getParentSection().getTitle();
        issueMail += "\nItem id: "+this.item.getId();
        issueMail += "\nItem title: "+this.item.getTitle();
        issueMail += "\nItem type: "+this.item.getItemType();
        // getLiveUser is called separately for the id and the name, so both lines read whatever
        // user it returns at that moment.
        issueMail += "\nUserID: "+User.getLiveUser(getContext()).getId();
        issueMail += "\nUser's full name: "+User.getLiveUser(getContext()).getFirstName();

        issueMail += "\n\n--Device info--";
        issueMail += "\nOS version: "+System.getProperty("os.version");
        issueMail += "\nAPI level: "+Build.VERSION.SDK_INT;
        issueMail += "\nBrand: "+Build.BRAND;
        issueMail += "\nDevice: "+Build.DEVICE;
        issueMail += "\nModel: "+Build.MODEL;
        issueMail += "\nProduct: "+Build.PRODUCT;
        issueMail += "\nDisplay: "+Build.DISPLAY;

        issueMail += "\n\n\n (Describe your issue / feedback here)";

        Toast.makeText(getContext(), "Loading...", Toast.LENGTH_SHORT).show();
        ForTrainertUtil.mailTo(getContext(), getString(R.string.feedback_email), "Issue / feedback for item.", issueMail);
    }

    /**
     * Forwards a newly posted comment to the loader; the comment is dropped without notice when no
     * loader is set.
     */
    public void onNewCommentPosted(Comment comment) {
        if (this.commentLoader != null) {
            this.commentLoader.considerSubmittedComment(comment);
        }
    }

    public void onAddCommentButtonClicked() {
        DialogComposeNewComment dialogComposeNewComment = new DialogComposeNewComment();
        dialogComposeNewComment.setItemFragment(this);
        dialogComposeNewComment.show(((AppCompatActivity) Objects.requireNonNull(getContext()))
                .getSupportFragmentManager(), "Compose comment");
    }

    /**
     * Handles two request codes: reply updates from AllRepliesActivity, and scroll requests from
     * child activities. Other request codes are ignored. The result intent is read without a null
     * check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_REQUIRE_UPDATE) {
            // The result code must also equal REQUEST_REQUIRE_UPDATE (2); any other result, such
            // as a cancel, skips the update.
            if (resultCode == REQUEST_REQUIRE_UPDATE) {

                boolean commentUpvoted = data.getBooleanExtra(AllRepliesActivity.EXTRA_COMMENT_UPVOTED, false);

                String upvotedRepliesJSON = data.getStringExtra(AllRepliesActivity.EXTRA_UPVOTED_REPLIES_ID);
                int commentId = data.getIntExtra(AllRepliesActivity.EXTRA_COMMENT_ID, 0);
                String submittedRepliesJSON = data.getStringExtra(AllRepliesActivity.EXTRA_SUBMITTED_REPLIES);

                // Both extras are JSON arrays decoded with Gson, for example "[4,9]" becomes a
                // list of the reply ids 4 and 9.
                List<Integer> upvotedRepliesIDs = new Gson().fromJson(upvotedRepliesJSON, new
                        TypeToken<ArrayList<Integer>>(){}.getType());

                List<Comment> submittedReplies = new Gson().fromJson(submittedRepliesJSON, new
                        TypeToken<ArrayList<Comment>>(){}.getType());


                // The loader is only told when something changed: the comment was upvoted, or at
                // least one reply was upvoted or submitted.
                if (commentUpvoted || upvotedRepliesIDs.size() > 0 || submittedReplies.size() > 0) {
                    try {
                        // Exceptions from the update, including those from an unset loader, are
                        // printed and swallowed.
                        this.commentLoader.onCommentUpdated(commentId, commentUpvoted, upvotedRepliesIDs,
                                submittedReplies);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == REQUEST_SCROLL) {
            // A scroll happens only when the matching result code and its boolean extra set to
            // true arrive together.
            if (resultCode == RESULT_SCROLL_TO_NEXT) {
                boolean scrollToNext = data.getBooleanExtra(EXTRA_SCROLL_TO_NEXT, false);
                if (scrollToNext) {
                    try {
                        Objects.requireNonNull(ActiveCourseManager.getCourse(activeCourseIndex))
                                .getAttachedCoursePlayerFragment().scrollToNextItem();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // Any other result code, including a cancel, leaves the pager where it is.
                if (resultCode == RESULT_SCROLL_TO_BACK) {
                    boolean scrollToBack = data.getBooleanExtra(EXTRA_SCROLL_TO_BACK, false);
                    if (scrollToBack) {
                        try {
                            Objects.requireNonNull(ActiveCourseManager.getCourse(activeCourseIndex))
                                    .getAttachedCoursePlayerFragment().scrollToBackItem();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Launches with REQUEST_REQUIRE_UPDATE so the replies screen's result comes back to the first
     * branch of onActivityResult.
     */
    public void onViewRepliesClicked(Comment clickedComment, boolean scrollToResolution) {
        AllRepliesActivity.launchAllRepliesScreen(this, this.getItem().getId(), clickedComment,
                scrollToResolution, REQUEST_REQUIRE_UPDATE);
    }

    public ItemRecyclerAdapter getAdapter() {
        return adapter;
    }

    public List<IWRecyclerItem> getRecyclerItems() {
        return recyclerItems;
    }

    /**
     * Marks completion unconditionally, unlike markAutoCompleteOnSwipeView, which uses the
     * first-visit variant.
     */
    public void markAutoComplete() {
        this.item.markAutoComplete(getContext());
    }

    public void markAutoCompleteOnSwipeView() {
        this.item.markAutoCompleteOnFirstVisit(getContext());
    }

    /**
     * The quiz, PDF, question and gallery cases cast this fragment to a concrete subclass, so the
     * navigation bar must only emit those states for that subclass; otherwise a ClassCastException
     * is thrown and not caught. States without a case do nothing.
     */
    public void onNavActionClicked(CPNavigationBar.ActionState actionState, Context context) {
        switch (actionState) {
            case PLAY_VIDEO:
                playVideo();
                break;
                case PLAY_LIVE_VIDEO:
                // Passes the course id, but playLiveVideo reads the course and item ids from the
                // item it receives.
                playLiveVideo(context, getItem().getParentSection().getParentCourse().getId(), item);
                break;
            case PLAY_VDO_VIDEO:
                playvdoVideo(context);
                break;
            case PLAY_VIMEO_VIDEO:
                playVimeoVideo(context,getItem().getSharedVimeoVideo().getPlaybackUrl());
                break;
            case IMAGE_FULL_SCREEN:
                this.openFullScreenImage();
                break;
            case START_QUIZ:
                ((ItemQuizFragment) this).startNewQuiz();
                break;
            case RESUME_QUIZ:
                ((ItemQuizFragment) this).resumeQuiz(this.getItem().getItemQuiz().getLastQuizAttempt());
                break;
            case REVIEW_QUIZ:
                ((ItemQuizFragment) this).reviewQuiz(this.getItem().getItemQuiz().getLastQuizAttempt());
                break;
            case OPEN_PDF:
                ((ItemPDFFragment) this).openButtonClicked();
                break;
            case SELECT_QUE_OPTIONS:
                ((ItemQuestionFragment) this).onOptionsCountClicked();
                break;
            case PLAY_IMAGE_GALLERY:
                ((ItemImageGalleryFragment) this).launchGalleryAt(0);
                break;
            case CHECK_QUESTION_ANS:
                ((ItemQuestionFragment) this).onCheckAnswerClicked();
                break;
            case GOT_QUE_RIGHT:
                ((ItemQuestionFragment) this).onQuestionStatusClicked();
                break;
            case GOT_QUE_WRONG:
                ((ItemQuestionFragment) this).onQuestionStatusClicked();
                break;
        }
    }

    /**
     * Picks one of three states. Not ended and no recording: fetch a live URL. Ended with a
     * recording: play the recording. Ended without a recording: show "Pending". A session not
     * ended but with a recording matches no branch and does nothing.
     */
    public void playLiveVideo(Context context, int id, Item item) {
        // Live and not ended: fetch the playback URL; ended with recording: play the recording
        if (!item.getSharedLiveVideo().getHasEnded() && !item.getSharedLiveVideo().getRecordingAvailable()) {
            RetrofitHelper.getRetrofitService(context).getLiveVideoPlayBackUrl(item.getParentSection().
                    getParentCourse().getId(), item.getId(), new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    // The callback can arrive after the fragment is detached; without this check,
                    // startActivity would be called on a fragment with no activity.
                    if (getActivity() == null) return;
                    // The response carries the playback URL as a string field "url".
                    String webViewURL = jsonObject.get("url").getAsString();
                    Intent intent = new Intent(getActivity(), CoursePlayerLiveVideoPlayerScreenActivity.class);
                    intent.putExtra("webViewURL", webViewURL);
                    startActivity(intent);
                }

                @Override
                public void failure(RetrofitError error) {
                    // Uses the context captured at call time, so the toast can still show after
                    // the fragment is gone.
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

        }
       else if (item.getSharedLiveVideo().getHasEnded() && item.getSharedLiveVideo().getRecordingAvailable()){
           playRecordedVideo(context,item.getSharedLiveVideo().getRecording().getVideo_id());
        }
        else
            if (item.getSharedLiveVideo().getHasEnded() && !item.getSharedLiveVideo().getRecordingAvailable()){

            Toast.makeText(context,"Pending", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Fetches an otp and a playbackInfo string for the recording's video id, stores them in the
     * fields, then starts playback through playVdoVideo. Failures only show a toast.
     */
    private void playRecordedVideo(Context context, String video_id) {
        RetrofitHelper.getRetrofitService(context).getVideoInfo(video_id, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
          // Unlike the live URL callback, this path does not check getActivity before starting
          // playback.
          otp =jsonObject.get("otp").getAsString();
          playbackInfo = jsonObject.get("playbackInfo").getAsString();

          playVdoVideo(otp,playbackInfo,context);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Logs the URL under the tag "webViewURL" before handing it to the player activity's launch
     * helper.
     */
    public void playVimeoVideo(Context context, String url) {
        Log.d("webViewURL",url);
        CoursePlayerVimeoVideoPlayerScreenActivity.launch(context,url);
    }

    /**
     * Same flow as playRecordedVideo, but the video id comes from the item's own video data
     * instead of a live recording.
     */
    private void playvdoVideo(Context context){
        RetrofitHelper.getRetrofitService(context).getVideoInfo(item.getItemVdoVideo().getVdoVideoId(), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                otp =jsonObject.get("otp").getAsString();
                playbackInfo = jsonObject.get("playbackInfo").getAsString();

                playVdoVideo(otp,playbackInfo,context);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }


    /**
     * Logs a "started_video" activity first, then passes the otp, the playback string (received as
     * videoBaseCode), the preview flag, course id, item id and title to
     * ForTrainertUtil.playVdoVideo.
     */
    public void playVdoVideo(String otp, String videoBaseCode,Context context) {
        ActivityTracker.logActivity(context,this.item.getParentSection().getParentCourse().getId(),
                this.item.getId(),"started_video","Item"
        );
        ForTrainertUtil.playVdoVideo(context,otp,videoBaseCode,item.isPreview(),item.getParentSection().getParentCourse().getId(),item.getId(),item.getTitle());
    }

    /**
     * Logs "started_video" the same way as playVdoVideo, then plays the item's video by its video
     * id through ForTrainertUtil.
     */
    public void playVideo() {
        ActivityTracker.logActivity(getContext(),this.item.getParentSection().getParentCourse().getId(),
                this.item.getId(),"started_video","Item"
        );
        ForTrainertUtil.playVideoForYoutubeID(getContext(), this.item.getItemVideo().getYoutubeVideoId());
    }

    /**
     * Started with RESULT_SCROLL_TO_NEXT (1) as the request code, the same value as
     * REQUEST_SCROLL, so its result is handled by the scroll branch of onActivityResult.
     */
    public void joinLiveVideo(String webViewURL) {
        Intent intent = new Intent(getContext(), CoursePlayerLiveVideoPlayerScreenActivity.class);
        intent.putExtra("webViewURL", webViewURL);
        startActivityForResult(intent,RESULT_SCROLL_TO_NEXT);
    }

    /**
     * Passes the three indices so the full-screen activity can find the same item. It is started
     * with REQUEST_SCROLL so it can return a scroll-next or scroll-back result.
     */
    public void openFullScreenImage() {
        Intent fullScreenImageIntent = new Intent(getContext(), ItemFullScreenImageActivity.class);
        fullScreenImageIntent.putExtra("activeLessonIndex", this.activeCourseIndex);
        fullScreenImageIntent.putExtra("sectionIndex", this.sectionIndexPosition);
        fullScreenImageIntent.putExtra("itemIndex", this.itemIndexPosition);
        startActivityForResult(fullScreenImageIntent,REQUEST_SCROLL);
    }

    /**
     * Null until onViewCreated has run for this instance.
     */
    public CPNavigationBar getCPNavigationBar() {
        return cpNavigationBar;
    }
}
