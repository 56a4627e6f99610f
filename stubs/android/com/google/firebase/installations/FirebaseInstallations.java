// Stand-in for Firebase Installations, which the registry does not serve and whose server can't be had: a token made on the device.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallations {

    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    /** A random token, the same for the whole process. */
    public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        return Tasks.forResult(() -> token);
    }
}
