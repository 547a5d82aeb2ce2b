/*
 * Reads its answer just as LoginResponseHandler does; only the handler type differs.
 */
package com.bravaza.backend;

import android.app.Activity;

/**
 * The profile is answered as the login is: the session's user.
 */
abstract public class ProfileResponseHandler extends LoginResponseHandler {
    public ProfileResponseHandler(Activity activity) {
        super(activity);
    }
}
