/*
 * Checks the floating chat button of the start screen. The helper signs in and waits until the
 * button becomes visible, which happens once the integrations are loaded. With several contacts, a
 * click starts a chooser activity that lists them, and tapping one starts a view intent for that
 * contact's chat link. With a single contact, the click opens that contact's chat link directly.
 */
package in.mineto.learnaptandroid.coremodule.activities.homescreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.activities.startupscreens.GetstartedActivityTest;
import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.models.integrations.Integration;

public class WhatsAppContactChooserActivityTest extends AppTestBase {

    private static StartActivity homeWithChatButton() {
        signIn("asha@example.com", "asha1234");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View chat = start.findViewById(R.id.whatsappChatFloatingActionButton);
        // The button is found before the wait, so the lambda polls the same view instance.
        waitFor(() -> chat.getVisibility() == View.VISIBLE);
        return start;
    }

    @Test
    public void severalContactsAreListedAndATapOpensThatChat() {
        StartActivity start = homeWithChatButton();
        start.findViewById(R.id.whatsappChatFloatingActionButton).performClick();
        // The intent the button starts is fed back into Robolectric to build the chooser, since
        // Robolectric does not launch started activities itself.
        Intent chooser = shadowOf(start).getNextStartedActivity();

        WhatsAppContactChooserActivity activity = Robolectric.buildActivity(WhatsAppContactChooserActivity.class, chooser).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_whatsapp_contacts);
        GetstartedActivityTest.layOut(list);
        // The chooser must list 2 contacts, and the one at position 1 must be titled "Support".
        assertEquals(2, list.getAdapter().getItemCount());
        View support = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Support", ((TextView) support.findViewById(R.id.text_title_whatsapp_contact)).getText().toString());
        support.performClick();
        // The contact's link is expected as the intent data of an ACTION_VIEW intent.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://wa.me/919800000002", chat.getDataString());
    }

    @Test
    public void withOneContactTheButtonOpensThatChat() {
        StartActivity start = homeWithChatButton();
        // Gson needs the anonymous TypeToken subclass to keep the ArrayList<Integration> element
        // type at runtime.
        ArrayList<Integration> one = new Gson().fromJson("[{\"code\":\"whatsapp_chat\",\"whatsappChatIntegration\":{\"config\":{},"
                        + "\"contacts\":[{\"id\":1,\"title\":\"Admissions\",\"subtitle\":\"\",\"apiUrl\":\"https://wa.me/919800000001\",\"profileImageUrl\":\"\"}]}}]",
                new TypeToken<ArrayList<Integration>>() {}.getType());
        // Replaces the loaded integrations with this one-contact list, so the next click goes
        // straight to the chat rather than to the chooser.
        start.processIntegrations(one);
        start.findViewById(R.id.whatsappChatFloatingActionButton).performClick();
        assertEquals("https://wa.me/919800000001", shadowOf(start).getNextStartedActivity().getDataString());
    }
}
