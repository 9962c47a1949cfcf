package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import in.mineto.learnaptandroid.coremodule.R;

/**
 * Host activity for the full-screen image of an item. ItemFullScreenImageActivityFragment, declared in
 * activity_item_full_screen_image, reads the "activeLessonIndex", "sectionIndex" and "itemIndex" extras
 * and sets the scroll result itself.
 */
public class ItemFullScreenImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_full_screen_image);
    }
}
