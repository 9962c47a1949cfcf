/*
 * Robolectric test for the orders list. The list loads orders from the backend in pages of ten and
 * adds a trailing loading row while more may follow. Ten orders are inserted so that, together
 * with the two the backend already holds, the list spans two pages.
 */
package in.mineto.learnaptandroid.coremodule.activities.Paytm;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.mineto.learnaptandroid.AppTestBase;
import in.mineto.learnaptandroid.coremodule.R;

public class MyOrdersActivityTest extends AppTestBase {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesTheOrdersWithTheirProducts() {
        signIn("asha@example.com", "asha1234");
        // Inserts ten orders with ids 50 to 59 and codes ORD20 to ORD29, all for the same course
        // target.
        for (int i = 0; i < 10; i++) {
            JsonObject order = new JsonObject();
            order.addProperty("id", 50 + i);
            order.addProperty("code", "ORD2" + i);
            order.addProperty("_user_id", 1);
            order.addProperty("_target", "Course:4");
            order.addProperty("order_total", 299);
            order.addProperty("status", "FAILED");
            order.addProperty("display_datetime", "03 Dec 2024, 05:00 PM");
            backend.insert("orders", order);
        }
        MyOrdersActivity a = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        RecyclerView list = a.crs.getRecyclerView();
        // page 1: the ten newest orders and a loading row
        waitFor(() -> a.orders.size() == 10);
        // Eleven adapter items: ten orders plus the trailing loading row.
        assertEquals(11, list.getAdapter().getItemCount());
        // ORD29, the inserted order with the highest id, 59, comes first.
        assertEquals("ORD29", text(row(list, 0), R.id.tv_txnID));
        assertEquals("Kotlin for Android", text(row(list, 0), R.id.tv_Title));
        // reaching the end of the list loads page 2, with the two seeded orders
        row(list, 10);
        waitFor(() -> a.orders.size() == 12);
        // Twelve items and no loading row, so page 2 was the last one.
        assertEquals(12, list.getAdapter().getItemCount());
        View failed = row(list, 10), paid = row(list, 11);
        assertEquals("ORD102", text(failed, R.id.tv_txnID));
        assertEquals("Android App Development", text(failed, R.id.tv_Title));
        // This order shows its own title and price, not the course and 299 total of the inserted
        // orders.
        assertEquals("₹499", text(failed, R.id.tv_Price));
        assertEquals("02 Dec 2024, 05:00 PM", text(failed, R.id.tv_txnDate));
        assertEquals("Payment failed.", text(failed, R.id.tv_msg));
        assertEquals("Mobile Dev Bundle", text(paid, R.id.tv_Title));
        assertEquals("Payment successful.", text(paid, R.id.tv_msg));
    }
}
