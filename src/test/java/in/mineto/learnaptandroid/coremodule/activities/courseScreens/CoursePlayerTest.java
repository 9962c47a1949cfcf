/*
 * Robolectric tests of the course player, each running a real path from the course home into the
 * player and then through one item type. player() signs in, opens the course home, waits for its
 * Content tab, taps the first item there and builds the player from the started intent. It then
 * picks a row in the player's drawer and waits for that item's page. The player's controller is
 * kept in a static field so tests can pause or destroy it, or hand it activity results. The item,
 * nav and card helpers reach into the page on screen. The assertions check the started intents,
 * the fake backend's tables and user 1's stored state.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivityFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.imageGalleryPlayer.ImageGalleryPlayerActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizPlayerActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.activities.support_screens.YouTubeVideoPlayer;
import in.mineto.learnaptandroid.coremodule.adapters.CourseIndexAdapter;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.items.ItemImageGallery;
import in.mineto.learnaptandroid.coremodule.models.items.SharedLiveVideo;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.OnlinePlayerActivity;

public class CoursePlayerTest extends AppTestBase {
    /**
     * Set by every player call and shared with the tests. It is used to drive the player's
     * lifecycle and to deliver results, since other activities are built on their own.
     */
    public static ActivityController<CoursePlayer> screen;

    /**
     * Shortcut for course 1.
     */
    public static CoursePlayerFragment player(int drawerRow) {
        return player(1, drawerRow);
    }

    /** Asha opens a course's player from an item of its Content tab, then goes to a row of the player's drawer. */
    public static CoursePlayerFragment player(int courseId, int drawerRow) {
        signIn("asha@example.com", "asha1234");
        Course course = new Course();
        course.setId(courseId);
        // The course starts with only its id. Its name and sections are filled in by the home
        // screen's loads, which the wait below watches.
        Intent intent = new Intent(context(), CourseHomeActivity.class)
                .putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, ActiveCourseManager.addNewActiveCourse(course));
        CourseHomeActivity home = Robolectric.buildActivity(CourseHomeActivity.class, intent).setup().get();
        CourseHomeActivityFragment f = (CourseHomeActivityFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The course details, once in, load the Content tab's sections again: wait for that load too,
        // so that no later load replaces the sections while the player is open.
        waitFor(() -> course.getName() != null && course.areAllSectionsLoaded() && f.getContentIndexFragment().getView() != null
                && f.getContentIndexFragment().getView().findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE);
        RecyclerView index = f.getContentIndexFragment().getView().findViewById(R.id.recyclerView);
        // Skips the leading rows of the Content list that are not items, such as section rows,
        // until it reaches the first INDEX_NORMAL_ITEM row. A list with no item rows runs past the
        // end and throws.
        int firstItemRow = 0;
        while (((CourseIndexAdapter) index.getAdapter()).getRecyclerItems().get(firstItemRow).getItemType() != IWRecyclerItem.ItemType.INDEX_NORMAL_ITEM) firstItemRow++;
        click(row(index, firstItemRow), R.id.relative_drawerItemHolder);
        // setup() takes the player through create, start and resume before its fragment is read.
        screen = Robolectric.buildActivity(CoursePlayer.class, nextStarted()).setup();
        CoursePlayerFragment p = screen.get().getactiveCoursePlayer();
        click(row(p.drawerRecyclerView, drawerRow), R.id.relative_drawerItemHolder);
        // The drawer tap only starts the switch to the new page, so this waits until an item page
        // is actually shown.
        waitFor(() -> item(p) != null);
        return p;
    }

    /** The item page on screen: the shown page of the section's own pager. */
    public static ItemFragment item(CoursePlayerFragment p) {
        // Returns null when the current page is not a section pager or none of its child pages is
        // both visible and laid out. This lets waitFor poll until a page settles.
        if (p.getCurrentFragment() instanceof CPSectionItemsFragment)
            for (Fragment f : p.getCurrentFragment().getChildFragmentManager().getFragments())
                if (f.getUserVisibleHint() && f.getView() != null) return (ItemFragment) f;
        return null;
    }

    public static void click(View parent, int id) {
        tap(parent.findViewById(id));
    }

    /**
     * Asserting that performClick returns true makes the test fail when the view has no click
     * listener. The waitFor on a condition that is always met puts the tap through waitFor's
     * handling before the caller's next step.
     */
    public static void tap(View v) {
        assertTrue(v.performClick());
        waitFor(() -> true);
    }

    /** The item page's navigation bar control. */
    public static View nav(ItemFragment f, int id) {
        // The search is scoped to the navigation bar, so only the bar's control with that id is
        // found.
        return f.getView().findViewById(R.id.relativeNavigationBar).findViewById(id);
    }

    /** The item page's first row (the item's card), bound by the page's own adapter. */
    public static View card(ItemFragment f) {
        return row(f.getView().findViewById(R.id.recyclerView), 0);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns -1 while no item page is shown, so polls can compare against item ids without a null
     * check.
     */
    static int currentItemId(CoursePlayerFragment p) {
        return item(p) == null ? -1 : item(p).getItem().getId();
    }

    /**
     * User 1's stored player state in the backend. The tests read the current item, favourites and
     * completed items from it.
     */
    static JsonObject state() {
        return backend.user(1).getAsJsonObject("_state");
    }

    @Test
    public void playerMovesThroughSectionsAndReportsTheCurrentItem() {
        CoursePlayerFragment p = player(1);
        // Course 1 has 7 player items. Drawer row 1 opens page 1, which is item 101.
        assertEquals(7, p.getActiveCourse().getCoursePlayerItems().size());
        assertEquals(1, p.getViewPager().getCurrentItem());
        assertEquals(101, currentItemId(p));
        tap(nav(item(p), R.id.linear_next));
        waitFor(() -> currentItemId(p) == 102);
        tap(nav(item(p), R.id.linear_back));
        waitFor(() -> currentItemId(p) == 101);
        // Going back from item 101 lands on page 0, the item before it.
        tap(nav(item(p), R.id.linear_back));
        assertEquals(0, p.getViewPager().getCurrentItem());
        // the drawer lists every section with its items: row 11 is the first item of the third section
        click(row(p.drawerRecyclerView, 11), R.id.relative_drawerItemHolder);
        waitFor(() -> currentItemId(p) == 109);
        // Item 109 is on page 5 of the player.
        assertEquals(5, p.getViewPager().getCurrentItem());
        // Pausing the player is what stores the current item, so the state key holds 109 once the
        // save reaches the backend.
        screen.pause();
        waitFor(() -> state().get("current_item_1").getAsInt() == 109);
    }

    @Test
    public void itemOptionsSheetMarksFavouritesSharesAndReports() {
        CoursePlayerFragment p = player(2);
        ItemFragment f = item(p);
        // Drawer row 2 is item 102.
        assertEquals(102, f.getItem().getId());
        click(card(f), R.id.linearLikeHolder);
        waitFor(() -> state().getAsJsonArray("fav_items").toString().contains("102"));
        click(card(f), R.id.image_option_menu);
        View sheet = p.getActivity().getSupportFragmentManager().findFragmentByTag("Options").getView();
        // The sheet offers "Mark as incomplete", which means item 102 starts out completed.
        // Choosing it removes 102 from completed_items.
        assertEquals("Mark as incomplete", text(sheet, R.id.textView_completed));
        click(sheet, R.id.linear_optionCompleted);
        waitFor(() -> !state().getAsJsonArray("completed_items").toString().contains("102"));
        click(card(f), R.id.image_option_menu);
        click(p.getActivity().getSupportFragmentManager().findFragmentByTag("Options").getView(), R.id.linear_optionShare);
        // Sharing starts a send intent whose text names the item and its course. The issue report
        // below starts a sendto intent whose text carries the item id.
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey! Check this for Installing the JDK (Java Basics)."));
        click(card(f), R.id.image_option_menu);
        click(p.getActivity().getSupportFragmentManager().findFragmentByTag("Options").getView(), R.id.linear_optionIssueReport);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Item id: 102"));
    }

    @Test
    public void youTubeVideoPlaysInTheYouTubePlayer() {
        CoursePlayerFragment p = player(1);
        // Item 101 is a YouTube video, and its action starts the YouTube player with the video id.
        tap(nav(item(p), R.id.linear_action));
        Intent video = awaitStarted();
        assertEquals(YouTubeVideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals("M7lc1UVf-VE", video.getStringExtra(YouTubeVideoPlayer.EXTRA_YOUTUBE_VIDEO_ID));
    }

    @Test
    public void vimeoPreviewIsAuthorisedAndPlayOpensTheVimeoPlayer() {
        CoursePlayerFragment p = player(2);
        // Item 102 shows a Vimeo preview in a WebView. The preview is loaded from the backend's
        // URL with user 1's auth key as a bearer header.
        ShadowWebView preview = shadowOf((WebView) card(item(p)).findViewById(R.id.webView));
        assertEquals(backend.baseUrl() + "/web/vimeo/76979871/preview", preview.getLastLoadedUrl());
        assertEquals("Bearer " + backend.authKey(1), preview.getLastAdditionalHttpHeaders().get("Authorization"));
        tap(nav(item(p), R.id.linear_action));
        Intent vimeo = awaitStarted();
        assertEquals(CoursePlayerVimeoVideoPlayerScreenActivity.class.getName(), vimeo.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "/web/vimeo/76979871", vimeo.getStringExtra("webViewURL"));
    }

    @Test
    public void drmVideoPlaysOnTheSdkPlayerAndItsWatchingIsTracked() {
        // Item 103 plays on the SDK player, which receives the item id.
        CoursePlayerFragment p = player(3);
        tap(nav(item(p), R.id.linear_action));
        Intent video = awaitStarted();
        assertEquals(OnlinePlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(103, video.getIntExtra("ITEMID", 0));
        createSurfaces(Robolectric.buildActivity(OnlinePlayerActivity.class, video).setup().get().getWindow().getDecorView());
        // Moves the main looper's clock on by 61 seconds, so tasks posted with delays within that
        // span run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> backend.table("activities").size() == 5);
        // each mark is its own call, so they may reach the server in any order
        assertTrue(backend.table("activities").toString().contains("\"activity_type_name\":\"item_video_completed\""));
    }

    @Test
    public void liveVideoOpensItsUrlOrRecordingOrSaysPending() {
        CoursePlayerFragment p = player(4);
        // The test changes the live video's flags in place, and each tap then takes a different
        // branch.
        SharedLiveVideo live = item(p).getItem().getSharedLiveVideo();
        // ended with a recording (as seeded): the recording plays on the DRM player
        tap(nav(item(p), R.id.linear_action));
        assertEquals(OnlinePlayerActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // Not ended: the action opens the live page at the backend's live URL.
        live.setHasEnded(false);
        live.setRecordingAvailable(false);
        tap(nav(item(p), R.id.linear_action));
        Intent url = awaitStarted();
        assertEquals(CoursePlayerLiveVideoPlayerScreenActivity.class.getName(), url.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "/web/live/live104", url.getStringExtra("webViewURL"));
        // Ended with no recording: nothing opens, and a "Pending" toast is shown.
        live.setHasEnded(true);
        tap(nav(item(p), R.id.linear_action));
        assertEquals("Pending", ShadowToast.getTextOfLatestToast());
        // a URL that comes after the player has closed opens nothing
        live.setHasEnded(false);
        tap(nav(item(p), R.id.linear_action));
        screen.pause().stop().destroy();
        settle();
        assertNull(nextStarted());
    }

    @Test
    public void imageOpensFullScreenWhoseNextMovesThePlayerOn() {
        CoursePlayerFragment p = player(7);
        // Drawer row 7 is image item 106, at item 1 of section 1, and the full-screen intent
        // carries both indexes.
        assertEquals(106, currentItemId(p));
        tap(nav(item(p), R.id.linear_action));
        Intent full = awaitStarted();
        assertEquals(1, full.getIntExtra("sectionIndex", -1));
        assertEquals(1, full.getIntExtra("itemIndex", -1));
        ItemFullScreenImageActivity screenActivity = Robolectric.buildActivity(ItemFullScreenImageActivity.class, full).setup().get();
        // Next on the full-screen image sets a result. Delivering it to the player moves it on to
        // item 107.
        click(screenActivity.getWindow().getDecorView(), R.id.linear_next);
        shadowOf(screen.get()).receiveResult(full, shadowOf(screenActivity).getResultCode(), shadowOf(screenActivity).getResultIntent());
        waitFor(() -> currentItemId(p) == 107);
    }

    @Test
    public void richTextShowsItsHtmlAndCompletesOnVisit() {
        CoursePlayerFragment p = player(9);
        // Item 108 is rich text. Its HTML is loaded into the WebView as data with a base URL, not
        // from a link.
        assertTrue(shadowOf((WebView) card(item(p)).findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("<h2>Variables</h2>"));
        // Just showing the item marks it completed in user 1's state.
        waitFor(() -> state().getAsJsonArray("completed_items").toString().contains("108"));
    }

    @Test
    public void standaloneQuestionIsCheckedAndShowsTheSolution() {
        CoursePlayerFragment p = player(11);
        ItemFragment f = item(p);
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        // The action label moves through three steps: "Choose one option", then "Check answer"
        // once an option is picked, then the result.
        assertEquals("Choose one option", text(nav(f, R.id.relativeHolder), R.id.textView_action));
        click(row(list, 2), R.id.relative_optionHolder);
        assertEquals("Check answer", text(nav(f, R.id.relativeHolder), R.id.textView_action));
        tap(nav(f, R.id.linear_action));
        waitFor(() -> backend.table("question_attempts").size() == 1);
        // Option row 2 is the wrong answer. The stored attempt is marked incorrect and the
        // solution row shows its explanation.
        assertFalse(backend.table("question_attempts").get(0).getAsJsonObject().get("correctly_attempted").getAsBoolean());
        assertEquals("Incorrect", text(nav(f, R.id.relativeHolder), R.id.textView_action));
        assertEquals("class declares a class.", text(row(list, 1), R.id.textView_solutionText));
    }

    @Test
    public void imageGalleryShowsThumbsPlaysWithAMinimapAndKeepsEachImagesComments() {
        // Eleven comments, ids 901 to 911, all on image 1071.
        for (int i = 1; i <= 11; i++)
            backend.insert("comments", JsonParser.parseString("{\"id\": " + (900 + i) + ", \"_on\": \"ItemImage:1071\", \"_user_id\": 2, \"content\": \"Note " + i + "\"}").getAsJsonObject());
        CoursePlayerFragment p = player(8);
        ItemImageGallery gallery = item(p).getItem().getItemImageGallery();
        // The gallery's child images load after the page is shown, so the test waits for all
        // three.
        waitFor(() -> gallery.getChildImages() != null && gallery.getChildImages().size() == 3);
        // a row of four places: the three thumbs and a spacer
        assertEquals(4, ((ViewGroup) card(item(p)).findViewById(R.id.linearThumbRow1)).getChildCount());
        tap(nav(item(p), R.id.linear_action));
        Intent play = awaitStarted();
        assertEquals(ImageGalleryPlayerActivity.class.getName(), play.getComponent().getClassName());
        ViewGroup pages = Robolectric.buildActivity(ImageGalleryPlayerActivity.class, play).setup().get().findViewById(R.id.view_pager);
        assertEquals(3, ((RecyclerView) pages.getRootView().findViewById(R.id.recyclerMinimap)).getAdapter().getItemCount());
        // Opens the comments of the first image, 1071.
        click(pages.getChildAt(0), R.id.relative_comment);
        StandaloneComment comments = Robolectric.buildActivity(StandaloneComment.class, awaitStarted()).setup().get();
        StandaloneCommentFragment thread = (StandaloneCommentFragment) comments.getSupportFragmentManager().getFragments().get(0);
        // The thread shows more than ten rows at first. Asking for a row near the end loads the
        // rest.
        waitFor(() -> thread.recyclerItemList.size() > 10);
        row(thread.recyclerView, thread.recyclerItemList.size() - 4);
        // 12 comments: the 11 seeded here plus comment 5, which is already on image 1071.
        waitFor(() -> thread.recyclerItemList.stream().filter(i -> i.getItem() instanceof Comment).count() == 12);
    }

    @Test
    public void itemOfAnUnknownTypeShowsTheGenericPage() {
        // Course 4, drawer row 3, holds an item of a type with no page of its own.
        CoursePlayerFragment p = player(4, 3);
        assertTrue(item(p) instanceof ItemGeneric);
        assertEquals("Kotlin reference", text(row(item(p).getView().findViewById(R.id.recyclerView), 0), R.id.textView_header));
        // The generic page hides its action area.
        assertEquals(View.INVISIBLE, nav(item(p), R.id.relativeHolder).getVisibility());
    }

    @Test
    public void pdfOpensInTheViewerOrIsDownloadedAndOpened() throws IOException {
        CoursePlayerFragment p = player(6);
        ItemFragment f = item(p);
        // The open button shows the PDF in the web viewer, at the backend's viewer URL for the
        // document.
        click(card(f), R.id.btnOpen);
        Intent viewer = awaitStarted();
        assertEquals(CoursePlayerPdfViewerScreenActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "/web/pdf-viewer/cheatsheet-105", viewer.getStringExtra("webViewURL"));
        File pdf = f.getItem().getSharedDocument().localFile(context());
        // Reports free space for the download folder, so the download is not refused for lack of
        // space.
        ShadowStatFs.registerStats(pdf.getParentFile(), 100000, 100000, 100000);
        Robolectric.setupContentProvider(OkDownloadProvider.class); // a device creates the manifest's providers at start
        // The action downloads the PDF to its local file and then starts a view intent for it. The
        // file is checked to start with the PDF header.
        click(card(f), R.id.linear_action);
        Intent open = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
    }

    /**
     * Inserts one quiz attempt by user 1 for the given quiz, with the given completed flag and
     * correct count, and with no answers.
     */
    static void attempt(int id, int quiz, boolean completed, int correct) {
        backend.insert("quiz_attempts", JsonParser.parseString("{\"id\": " + id + ", \"quiz_id\": " + quiz + ", \"user_id\": 1, \"completed\": " + completed
                + ", \"completed_at\": \"01 Dec 2024, 10:00 AM\", \"correct_questions_count\": " + correct + ", \"_answers\": {}, \"_assessed\": [], \"_marked\": []}").getAsJsonObject());
    }

    @Test
    public void quizItemListsItsCompletedAttemptsAndOpensThePlayerToResumeOrReview() {
        // Two completed attempts (800 with 1 correct, 801 with 2) and one unfinished attempt
        // (802).
        attempt(800, 111, true, 1);
        attempt(801, 111, true, 2);
        attempt(802, 111, false, 0);
        CoursePlayerFragment p = player(13); // the word power quiz
        ItemFragment f = item(p);
        // The unfinished attempt 802 makes the action "Resume quiz". It opens the quiz player on
        // that attempt without going straight to review.
        assertEquals("Resume quiz", text(nav(f, R.id.relativeHolder), R.id.textView_action));
        tap(nav(f, R.id.linear_action));
        Intent resume = awaitStarted();
        assertEquals(QuizPlayerActivity.class.getName(), resume.getComponent().getClassName());
        assertTrue(resume.getStringExtra(QuizPlayerActivity.EXTRA_ATTEMPT_JSON).contains("\"id\":802"));
        assertFalse(resume.getBooleanExtra(QuizPlayerActivity.EXTRA_DIRECT_REVIEW, true));
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        // The attempt count on row 2 counts only the two completed attempts; tapping the row lists
        // them under it.
        assertEquals("2", text(row(list, 2), R.id.textView_attemptCount));
        click(row(list, 2), R.id.relative_title);
        waitFor(() -> list.getAdapter().getItemCount() > 5);
        // the completed attempts only, newest first: #2 (801) and #1 (800)
        assertEquals("2", text(row(list, 3), R.id.textView_position));
        assertEquals("2", text(row(list, 3), R.id.textView_score));
        assertEquals("1", text(row(list, 4), R.id.textView_score));
        // Tapping a listed attempt opens it straight in review mode.
        click(row(list, 3), R.id.relative_core_holder);
        Intent review = awaitStarted();
        assertTrue(review.getStringExtra(QuizPlayerActivity.EXTRA_ATTEMPT_JSON).contains("\"id\":801"));
        assertTrue(review.getBooleanExtra(QuizPlayerActivity.EXTRA_DIRECT_REVIEW, false));
    }
}
