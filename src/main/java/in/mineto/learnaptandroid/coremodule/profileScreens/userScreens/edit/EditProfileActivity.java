/*
 * Hosts the profile-editing screen: it sets the layout and options menu, and implements the
 * EditBasicInfo callback with an empty body. Its public constants are request codes and intent
 * keys for other classes, such as the image request code EditBasicInfo uses.
 */
package in.mineto.learnaptandroid.coremodule.profileScreens.userScreens.edit;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import in.mineto.learnaptandroid.coremodule.R;

public class EditProfileActivity extends AppCompatActivity implements EditBasicInfo.OnFragmentInteractionListener{

    public static final int NO_ACTION = 0;
    public static final String EXTRA_ACTION = "ExtraAction";
    /**
     * EditBasicInfo passes this to startActivityForResult and matches it in onActivityResult.
     */
    public static final int PICK_IMAGE_REQUEST = 1;
    public static final int SELECT_EDUCATION_REQUEST = 2;
    public static String TARGET_TAB_INDEX = "targetTab";

    public static final int BASIC_INFO = 0;
    public static final int PREFERENCES = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action; all other items get the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Interactions reported by the fragment are ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }



}
