/*
 * Drives the customer account screens through Robolectric against the in-process BackendStub. Each
 * test stores customer 1's login, builds a screen, acts on its views, and then checks three
 * things: what the screen shows, which screen it opens next, and what ends up in the stub tables
 * or in the "logindata" and "DATA" shared preferences. Answers arrive asynchronously, so the tests
 * wait with await on a condition or with awaitNext on the next screen. The static helpers profile,
 * changePassword and text build and read screens the same way each time, and other test classes
 * use them too.
 */
package com.at.societyshield;

import static com.at.societyshield.LoginTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

/** Dashboard, profile, update profile and change password, for customer 1 (Asha Rao). */
public class CustomerAccountTest extends JobTest {
    @Test
    public void drawerOpensItsScreensAndLogoutClearsTheLogin() throws Exception {
        storeLogin("9000000001", "asha&123", "1", "customer");
        Cust_Dashboard dash = Robolectric.buildActivity(Cust_Dashboard.class).setup().get();
        Menu drawer = ((NavigationView) dash.findViewById(R.id.navigationcust)).getMenu();
        // performIdentifierAction runs the handler for a drawer item directly, so the drawer never
        // has to be opened on screen.
        drawer.performIdentifierAction(R.id.nav_Profile1, 0);
        // The dashboard opens the profile with "fromprof" set to "0". The profile() helper below
        // builds it with the same extra, so both routes reach the same state.
        assertEquals("0", awaitNext(dash, Cust_Profile.class).getStringExtra("fromprof"));
        drawer.performIdentifierAction(R.id.nav_addcomplain1, 0);
        awaitNext(dash, Cust_RegComplain.class);
        drawer.performIdentifierAction(R.id.nav_Complain_History1, 0);
        awaitNext(dash, Cust_Complain_History.class);
        drawer.performIdentifierAction(R.id.nav_logout1, 0);
        awaitNext(dash, Login.class);
        // Adding the two sizes checks both preference files in one assertion: a key left in either
        // file makes the sum non-zero.
        assertEquals(0, prefs("logindata").getAll().size() + prefs("DATA").getAll().size());
        assertTrue(dash.isFinishing()); // back on Login does not return to the dashboard
    }

    @Test
    public void updateDialogShowsAbove19AndDiscardIsNotAskedAgain() throws Exception {
        storeLogin("9000000001", "asha&123", "1", "customer");
        Robolectric.buildActivity(Cust_Dashboard.class).setup();
        // The log under the "csver2" tag shows the version answer has been handled. Only after
        // that does the missing dialog mean no update was offered, rather than that the check has
        // not run yet.
        await(() -> !ShadowLog.getLogsForTag("csver2").isEmpty()); // the version 19 answer is read
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Raising the stored version to 20 puts it above 19, so the next dashboard must offer the
        // update dialog.
        BackendStub.table("settings").get(0).put("version", "20");
        Robolectric.buildActivity(Cust_Dashboard.class).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update App", shadowOf(dialog).getTitle());
        // The negative button is the discard choice. Idling the main looper lets its click handler
        // finish before the preference is read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("discard", prefs("logindata").getString("discard", ""));

        // A third dashboard is built after "discard" was stored, and it must not raise a new
        // dialog.
        Robolectric.buildActivity(Cust_Dashboard.class).setup();
        // The wait is a fixed second because nothing should happen, so there is no event to wait
        // on.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end); // time for an answer, if one were asked for
        // Any newly shown AlertDialog would become the latest one. Getting the same instance back
        // proves that no second dialog appeared.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void profileShowsTheServerDataAndLinksOnAndSignOutClearsTheLogin() throws Exception {
        storeLogin("9000000001", "asha&123", "1", "customer");
        Cust_Profile profile = profile();
        // The three fields are joined with spaces so email, mobile and address are compared in one
        // assertion.
        assertEquals("asha@example.com 9000000001 A-101 Green Court", text(profile, R.id.tvCustEmail) + " "
                + text(profile, R.id.tvCustMobile) + " " + text(profile, R.id.tvCustAddress));
        profile.findViewById(R.id.ivEditProfile).performClick();
        // Editing hands the current address to the update screen in the "ADDRESS" extra. The
        // empty-field test feeds the same key in by hand.
        assertEquals("A-101 Green Court", awaitNext(profile, Cust_Update_Profile.class).getStringExtra("ADDRESS"));
        profile.findViewById(R.id.cpbutn).performClick();
        awaitNext(profile, Cust_change_password.class);
        profile.findViewById(R.id.tvdoclist).performClick();
        awaitNext(profile, CheckDocument.class);
        profile.findViewById(R.id.signout).performClick();
        Intent login = awaitNext(profile, Login.class);
        // Both lookups default to "", so the joined string is empty only when both keys are gone
        // or blank.
        assertEquals("", prefs("logindata").getString("phone", "") + prefs("DATA").getString("pwd", ""));
        // a new task, so the dashboard below the profile goes too
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void updatedProfileIsSavedAndShown() throws Exception {
        storeLogin("9000000001", "asha&123", "1", "customer");
        Cust_Profile profile = profile();
        profile.findViewById(R.id.ivEditProfile).performClick();
        // The update screen is built from the exact Intent the profile sent, so it starts with the
        // same extras a real tap would give it.
        Cust_Update_Profile update = Robolectric.buildActivity(Cust_Update_Profile.class,
                awaitNext(profile, Cust_Update_Profile.class)).setup().get();
        ((EditText) update.findViewById(R.id.etUpdateEmail)).setText("asha.rao@example.com");
        ((EditText) update.findViewById(R.id.etUpdateAddress)).setText("C-303 Hill Top");
        update.findViewById(R.id.btnUpdateProfile).performClick();
        // Saving opens a fresh Cust_Profile, which the test builds from that Intent. The profile
        // loads its data asynchronously, so the test waits for the new address before reading the
        // other fields.
        Cust_Profile shown = Robolectric.buildActivity(Cust_Profile.class, awaitNext(update, Cust_Profile.class)).setup().get();
        await(() -> text(shown, R.id.tvCustAddress).equals("C-303 Hill Top"));
        assertEquals("asha.rao@example.com", text(shown, R.id.tvCustEmail));
        // Row 0 of "users" is customer 1, so the new email must have reached the stub and not just
        // the screen.
        assertEquals("asha.rao@example.com", BackendStub.table("users").get(0).get("email"));
    }

    @Test
    public void emptyAddressOrEmailIsRefusedOnTheField() {
        // No login is stored here, because the empty-field check refuses the click before any
        // request is needed.
        Cust_Update_Profile update = Robolectric.buildActivity(Cust_Update_Profile.class,
                new Intent().putExtra("EMAILID", "asha@example.com").putExtra("ADDRESS", "A-101 Green Court")).setup().get();
        EditText email = update.findViewById(R.id.etUpdateEmail), address = update.findViewById(R.id.etUpdateAddress);
        address.setText("");
        update.findViewById(R.id.btnUpdateProfile).performClick();
        // String.valueOf turns a missing error into "null", so a missing error fails the
        // comparison instead of throwing.
        assertEquals("Address is Compulsory", String.valueOf(address.getError()));
        // The address is refilled so the second click gets past the address check and reaches the
        // email check.
        address.setText("A-101 Green Court");
        email.setText("");
        update.findViewById(R.id.btnUpdateProfile).performClick();
        assertEquals("Email is Compulsory", String.valueOf(email.getError()));
    }

    @Test
    public void goodPasswordChangeIsStoredOnTheServerAndForLaterLogins() throws Exception {
        storeLogin("9000000001", "asha&123", "1", "customer");
        Cust_change_password change = changePassword("asha&123", "asha+456", "asha+456");
        // A successful change returns to the dashboard.
        awaitNext(change, Cust_Dashboard.class);
        assertEquals("asha+456", BackendStub.table("users").get(0).get("password"));
        // Cust_Profile and the others read "DATA", the splash reads "logindata"
        assertEquals("asha+456 asha+456", prefs("DATA").getString("pwd", "") + " " + prefs("logindata").getString("pwd", ""));

        // a second change on the same screen starts from the new password
        ((EditText) change.findViewById(R.id.currpass1)).setText("asha+456");
        ((EditText) change.findViewById(R.id.newpass1)).setText("asha#789");
        ((EditText) change.findViewById(R.id.confirmpass1)).setText("asha#789");
        // The second change runs on the same screen, so it passes only if the screen now compares
        // against the password it just saved.
        change.findViewById(R.id.cpbtn1).performClick();
        awaitNext(change, Cust_Dashboard.class);
        assertEquals("asha#789", BackendStub.table("users").get(0).get("password"));
    }

    @Test
    public void wrongCurrentPasswordAndUnmatchedConfirmAreRefused() {
        storeLogin("9000000001", "asha&123", "1", "customer");
        // This first attempt has a matching new pair but a wrong current password. The second
        // attempt has the right current password, but its new and confirm values differ.
        changePassword("asha999", "asha+456", "asha+456");
        assertEquals("current password do not match", ShadowToast.getTextOfLatestToast());
        changePassword("asha&123", "asha+456", "asha457");
        assertEquals("please enter the same password", ShadowToast.getTextOfLatestToast());
    }

    /** The profile as the dashboard's drawer opens it, once the server's answer shows. */
    static Cust_Profile profile() throws InterruptedException {
        Cust_Profile profile = Robolectric.buildActivity(Cust_Profile.class,
                new Intent(RuntimeEnvironment.getApplication(), Cust_Profile.class).putExtra("fromprof", "0")).setup().get();
        // The name appearing shows the server's answer has arrived, so callers can read the email,
        // mobile and address fields without waiting again.
        await(() -> text(profile, R.id.tvCustName).equals("Asha Rao"));
        return profile;
    }

    /**
     * Builds a fresh screen, fills all three fields and clicks once. It does not wait, so callers
     * either check the toast or wait for the next screen themselves.
     */
    static Cust_change_password changePassword(String current, String changed, String confirm) {
        Cust_change_password change = Robolectric.buildActivity(Cust_change_password.class).setup().get();
        ((EditText) change.findViewById(R.id.currpass1)).setText(current);
        ((EditText) change.findViewById(R.id.newpass1)).setText(changed);
        ((EditText) change.findViewById(R.id.confirmpass1)).setText(confirm);
        change.findViewById(R.id.cpbtn1).performClick();
        return change;
    }

    static String text(Activity a, int id) {
        // The cast fails if the id is not a TextView, and the call throws if the id is not in the
        // activity's layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
