// Stand-in for Firebase Auth's AuthResult, which the registry does not serve: the result of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
}
