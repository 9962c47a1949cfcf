/*
 * Tests a post's comment screen: paging, sending, blank-input handling and the count handed back
 * to the feed, plus the first comment on a post with none. The two static helpers, text and send,
 * are shared with the other post-screen tests. One reads a TextView inside a row, and the other
 * fills the reply box and taps send. Test data goes straight into the backend's comments table
 * before the screen opens, so the screen's first load sees it.
 */
package in.mineto.learnaptandroid.coremodule.activities.postScreens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.main_tabs.post_tab.PostFragmentTest;

public class PostCommentActivityTest extends AppTestBase {

    /**
     * Finds the view by id under the given row and casts it to TextView; the cast fails if the id
     * points at another kind of view.
     */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Types into the screen's reply footer and taps send. */
    public static void send(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.editText_comment)).setText(text);
        // performClick runs the same listener a real tap would.
        screen.findViewById(R.id.imageView_send).performClick();
    }

    @Test
    public void listPagePostAndCountBackToFeed() {
        signIn("asha@example.com", "asha1234");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        RecyclerView feed = PostFragmentTest.openFeed(start, 2);
        // Ten comments with ids 501 to 510 on post 1 by user 2, with content "Note 1" to "Note
        // 10". Together with the post's existing comment and reply they make the two pages the
        // existing comment below describes.
        for (int i = 1; i <= 10; i++) {
            backend.insert("comments", JsonParser.parseString("{\"id\": " + (500 + i) + ", \"_on\": \"Post:1\", \"_user_id\": 2, \"content\": \"Note "
                    + i + "\"}").getAsJsonObject());
        }
        row(feed, 1).findViewById(R.id.ll_comment).performClick();
        Intent open = shadowOf(start).getNextStartedActivity();
        PostCommentActivity screen = Robolectric.buildActivity(PostCommentActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // page 1: the ten new comments; page 2: comment 3 and its reply
        waitFor(() -> list.getAdapter().getItemCount() == 12 && screen.areAllPagesLoaded);
        // Newest first: "Note 10", inserted last, is the top row, and the older reply ends the
        // list at index 11.
        assertEquals("Note 10", text(row(list, 0), R.id.textView_comment));
        assertEquals("Hi Ben!", text(row(list, 11), R.id.textView_comment));

        int stored = backend.table("comments").size();
        // A whitespace-only text is sent first; the size check below shows it never reached the
        // backend. The trimmed second text shows that leading and trailing spaces are stripped
        // before sending.
        send(screen, "   ");
        send(screen, "  Nice post ");
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Nice post", text(row(list, 12), R.id.textView_comment));
        assertEquals(stored + 1, backend.table("comments").size()); // the blank one was not sent

        screen.onBackPressed();
        shadowOf(start).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The feed row was drawn before the ten notes were stored, so its 3 comes from the count
        // handed back by the comment screen, not from a reload that would include them.
        assertEquals("3", text(row(feed, 1), R.id.tv_post_comment));
    }

    @Test
    public void firstCommentOnAPostWithoutCommentsReloadsTheList() {
        signIn("asha@example.com", "asha1234");
        // The post at index 1 of the posts table has no comments, so the list starts hidden.
        Intent open = new Intent(context(), PostCommentActivity.class).putExtra("POST", backend.table("posts").get(1).toString());
        PostCommentActivity screen = Robolectric.buildActivity(PostCommentActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The progress bar going away marks the end of the first load, and only then does the
        // list's hidden state mean there are no comments.
        waitFor(() -> screen.findViewById(R.id.progressbar_loading).getVisibility() == View.GONE);
        assertEquals(View.GONE, list.getVisibility());
        send(screen, "First!");
        // The first comment must make the hidden list visible and fill it with one row, besides
        // the success toast.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1);
        assertEquals("Comment posted successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("First!", text(row(list, 0), R.id.textView_comment));
    }
}
