/*
 * Drives the add and edit listing screens as a user would. It logs in, opens the screens from the
 * left menu, types into inputs found by their captions, presses buttons found by their text, and
 * answers the content picker with a picture. Field errors are read from the view right after each
 * input. Stored results are checked through the listings that My Listings loads into AppSession.
 */
package com.bravaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravaza.activities.AddListingActivity;
import com.bravaza.activities.AddListingMetadataActivity;
import com.bravaza.activities.EditListingActivity;
import com.bravaza.activities.MyListingsActivity;
import com.bravaza.backend.AppSession;
import com.bravaza.data_classes.Listing;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ro.mivoria.R;

public class ListingFormTest extends SiteTest {
    private AddListingMetadataActivity openAddListing(String username) throws Exception {
        startApp();
        logInFromMenu(username);
        AppSession.leftMenuAdapter.getItem(1).onClick();
        AddListingMetadataActivity metadata = opened(AddListingMetadataActivity.class);
        // The metadata screen loads the user's listing packages, and the tests must not act before
        // they are there.
        waitFor(() -> AppSession.currentUser.listingPackages != null);
        return metadata;
    }

    @Test
    public void addAListingWithAPicture() throws Exception {
        AddListingMetadataActivity metadata = openAddListing("ana");
        RadioGroup categories = (RadioGroup) metadata.findViewById(R.id.listing_categories);
        // Category buttons carry their id as their tag, so this checks category 2.
        categories.check(categories.findViewWithTag("2").getId());
        metadata.findViewById(R.id.proceed_button).performClick();
        AddListingActivity form = opened(AddListingActivity.class);

        ((EditText) input(form, "Title")).setText("Opel Astra 2018");
        // With a title but no price, the site refuses the save, and the form shows the Price error
        // in the view after the price input.
        button(form, R.string.input_form_save).performClick();
        TextView priceError = (TextView) next(input(form, "Price"));
        waitFor(() -> priceError.getVisibility() == View.VISIBLE);
        assertEquals("Price is required", priceError.getText().toString());

        ((EditText) input(form, "Price")).setText("9900");
        addPicture(form);
        button(form, R.string.input_form_save).performClick();
        MyListingsActivity myListings = opened(MyListingsActivity.class);
        assertEquals(App.getStringResource(R.string.toast_listing_saved_successfully), ShadowToast.getTextOfLatestToast());
        waitFor(() -> AppSession.currentUser.listings != null);
        // The user had three listings, so the new one sits at index 3 and the list shows four
        // rows.
        Listing added = AppSession.currentUser.listings.get(3);
        assertEquals("Opel Astra 2018", added.title);
        assertEquals(1, added.pictures.size());
        assertEquals(4, listView(myListings).getAdapter().getCount());
    }

    @Test
    public void proceedWithNothingChecked() throws Exception {
        AddListingMetadataActivity metadata = openAddListing("ana");
        ((RadioGroup) metadata.findViewById(R.id.listing_categories)).clearCheck();
        // With no category checked, proceeding shows the please-select toast.
        metadata.findViewById(R.id.proceed_button).performClick();
        assertEquals(App.getStringResource(R.string.add_listing_metadata_please_select), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWithoutPackagesIsTold() throws Exception {
        // This user has no listing packages, so the screen hides the packages and categories and
        // shows a message instead.
        AddListingMetadataActivity metadata = openAddListing("dan");
        assertEquals(View.VISIBLE, metadata.findViewById(R.id.no_packages_message).getVisibility());
        assertEquals(View.GONE, metadata.findViewById(R.id.listing_packages).getVisibility());
        assertEquals(View.GONE, metadata.findViewById(R.id.listing_categories).getVisibility());
    }

    @Test
    public void editAListingFromMyListings() throws Exception {
        startApp();
        logInFromMenu("ana");
        AppSession.leftMenuAdapter.getItem(2).onClick();
        MyListingsActivity myListings = opened(MyListingsActivity.class);
        waitFor(() -> AppSession.currentUser.listings != null);
        assertEquals("[Dacia Logan 2015, Honda CBF 600, VW Golf 2010]", AppSession.currentUser.listings.toString());
        ListView list = listView(myListings);
        // A click on the first row opens the edit form, prefilled with that listing's stored
        // title.
        list.performItemClick(null, 0, 0);
        EditListingActivity form = opened(EditListingActivity.class);
        EditText title = (EditText) input(form, "Title");
        assertEquals("Dacia Logan 2015", title.getText().toString());

        // An emptied title is refused, and its error appears in the view after the title input.
        title.setText("");
        button(form, R.string.input_form_save).performClick();
        TextView titleError = (TextView) next(title);
        waitFor(() -> titleError.getVisibility() == View.VISIBLE);

        title.setText("Dacia Logan 2016");
        // The picture strip is the view just before the add-picture button, and it starts with two
        // pictures.
        ViewGroup pictures = (ViewGroup) previous(button(form, R.string.input_form_add_picture));
        assertEquals(2, pictures.getChildCount());
        // Clicking the first picture and then adding one must leave two pictures with sid 2 first,
        // as checked at the end.
        pictures.getChildAt(0).performClick();
        addPicture(form);
        button(form, R.string.input_form_save).performClick();
        waitFor(form::isFinishing);
        assertEquals(App.getStringResource(R.string.toast_listing_saved_successfully), ShadowToast.getTextOfLatestToast());

        // A new My Listings screen is built so the listings load again and the test can read what
        // the edit stored.
        Robolectric.buildActivity(MyListingsActivity.class).setup();
        waitFor(() -> AppSession.currentUser.listings != null);
        Listing edited = AppSession.currentUser.listings.get(0);
        assertEquals("Dacia Logan 2016", edited.title);
        assertEquals(2, edited.pictures.size());
        assertEquals(2, (int) edited.pictures.get(0).sid);
    }

    /** Adds a picture to the form as if the user chose one. */
    private static void addPicture(Activity form) throws Exception {
        // The add-picture button must start an ACTION_GET_CONTENT request. receiveResult answers
        // it with RESULT_OK and the file URI of a PNG from stubs/pictures.
        button(form, R.string.input_form_add_picture).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("stubs/pictures/1.png").getAbsoluteFile())));
    }

    /** The input after the caption in the form. */
    private static View input(Activity form, String caption) {
        return next(find(form, caption));
    }

    private static View button(Activity form, int text) {
        return find(form, form.getString(text));
    }

    private static View find(Activity form, String text) {
        // Looks only at the direct children of the content view's first child, where the form's
        // captions, inputs and buttons sit side by side. A text that is not found fails the test
        // with that text.
        ViewGroup fields = (ViewGroup) ((ViewGroup) shadowOf(form).getContentView()).getChildAt(0);
        for (int i = 0; i < fields.getChildCount(); i++) {
            View view = fields.getChildAt(i);
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError(text);
    }

    private static View next(View view) {
        // getChildAt gives null when the index runs past either end, so next of the last child is
        // null, and so is previous of the first.
        ViewGroup parent = (ViewGroup) view.getParent();
        return parent.getChildAt(parent.indexOfChild(view) + 1);
    }

    private static View previous(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        return parent.getChildAt(parent.indexOfChild(view) - 1);
    }
}
