/*
 * Plain holder that pairs an email with a token, both public and set by the constructor.
 */
package com.at.societyshield;

public class user {
    public String email;
    public String token;

    public user(String email, String token) {
        this.email = email;
        this.token = token;
    }


}
