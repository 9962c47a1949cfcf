/*
 * Checks the screen that lists the users who liked a post: it must page through thirteen likers,
 * and a tap on a row opens that user's profile. The test takes the first stored post and gives it
 * id 9 and a likers list of user ids 1 to 13. It inserts users 3 to 13 into the users table, since
 * users 1 and 2 are seeded already. The post is then stored and passed to the screen as JSON text.
 */
package in.mineto.learnaptandroid.coremodule.activities.postScreens;

import static in.mineto.learnaptandroid.coremodule.activities.postScreens.PostCommentActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.homescreen.UserProfileActivity;

public class PostLikeUsersActivityTest extends AppTestBase {

    @Test
    public void pagesLikersAndOpensProfile() {
        signIn("asha@example.com", "asha1234");
        // a post liked by the two seeded users and eleven more: two pages of ten
        JsonObject post = backend.table("posts").get(0).getAsJsonObject();
        JsonArray likers = new JsonArray();
        for (int id = 1; id <= 13; id++) {
            likers.add(id);
            // Only ids above 2 are inserted, named "Learner 3" to "Learner 13".
            if (id > 2) backend.insert("users", JsonParser.parseString("{\"id\": " + id + ", \"full_name\": \"Learner " + id + "\"}").getAsJsonObject());
        }
        post.addProperty("id", 9);
        post.add("_likers", likers);
        backend.insert("posts", post);

        Intent open = new Intent(context(), PostLikeUsersActivity.class).putExtra("POST", post.toString());
        PostLikeUsersActivity screen = Robolectric.buildActivity(PostLikeUsersActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Thirteen rows means both pages were loaded: ten on the first and three on the second.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Asha Verma", text(row(list, 0), R.id.textView_name));
        // Likers are listed in the order of the ids, so the last row is user 13.
        assertEquals("Learner 13", text(row(list, 12), R.id.textView_name));

        row(list, 1).findViewById(R.id.relative_profile).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Row 1 is the second liker, so the profile intent carries user_id 2.
        assertEquals(2, profile.getIntExtra("user_id", 0));
    }
}
