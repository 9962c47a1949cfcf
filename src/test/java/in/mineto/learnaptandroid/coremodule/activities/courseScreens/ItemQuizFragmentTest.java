package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import static in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemQuizFragmentTest extends AppTestBase {

    @Test
    public void newCommentOnAQuizShowsInItsList() {
        // drawer row 12: item 110, the quiz: quiz card, new-comment row, header, no-comment card
        RecyclerView list = ItemVideoFragmentTest.comments(12, 4);
        View dialog = ItemVideoFragmentTest.composer(list);
        ((EditText) dialog.findViewById(R.id.editText_comment)).setText("Tricky one");
        dialog.findViewById(R.id.button_submit).performClick();
        // the composer closes once the comment is posted; it takes the place of the no-comment card
        waitFor(() -> ((FragmentActivity) list.getContext()).getSupportFragmentManager().findFragmentByTag("Compose comment") == null);
        assertEquals("Tricky one", text(row(list, 3), R.id.textView_comment));
        assertEquals("1 Comment", text(row(list, 2), R.id.textView_header));
    }
}
