/*
 * Full-screen pager over the pictures of AppSession.currentListing, opened at the index passed in
 * the position extra, with a close button in place of the hidden action bar.
 */
package com.bravaza.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.bravaza.adapters.FullScreenImageAdapter;
import com.bravaza.backend.AppSession;
import com.bravaza.data_classes.ListingPicture;

import java.util.ArrayList;

import ro.mivoria.R;

public class FullScreenImageViewActivity extends BackActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_image_view_activity);
		
		getSupportActionBar().hide();
		
		Button closeButton = (Button) findViewById(R.id.close_button);
		closeButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		// Keeps up to five pages on each side of the current one alive while swiping.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setPageMargin(10);
		viewPager.setPageMarginDrawable(android.R.color.black);
        
        int position = getIntent().getIntExtra("position", 0);
        ArrayList<String> fileUrls = new ArrayList<String>();
        // The URLs keep the order of currentListing.pictures, so the position extra selects the
        // same picture here.
        for(ListingPicture listingPicture : AppSession.currentListing.pictures)
        	fileUrls.add(listingPicture.getPictureUrl());
        FullScreenImageAdapter adapter = new FullScreenImageAdapter(this, fileUrls);
        viewPager.setAdapter(adapter);
        
        // displaying selected image first
        viewPager.setCurrentItem(position);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        // Unlike AddCommentActivity, this screen applies the closing animation on every pause, not
        // only after back.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}
	
}
