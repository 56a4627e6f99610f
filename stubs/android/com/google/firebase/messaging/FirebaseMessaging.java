// Stand-in for Firebase Cloud Messaging, which the registry does not serve and whose push server can't be had: a token made on the device.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** A random token, the same for the whole process. */
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
