package com.at.societyshield;

/**
 * Cust_change_password's job on the engineer's login ("logindata"), going back to SE_Requests.
 */
public class SE_ChangePassword extends Cust_change_password {
    public SE_ChangePassword() {
        prefs = "logindata";
        home = SE_Requests.class;
    }
}
