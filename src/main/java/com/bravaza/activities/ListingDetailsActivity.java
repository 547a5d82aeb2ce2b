/*
 * Builds the screen for AppSession.currentListing: its title as the screen title, a row of
 * thumbnails from its pictures, and a seller info fragment. Each thumbnail opens
 * FullScreenImageViewActivity with its index as the "position" extra. Adding a comment is wrapped
 * in AppSession.performAuthorizedAction, so the comment screen opens only for a logged-in user.
 */
package com.bravaza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bravaza.Action;
import com.bravaza.backend.AppSession;
import com.bravaza.data_classes.Listing;
import com.bravaza.fragments.ListingSellerInfoFragment;
import com.loopj.android.image.SmartImageView;

import ro.mivoria.R;

/**
 * AppSession.currentListing: its pictures, which open full screen, its seller and a way to
 * comment on it.
 */
public class ListingDetailsActivity extends BackActivity {

	@Override
	protected CharSequence getActivityTitle() {
		return AppSession.currentListing.title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listing_details_activity);

		Listing listing = AppSession.currentListing;
		LinearLayout pictures = (LinearLayout) findViewById(R.id.pictures);
		// 96 dp in pixels, used for both sides of each square thumbnail.
		int size = (int) (96 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < listing.pictures.size(); i++) {
			// A final copy of the loop index, so each listener keeps its own picture's position.
			final int position = i;
			SmartImageView picture = new SmartImageView(this);
			picture.setImageUrl(listing.pictures.get(i).getPictureUrl());
			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ListingDetailsActivity.this, FullScreenImageViewActivity.class);
					// Index into listing.pictures, e.g. the third thumbnail sends 2.
					intent.putExtra("position", position);
					startActivity(intent);
				}
			});
			pictures.addView(picture, size, size);
		}
		// After recreation the fragment manager restores the fragment itself; adding it again
		// would show a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.seller_info, new ListingSellerInfoFragment()).commit();
		}
	}

	public void addComment(View view) {
		// Per Action, the comment screen starts only once the user is logged in.
		AppSession.performAuthorizedAction(this, new Action() {
			@Override
			public void perform() {
				startActivity(new Intent(ListingDetailsActivity.this, AddCommentActivity.class));
			}
		});
	}
}
