/*
 * Robolectric tests of the replies screen for one comment. They open it from an item's comment
 * list, post and upvote replies, and hand the changes back to that list. They also open it
 * straight from a comment id: for a gallery image, with replies that come in pages, and for a
 * comment the backend does not have. openFrom and backTo are used as a pair. The started array
 * carries the request intent from one to the other, so the result is paired with the intent that
 * opened the screen. The assertions read the fake backend's tables to see what each call stored.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import static in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivityTest.send;
import static in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Comment;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllRepliesActivityTest extends AppTestBase {

    /** Opens the replies of the comment on row 3 of item 101's list (comment 1) and waits for its rows. */
    private static AllRepliesActivity openFrom(RecyclerView items, Intent[] started, int rows) {
        row(items, 3).findViewById(R.id.linear_reply).performClick();
        started[0] = nextStarted();
        AllRepliesActivity screen = Robolectric.buildActivity(AllRepliesActivity.class, started[0]).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // rows counts the comment itself plus its replies. It is 2 on the first open (the comment
        // and one reply) and 3 once a reply has been posted.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return screen;
    }

    /**
     * The two activities are built separately, so the result is handed over by hand. Back sets the
     * result code and intent, and receiveResult passes both to the activity that hosts the
     * caller's list, as if the system had returned them.
     */
    private static void backTo(RecyclerView items, Intent started, AllRepliesActivity screen) {
        screen.onBackPressed();
        shadowOf((Activity) items.getContext()).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void fromCommentPostReplyUpvoteAndHandBack() {
        // The caller is an item's comment list whose row 3 holds comment 1.
        RecyclerView items = ItemVideoFragmentTest.comments(1, 5);
        Intent[] started = new Intent[1];
        AllRepliesActivity screen = openFrom(items, started, 2);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals("Great intro!", text(row(list, 0), R.id.textView_comment));
        // The posted reply is added after the existing reply, so with one reply already present it
        // lands on row 2.
        send(screen, "Thanks, Ben");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Thanks, Ben", text(row(list, 2), R.id.textView_comment));
        View comment = row(list, 0);
        comment.findViewById(R.id.linear_upvote).performClick();
        waitFor(() -> "2".equals(text(comment, R.id.textView_upvoteCount)));
        // The count goes from 1 to 2, and the stored upvoter array gains the new id after the
        // existing one.
        assertEquals("[2,1]", backend.table("comments").get(0).getAsJsonObject().get("_upvoters").toString());

        backTo(items, started[0], screen);
        // After the handover, the caller's list shows the new upvote count on the comment's row
        // and the posted reply two rows further down, on row 5.
        assertEquals("2", text(row(items, 3), R.id.textView_upvoteCount));
        assertEquals("Thanks, Ben", text(row(items, 5), R.id.textView_comment));

        // upvotes count once: the comment tapped again, a reply tapped twice
        AllRepliesActivity again = openFrom(items, started, 3);
        RecyclerView replies = again.findViewById(R.id.recyclerView);
        // The comment is already upvoted by this user, so tapping it again must leave its count at
        // 2 (checked below).
        row(replies, 0).findViewById(R.id.linear_upvote).performClick();
        View reply = row(replies, 1);
        reply.findViewById(R.id.linear_upvote).performClick();
        waitFor(() -> "1".equals(text(reply, R.id.textView_upvoteCount)));
        // A second tap on the same reply must not raise its count past 1.
        reply.findViewById(R.id.linear_upvote).performClick();
        backTo(items, started[0], again);
        assertEquals("2", text(row(items, 3), R.id.textView_upvoteCount));
        assertEquals("1", text(row(items, 4), R.id.textView_upvoteCount));
    }

    @Test
    public void aReplyToACommentOnAGalleryImageIsPosted() {
        signIn("asha@example.com", "asha1234");
        // comment 5 is on image 1071 of the gallery item 107
        Intent intent = new Intent(context(), AllRepliesActivity.class).putExtra("itemID", 107)
                .putExtra(AllRepliesActivity.EXTRA_OPEN_KEY_BOARD, false).putExtra(Comment.EXTRA_COMMENT_ID, 5);
        AllRepliesActivity screen = Robolectric.buildActivity(AllRepliesActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The gallery comment has no replies, so the only row is the comment and the posted reply
        // becomes row 1.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        send(screen, "IntelliJ IDEA");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("IntelliJ IDEA", text(row(list, 1), R.id.textView_comment));
    }

    @Test
    public void byCommentIdPagesReplies() {
        signIn("asha@example.com", "asha1234");
        // comment 600 on item 102 with eleven replies
        for (int i = 0; i <= 11; i++) {
            // i == 0 writes the parent comment 600 with _parent_id 0. i = 1..11 write replies 601
            // to 611 under it, so there are 12 rows in all.
            backend.insert("comments", JsonParser.parseString("{\"id\": " + (600 + i) + ", \"_on\": \"Item:102\", \"_parent_id\": " + (i == 0 ? 0 : 600)
                    + ", \"_user_id\": 2, \"content\": \"" + (i == 0 ? "Which JDK?" : "Reply " + i) + "\"}").getAsJsonObject());
        }
        Intent intent = new Intent(context(), AllRepliesActivity.class).putExtra("itemID", 102)
                .putExtra(AllRepliesActivity.EXTRA_OPEN_KEY_BOARD, false).putExtra(Comment.EXTRA_COMMENT_ID, 600).putExtra(Comment.EXTRA_REPLY_ID, 611);
        AllRepliesActivity screen = Robolectric.buildActivity(AllRepliesActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // the comment, page 1 (ten replies) and a loading row
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The comment's text is read from the screen as a whole, not from a list row.
        assertEquals("Which JDK?", ((TextView) screen.findViewById(R.id.textView_comment)).getText().toString());
        // a reply posted while pages remain is only confirmed; it comes with the last page
        send(screen, "JDK 17");
        waitFor(() -> "Reply posted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // Asking for row 8, near the end of the first page, is what the next wait expects to bring
        // in the second page.
        row(list, 8);
        // page 2: the last two replies in place of the loading row
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Reply 1", text(row(list, 1), R.id.textView_comment));
        // The posted reply follows Reply 11, which is on row 11.
        assertEquals("JDK 17", text(row(list, 12), R.id.textView_comment));
    }

    @Test
    public void aCommentMissingOnTheServerOffersRetryAndBackStillCloses() {
        signIn("asha@example.com", "asha1234");
        Intent intent = new Intent(context(), AllRepliesActivity.class).putExtra("itemID", 101)
                .putExtra(AllRepliesActivity.EXTRA_OPEN_KEY_BOARD, false).putExtra(Comment.EXTRA_COMMENT_ID, 999);
        AllRepliesActivity screen = Robolectric.buildActivity(AllRepliesActivity.class, intent).setup().get();
        // Comment 999 is not in the backend, so loading fails and the retry control is shown
        // instead of rows.
        View retry = screen.findViewById(R.id.imageview_retry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Back still finishes the screen, and its result carries the requested comment id, so the
        // caller can tell which comment the result is about.
        assertEquals(999, shadowOf(screen).getResultIntent().getIntExtra(AllRepliesActivity.EXTRA_COMMENT_ID, -1));
    }
}
