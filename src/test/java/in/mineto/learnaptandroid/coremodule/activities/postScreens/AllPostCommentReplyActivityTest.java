/*
 * Follows a reply thread from a post's comment screen to the full-reply screen and back. The test
 * opens the comment list of the first stored post and taps reply on the first comment. It builds
 * the reply screen from the started intent, checks both replies and sends a new one. The
 * back-press result is passed to the comment screen by hand, and that screen then shows the new
 * reply in its own list, so the two screens stay in step through the result intent.
 */
package in.mineto.learnaptandroid.coremodule.activities.postScreens;

import static in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivityTest.send;
import static in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;

public class AllPostCommentReplyActivityTest extends AppTestBase {

    @Test
    public void listPostReplyAndHandBack() {
        signIn("asha@example.com", "asha1234");
        Intent comments = new Intent(context(), PostCommentActivity.class)
                .putExtra("POST", backend.table("posts").get(0).toString()).putExtra("viewHolderIndex", 1);
        PostCommentActivity post = Robolectric.buildActivity(PostCommentActivity.class, comments).setup().get();
        RecyclerView commentList = post.findViewById(R.id.recyclerView);
        waitFor(() -> commentList.getAdapter().getItemCount() == 2);
        row(commentList, 0).findViewById(R.id.linear_reply).performClick();
        Intent open = shadowOf(post).getNextStartedActivity();

        AllPostCommentReplyActivity screen = Robolectric.buildActivity(AllPostCommentReplyActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waiting on areAllPagesLoaded as well keeps the asserts from running while a later page
        // could still add rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && screen.areAllPagesLoaded);
        assertEquals("Hello everyone!", text(row(list, 0), R.id.textView_comment));
        assertEquals("Hi Ben!", text(row(list, 1), R.id.textView_comment));
        send(screen, "Welcome aboard");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Welcome aboard", text(row(list, 2), R.id.textView_comment));

        screen.onBackPressed();
        // The result must carry comment id 3; the default of 0 would show the extra was missing.
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra(AllPostCommentReplyActivity.EXTRA_COMMENT_ID, 0));
        shadowOf(post).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The comment screen takes the new reply from the result and lists it as a third row.
        waitFor(() -> commentList.getAdapter().getItemCount() == 3);
        assertEquals("Welcome aboard", text(row(commentList, 2), R.id.textView_comment));
    }
}
