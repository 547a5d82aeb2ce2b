/*
 * Adds no behaviour to AddListingResponseHandler, so the answer to a saved edit is handled exactly
 * as an added listing's is.
 */
package com.bravaza.backend;

import android.content.Context;

/**
 * The site answers a save of a listing's form as it answers an added listing.
 */
abstract public class EditListingResponseHandler extends AddListingResponseHandler {
    public EditListingResponseHandler(Context context) {
        super(context);
    }
}
