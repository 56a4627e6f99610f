/*
 * Robolectric tests drive the service engineer's profile, edit-profile, change-password, ratings
 * and FAQ screens against BackendStub. JUnit runs JobTest's @Before, which starts and resets
 * BackendStub, before this class's own @Before, which stores the engineer's login. So every test
 * begins from the same seed data and stored login. Each test then builds one activity and waits
 * with await for Volley answers. It checks the shown views, the next started activity through
 * awaitNext, or the BackendStub tables read after the action.
 */
package com.at.societyshield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.BackendStub;

/** The engineer's profile, its edit and password screens, feedback list and FAQ. */
public class EngineerProfileTest extends JobTest {
    /**
     * Stores the login of engineer id 3 in "logindata", where the screens read phone, password and
     * id for their requests.
     */
    @Before
    public void engineerLogin() {
        storeLogin("9000000003", "sunil&123", "3", "serviceengineer");
    }

    /**
     * Reads row index 2 of BackendStub's users table at the moment of the call, so a read after an
     * update shows what the server side stored.
     */
    static Map<String, String> engineer() {
        return BackendStub.table("users").get(2);
    }

    /**
     * Casts to TextView, which also covers EditText, so it can read an input field's current text
     * as well as a label.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so any view in the activity's layout is found.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void profileShowsServerDataLinksOnAndSignsOut() throws Exception {
        // The name is stored before create because the profile name is checked right after
        // create(), before any server answer, so it must come from "logindata".
        RuntimeEnvironment.getApplication().getSharedPreferences("logindata", 0).edit()
                .putString("name1", "Sunil Patil").commit();
        // Only create() has run here, so the next assertion shows the name is set in onCreate.
        ActivityController<SE_Profile> c = Robolectric.buildActivity(SE_Profile.class).create();
        assertEquals("Sunil Patil", text(c.get(), R.id.profilename));
        SE_Profile p = c.start().postCreate(null).resume().visible().get();
        // The email arrives from the server after the screen is visible, so the test polls until
        // the view shows it.
        await(() -> text(p, R.id.profilemail).equals("sunil@example.com"));
        assertEquals("9000000003", text(p, R.id.profilenumber));
        assertEquals("Service Centre, Road 4", text(p, R.id.profileaddress));
        // links and opens are parallel arrays: the click on links[i] must start opens[i], and both
        // pwd and cpbutnse lead to SE_ChangePassword.
        int[] links = {R.id.ratings, R.id.stdsols, R.id.pwd, R.id.cpbutnse, R.id.editprofile};
        Class<?>[] opens = {SE_Ratings.class, se_faq.class, SE_ChangePassword.class, SE_ChangePassword.class,
                SE_Edit_profile.class};
        for (int i = 0; i < links.length; i++) {
            p.findViewById(links[i]).performClick();
            // awaitNext takes the started intent off the queue, so each loop pass sees only the
            // intent from its own click.
            Intent next = awaitNext(p, opens[i]);
            // Index 4 is the editprofile link, which passes the email the profile loaded in the
            // "email" extra.
            if (i == 4) assertEquals("sunil@example.com", next.getStringExtra("email"));
        }
        p.findViewById(R.id.signoutse).performClick();
        awaitNext(p, Login.class);
        // Signing out must empty "logindata" entirely, not just drop some keys.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("logindata", 0).getAll().isEmpty());
    }

    @Test
    public void editProfileStoresEmailAndAddressOnServer() throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SE_Edit_profile.class)
                .putExtra("email", "sunil@example.com").putExtra("address", "Service Centre, Road 4");
        // setup() runs the full lifecycle through resume, so the fields are filled from the intent
        // extras before they are read.
        SE_Edit_profile e = Robolectric.buildActivity(SE_Edit_profile.class, in).setup().get();
        assertEquals("sunil@example.com", text(e, R.id.etUpdateEmail));
        ((EditText) e.findViewById(R.id.etUpdateEmail)).setText("sunil.p@example.com");
        ((EditText) e.findViewById(R.id.etUpdateAddress)).setText("Flat 7, Hill Road");
        e.findViewById(R.id.btnUpdateProfile).performClick();
        // The screen closes only after the server accepts the update, so the test waits for
        // finishing rather than checking at once.
        await(e::isFinishing);
        assertEquals("Profile Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("sunil.p@example.com", engineer().get("email"));
        assertEquals("Flat 7, Hill Road", engineer().get("address"));
    }

    @Test
    public void changePasswordChangesItOnServerAndInTheLogin() throws Exception {
        SE_ChangePassword c = Robolectric.buildActivity(SE_ChangePassword.class).setup().get();
        // ids and typed are paired by index: the current password matches the stored login, and
        // the new and confirm entries agree.
        int[] ids = {R.id.currpass1, R.id.newpass1, R.id.confirmpass1};
        String[] typed = {"sunil&123", "new+456", "new+456"};
        for (int i = 0; i < 3; i++) ((EditText) c.findViewById(ids[i])).setText(typed[i]);
        c.findViewById(R.id.cpbtn1).performClick();
        awaitNext(c, SE_Requests.class);
        assertEquals("new+456", engineer().get("password"));
        // The stored "pwd" must change as well, since the other screens send it with their
        // requests and a stale one would be refused.
        assertEquals("new+456", c.getSharedPreferences("logindata", 0).getString("pwd", ""));
    }

    /** Waits until the list shows rows, then gives it a frame to lay them out. */
    static RecyclerView rows(RecyclerView list) throws InterruptedException {
        // An adapter is attached only once the answer arrives, so the null check has to come
        // before the count.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Advancing the main looper by 100 ms lets the layout pass run, so getChildCount reflects
        // the rows and not zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    @Test
    public void ratingsListTheEngineersFeedback() throws Exception {
        SE_Ratings r = Robolectric.buildActivity(SE_Ratings.class).setup().get();
        RecyclerView list = rows(r.findViewById(R.id.recycle_rating));
        // The engineer has exactly one laid-out feedback row.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Quick and polite", text(row, R.id.feedremarks));
        assertEquals("2024-04-13", text(row, R.id.feedate));
        // A delta of 0 requires the stored rating to be shown exactly: 4 for skills and 5 for
        // behaviour.
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.feedskills)).getRating(), 0);
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.feedbehaviour)).getRating(), 0);
    }

    @Test
    public void faqListsProblemsAndSolutions() throws Exception {
        se_faq f = Robolectric.buildActivity(se_faq.class).setup().get();
        RecyclerView list = rows(f.findViewById(R.id.faqs));
        // The adapter count covers every data row, whether or not it has been laid out as a child.
        assertEquals(3, list.getAdapter().getItemCount());
        // Child index 1 is the second FAQ row.
        View row = list.getChildAt(1);
        assertEquals("AC does not cool", text(row, R.id.problems));
        assertEquals("Clean the filters and check the gas pressure.", text(row, R.id.solutions));
    }
}
