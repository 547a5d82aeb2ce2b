/*
 * Final step of creating a listing: submits the filled-in form fields with the package sid,
 * category id and session id that AddListingMetadataActivity put in the intent extras. On success
 * it marks the info saved, drops the user's cached listings and passes the listing sid to
 * deleteNextPicture. proceed then opens MyListingsActivity, shows a toast and closes this screen.
 */
package com.bravaza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bravaza.App;
import com.bravaza.backend.AddListingResponseHandler;
import com.bravaza.backend.AppSession;
import com.bravaza.fields.Field;

import java.util.HashMap;

import ro.mivoria.R;

public class AddListingActivity extends InputFormActivity {
	private Integer packageSid;
	private String categoryId;
	private String sessionId;

	@Override
    protected CharSequence getActivityTitle() {
		return getResources().getString(R.string.add_listing_title);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keys match the extras set in AddListingMetadataActivity.proceed; missing numbers default
		// to 0 and missing strings to null.
		packageSid = getIntent().getIntExtra("packageSid", 0);
		categoryId = getIntent().getStringExtra("categoryId");
		listingSid = getIntent().getIntExtra("listingSid", 0);
		sessionId = getIntent().getStringExtra("sessionId");
	}
	
	@Override
	protected void saveInfo(HashMap<String, String> fields) {
		AppSession.apiClient.addListing(fields, packageSid, categoryId, sessionId, new AddListingResponseHandler(this){
			@Override
			public void onSuccess() {
				infoSaved = true;
				AppSession.currentUser.listings = null;
				deleteNextPicture(listingSid);
			}
			@Override
			public void onFailure(HashMap<String, Field> fields) {
				showErrors(fields);
			}
		});
	}
	
	@Override
	protected void proceed() {
		Intent intent = new Intent(this, MyListingsActivity.class);
		startActivity(intent);
		
		Toast.makeText(this, App.getStringResource(R.string.toast_listing_saved_successfully),
				Toast.LENGTH_SHORT).show();
		finish();
	}
	
}
