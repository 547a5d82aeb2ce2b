/*
 * Before each test, the site is started afresh from its seed, and AppSession's static user and
 * loaded data are cleared, so nothing carries over between tests. The helpers start the app,
 * follow the activities it starts, fill in the login dialog, and turn an asynchronous API call
 * into a returned value. All of them wait by idling the main looper.
 */
package com.bravaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bravaza.activities.AppLoadingActivity;
import com.bravaza.activities.MainScreenActivity;
import com.bravaza.backend.ApiResponseHandler;
import com.bravaza.backend.AppSession;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.apache.http.Header;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ro.mivoria.R;
import site.SiteServer;

/** Runs the app in Robolectric against a fresh site stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTest {
    @Before
    public void startSite() throws Exception {
        SiteServer.start();
        AppSession.currentUser = null;
        AppSession.searchForms = null;
        AppSession.featuredListings = null;
    }

    /** Runs the main looper until the condition holds, for 10 s at most; collects garbage meanwhile, so a reply handler held only weakly would be lost. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 tries of 50 ms make the 10 s. Idling before each check lets a condition met by
        // queued work end the wait without a sleep.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            System.gc();
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Waits for the app to start an activity, checks its class and shows it. */
    protected static <T extends Activity> T opened(Class<T> type) throws Exception {
        Intent[] intent = new Intent[1];
        // The array lets the lambda keep what it found. getNextStartedActivity removes the intent
        // it returns, so each opened call consumes one start, in order.
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        // Robolectric only records started activities, so the test builds this one itself from the
        // captured intent, with the extras the app put in it.
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** The list that a listings screen shows, beside its left menu. */
    protected static ListView listView(Activity activity) {
        // Assumes the list is the content view's first child.
        return (ListView) ((ViewGroup) shadowOf(activity).getContentView()).getChildAt(0);
    }

    protected static MainScreenActivity startApp() throws Exception {
        Robolectric.buildActivity(AppLoadingActivity.class).setup();
        return opened(MainScreenActivity.class);
    }

    /** Makes an API call and waits for its result, or its error. */
    protected static JsonNode call(Activity activity, Consumer<ApiResponseHandler> request) throws Exception {
        // Success and failure both store their JSON, so an error also ends the wait and is
        // returned for the caller to check.
        JsonNode[] answer = new JsonNode[1];
        request.accept(new ApiResponseHandler(activity, 0) {
            @Override
            public void onSuccess(JsonNode resultNode, Header[] headers) {
                answer[0] = resultNode;
            }

            @Override
            public void onFailure(JsonNode error) {
                answer[0] = error;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Opens the login dialog from the menu and logs in. */
    protected static void logInFromMenu(String username) throws Exception {
        AppSession.leftMenuAdapter.getItem(0).onClick();
        // Each seeded user's password is the username followed by -secret.
        logIn(username, username + "-secret");
        waitFor(AppSession::loggedIn);
    }

    /** Fills the login dialog that is showing and sends it. */
    protected static AlertDialog logIn(String username, String password) {
        // Idling first lets a dialog opened by the last click be shown before it is fetched as the
        // latest.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText(username);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }
}
