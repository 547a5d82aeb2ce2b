/*
 * Saves changes to an existing listing whose sid comes from the listingSid extra, using the form
 * handling inherited from InputFormActivity. On success it marks the info saved, drops the user's
 * cached listings and passes the sid to deleteNextPicture. Field errors go to showErrors, and
 * proceed shows a toast and returns to the previous screen.
 */
package com.bravaza.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.bravaza.App;
import com.bravaza.backend.AppSession;
import com.bravaza.backend.EditListingResponseHandler;
import com.bravaza.fields.Field;

import java.util.HashMap;

import ro.mivoria.R;

public class EditListingActivity extends InputFormActivity {
	
	@Override
    protected CharSequence getActivityTitle() {
		return getResources().getString(R.string.edit_listing_title);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		listingSid = getIntent().getIntExtra("listingSid", 0);
	}
	
	@Override
	protected void saveInfo(HashMap<String, String> fields) {
		AppSession.apiClient.editListing(fields, listingSid, new EditListingResponseHandler(this){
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
		Toast.makeText(this, App.getStringResource(R.string.toast_listing_saved_successfully),
				Toast.LENGTH_SHORT).show();
		finish();
	}
	
}
