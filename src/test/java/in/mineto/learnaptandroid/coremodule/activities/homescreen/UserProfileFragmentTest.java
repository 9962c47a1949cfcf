/*
 * Checks the profile tab of the start screen for the signed-in user: a new account lists only its
 * own card, while a user with an enrollment gets the card followed by that course. The card shows
 * both name and email, and a click on it starts the edit profile screen. Each test switches to the
 * tab and waits until the fragment exists and has finished its first load before it reads the
 * list.
 */
package in.mineto.learnaptandroid.coremodule.activities.homescreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.activities.startupscreens.GetstartedActivityTest;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.profileScreens.userScreens.edit.EditProfileActivity;

public class UserProfileFragmentTest extends AppTestBase {

    /**
     * Returns the first UserProfileFragment in the activity's manager, or null before the tab has
     * added it, which is why the waits check for null first.
     */
    private static UserProfileFragment profileTab(StartActivity start) {
        for (Fragment f : start.getSupportFragmentManager().getFragments())
            if (f instanceof UserProfileFragment) return (UserProfileFragment) f;
        return null;
    }

    @Test
    public void aNewAccountHasNoEnrollments() {
        signInNewUser();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.gotoProfileTab();
        waitFor(() -> profileTab(start) != null && profileTab(start).isInitLoadCompleted);
        assertEquals(1, profileTab(start).iwRecyclerItemList.size()); // the user's card only
    }

    @Test
    public void profileTabShowsTheUsersCardThenMyEnrollmentsAndTheCardOpensEditProfile() {
        signIn("asha@example.com", "asha1234");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.gotoProfileTab();
        waitFor(() -> profileTab(start) != null && profileTab(start).isInitLoadCompleted);

        UserProfileFragment tab = profileTab(start);
        // Two items means the card plus one enrollment.
        assertEquals(2, tab.iwRecyclerItemList.size());
        assertEquals(IWRecyclerItem.ItemType.USER_PROFILE, tab.iwRecyclerItemList.get(0).getItemType());
        assertEquals("Java Basics", tab.recentCategories.get(0).getCourse().getName());

        // The list has to be laid out before a view holder can be looked up.
        RecyclerView list = tab.crs.getRecyclerView();
        GetstartedActivityTest.layOut(list);
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Asha Verma", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        // The email is visible on the user's own card, unlike the same card viewed by another
        // user.
        assertEquals("asha@example.com", ((TextView) card.findViewById(R.id.tv_email)).getText().toString());
        card.findViewById(R.id.rl_main_holder).performClick();
        assertEquals(EditProfileActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
