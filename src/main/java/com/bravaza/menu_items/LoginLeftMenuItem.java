/*
 * A login entry for the left menu with no target activity. A click starts the authorized-action
 * flow with a null action, then closes the menu.
 */
package com.bravaza.menu_items;

import android.content.Context;

import com.bravaza.activities.AppActivity;
import com.bravaza.backend.AppSession;

import ro.mivoria.R;

public class LoginLeftMenuItem extends LeftMenuItem {

    public LoginLeftMenuItem(Context context, int id) {
        super(context, context.getResources().getString(R.string.menu_login), false, id, null);
    }

    @Override
    public void onClick() {
        // The context must be an AppActivity, or this cast fails.
        AppSession.performAuthorizedAction((AppActivity) context, null);
        ((AppActivity) context).closeLeftMenu();
    }
}
