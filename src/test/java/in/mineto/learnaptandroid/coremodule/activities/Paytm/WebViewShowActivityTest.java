/*
 * Robolectric tests for the post screen as a notification tap opens it, with a POST_ID extra. The
 * screen fetches the post, hides its progress bar when done, and can forward straight to comments.
 * open waits for that bar to disappear before returning. The like and share checks reuse the
 * routine from the full-screen image test.
 */
package in.mineto.learnaptandroid.coremodule.activities.Paytm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivity;
import in.mineto.learnaptandroid.coremodule.activities.support_screens.PostImageFullScreenActivityTest;
import in.mineto.learnaptandroid.coremodule.activities.support_screens.YouTubeVideoPlayer;

public class WebViewShowActivityTest extends AppTestBase {

    /** Opens a post as a notification tap does. */
    private static WebViewShowActivity open(String postId, boolean toComments) {
        Intent intent = new Intent(context(), WebViewShowActivity.class).putExtra("FROM_NOTIFICATION", true)
                .putExtra("FROM_NOTIFICATION_SHOULD_OPEN_COMMENT_ACTIVITY", toComments).putExtra("POST_ID", postId);
        WebViewShowActivity screen = Robolectric.buildActivity(WebViewShowActivity.class, intent).setup().get();
        // The progress bar going away marks the end of the fetch, so callers always get a loaded
        // post.
        waitFor(() -> screen.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void postWithLikeShareLikersAndComments() {
        signIn("asha@example.com", "asha1234");
        // Post 1 goes through the same like, share, likers and comments checks as the full-screen
        // image screen.
        PostImageFullScreenActivityTest.likeShareLikersAndComments(open("1", false));
    }

    @Test
    public void aPostThatCannotBeFetchedClosesTheScreen() {
        signIn("asha@example.com", "asha1234");
        // Post id 99 is not on the backend, so the fetch fails and the screen closes itself.
        Intent intent = new Intent(context(), WebViewShowActivity.class).putExtra("FROM_NOTIFICATION", true).putExtra("POST_ID", "99");
        WebViewShowActivity screen = Robolectric.buildActivity(WebViewShowActivity.class, intent).setup().get();
        waitFor(screen::isFinishing);
    }

    @Test
    public void videoPostStraightToComments() {
        signIn("asha@example.com", "asha1234");
        WebViewShowActivity screen = open("2", true);
        Intent comments = shadowOf(screen).getNextStartedActivity();
        assertEquals(PostCommentActivity.class.getName(), comments.getComponent().getClassName());
        // The POST extra is the post as JSON. Matching the id field together with its trailing
        // comma avoids also matching ids such as 20.
        assertTrue(comments.getStringExtra("POST").contains("\"id\":2,"));
        // Passing true as the default means a missing extra would fail this check, so the flag
        // really has to be false.
        assertFalse(comments.getBooleanExtra(PostCommentActivity.EXTRA_OPEN_KEY_BOARD, true));

        screen.findViewById(R.id.relative_video_thumb_overlay).performClick();
        // Tapping the thumbnail overlay opens the player with the post's video id.
        assertEquals("M7lc1UVf-VE", shadowOf(screen).getNextStartedActivity().getStringExtra(YouTubeVideoPlayer.EXTRA_YOUTUBE_VIDEO_ID));
    }
}
