/*
 * Holds app-wide state in static fields shared by activities and response handlers: the signed-in
 * user, the shared Jackson mapper and API client, and the listing, search and forms currently in
 * use. A user counts as logged in simply when currentUser is set, and logout clears it along with
 * the client's cookies. performAuthorizedAction runs an action at once for a signed-in user and
 * otherwise asks for credentials first. getConfig picks a configuration class for each search form
 * by name. objectMapper and apiClient are used here and by the handlers but not assigned in this
 * class, so they must be set before any request.
 */
package com.bravaza.backend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravaza.Action;
import com.bravaza.adapters.LeftMenuAdapter;
import com.bravaza.config.AppConfig;
import com.bravaza.data_classes.InputForm;
import com.bravaza.data_classes.Listing;
import com.bravaza.data_classes.Search;
import com.bravaza.data_classes.SearchForm;
import com.bravaza.data_classes.User;
import com.bravaza.utils.Utils;

import java.util.ArrayList;

import ro.mivoria.R;

public class AppSession {
    public static User currentUser;
    public static ObjectMapper objectMapper;
    public static Listing currentListing;
    public static Search currentSearch;
    public static ApiClient apiClient;
    public static ArrayList<Listing> featuredListings;
    public static SearchForm currentSearchForm;
    public static InputForm currentInputForm;
    public static ArrayList<SearchForm> searchForms;
    public static LeftMenuAdapter leftMenuAdapter;
    public static Boolean backPressed;
    
    public static Boolean loggedIn() {
        return AppSession.currentUser != null;
    }

    public static void logout() {
        AppSession.currentUser = null;
        // Clearing the cookies means later requests no longer carry the cookies set at login.
        AppSession.apiClient.clearCookieStore();
    }

    public static void performAuthorizedAction(final Activity activity, final Action action) {
        if (AppSession.loggedIn()) {
            if (action != null) {
                action.perform();
            }
        } else {
            LayoutInflater inflater = activity.getLayoutInflater();
            final View loginDialogView = inflater.inflate(R.layout.login_dialog, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setView(loginDialogView);
            // Not cancelable, so the back key or a touch outside the dialog does not close it;
            // only Cancel or a successful login does.
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton(activity.getResources().getString(R.string.login_login_button), null)
                    .setNegativeButton(activity.getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            final AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    // getButton returns the button only once the dialog is showing, so the real
                    // listener is attached here. Replacing AlertDialog's own click handling
                    // removes its automatic dismiss, which keeps the dialog open after a failed
                    // login so the user can retry.
                    Button loginButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    loginButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String username = ((EditText) loginDialogView.findViewById(R.id.username)).getText().toString();
                            String password = ((EditText) loginDialogView.findViewById(R.id.password)).getText().toString();
                            apiClient.login(
                                    username,
                                    password,
                                    new LoginResponseHandler(activity) {
                                        @Override
                                        public void onSuccess(User user) {
                                            // The user from the login reply becomes currentUser,
                                            // and the menu adapter is refreshed so its rows are
                                            // redrawn before the pending action runs.
                                            AppSession.currentUser = user;
                                            AppSession.leftMenuAdapter.notifyDataSetChanged();
                                            alertDialog.dismiss();
                                            Utils.hideSoftKeyboard(activity);
                                            if (action != null) {
                                                action.perform();
                                            }
                                        }
                                    }
                            );
                        }
                    });
                }
            });

            // show it
            alertDialog.show();
        }
    }

    /**
     * Maps a search form id to a class name by removing hyphens, e.g. "cars-for-sale" gives
     * "com.bravaza.config.carsforsale". Case must match the class name exactly.
     */
    public static AppConfig getConfig(String searchFormId) {
        String searchFormClassName = searchFormId.replace("-", "");
        // Fallback that is returned when the named class cannot be found or instantiated.
        AppConfig config = new AppConfig();
        try {
            // newInstance needs an accessible no-argument constructor, and the class must be an
            // AppConfig for the cast.
            config = (AppConfig)Class.forName("com.bravaza.config." + searchFormClassName).newInstance();

        } catch (ClassNotFoundException e) {

        } catch (InstantiationException e) {

        } catch (IllegalAccessException e) {

        }
        return config;
    }
}
