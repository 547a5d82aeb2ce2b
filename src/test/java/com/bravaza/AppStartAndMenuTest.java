/*
 * Covers start-up and the left menu. It checks what the main screen has loaded, how loading ends
 * when the site is down, and how the first two menu items drive login, logout and an activity that
 * waits for a login.
 */
package com.bravaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.bravaza.activities.AddListingMetadataActivity;
import com.bravaza.activities.AppLoadingActivity;
import com.bravaza.activities.MainScreenActivity;
import com.bravaza.adapters.LeftMenuAdapter;
import com.bravaza.backend.AppSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ro.mivoria.R;
import site.SiteServer;

public class AppStartAndMenuTest extends SiteTest {
    @Test
    public void startShowsTheFeaturedListings() throws Exception {
        MainScreenActivity main = startApp();
        // Start-up has stored the search forms in AppSession by the time the main screen is open.
        assertEquals(2, AppSession.searchForms.size());
        ListView listings = listView(main);
        assertEquals(3, listings.getAdapter().getCount());
        assertEquals("Ford Focus 2012", listings.getAdapter().getItem(1).toString());
    }

    @Test
    public void startWithoutTheSiteShowsTheServiceError() throws Exception {
        // With the server stopped, every request fails, so loading must finish with the
        // service-error toast and start no activity.
        SiteServer.stop();
        AppLoadingActivity loading = Robolectric.buildActivity(AppLoadingActivity.class).setup().get();
        waitFor(loading::isFinishing);
        assertEquals(App.getStringResource(R.string.toast_service_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void logInAndOutFromTheMenu() throws Exception {
        MainScreenActivity main = startApp();
        LeftMenuAdapter menu = AppSession.leftMenuAdapter;
        menu.getItem(0).onClick();
        // A wrong password keeps the dialog open and the user logged out, and the site's message
        // appears in a toast.
        AlertDialog dialog = logIn("ana", "wrong");
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertFalse(AppSession.loggedIn());

        logIn("ana", "ana-secret");
        waitFor(AppSession::loggedIn);
        assertFalse(dialog.isShowing());
        assertEquals("Auto Pop", AppSession.currentUser.getDealerName());
        // The first item's title changes to logout, so its next click logs the user out.
        assertEquals(main.getString(R.string.menu_logout), menu.getItem(0).title);

        menu.getItem(0).onClick();
        assertNull(AppSession.currentUser);
        // Logout opens the main screen again, and a later profile call gets the not-logged-in
        // error.
        MainScreenActivity next = opened(MainScreenActivity.class);
        assertEquals(main.getString(R.string.menu_login), AppSession.leftMenuAdapter.getItem(0).title);
        assertEquals("Please log in first", call(next, h -> AppSession.apiClient.profile(h)).textValue());
    }

    @Test
    public void addListingFromTheMenuLogsInFirst() throws Exception {
        startApp();
        // Item 1 needs a login, so the add-listing screen opens only once the dialog has been
        // sent.
        AppSession.leftMenuAdapter.getItem(1).onClick();
        logIn("ana", "ana-secret");
        opened(AddListingMetadataActivity.class);
    }
}
