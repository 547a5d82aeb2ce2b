/*
 * Lists AppSession.featuredListings by title, through Listing.toString, inside a screen that has
 * the left menu. Touching a row stores that listing as AppSession.currentListing and opens
 * ListingDetailsActivity.
 */
package com.bravaza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bravaza.backend.AppSession;
import com.bravaza.data_classes.Listing;

import java.util.ArrayList;

/**
 * The featured listings that AppLoadingActivity loaded; touching one opens it.
 */
public class MainScreenActivity extends AppActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty list is used when nothing was loaded, so the adapter is never given null.
		final ArrayList<Listing> listings = AppSession.featuredListings != null ? AppSession.featuredListings : new ArrayList<Listing>();
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<Listing>(this, android.R.layout.simple_list_item_1, listings));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Set before the start, since ListingDetailsActivity reads it for its title and
				// content.
				AppSession.currentListing = listings.get(position);
				startActivity(new Intent(MainScreenActivity.this, ListingDetailsActivity.class));
			}
		});
		setContentView(listView);
	}
}
