/*
 * Opens another user's profile screen while signed in as a different user, and checks that the
 * card shows the name but hides the email, and that the list holds the card and one more item.
 */
package in.mineto.learnaptandroid.coremodule.activities.homescreen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.activities.startupscreens.GetstartedActivityTest;
import in.mineto.learnaptandroid.coremodule.R;

public class UserProfileActivityTest extends AppTestBase {

    @Test
    public void showsAnotherUsersDetailsWithoutContactsAndTheirCourses() {
        signIn("ben@example.com", "ben12345");
        Intent intent = new Intent(context(), UserProfileActivity.class).putExtra("user_id", 1);
        // The user_id extra picks the profile to show; here it names user 1, not the signed-in
        // user.
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        waitFor(() -> activity.isInitLoadCompleted);

        assertEquals(2, activity.iwRecyclerItemList.size());
        assertEquals("Java Basics", activity.loadedHomeCourses.get(0).getName());
        RecyclerView list = activity.crs.getRecyclerView();
        // Lays out the RecyclerView so that a view holder exists for position 0.
        GetstartedActivityTest.layOut(list);
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Asha Verma", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.tv_email).getVisibility());
    }
}
