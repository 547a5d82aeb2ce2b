/*
 * Keeps one menu entry's title, id and target activity class. onClick wraps the launch in an
 * Action and either performs it at once or, when a login is required, passes it to
 * AppSession.performAuthorizedAction. The context must be an AppActivity, because onClick casts it
 * to one for the login flow and for closeLeftMenu.
 */
package com.bravaza.menu_items;

import android.content.Context;
import android.content.Intent;

import com.bravaza.Action;
import com.bravaza.activities.AppActivity;
import com.bravaza.backend.AppSession;

/**
 * An item of the left menu of an AppActivity. Touched, it opens its activity, after a login when
 * the activity needs a logged-in user, and closes the menu.
 */
public class LeftMenuItem {
    protected Context context;
    public String title;
    private boolean loginRequired;
    public int id;
    private Class activity;

    public LeftMenuItem(Context context, String title, boolean loginRequired, int id, Class activity) {
        this.context = context;
        this.title = title;
        this.loginRequired = loginRequired;
        this.id = id;
        this.activity = activity;
    }

    public void onClick() {
        Action open = new Action() {
            @Override
            public void perform() {
                // Screens above one that is open again close, so none stays behind a logout.
                context.startActivity(new Intent(context, activity).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        };
        // In both branches the menu is closed once this call returns, so while a login is still
        // pending the menu closes before the activity opens.
        if (loginRequired) {
            AppSession.performAuthorizedAction((AppActivity) context, open);
        } else {
            open.perform();
        }
        ((AppActivity) context).closeLeftMenu();
    }

    @Override
    public String toString() {
        return title;
    }
}
