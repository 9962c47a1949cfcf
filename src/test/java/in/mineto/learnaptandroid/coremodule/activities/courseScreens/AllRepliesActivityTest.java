package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import static in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivityTest.send;
import static in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Comment;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllRepliesActivityTest extends AppTestBase {

    /** Opens the replies of the comment on row 3 of item 101's list (comment 1) and waits for them. */
    private static AllRepliesActivity openFrom(RecyclerView items, Intent[] started) {
        row(items, 3).findViewById(R.id.linear_reply).performClick();
        started[0] = nextStarted();
        AllRepliesActivity screen = Robolectric.buildActivity(AllRepliesActivity.class, started[0]).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        return screen;
    }

    private static void backTo(RecyclerView items, Intent started, AllRepliesActivity screen) {
        screen.onBackPressed();
        shadowOf((Activity) items.getContext()).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void fromCommentPostReplyUpvoteAndHandBack() {
        RecyclerView items = ItemVideoFragmentTest.comments(5);
        Intent[] started = new Intent[1];
        AllRepliesActivity screen = openFrom(items, started);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals("Great intro!", text(row(list, 0), R.id.textView_comment));
        send(screen, "Thanks, Ben");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Thanks, Ben", text(row(list, 2), R.id.textView_comment));
        row(list, 0).findViewById(R.id.linear_upvote).performClick();
        waitFor(() -> backend.table("comments").get(0).getAsJsonObject().get("_upvoters").toString().equals("[2,1]"));

        backTo(items, started[0], screen);
        assertEquals("2", text(row(items, 3), R.id.textView_upvoteCount));
        assertEquals("Thanks, Ben", text(row(items, 5), R.id.textView_comment));
    }

    @Test
    public void upvotesShownInTheListCountOnce() {
        RecyclerView items = ItemVideoFragmentTest.comments(5);
        row(items, 3).findViewById(R.id.linear_upvote).performClick();
        row(items, 4).findViewById(R.id.linear_upvote).performClick();
        waitFor(() -> "2".equals(text(row(items, 3), R.id.textView_upvoteCount)) && "1".equals(text(row(items, 4), R.id.textView_upvoteCount)));
        Intent[] started = new Intent[1];
        AllRepliesActivity screen = openFrom(items, started);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        row(list, 0).findViewById(R.id.linear_upvote).performClick();
        row(list, 1).findViewById(R.id.linear_upvote).performClick();
        waitFor(() -> true);
        backTo(items, started[0], screen);
        assertEquals("2", text(row(items, 3), R.id.textView_upvoteCount));
        assertEquals("1", text(row(items, 4), R.id.textView_upvoteCount));
    }

    @Test
    public void byCommentIdPagesReplies() {
        signIn("asha@example.com", "asha1234");
        // comment 600 on item 102 with eleven replies
        for (int i = 0; i <= 11; i++) {
            backend.insert("comments", JsonParser.parseString("{\"id\": " + (600 + i) + ", \"_on\": \"Item:102\", \"_parent_id\": " + (i == 0 ? 0 : 600)
                    + ", \"_user_id\": 2, \"content\": \"" + (i == 0 ? "Which JDK?" : "Reply " + i) + "\"}").getAsJsonObject());
        }
        Intent intent = new Intent(context(), AllRepliesActivity.class).putExtra("itemID", 102)
                .putExtra(AllRepliesActivity.EXTRA_OPEN_KEY_BOARD, false).putExtra(Comment.EXTRA_COMMENT_ID, 600).putExtra(Comment.EXTRA_REPLY_ID, 611);
        AllRepliesActivity screen = Robolectric.buildActivity(AllRepliesActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // the comment, page 1 (ten replies) and a loading row
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("Which JDK?", ((TextView) screen.findViewById(R.id.textView_comment)).getText().toString());
        row(list, 8);
        // page 2: the last reply in place of the loading row
        waitFor(() -> list.getAdapter().getItemViewType(11) == list.getAdapter().getItemViewType(1));
        assertEquals("Reply 1", text(row(list, 1), R.id.textView_comment));
        assertEquals("Reply 11", text(row(list, 11), R.id.textView_comment));
    }
}
