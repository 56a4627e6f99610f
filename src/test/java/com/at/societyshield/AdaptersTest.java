/*
 * Checks that the product, feedback and item adapters put their data into the right row views,
 * using a started Login activity as the context. The item test also checks that totalprices
 * returns the sum of the line totals and broadcasts it locally under "custom-message".
 */
package com.at.societyshield;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

/** The row adapters offered to callers, shown in views on a started screen. */
public class AdaptersTest extends JobTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Gives createViewHolder a parent that has a layout manager, so rows are inflated as they
     * would be in a real RecyclerView.
     */
    private static RecyclerView list(Context screen) {
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        return list;
    }

    @Test
    public void productAndFeedbackRowsShowWhatTheyAreGiven() {
        // setup drives the activity through create, start and resume, giving a themed context for
        // inflating rows.
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        productadapter products = new productadapter(new ArrayList<>(Arrays.asList(
                new productprovider("Water Purifier", "RO unit", "9000"),
                new productprovider("Water Heater", "15 litre", "6000"))), screen);
        assertEquals(2, products.getItemCount());
        RecyclerView.ViewHolder holder = products.createViewHolder(list(screen), 0);
        // Binding position 1 must show the second product's name, description and price.
        products.bindViewHolder((productadapter.productviewholder) holder, 1);
        assertEquals("Water Heater", text(holder.itemView, R.id.proname));
        assertEquals("15 litre", text(holder.itemView, R.id.prodesc));
        assertEquals("6000", text(holder.itemView, R.id.proprice));

        feedadapter feedback = new feedadapter(screen, R.layout.feedlist);
        feedback.add(new feedprovider("2024-03-01", 4f, 3.5f, "Quick fix"));
        feedback.add(new feedprovider("2024-03-05", 2f, 5f, "Late but polite"));
        assertEquals(2, feedback.getCount());
        // A null convertView makes getView inflate a fresh row. Position 1 is the second
        // feedprovider added.
        View row = feedback.getView(1, null, new ListView(screen));
        assertEquals("2024-03-05", text(row, R.id.feedate));
        assertEquals("Late but polite", text(row, R.id.feedremarks));
        assertEquals(2f, ((RatingBar) row.findViewById(R.id.feedskills)).getRating(), 0);
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.feedbehaviour)).getRating(), 0);
    }

    @Test
    public void itemRowsShowLineTotalsAndTotalpricesSendsTheirSum() {
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        itemadapter items = new itemadapter(new ArrayList<>(Arrays.asList(
                new itemprovider("Filter Cartridge", "2", "450"),
                new itemprovider("Gas Refill", "1", "1200"))), screen);
        RecyclerView parent = list(screen);
        itemadapter.itemviewholder first = items.createViewHolder(parent, 0);
        itemadapter.itemviewholder second = items.createViewHolder(parent, 0);
        items.bindViewHolder(first, 0);
        items.bindViewHolder(second, 1);
        // A line total is quantity times unit price: 2 × 450 = 900 and 1 × 1200 = 1200.
        assertEquals("900", text(first.itemView, R.id.itot));
        assertEquals("1200", text(second.itemView, R.id.itot));

        // A one-element array lets the anonymous receiver store the result, since captured locals
        // must be effectively final.
        int[] sent = {-1};
        LocalBroadcastManager.getInstance(screen).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent[0] = intent.getIntExtra("tots", -1);
            }
        }, new IntentFilter("custom-message"));
        // The returned sum is 900 + 1200 = 2100.
        assertEquals(2100, items.totalprices());
        // The receiver may run later on the main looper, so pending messages are run before its
        // value is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2100, sent[0]);
    }
}
