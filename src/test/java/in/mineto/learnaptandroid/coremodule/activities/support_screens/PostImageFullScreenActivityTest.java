/*
 * Checks the full-screen image view of a post opened from the feed. The public helper
 * likeShareLikersAndComments runs the like, share, likers and comments actions against any screen
 * that shows post 1, so other single-post screens can reuse it. It expects post 1 to start with
 * one like and two comments. The comment step goes through the real comment screen and hands its
 * result back by hand, then checks the count on the calling screen.
 */
package in.mineto.learnaptandroid.coremodule.activities.support_screens;

import static in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivityTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivity;
import in.mineto.learnaptandroid.coremodule.activities.postScreens.PostLikeUsersActivity;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.main_tabs.post_tab.PostFragmentTest;

public class PostImageFullScreenActivityTest extends AppTestBase {

    /**
     * Reads from a whole screen by id, unlike the text helper of PostCommentActivityTest, which
     * reads from a row view.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Like, share, likers and comments of post 1 (liked by Ben, two comments) on a single-post screen. */
    public static void likeShareLikersAndComments(Activity screen) {
        assertEquals("Welcome to Sample Academy", text(screen, R.id.textView_title));
        assertEquals("1", text(screen, R.id.tv_post_like));
        // Liking must raise the count from 1 to 2 and store the likers list as [2,1], with the new
        // id placed first.
        screen.findViewById(R.id.ll_like).performClick();
        waitFor(() -> "2".equals(text(screen, R.id.tv_post_like)));
        assertEquals("[2,1]", backend.table("posts").get(0).getAsJsonObject().get("_likers").toString());

        screen.findViewById(R.id.ll_share).performClick();
        // The share tap starts a chooser, so the actual share intent is its EXTRA_INTENT; its text
        // must end with the post's link under the backend's base URL.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(backend.baseUrl() + "/posts/1"));
        screen.findViewById(R.id.ll_footer_like).performClick();
        Intent likers = shadowOf(screen).getNextStartedActivity();
        assertEquals(PostLikeUsersActivity.class.getName(), likers.getComponent().getClassName());
        // The likers screen gets the post as JSON text, which is checked here by its id field.
        assertTrue(likers.getStringExtra("POST").contains("\"id\":1,"));

        assertEquals("2", text(screen, R.id.tv_post_comment));
        screen.findViewById(R.id.ll_comment).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        PostCommentActivity comments = Robolectric.buildActivity(PostCommentActivity.class, open).setup().get();
        RecyclerView list = comments.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        send(comments, "Thanks!");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        comments.onBackPressed();
        // The comment count on this screen moves from 2 to 3 only once the comment screen's result
        // is received.
        shadowOf(screen).receiveResult(open, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        assertEquals("3", text(screen, R.id.tv_post_comment));
    }

    @Test
    public void imageFromFeedWithLikeShareLikersAndComments() {
        signIn("asha@example.com", "asha1234");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The thumbnail overlay of feed row 1 opens the full-screen view of post 1.
        row(PostFragmentTest.openFeed(start, 2), 1).findViewById(R.id.relative_thumb_overlay).performClick();
        PostImageFullScreenActivity screen = Robolectric.buildActivity(PostImageFullScreenActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        likeShareLikersAndComments(screen);
    }
}
