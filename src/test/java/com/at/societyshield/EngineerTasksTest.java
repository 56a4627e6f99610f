/*
 * Robolectric tests drive the engineer's task dashboard (SE_Requests), the task details
 * (SE_RequestDetails), the add-item dialog and the SE_addextra screen against BackendStub. Tests
 * change rows in BackendStub's complaints and settings tables, then make the screens reload
 * through the lifecycle, a pull-to-refresh or a new activity, and compare the shown rows.
 * openTask1 is the shared path from the dashboard into the first task's details, and it waits
 * until the total has loaded. Writes are checked by reading the complaints and complaintitems
 * tables afterwards.
 */
package com.at.societyshield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Map;

import backend.BackendStub;

/** The engineer's tasks: dashboard, details, add-item dialog, add-extra screen. */
public class EngineerTasksTest extends JobTest {

    /**
     * Asks the adapter for a fresh row view at each position, so the result does not depend on how
     * many rows the ListView has laid out. Rows with ids 1, 2, 3 and 5 give "1 2 3 5", trim drops
     * the trailing space, and an empty adapter gives "".
     */
    static String ids(ListView lv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            b.append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.reqid)).getText()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void dashboardListsOpenTasksRefreshesAndOpensTappedTask() throws Exception {
        storeLogin("9000000003", "sunil&123", "3", "serviceengineer");
        ActivityController<SE_Requests> c = Robolectric.buildActivity(SE_Requests.class).setup();
        SE_Requests a = c.get();
        ListView lv = a.findViewById(R.id.requestlv);
        // The first load is asynchronous, so the test waits for any rows before comparing ids.
        await(() -> lv.getAdapter().getCount() > 0);
        assertEquals("1 2 3 5", ids(lv));

        // Completing the task at index 1 and then pausing and resuming shows that the dashboard
        // reloads on resume and leaves completed tasks out: "1 2 3 5" becomes "1 3 5".
        BackendStub.table("complaints").get(1).put("status", "Completed");
        c.pause().resume();
        await(() -> ids(lv).equals("1 3 5"));

        // This second change is picked up only by a pull-to-refresh, not by a resume.
        BackendStub.table("complaints").get(2).put("status", "Completed");
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe);
        long t = SystemClock.uptimeMillis();
        // The drag runs from y 10 to y 600 in 20-pixel steps, with event times growing with y, and
        // is released at 700 ms, far enough for the layout to start a refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 600; y += 20)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // Robolectric runs the spinner's animation but never reports its end to the view, which starts the refresh
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        // onAnimationEnd is protected in View, so reflection with setAccessible is the only way to
        // call it from here.
        end.setAccessible(true);
        end.invoke(swipe.getChildAt(1));
        // After the refresh, the two completed tasks are gone: "1 5".
        await(() -> ids(lv).equals("1 5"));

        // The tap goes to the row view the adapter builds for position 0, the task with id 1.
        lv.getAdapter().getView(0, null, lv).performClick();
        awaitNext(a, SE_RequestDetails.class);
        Map<String, ?> login = RuntimeEnvironment.getApplication().getSharedPreferences("logindata", 0).getAll();
        // Opening the first task stores its id, 1, under all three keys the details screen reads.
        assertEquals("1 1 1", login.get("cmpmid") + " " + login.get("cmpdid") + " " + login.get("displayid"));
    }

    @Test
    public void dashboardDrawerButtonBackTwiceAndLogout() throws Exception {
        storeLogin("9000000003", "sunil&123", "3", "serviceengineer");
        SE_Requests a = Robolectric.buildActivity(SE_Requests.class).setup().get();
        Menu drawer = ((NavigationView) a.findViewById(R.id.navigation)).getMenu();
        // items and opens are parallel arrays, and each drawer entry must start the activity at
        // the same index.
        int[] items = {R.id.nav_profile, R.id.nav_addcomplain, R.id.nav_history, R.id.nav_change, R.id.nav_ratings, R.id.nav_faq};
        Class<?>[] opens = {SE_Profile.class, se_add_complain.class, SE_history.class, SE_ChangePassword.class, SE_Ratings.class, se_faq.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction with flag 0 runs the NavigationView's item listener as a tap
            // would.
            drawer.performIdentifierAction(items[i], 0);
            awaitNext(a, opens[i]);
        }
        // The sseaddcomplain button is a second way into se_add_complain.
        a.findViewById(R.id.sseaddcomplain).performClick();
        awaitNext(a, se_add_complain.class);

        // The first back press only warns and keeps the dashboard open, and the second one
        // finishes it.
        a.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        drawer.performIdentifierAction(R.id.nav_logout, 0);
        awaitNext(a, Login.class);
        // Logout must leave "logindata" with no entries at all.
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("logindata", 0).getAll().size());
    }

    @Test
    public void dashboardSaysNoDataWithoutOpenTasks() throws Exception {
        storeLogin("9000000003", "sunil&123", "3", "serviceengineer");
        // With every complaint completed, the list has no open tasks although the request
        // succeeds.
        for (Map<String, String> r : BackendStub.table("complaints")) r.put("status", "Completed");
        SE_Requests a = Robolectric.buildActivity(SE_Requests.class).setup().get();
        View noData = a.findViewById(R.id.tvnodata);
        await(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) a.findViewById(R.id.requestlv)).getAdapter().getCount());

        // An empty complaints table is a separate case from one with only completed rows, and it
        // must show the same no-data view.
        BackendStub.table("complaints").clear();
        // A new dashboard is built because the first one does not reload on its own.
        SE_Requests b = Robolectric.buildActivity(SE_Requests.class).setup().get();
        await(() -> b.findViewById(R.id.tvnodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void dashboardUpdateDialogDiscardIsNotAskedAgain() throws Exception {
        storeLogin("9000000003", "sunil&123", "3", "serviceengineer");
        // A settings version of 20 makes the dashboard show its Update App dialog.
        BackendStub.table("settings").get(0).put("version", "20");
        Robolectric.buildActivity(SE_Requests.class).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update App", shadowOf(dialog).getTitle());
        // The negative button stores "discard" under the key "discard" in "logindata".
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the click handling that the button click posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("discard", RuntimeEnvironment.getApplication().getSharedPreferences("logindata", 0).getString("discard", ""));

        SE_Requests again = Robolectric.buildActivity(SE_Requests.class).setup().get();
        // Waiting for the list means the second dashboard's requests have been answered before the
        // dialog check.
        await(() -> ((ListView) again.findViewById(R.id.requestlv)).getAdapter().getCount() > 0);
        // The latest dialog is still the first one, so the stored "discard" stopped a second
        // prompt.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The dashboard as the engineer uses it: the dashboard's first task (1, charge 200, one Filter Cartridge of 450) tapped. */
    static SE_RequestDetails openTask1() throws Exception {
        storeLogin("9000000003", "sunil&123", "3", "serviceengineer");
        SE_Requests a = Robolectric.buildActivity(SE_Requests.class).setup().get();
        ListView lv = a.findViewById(R.id.requestlv);
        await(() -> lv.getAdapter().getCount() > 0);
        // Position 0 is task 1, the first row of the dashboard.
        lv.getAdapter().getView(0, null, lv).performClick();
        // Robolectric only records the started intent, so the details activity is built from that
        // intent here.
        SE_RequestDetails d = Robolectric.buildActivity(SE_RequestDetails.class, awaitNext(a, SE_RequestDetails.class)).setup().get();
        // Waits for the loaded data: a total of 650 is the charge of 200 plus the one item of 450.
        await(() -> text(d, R.id.totalamt).equals("650"));
        return d;
    }

    /**
     * This class's own copy, searching the activity's views directly.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The line totals of the item rows, as shown. */
    static String lines(SE_RequestDetails d) {
        RecyclerView list = d.findViewById(R.id.itemlist);
        // A width of exactly 480 with an unspecified height lets the list take the height its rows
        // need, so the rows become children that can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            b.append(((TextView) list.getChildAt(i).findViewById(R.id.itot)).getText()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void taskDetailsShowTotalsDialAndUpdateTheTask() throws Exception {
        SE_RequestDetails d = openTask1();
        assertEquals("Asha Rao", text(d, R.id.custname));
        assertEquals("450", lines(d));
        assertEquals("450", text(d, R.id.itemtotal));
        EditText charge = d.findViewById(R.id.solsamt);
        // Typing a charge recomputes the total on the screen without a server call: 300 + 450 =
        // 750.
        charge.setText("300");
        assertEquals("750", text(d, R.id.totalamt));

        d.findViewById(R.id.callcust).performClick();
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button opens the dialer with the customer's number as a tel: URI instead of
        // calling directly.
        assertEquals("tel:9000000001", dial.getDataString());
        // The FAQ is reached through the options menu item mifaq.
        shadowOf(d).clickMenuItem(R.id.mifaq);
        awaitNext(d, se_faq.class);
        d.findViewById(R.id.viewdpdf).performClick();
        // The PDF view receives the task's detail id, 1, in "cmpdetailid".
        assertEquals("1", awaitNext(d, viewpdf.class).getStringExtra("cmpdetailid"));

        Spinner status = d.findViewById(R.id.reqstats);
        // At position 0 the update button is disabled, and idling lets the spinner's selection
        // listener run before the check.
        status.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.findViewById(R.id.startask).isEnabled());
        // Position 3 is the status that the final check finds stored as Completed.
        status.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) d.findViewById(R.id.sols)).setText("Replaced the filter");
        storeLogin("9000000003", "sunil-old", "3", "serviceengineer"); // a refused update closes its progress
        d.findViewById(R.id.startask).performClick();
        // The screen's pd progress dialog must be dismissed on a refused update, not only on
        // success.
        await(() -> "Invalid number/password".equals(ShadowToast.getTextOfLatestToast()) && !d.pd.isShowing());
        // The right password is restored so the second attempt succeeds.
        storeLogin("9000000003", "sunil&123", "3", "serviceengineer");
        d.findViewById(R.id.startask).performClick();
        await(d::isFinishing);
        assertEquals("Complain Status Updated.", ShadowToast.getTextOfLatestToast());
        Map<String, String> task = BackendStub.table("complaints").get(0);
        // The stored task must carry the chosen status, the typed charge and the solution text
        // together.
        assertEquals("Completed 300 Replaced the filter", task.get("status") + " " + task.get("charge") + " " + task.get("solution"));
    }

    @Test
    public void addItemDialogStoresTheItemAndTheDetailsReload() throws Exception {
        SE_RequestDetails d = openTask1();
        d.findViewById(R.id.additem).performClick();
        // Idling lets the dialog open before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner items = dialog.findViewById(R.id.selectitem);
        EditText amount = dialog.findViewById(R.id.etextraamt);
        // The amount field is prefilled from the first item's price, 450, once the item list
        // loads.
        await(() -> amount.getText().toString().equals("450"));
        items.setSelection(2);
        // Choosing position 2 replaces the amount with that item's price, 300.
        await(() -> amount.getText().toString().equals("300"));
        ((EditText) dialog.findViewById(R.id.etquants)).setText("2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The item total reloads from the server: 450 + 2 × 300 = 1050.
        await(() -> text(d, R.id.itemtotal).equals("1050"));
        Map<String, String> added = BackendStub.table("complaintitems").get(2);
        // The new third row of complaintitems holds complaint 1, item id 3, quantity 2 and the
        // unit amount 300, not the line total.
        assertEquals("1 3 2 300", added.get("complaintid") + " " + added.get("itemid") + " " + added.get("qty") + " " + added.get("amount"));
        // The new row's line total is quantity times amount: 2 × 300 = 600.
        assertEquals("450 600", lines(d));
        // The grand total adds the charge: 1050 + 200 = 1250.
        assertEquals("1250", text(d, R.id.totalamt));
    }

    @Test
    public void addExtraScreenStoresTheItemAndOpensTheDetails() throws Exception {
        storeLogin("9000000003", "sunil&123", "3", "serviceengineer");
        // The complaint id arrives in the "cmdid" extra.
        SE_addextra a = Robolectric.buildActivity(SE_addextra.class, new Intent().putExtra("cmdid", "2")).setup().get();
        EditText amount = a.findViewById(R.id.etextraamt);
        await(() -> amount.getText().toString().equals("450"));
        ((Spinner) a.findViewById(R.id.selectitem)).setSelection(1);
        // Position 1 switches the amount to that item's price, 1200.
        await(() -> amount.getText().toString().equals("1200"));
        ((EditText) a.findViewById(R.id.etquants)).setText("1");
        a.findViewById(R.id.btnsubmitpro).performClick();
        // After submitting, the details screen opens for the same complaint, passed on as
        // "cmpdid".
        assertEquals("2", awaitNext(a, SE_RequestDetails.class).getStringExtra("cmpdid"));
        Map<String, String> added = BackendStub.table("complaintitems").get(2);
        // Item id 2, quantity 1 and amount 1200 are stored against complaint 2.
        assertEquals("2 2 1 1200", added.get("complaintid") + " " + added.get("itemid") + " " + added.get("qty") + " " + added.get("amount"));
    }
}
