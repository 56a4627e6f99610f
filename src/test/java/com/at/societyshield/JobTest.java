package com.at.societyshield;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendStub;

/** Base of the job tests: the backend stand-in runs with its seed data, as the app finds it. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    @Before
    public void startBackend() throws Exception {
        BackendStub.start();
        BackendStub.reset();
    }

    /** Volley answers on the paused main looper from its own threads: idles it until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer in time");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits until the activity starts another one, and checks which. */
    static Intent awaitNext(Activity from, Class<?> expected) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Stores a login as Login does after a good answer: "logindata", and "DATA" for customers. */
    static void storeLogin(String phone, String pwd, String id, String type) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("logindata", 0).edit().putString("phone", phone).putString("pwd", pwd)
                .putString("id", id).putString("type", type).commit();
        if (type.equals("customer")) {
            app.getSharedPreferences("DATA", 0).edit().putString("phone", phone).putString("pwd", pwd)
                    .putString("UMID", id).commit();
        }
    }
}
