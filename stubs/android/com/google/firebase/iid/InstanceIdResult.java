// Stand-in for Firebase Instance ID's InstanceIdResult, which the registry does not serve: carries a token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
