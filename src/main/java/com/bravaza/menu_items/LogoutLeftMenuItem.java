/*
 * A logout entry for the left menu whose target is MainScreenActivity.
 */
package com.bravaza.menu_items;

import android.content.Context;

import com.bravaza.activities.MainScreenActivity;
import com.bravaza.backend.AppSession;

import ro.mivoria.R;

public class LogoutLeftMenuItem extends LeftMenuItem {

    public LogoutLeftMenuItem(Context context, int id) {
        super(context, context.getResources().getString(R.string.menu_logout), false, id, MainScreenActivity.class);
    }


    @Override
    public void onClick() {

        // The session is cleared first, so the base click handling runs after logout.
        AppSession.logout();

        super.onClick();
    }
}
