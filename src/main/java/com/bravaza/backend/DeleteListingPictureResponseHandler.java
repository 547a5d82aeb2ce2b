/*
 * Handles a picture-delete reply: a true picture_deleted calls onSuccess(), otherwise the result's
 * error node goes to onFailure(JsonNode), which by default toasts its text.
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;

import org.apache.http.Header;

import ro.mivoria.R;

abstract public class DeleteListingPictureResponseHandler extends ApiResponseHandler {
    public DeleteListingPictureResponseHandler(Context context, Integer numberOfPicturesLeft) {
        // The count is appended to the dialog text; e.g. 3 gives the message followed by " (3
        // left)".
        super(context, context.getResources().getString(R.string.dialog_deleting_picture) + " (" + numberOfPicturesLeft + " left)");
    }

    @Override
    public void onSuccess(JsonNode resultNode, Header[] headers) {
        if (resultNode.get("picture_deleted").booleanValue()) {
            onSuccess();
        } else {
            onFailure(resultNode.get("error"));
        }
    }

    public abstract void onSuccess();
}
