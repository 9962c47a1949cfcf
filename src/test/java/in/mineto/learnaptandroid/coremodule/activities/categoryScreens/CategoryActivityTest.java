package in.mineto.learnaptandroid.coremodule.activities.categoryScreens;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.models.Category;

public class CategoryActivityTest extends AppTestBase {

    @Test
    public void showsOneRowPerChildCategoryWithItems() {
        signIn("asha@example.com", "asha1234");
        Category.launchChildCategoryScreen(Robolectric.buildActivity(Activity.class).setup().get(), 1, "Programming", null);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, nextStarted()).setup().get();
        assertEquals("Programming", activity.textViewCategoryTitle.getText().toString());
        RecyclerView list = activity.crs.getRecyclerView();
        // Java is Programming's only child; its row holds the Java Basics course
        waitFor(() -> list.getAdapter().getItemCount() == 1 && activity.homeCategories.size() == 1);
        android.view.View java = row(list, 0);
        assertEquals("Java", ((TextView) java.findViewById(R.id.textViewCardTitle)).getText().toString());
        java.findViewById(R.id.cardAction).performClick();
        assertEquals(2, nextStarted().getIntExtra(Category.EXTRA_ID, -1));
        row(java.findViewById(R.id.recyclerView), 0).findViewById(R.id.course_tile_holder).performClick();
        assertEquals(CourseHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
