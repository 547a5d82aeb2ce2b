/*
 * Stores the add-listing metadata (listing categories and packages) on the current user, then
 * signals the subclass through a no-argument onSuccess(), which finds the data on
 * AppSession.currentUser.
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.bravaza.data_classes.ListingCategory;

import java.util.HashMap;

import org.apache.http.Header;

import ro.mivoria.R;

abstract public class AddListingGetMetadataResponseHandler extends ApiResponseHandler {
    public AddListingGetMetadataResponseHandler(Context context) {
        super(context, R.string.dialog_add_listing_metadata);
    }

    abstract public void onSuccess();

    @Override
    public void onSuccess(JsonNode resultNode, Header[] headers) {
        try {
            // AppSession.currentUser must already be set when this runs; the packages are kept as
            // untyped maps rather than a data class.
            AppSession.currentUser.listingCategories = AppSession.objectMapper.treeToValue(resultNode.get("categories"), ListingCategory[].class);
            AppSession.currentUser.listingPackages = AppSession.objectMapper.treeToValue(resultNode.get("packages"), HashMap[].class);
            onSuccess();
        } catch (JsonProcessingException e) {
            onFailure(e.getMessage(), new Throwable());
        }
    }
}
