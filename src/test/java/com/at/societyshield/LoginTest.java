/*
 * Robolectric tests cover the start-up splash with a stored login and the Login screen, both
 * answered by BackendStub. splash stores a login, runs SplashScreen and checks which screen it
 * starts. login fills and submits a new Login screen. The tests then read the stored preferences
 * through prefs.
 */
package com.at.societyshield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendStub;

/** A stored login at the start, and Login, through the backend stand-in. */
public class LoginTest extends JobTest {
    @Test
    public void storedLoginOfEachKindOpensItsScreen() throws Exception {
        // For an engineer, the splash passes the user's name from the server in the "nm" extra.
        assertEquals("Sunil Patil", splash("9000000003", "sunil&123", "3", "serviceengineer", SE_Requests.class)
                .getStringExtra("nm"));
        splash("9000000001", "asha&123", "1", "customer", Cust_Dashboard.class);
        // documents Pending: the profile, which opens the documents
        Intent profile = splash("9000000002", "ravi&123", "2", "customer", Cust_Profile.class);
        // The customer profile built from that intent goes on to open CheckDocument.
        awaitNext(Robolectric.buildActivity(Cust_Profile.class, profile).setup().get(), CheckDocument.class);
    }

    @Test
    public void refusedStoredLoginOrAFailingServerOpensLogin() throws Exception {
        splash("9000000001", "old-password", "1", "customer", Login.class);
        BackendStub.table("settings").clear(); // every service now fails (404)
        // Even with the right password, a failing server sends the user to Login.
        splash("9000000001", "asha&123", "1", "customer", Login.class);
    }

    @Test
    public void goodLoginOfEachKindStoresTheUserAndOpensItsScreen() throws Exception {
        awaitNext(login("9000000001", "asha&123"), Cust_Dashboard.class);
        // A customer login fills both "logindata" and "DATA", with the id stored as "UMID" in the
        // latter.
        SharedPreferences user = prefs("logindata"), data = prefs("DATA");
        assertEquals("9000000001 asha&123 1 customer", user.getString("phone", "") + " " + user.getString("pwd", "")
                + " " + user.getString("id", "") + " " + user.getString("type", ""));
        assertEquals("9000000001 asha&123 1", data.getString("phone", "") + " " + data.getString("pwd", "")
                + " " + data.getString("UMID", ""));

        awaitNext(login("9000000002", "ravi&123"), Cust_Profile.class);
        awaitNext(login("9000000003", "sunil&123"), SE_Requests.class);
        // The same preferences object shows the later engineer login's commit, which replaced the
        // customer's id and type.
        assertEquals("3 serviceengineer", user.getString("id", "") + " " + user.getString("type", ""));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
        // Empty fields are refused locally, so the toast is there at once without waiting for a
        // server.
        login("", "asha&123");
        assertEquals("Please Enter Phone Number", ShadowToast.getTextOfLatestToast());
        login("9000000001", "");
        assertEquals("Please Enter password", ShadowToast.getTextOfLatestToast());
        Login login = login("9000000001", "wrong");
        await(() -> "Invalid number/password".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts nothing and stores no phone.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs("logindata").getString("phone", ""));
    }

    /** Stores a login, runs the splash and checks the screen it opens. */
    static Intent splash(String phone, String pwd, String id, String type, Class<?> expected) throws Exception {
        storeLogin(phone, pwd, id, type);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advancing the main looper's clock by four seconds runs the splash's delayed posts, after
        // which the server check can answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return awaitNext(splash, expected);
    }

    /** Types phone and password into a new Login screen and taps Login. */
    static Login login(String phone, String pwd) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.loginphonenumber)).setText(phone);
        ((EditText) login.findViewById(R.id.loginpasswd)).setText(pwd);
        // Each call builds a new Login screen, so earlier input never carries over.
        login.findViewById(R.id.loginbtn).performClick();
        return login;
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }
}
