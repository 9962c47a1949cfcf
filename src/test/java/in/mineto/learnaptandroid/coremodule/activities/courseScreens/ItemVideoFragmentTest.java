/*
 * Exercises the comment list under an item in the course player against the test backend. Seeded
 * comments arrive a page of ten at a time, a comment posted from the composer goes to the top, and
 * a second tap on upvote still leaves a single vote. The static helpers comments and composer open
 * that list and its composer, and the quiz item test reuses them for the same flow.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import static in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemVideoFragmentTest extends AppTestBase {

    /** The list of an item page in Asha's course player (drawer row 1: item 101, the video), once it has its rows. */
    static RecyclerView comments(int drawerRow, int rows) {
        RecyclerView list = CoursePlayerTest.item(CoursePlayerTest.player(drawerRow)).getView().findViewById(R.id.recyclerView);
        // The rows arrive asynchronously, so this polls until the adapter holds exactly the
        // expected count.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Taps the new-comment row (row 1) and returns the composer that opens. */
    static View composer(RecyclerView list) {
        row(list, 1).findViewById(R.id.linear_holder).performClick();
        waitFor(() -> true);
        // The composer is a DialogFragment tagged "Compose comment"; if it did not open, the
        // lookup gives null and getView fails.
        return ((DialogFragment) ((FragmentActivity) list.getContext()).getSupportFragmentManager().findFragmentByTag("Compose comment")).getView();
    }

    @Test
    public void commentsPageAndNewCommentGoesOnTop() {
        for (int i = 1; i <= 10; i++) {
            // Ids 501 to 510 hold Note 1 to Note 10; with the two comments already on item 101,
            // the header counts 12.
            backend.insert("comments", JsonParser.parseString("{\"id\": " + (500 + i) + ", \"_on\": \"Item:101\", \"_user_id\": 2, \"content\": \"Note "
                    + i + "\"}").getAsJsonObject());
        }
        // video, new-comment row, header, page 1 (ten comments) and a loading row
        RecyclerView list = comments(1, 14);
        assertEquals("12 Comments", text(row(list, 2), R.id.textView_header));
        assertEquals("Note 10", text(row(list, 3), R.id.textView_comment));
        // Reaching row 10 of the first page is what brings in page 2.
        row(list, 10);
        // page 2: comment 1 and its reply, no loading row
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("Agreed, very clear.", text(row(list, 14), R.id.textView_comment));

        View dialog = composer(list);
        EditText field = dialog.findViewById(R.id.editText_comment);
        field.setText("   ");
        // A blank comment keeps submit disabled; the next text is posted trimmed, as First!.
        assertFalse(dialog.findViewById(R.id.button_submit).isEnabled());
        field.setText(" First! ");
        dialog.findViewById(R.id.button_submit).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        assertEquals("First!", text(row(list, 3), R.id.textView_comment));
        assertEquals("13 Comments", text(row(list, 2), R.id.textView_header));

        View comment = row(list, 3);
        comment.findViewById(R.id.linear_upvote).performClick();
        waitFor(() -> "1".equals(text(comment, R.id.textView_upvoteCount)));
        comment.findViewById(R.id.linear_upvote).performClick();
        waitFor(() -> true);
        assertEquals("1", text(row(list, 3), R.id.textView_upvoteCount));
        // The second tap leaves one vote in the backend; the five stored comments plus the ten
        // inserted put the new comment at index 15.
        assertEquals("[1]", backend.table("comments").get(15).getAsJsonObject().get("_upvoters").toString());
    }
}
