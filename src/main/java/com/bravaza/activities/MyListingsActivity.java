/*
 * Shows AppSession.currentUser.listings, fetching them with myListings only when that list is
 * null. The check runs on every resume, so once the list is cleared the next resume fetches again.
 * Touching a listing asks the site for its edit form, stores it as AppSession.currentInputForm and
 * opens EditListingActivity with the listing's sid.
 */
package com.bravaza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bravaza.backend.AddListingGetFieldsResponseHandler;
import com.bravaza.backend.AppSession;
import com.bravaza.backend.SearchResponseHandler;
import com.bravaza.data_classes.InputForm;
import com.bravaza.data_classes.Listing;
import com.bravaza.data_classes.SearchResult;

import ro.mivoria.R;

/**
 * The logged-in user's listings, kept in currentUser.listings until a save clears them; touching
 * one opens it for editing.
 */
public class MyListingsActivity extends AppActivity {
	private ListView listView;

	@Override
	protected CharSequence getActivityTitle() {
		return getResources().getString(R.string.my_listings_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position matches currentUser.listings because showListings gives the adapter
				// that same list.
				edit(AppSession.currentUser.listings.get(position));
			}
		});
		setContentView(listView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Null means not fetched; an empty list counts as an answer and is shown without a new
		// request.
		if (AppSession.currentUser.listings == null) {
			AppSession.apiClient.myListings(new SearchResponseHandler(this, 0) {
				@Override
				public void onSuccess(SearchResult searchResult) {
					// Cached on the user, so later resumes skip the request.
					AppSession.currentUser.listings = searchResult.listings;
					showListings();
				}
			});
		} else {
			showListings();
		}
	}

	private void showListings() {
		// A new adapter each time, so a replaced list is shown.
		listView.setAdapter(new ArrayAdapter<Listing>(this, android.R.layout.simple_list_item_1, AppSession.currentUser.listings));
	}

	private void edit(Listing listing) {
		// The edit form comes as the add form does; the listing's own sid stands for the reserved one.
		AppSession.apiClient.editListingGetFields(listing.getSid(), new AddListingGetFieldsResponseHandler(this, null) {
			@Override
			public void onSuccess(InputForm inputForm, String sessionId, Integer listingSid) {
				AppSession.currentInputForm = inputForm;
				Intent intent = new Intent(context, EditListingActivity.class);
				// The sid from the answer goes to the edit screen under the "listingSid" extra.
				intent.putExtra("listingSid", listingSid);
				startActivity(intent);
			}
		});
	}
}
