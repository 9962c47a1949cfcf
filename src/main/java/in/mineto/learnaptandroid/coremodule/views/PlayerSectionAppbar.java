/*
 * Sets up the app bar over the course player for one Section. A CustomAppBar built on the same
 * root view shows the section title and its course name, and the drawer icon opens the player's
 * drawer.
 */
package in.mineto.learnaptandroid.coremodule.views;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerFragment;
import in.mineto.learnaptandroid.coremodule.models.Section;

public class PlayerSectionAppbar {
    View rootView;
    ImageView imageViewActionDrawer;
    CustomAppBar customAppBar;

    Activity activity;
    public PlayerSectionAppbar(View rootView) {
        this.rootView = rootView;
        bindViews(rootView);
        customAppBar = new CustomAppBar(rootView);
    }

    private void bindViews(View rootView){
        imageViewActionDrawer = rootView.findViewById(R.id.image_action_drawer);
    }

    /**
     * section.getParentCourse() must be non-null because its name is read at once. Each call
     * replaces the drawer icon's listener with one bound to the given fragment.
     */
    public void bindSection(AppCompatActivity activity, CoursePlayerFragment playerFragment, Section section){
        customAppBar.setDetails(activity, section.getTitle(), section.getParentCourse().getName());

        imageViewActionDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerFragment.openDrawer();
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }
}
