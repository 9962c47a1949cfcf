/*
 * Opens the standalone comment screen for one image inside a gallery item, and checks that a
 * comment posted there is stored against that image rather than the gallery item.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import static in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.models.Course;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StandaloneCommentTest extends AppTestBase {

    @Test
    public void commentOnAGalleryImageGoesToThatImage() {
        // item 107, the gallery (section 2, item 3); its third image (1073) has no comments yet
        ItemFragment gallery = CoursePlayerTest.item(CoursePlayerTest.player(8));
        // The gallery's three child images load after the page does; the sub-item position below
        // needs the third one to exist.
        waitFor(() -> gallery.getItem().getItemImageGallery().getChildImages() != null && gallery.getItem().getItemImageGallery().getChildImages().size() == 3);
        // Positions are zero-based: section 2, item 3 and image 3 become 1, 2 and 2.
        Intent intent = new Intent(context(), StandaloneComment.class).putExtra(Course.ARG_ACTIVE_COURSE_INDEX, gallery.getActiveCourseIndex())
                .putExtra(Course.ARG_SECTION_POSITION, 1).putExtra(Course.ARG_ITEM_POSITION, 2).putExtra(Course.ARG_SUB_ITEM_POSITION, 2);
        StandaloneComment screen = Robolectric.buildActivity(StandaloneComment.class, intent).setup().get();
        waitFor(() -> true);
        // an image without comments opens the composer at once
        View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Compose comment")).getView();
        ((EditText) dialog.findViewById(R.id.editText_comment)).setText("Nice shot");
        dialog.findViewById(R.id.button_submit).performClick();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // the composer closes once the comment is posted; it takes the place of the no-comment card
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("Compose comment") == null);
        // Two rows, with the new comment at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Nice shot", text(row(list, 1), R.id.textView_comment));
        // The new comment is read back at index 5 of the comments table.
        JsonObject stored = backend.table("comments").get(5).getAsJsonObject();
        // _on names image 1073, not gallery item 107.
        assertEquals("ItemImage:1073", stored.get("_on").getAsString());
    }
}
