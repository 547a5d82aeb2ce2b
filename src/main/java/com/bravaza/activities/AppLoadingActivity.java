/*
 * Startup screen that creates the shared ObjectMapper and ApiClient, then loads data into
 * AppSession before opening MainScreenActivity. When search forms are not yet cached, the requests
 * run one after another: search forms, then the user profile, then featured listings, each started
 * from the previous callback. A search forms failure closes this screen without going further.
 * Profile and featured listing failures still continue to the main screen.
 */
package com.bravaza.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravaza.App;
import com.bravaza.backend.ApiClient;
import com.bravaza.backend.AppSession;
import com.bravaza.backend.ProfileResponseHandler;
import com.bravaza.backend.SearchFormsResponseHandler;
import com.bravaza.backend.SearchResponseHandler;
import com.bravaza.data_classes.SearchForm;
import com.bravaza.data_classes.SearchResult;
import com.bravaza.data_classes.User;

import java.util.ArrayList;

import ro.mivoria.R;

public class AppLoadingActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_loading_activity);
		
		AppSession.objectMapper = new ObjectMapper();
		AppSession.apiClient = new ApiClient(App.getContext());
		
		// With search forms already cached, the profile and featured listings are not requested
		// either.
		if (AppSession.searchForms == null) {
			AppSession.apiClient.searchForms(new SearchFormsResponseHandler(this){
				@Override
				public void onSuccess(ArrayList<SearchForm> searchForms) {
					AppSession.searchForms = searchForms;
					getProfileAndProceed();
				}
				
				@Override
				public void onFailure() {
					finish();
				}
			});
		}else{
			start();
		}
	}
	
	private void getProfileAndProceed() {
		AppSession.apiClient.profile(new ProfileResponseHandler(this){
			@Override
			public void onSuccess(User user) {
				AppSession.currentUser = user;
				
				getFeaturedListingsAndProceed();
			}
			
			@Override
			public void onFailure(JsonNode errorNode) {
				getFeaturedListingsAndProceed();
			}
		});
	}
	
	private void getFeaturedListingsAndProceed(){
		AppSession.apiClient.featuredListings(new SearchResponseHandler(this, 0){
			@Override
			public void onSuccess(SearchResult searchResult) {
				AppSession.featuredListings = searchResult.listings;
				
				start();
			}
			
			@Override
			public void onFailure(JsonNode errorNode) {
				start();
			}
		});
	}
	
	private void start(){
		Intent intent = new Intent(this, MainScreenActivity.class);
		startActivity(intent);
		
		// Finishing removes the loading screen from the back stack.
		finish();
	}
	
}
