/*
 * Tests the customer complaint flow: registering a complaint through product and type spinners,
 * the history list with its status colours, and the feedback form. Feedback is reached from the
 * history or from the register screen. Results are checked in the UI (field errors, toasts, the
 * next screen) and in the stub's "complaints" and "feedback" tables. The history helper loads the
 * list, keys each row view by its status text, and keeps the activity in a field so tests can
 * reach the list afterwards.
 */
package com.at.societyshield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendStub;

/** Register complaint, complaint history and feedback. */
public class CustomerComplaintsTest extends JobTest {
    @Test
    public void complaintIsRegisteredWithTheChosenProductAndType() throws Exception {
        storeLogin("9000000001", "asha&123", "1", "customer");
        Cust_RegComplain reg = Robolectric.buildActivity(Cust_RegComplain.class).setup().get();
        Spinner product = reg.findViewById(R.id.customerproduct), type = reg.findViewById(R.id.ctype);
        // the screen looks up the picked names' ids on the server: first those of the first entries
        await(() -> product.getCount() == 3 && type.getCount() == 3 && "1".equals(reg.fpid) && "1".equals(reg.fctid));
        assertEquals("Leakage", type.getItemAtPosition(1));
        // Picking index 1 in each spinner should make the screen look up id "2" for both the
        // product and the type.
        product.setSelection(1);
        type.setSelection(1);
        await(() -> "2".equals(reg.fpid) && "2".equals(reg.fctid));
        ((EditText) reg.findViewById(R.id.etDescription)).setText("AC smells of gas");
        reg.findViewById(R.id.btnRegComplain).performClick();

        // A stored complaint sends the customer on to cust_splash.
        awaitNext(reg, cust_splash.class);
        List<Map<String, String>> complaints = BackendStub.table("complaints");
        // The new complaint is taken as the last row of the table.
        Map<String, String> added = complaints.get(complaints.size() - 1);
        assertEquals("AC smells of gas", added.get("description"));
        // custid "1" comes from the stored login, because no field on this screen holds it.
        assertEquals("1", added.get("custid"));
        assertEquals("2", added.get("productid"));
        assertEquals("2", added.get("ctypeid"));

        BackendStub.table("settings").clear(); // every service now fails (404)
        // The second click happens on the same screen with every service failing. It must end with
        // the progress dialog closed and the apology toast shown.
        reg.findViewById(R.id.btnRegComplain).performClick();
        await(() -> !reg.pd.isShowing());
        assertEquals("We are sorry for inconvinience,please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyDescriptionAndEmptyRemarksAreRefusedOnTheField() throws Exception {
        storeLogin("9000000001", "asha&123", "1", "customer");
        Cust_RegComplain reg = Robolectric.buildActivity(Cust_RegComplain.class).setup().get();
        // The description is still empty here, so the click should stop at the field error.
        reg.findViewById(R.id.btnRegComplain).performClick();
        assertEquals("Description is Compulsory", ((EditText) reg.findViewById(R.id.etDescription)).getError().toString());

        // The feedback form is given the same Intent the history sends, so the only missing input
        // is the remarks.
        Cust_Feedback feedback = Robolectric.buildActivity(Cust_Feedback.class, feedbackIntent()).setup().get();
        feedback.findViewById(R.id.fbsubmit).performClick();
        assertEquals("Remarks are Compulsory", ((EditText) feedback.findViewById(R.id.fbremarks)).getError().toString());
    }

    /**
     * Set by history(int) so a test can reach the list and its adapter after the rows have loaded.
     */
    Cust_Complain_History history;

    /** Asha's complaint history once it has loaded its rows, by status (not all fit on the screen at once). */
    Map<String, View> history(int rows) throws Exception {
        storeLogin("9000000001", "asha&123", "1", "customer");
        history = Robolectric.buildActivity(Cust_Complain_History.class).setup().get();
        ListView list = history.findViewById(R.id.comphistory);
        // rows must match the list count exactly. Any other count keeps the wait going until await
        // gives up.
        await(() -> list.getCount() == rows);
        Map<String, View> byStatus = new HashMap<>();
        for (int i = 0; i < rows; i++) {
            // Each row is built from the adapter with no view to reuse, because a ListView only
            // creates views for the rows it has room to show.
            View row = list.getAdapter().getView(i, null, list);
            // A later row with the same status replaces the earlier one in the map, so callers
            // only look up statuses that occur once.
            byStatus.put(((TextView) row.findViewById(R.id.compstatus)).getText().toString(), row);
        }
        return byStatus;
    }

    @Test
    public void historyOpensFeedbackForCompletedAndOtherwiseSaysUnderProcess() throws Exception {
        // Customer 1 has three complaints in the stub.
        Map<String, View> rows = history(3);
        rows.get("In Process").performClick();
        assertEquals("Your Request is Under Process", ShadowToast.getTextOfLatestToast());

        rows.get("Completed").performClick();
        Intent next = awaitNext(history, Cust_Feedback.class);
        // These extras match what feedbackIntent builds by hand for the other tests.
        assertEquals("4", next.getStringExtra("compid"));
        assertEquals("Water Heater", next.getStringExtra("productname"));
        assertEquals("Sunil Patil", next.getStringExtra("sename"));
    }

    @Test
    public void eachStatusHasItsColoursAndOnlyCompletedOffersFeedback() throws Exception {
        // Giving every complaint to customer 1 brings all five statuses into one list.
        for (Map<String, String> c : BackendStub.table("complaints")) c.put("custid", "1");
        Map<String, View> rows = history(5);
        // Each entry pairs a status with the bar colour expected for it, as an ARGB int.
        Object[][] expected = {{"Completed", 0xFF228B22}, {"Pending", 0xFF5B86E5}, {"Cancel", Color.RED},
                {"In Process", 0xFF02AAB0}, {"Scheduled", 0xFFFFC371}};
        for (Object[] e : expected) {
            View row = rows.get(e[0]);
            assertEquals(e[0] + " bar", e[1], ((ColorDrawable) row.findViewById(R.id.clrst).getBackground()).getColor());
            assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.compstatus)).getCurrentTextColor());
            int offer = e[0].equals("Completed") ? View.VISIBLE : View.INVISIBLE;
            assertEquals(e[0] + " stars", offer, row.findViewById(R.id.fstars).getVisibility());
            assertEquals(offer, row.findViewById(R.id.givefeed).getVisibility());
        }
        ListView list = history.findViewById(R.id.comphistory);
        int completed = 0;
        while (!"Completed".equals(((ComplainProvider) list.getAdapter().getItem(completed)).getStatus())) completed++;
        // The Cancel row is passed back as the view to reuse for the Completed item. The status
        // text must end up with no background, so nothing may carry over from the reused row.
        View reused = list.getAdapter().getView(completed, rows.get("Cancel"), list);
        assertNull(reused.findViewById(R.id.compstatus).getBackground());
    }

    /** The Intent ComplainAdapter sends for Asha's Completed complaint 4. */
    static Intent feedbackIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), Cust_Feedback.class).putExtra("productname", "Water Heater")
                .putExtra("sename", "Sunil Patil").putExtra("compid", "4");
    }

    @Test
    public void feedbackIsStoredForTheComplaintAndItsEngineer() throws Exception {
        storeLogin("9000000001", "asha&123", "1", "customer");
        Cust_Feedback feedback = Robolectric.buildActivity(Cust_Feedback.class, feedbackIntent()).setup().get();
        assertEquals("Water Heater", ((TextView) feedback.findViewById(R.id.fbproduct)).getText().toString());
        ((RatingBar) feedback.findViewById(R.id.fbskills)).setRating(3);
        ((RatingBar) feedback.findViewById(R.id.fbbehaviour)).setRating(5);
        ((EditText) feedback.findViewById(R.id.fbremarks)).setText("Fixed it fast");
        feedback.findViewById(R.id.fbsubmit).performClick();
        // isFinishing turns true once the screen closes itself after the submit.
        await(feedback::isFinishing);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());

        // The added row is expected at index 1, after the stub's first row.
        Map<String, String> stored = BackendStub.table("feedback").get(1);
        assertEquals("4", stored.get("complaintid"));
        // The Intent carries only the engineer's name, yet the stored seid must be "3".
        assertEquals("3", stored.get("seid"));
        assertEquals("Fixed it fast", stored.get("remarks"));
        // startsWith accepts the rating whether it is stored as "3" or with a decimal part.
        assertTrue(stored.get("skills").startsWith("3") && stored.get("behaviour").startsWith("5"));
    }

    @Test
    public void feedbackFromTheRegisterScreenIsStoredAsTheCustomersOwn() throws Exception {
        storeLogin("9000000001", "asha&123", "1", "customer");
        Cust_RegComplain reg = Robolectric.buildActivity(Cust_RegComplain.class).setup().get();
        reg.findViewById(R.id.tvFeedback).performClick();
        // The feedback screen is built from the Intent the register screen sent.
        Cust_Feedback feedback = Robolectric.buildActivity(Cust_Feedback.class, awaitNext(reg, Cust_Feedback.class))
                .setup().get();
        ((EditText) feedback.findViewById(R.id.fbremarks)).setText("Easy to register");
        feedback.findViewById(R.id.fbsubmit).performClick();
        await(feedback::isFinishing);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        Map<String, String> stored = BackendStub.table("feedback").get(1);
        // The expected string has two spaces because seid is stored empty when feedback is opened
        // from the register screen.
        assertEquals("1  Easy to register", stored.get("custid") + " " + stored.get("seid") + " " + stored.get("remarks"));
    }
}
