/*
 * Shows the image gallery player full screen. onCreate drops the title bar and sets the fullscreen
 * window flag before setContentView inflates the layout, and a static field with a getter and
 * setter lets other code reach the gallery fragment in use.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens.imageGalleryPlayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import in.mineto.learnaptandroid.coremodule.R;

public class ImageGalleryPlayerActivity extends AppCompatActivity {

    /**
     * Keys for intent extras; whoever writes and reads them must use these same strings.
     */
    public static final String EXTRA_ACTIVE_COURSE_INDEX = "activeCourseIndex";
    public static final String EXTRA_SECTION_INDEX       = "sectionIndex" ;
    public static final String EXTRA_TARGET_POSITION     = "targetPosition";
    public static final String EXTRA_GALLERY_ITEM_INDEX = "itemIndex";


    public static ImageGalleryPlayerFragment getCurrentGalleryFragment() {
        return currentGalleryFragment;
    }

    public static void setCurrentGalleryFragment(ImageGalleryPlayerFragment currentGalleryFragment) {
        ImageGalleryPlayerActivity.currentGalleryFragment = currentGalleryFragment;
    }

    /**
     * Static, so it is shared by every instance and keeps its value after this activity ends,
     * until the setter is called again.
     */
    public static ImageGalleryPlayerFragment currentGalleryFragment ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_image_gallery_player);
    }
}
