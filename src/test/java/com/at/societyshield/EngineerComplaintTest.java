/*
 * Tests the engineer's screen for adding a complaint on a customer's behalf, with its customer
 * search dialog and three spinners, and the engineer's history of completed tasks. Results are
 * checked in the stub's "complaints" table, in toasts and in field errors. The history row's text
 * views are read from a view the adapter builds directly.
 */
package com.at.societyshield;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendStub;

/** The engineer's complaint for a customer and history of Completed tasks. */
public class EngineerComplaintTest extends JobTest {

    @Test
    public void complaintForACustomerIsStoredAfterTheSearchAndTheLists() throws Exception {
        storeLogin("9000000003", "sunil&123", "3", "serviceengineer");
        se_add_complain a = Robolectric.buildActivity(se_add_complain.class).setup().get();
        Spinner customer = a.findViewById(R.id.spcustomer), product = a.findViewById(R.id.spproduct),
                type = a.findViewById(R.id.spcomplaintype);
        // The stub offers two customers, three products and three complaint types, all loaded
        // asynchronously.
        await(() -> customer.getCount() == 2 && product.getCount() == 3 && type.getCount() == 3);

        // Tapping the customer field opens the search dialog.
        a.findViewById(R.id.ettest).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ListView found = search.findViewById(R.id.lv_search);
        ((EditText) search.findViewById(R.id.etsearch)).setText("r"); // typed before the list's answer
        // Once the list arrives, the filter typed earlier must apply and leave two matches.
        await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        ((EditText) search.findViewById(R.id.etsearch)).setText("ravi");
        // The longer filter leaves a single match.
        await(() -> found.getAdapter().getCount() == 1);
        assertEquals("Ravi Kumar", found.getAdapter().getItem(0));
        // Picking the match fills the customer field and moves the customer spinner to the same
        // entry.
        shadowOf(found).performItemClick(0);
        assertEquals("Ravi Kumar", ((TextView) a.findViewById(R.id.ettest)).getText().toString());
        assertEquals("Ravi Kumar", customer.getSelectedItem());

        product.setSelection(2);
        type.setSelection(2);
        // Idling lets the spinner selection listeners run before the complaint is registered.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.seetDescription)).setText("No hot water");
        a.findViewById(R.id.seregcomplain).performClick();
        await(a::isFinishing);
        assertEquals("Complain Added.", ShadowToast.getTextOfLatestToast());
        // Index 5 is the new row, after the five rows the stub starts with.
        Map<String, String> c = BackendStub.table("complaints").get(5);
        // The expected values are: custid 2 from the search, product and type ids 3 from position
        // 2, byid 3 from the engineer's login, and a starting status of Pending.
        assertEquals("2 3 3 3 No hot water Pending", c.get("custid") + " " + c.get("productid") + " " + c.get("ctypeid")
                + " " + c.get("byid") + " " + c.get("description") + " " + c.get("status"));
    }

    @Test
    public void emptyDescriptionIsRefusedAndAFailedRegisterSaysSo() throws Exception {
        storeLogin("9000000003", "sunil&123", "3", "serviceengineer");
        se_add_complain a = Robolectric.buildActivity(se_add_complain.class).setup().get();
        Spinner customer = a.findViewById(R.id.spcustomer);
        await(() -> customer.getCount() == 2);
        a.findViewById(R.id.seregcomplain).performClick();
        assertEquals("Description is Compulsory", ((EditText) a.findViewById(R.id.seetDescription)).getError());
        // The wait is a fixed second because no request should be sent, so there is no event to
        // wait on.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end); // time for a request, if one were sent
        // The count is still the stub's starting five, so no complaint was added.
        assertEquals(5, BackendStub.table("complaints").size());

        ((EditText) a.findViewById(R.id.seetDescription)).setText("No hot water");
        BackendStub.table("settings").clear(); // every service now fails (404)
        a.findViewById(R.id.seregcomplain).performClick();
        await(() -> !a.pd.isShowing());
        assertEquals("We are sorry for inconvinience,please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsOnlyTheCompletedTasks() throws Exception {
        storeLogin("9000000003", "sunil&123", "3", "serviceengineer");
        SE_history a = Robolectric.buildActivity(SE_history.class).setup().get();
        ListView lv = a.findViewById(R.id.history);
        // The wait ends at the first row, and the next assertion then requires exactly one, so
        // extra rows cannot slip through.
        await(() -> lv.getAdapter().getCount() > 0);
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        int[] ids = {R.id.taskstatus, R.id.taskdate, R.id.custname11, R.id.custaddre11, R.id.comptype11, R.id.remarks11};
        String[] shown = {"Completed", "2024-04-12", "Asha Rao", "A-101 Green Court", "Not Working", "Done"};
        for (int i = 0; i < ids.length; i++)
            assertEquals(shown[i], ((TextView) row.findViewById(ids[i])).getText().toString());
        // The no-data message stays hidden because the list has a row.
        assertEquals(View.GONE, a.findViewById(R.id.tvnodata).getVisibility());
    }
}
