// Stand-in for Firebase Installations' InstallationTokenResult, which the registry does not serve: carries a token.
package com.google.firebase.installations;

public interface InstallationTokenResult {
    String getToken();
}
