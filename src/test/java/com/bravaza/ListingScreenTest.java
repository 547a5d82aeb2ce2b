/*
 * Opens a listing by its position in the main screen's list and checks the details screen. The
 * tests cover the seller block, the full-screen picture pager, the text for a listing without a
 * seller, and posting a comment after a login.
 */
package com.bravaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravaza.activities.AddCommentActivity;
import com.bravaza.activities.FullScreenImageViewActivity;
import com.bravaza.activities.ListingDetailsActivity;
import com.bravaza.activities.MainScreenActivity;
import com.bravaza.backend.AppSession;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.image.SmartImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ro.mivoria.R;

public class ListingScreenTest extends SiteTest {
    private static ListingDetailsActivity openListing(int position) throws Exception {
        MainScreenActivity main = startApp();
        ListView listings = listView(main);
        // performItemClick with a null view still calls the list's item click listener with this
        // position.
        listings.performItemClick(null, position, 0);
        return opened(ListingDetailsActivity.class);
    }

    @Test
    public void sellerInfoAndFullScreenPictures() throws Exception {
        ListingDetailsActivity details = openListing(0);
        assertEquals("Dacia Logan 2015", details.getSupportActionBar().getTitle());
        assertEquals("Auto Pop (Ana Pop)", ((TextView) details.findViewById(R.id.seller_name)).getText().toString());
        // Seller fields are read by child index in the wrapper, so these checks depend on the
        // layout's order.
        ViewGroup wrapper = (ViewGroup) details.findViewById(R.id.wrapper);
        assertEquals("ana@autopop.example", ((TextView) wrapper.getChildAt(2)).getText().toString());
        assertEquals("500001", ((TextView) wrapper.getChildAt(8)).getText().toString());
        SmartImageView sellerPicture = (SmartImageView) details.findViewById(R.id.seller_picture);
        // The picture loads on a background thread, so its drawable is set only later.
        waitFor(() -> sellerPicture.getDrawable() != null);

        ((ViewGroup) details.findViewById(R.id.pictures)).getChildAt(1).performClick();
        // The second picture was clicked, so the pager opens on item 1 of the listing's two
        // pictures.
        FullScreenImageViewActivity fullScreen = opened(FullScreenImageViewActivity.class);
        ViewPager pager = (ViewPager) fullScreen.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        fullScreen.findViewById(R.id.close_button).performClick();
        assertTrue(fullScreen.isFinishing());
    }

    @Test
    public void aListingWithoutSellerIsPostedByAdmin() throws Exception {
        // The third listing has no seller, so the posted-by-admin text takes the place of the
        // seller's name.
        ListingDetailsActivity details = openListing(2);
        assertEquals(details.getString(R.string.listing_details_posted_by_admin),
                ((TextView) details.findViewById(R.id.seller_name)).getText().toString());
    }

    @Test
    public void addAComment() throws Exception {
        ListingDetailsActivity details = openListing(1);
        // Called with a null view. With nobody logged in, it shows the login dialog, and the
        // comment screen opens after the login.
        details.addComment(null);
        AlertDialog login = logIn("dan", "dan-secret");
        AddCommentActivity comment = opened(AddCommentActivity.class);
        comment.add(null);
        // Empty fields make the site refuse the comment, and the errors come in a new dialog. The
        // wait is therefore for a dialog other than the login dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != login);
        assertEquals("title is required\ncomment is required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) comment.findViewById(R.id.title)).setText("Still for sale?");
        ((EditText) comment.findViewById(R.id.comment)).setText("Is the price firm?");
        comment.add(null);
        waitFor(comment::isFinishing);
        assertEquals(comment.getString(R.string.toast_comment_added_successfully), ShadowToast.getTextOfLatestToast());
        // Listing 2's comments now hold just the one posted here.
        JsonNode comments = call(details, handler -> AppSession.apiClient.listingComments(2, handler));
        assertEquals(1, comments.size());
        assertEquals("Is the price firm?", comments.get(0).get("comment").textValue());
    }
}
