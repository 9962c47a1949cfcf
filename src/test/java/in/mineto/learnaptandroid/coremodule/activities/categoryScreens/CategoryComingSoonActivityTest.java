/*
 * Robolectric test that fetches the root categories synchronously through the app's own service,
 * launches the coming-soon screen for the second one, and checks that its title reads Design.
 */
package in.mineto.learnaptandroid.coremodule.activities.categoryScreens;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

public class CategoryComingSoonActivityTest extends AppTestBase {

    @Test
    public void showsTheComingSoonCategory() {
        signIn("asha@example.com", "asha1234");
        // The raw JSON is parsed with Gson into an array, and index 1 must be the Design category.
        Category[] roots = new Gson().fromJson(RetrofitHelper.getRetrofitService(context()).getRootCategoryAsync(), Category[].class);
        CategoryComingSoonActivity.launchForCategoryComingSoonActivity(Robolectric.buildActivity(Activity.class).setup().get(), roots[1]);
        CategoryComingSoonActivity activity = Robolectric.buildActivity(CategoryComingSoonActivity.class, nextStarted()).setup().get();
        assertEquals("Design", activity.textViewCategoryTitle.getText().toString());
    }
}
