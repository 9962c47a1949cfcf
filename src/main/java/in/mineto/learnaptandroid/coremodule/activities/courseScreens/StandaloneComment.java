/*
 * Activity that only sets activity_standalone_comment as its content view, so what it shows comes
 * from that layout. Its public key constant holds "activeCourseIndex".
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import in.mineto.learnaptandroid.coremodule.R;

public class StandaloneComment extends AppCompatActivity  {

    // Public arguments
    public static String EXTRA_ACTIVE_COURSE_INDEX = "activeCourseIndex";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standalone_comment);
    }
}
