/*
 * Lets the user pick a listing package and a category before creating a listing. Packages and
 * categories come from AppSession.currentUser and are fetched from the server only when either
 * array is missing. buildForm then fills two radio groups, with categories flattened depth-first
 * and indented by depth. proceed asks the server for the input form of the chosen pair, stores it
 * in AppSession.currentInputForm and starts AddListingActivity with the ids it needs.
 */
package com.bravaza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravaza.backend.AddListingGetFieldsResponseHandler;
import com.bravaza.backend.AddListingGetMetadataResponseHandler;
import com.bravaza.backend.AppSession;
import com.bravaza.data_classes.InputForm;
import com.bravaza.data_classes.ListingCategory;

import java.util.HashMap;

import ro.mivoria.R;

public class AddListingMetadataActivity extends AppActivity {
	
	@Override
    protected CharSequence getActivityTitle() {
		return getResources().getString(R.string.add_listing_metadata_title);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_listing_metadata_activity);
		
		// Both arrays must be present, since buildForm reads the length of each.
		if (AppSession.currentUser.listingPackages == null || AppSession.currentUser.listingCategories == null) {
			AppSession.apiClient.addListingGetMetadata(new AddListingGetMetadataResponseHandler(this){
				@Override
				public void onSuccess() {
					buildForm();
				}
			});
		}else{
			buildForm();
		}
	}
	
	private void buildForm() {
		findViewById(R.id.package_caption).setVisibility(View.VISIBLE);
		
		// The category caption and proceed button are revealed only when at least one package
		// exists.
		if (AppSession.currentUser.listingPackages.length > 0) {
			findViewById(R.id.category_caption).setVisibility(View.VISIBLE);
			findViewById(R.id.proceed_button).setVisibility(View.VISIBLE);
			
			RadioGroup packagesRadioGroup = (RadioGroup) findViewById(R.id.listing_packages);
			// Each package adds a radio button followed by a description TextView, so child 0 is
			// the first package's button; the sid goes in the tag for proceed to read.
			for(HashMap<String,Object> listingPackage : AppSession.currentUser.listingPackages){
				RadioButton radioButton = new RadioButton(this);
				radioButton.setTag(listingPackage.get("sid"));
				radioButton.setText((CharSequence) listingPackage.get("name"));
				TextView description = new TextView(this);
				description.setText((CharSequence) listingPackage.get("description"));
				
				packagesRadioGroup.addView(radioButton);
				packagesRadioGroup.addView(description);
			}
			packagesRadioGroup.check(packagesRadioGroup.getChildAt(0).getId());
		}else{
			// With no packages both groups are hidden and a message is shown instead, leaving the
			// proceed button hidden.
			findViewById(R.id.listing_packages).setVisibility(View.GONE);
			findViewById(R.id.listing_categories).setVisibility(View.GONE);
			findViewById(R.id.no_packages_message).setVisibility(View.VISIBLE);
		}
		
		if(AppSession.currentUser.listingCategories.length > 0){
			RadioGroup categoriesRadioGroup = (RadioGroup) findViewById(R.id.listing_categories);
			// Checking child 0 preselects the first top-level category.
			addCategoryViews(AppSession.currentUser.listingCategories, categoriesRadioGroup, 0);
			categoriesRadioGroup.check(categoriesRadioGroup.getChildAt(0).getId());
		}
	}
	
	/**
	 * Adds every category and, recursively, its subcategories to the same parent group, so only
	 * one category at any depth can be selected at a time.
	 */
	private void addCategoryViews(ListingCategory[] categories, ViewGroup parent, int level) {
		for(ListingCategory category : categories){
			RadioButton radioButton = new RadioButton(this);
			radioButton.setTag(category.id);
			radioButton.setText(category.name);
			float scale = getResources().getDisplayMetrics().density;
			// The indent is 30dp per level converted to pixels; at level 2 on a 1.5 density screen
			// that is 2 * 30 * 1.5 = 90px.
			int dpAsPixels = (int) (level * 30 * scale);
			
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(dpAsPixels, 0, 0, 0);
			radioButton.setLayoutParams(params);
			parent.addView(radioButton);
			
			if (category.subcategories != null) {
				addCategoryViews(category.subcategories, parent, level+1);
			}
		}
	}
	
	public void proceed(View view) {
		RadioGroup packagesRadioGroup = (RadioGroup) findViewById(R.id.listing_packages);
		// With nothing checked the id is -1, findViewById returns null and the toast below is
		// shown.
		RadioButton selectedPackage = (RadioButton) packagesRadioGroup.findViewById(
				packagesRadioGroup.getCheckedRadioButtonId());
		RadioGroup categoriesRadioGroup = (RadioGroup) findViewById(R.id.listing_categories);
		RadioButton selectedCategory = (RadioButton) categoriesRadioGroup.findViewById(
				categoriesRadioGroup.getCheckedRadioButtonId());
		
		if (selectedPackage != null && selectedCategory != null) {
			// The package sid tag is expected to be a string of digits; the final locals let the
			// response handler capture both values.
			final Integer selectedPackageSid = Integer.parseInt((String) selectedPackage.getTag());
			final String selectedCategoryId = (String) selectedCategory.getTag();
			
			AppSession.apiClient.addListingGetFields(selectedPackageSid, selectedCategoryId,
					new AddListingGetFieldsResponseHandler(this, selectedCategoryId){
				@Override
				public void onSuccess(InputForm inputForm, String sessionId, Integer listingSid) {
					AppSession.currentInputForm = inputForm;
					Intent intent = new Intent(context, AddListingActivity.class);
					intent.putExtra("packageSid", selectedPackageSid);
					intent.putExtra("categoryId", selectedCategoryId);
					intent.putExtra("listingSid", listingSid);
					intent.putExtra("sessionId", sessionId);
					startActivity(intent);
				}
			});
		}else{
			Toast.makeText(this, getResources().getString(R.string.add_listing_metadata_please_select),
					Toast.LENGTH_SHORT).show();
		}
	}
	
}
