/*
 * Tests the posts tab of the main screen against the test backend. It covers feed order, like
 * toggling and its effect on the backend's _likers array, and the share texts. It also covers
 * starting the video player and the full-screen image, paging past ten posts, and the retry view
 * after a failed load. openFeed is public and static, so other test classes can call it; each test
 * signs in first and builds a fresh StartActivity.
 */
package in.mineto.learnaptandroid.coremodule.main_tabs.post_tab;

import static in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.support_screens.PostImageFullScreenActivity;
import in.mineto.learnaptandroid.coremodule.activities.support_screens.YouTubeVideoPlayer;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;

public class PostFragmentTest extends AppTestBase {

    /** Opens the Posts tab of the main screen. */
    private static View postsTab(StartActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_post);
        // Returns the root view of the first PostFragment found after selecting the tab, or null
        // if none is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostFragment) return f.getView();
        }
        return null;
    }

    /** Opens the Posts tab and waits for the first page of the feed, newest first. */
    public static RecyclerView openFeed(StartActivity activity, int count) {
        RecyclerView feed = postsTab(activity).findViewById(R.id.recyclerView);
        // A matching count alone does not end the wait: the last row must also have a view type
        // other than 0.
        waitFor(() -> feed.getAdapter().getItemCount() == count && feed.getAdapter().getItemViewType(count - 1) != 0);
        return feed;
    }

    @Test
    public void feedLikeShareVideoAndImage() {
        signIn("asha@example.com", "asha1234");
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        RecyclerView feed = openFeed(activity, 2);
        // Row 0 holds the later post and row 1 the post with id 1, which starts with one like.
        assertEquals("Live class recap", text(row(feed, 0), R.id.textView_itemTitle));
        assertEquals("Welcome to Sample Academy", text(row(feed, 1), R.id.textView_itemTitle));
        assertEquals("1", text(row(feed, 1), R.id.tv_post_like));

        // The signed-in user is id 1: liking appends it to _likers, turning [2] into [2,1] with a
        // count of 2, and the second click removes it again; posts table entry 0 is the post shown
        // at row 1.
        row(feed, 1).findViewById(R.id.ll_like).performClick();
        waitFor(() -> "2".equals(text(row(feed, 1), R.id.tv_post_like)));
        assertEquals("[2,1]", backend.table("posts").get(0).getAsJsonObject().get("_likers").toString());
        row(feed, 1).findViewById(R.id.ll_like).performClick();
        waitFor(() -> "1".equals(text(row(feed, 1), R.id.tv_post_like)));
        assertEquals("[2]", backend.table("posts").get(0).getAsJsonObject().get("_likers").toString());

        // Share starts a chooser whose EXTRA_INTENT carries the text: the plain post's text ends
        // with the backend URL plus /posts/1, while the video post shares only its YouTube watch
        // URL.
        row(feed, 1).findViewById(R.id.ll_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(backend.baseUrl() + "/posts/1"));
        row(feed, 0).findViewById(R.id.ll_share).performClick();
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.youtube.com/watch?v=M7lc1UVf-VE", share.getStringExtra(Intent.EXTRA_TEXT));

        // The player receives just the video id taken from that same watch URL.
        row(feed, 0).findViewById(R.id.relative_video_thumb_overlay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubeVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("M7lc1UVf-VE", play.getStringExtra(YouTubeVideoPlayer.EXTRA_YOUTUBE_VIDEO_ID));

        // The image screen gets the post serialized as JSON under POST, and its adapter position,
        // 1 here, under updateIndex.
        row(feed, 1).findViewById(R.id.relative_thumb_overlay).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostImageFullScreenActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("POST").contains("\"id\":1,"));
        assertEquals(1, image.getIntExtra("updateIndex", -1));

        // with 12 posts the first page holds 10; binding the third row from its end fetches page 2
        for (int id = 3; id <= 12; id++) {
            // Each added post is a copy of the first stored post with only its id changed; ids 3
            // to 12 bring the total to 12.
            JsonObject post = backend.table("posts").get(0).getAsJsonObject();
            post.addProperty("id", id);
            backend.insert("posts", post);
        }
        RecyclerView paged = openFeed(Robolectric.buildActivity(StartActivity.class).setup().get(), 10);
        // Nothing is asserted on this row; binding it is what triggers the next page.
        row(paged, 7);
        waitFor(() -> paged.getAdapter().getItemCount() == 12 && paged.getAdapter().getItemViewType(11) != 0);
        // Row 10, the first row of page 2, is expected to hold the post that the short feed above
        // showed first.
        assertEquals("Live class recap", text(row(paged, 10), R.id.textView_itemTitle));
    }

    @Test
    public void failedLoadShowsRetryThatReloads() {
        signIn("asha@example.com", "asha1234");
        // The tm.api.host property is pointed at an address where nothing is expected to listen,
        // so the load fails; it is set back to the backend before the retry.
        System.setProperty("tm.api.host", "http://127.0.0.1:1");
        View tab = postsTab(Robolectric.buildActivity(StartActivity.class).setup().get());
        waitFor(() -> tab.findViewById(R.id.rl_retry_holder).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.recyclerView).getVisibility());
        System.setProperty("tm.api.host", backend.baseUrl());
        tab.findViewById(R.id.retryButton).performClick();
        RecyclerView feed = tab.findViewById(R.id.recyclerView);
        // The retry counts as successful only when the list is visible again, has more than one
        // row and row 1 is not type 0; the retry view must then be GONE.
        waitFor(() -> feed.getVisibility() == View.VISIBLE && feed.getAdapter().getItemCount() > 1 && feed.getAdapter().getItemViewType(1) != 0);
        assertEquals(View.GONE, tab.findViewById(R.id.rl_retry_holder).getVisibility());
    }
}
