/*
 * Handles the reply to an add-comment request. When comment_added is true, the no-argument
 * onSuccess() runs. Otherwise the error strings of the returned fields are passed to
 * onFailure(list). Subclasses supply both callbacks, and they receive the "result" node the base
 * class has already taken out of the envelope, with the adding-comment dialog shown while the
 * request runs.
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

import ro.mivoria.R;

abstract public class AddCommentResponseHandler extends ApiResponseHandler {
    public AddCommentResponseHandler(Context context) {
        super(context, R.string.dialog_adding_comment);
    }

    @Override
    public void onSuccess(JsonNode resultNode, Header[] headers) {
        try {
            if (resultNode.get("comment_added").booleanValue()) {
                onSuccess();
            } else {
                HashMap[] fields = AppSession.objectMapper.treeToValue(resultNode.get("fields"), HashMap[].class);
                ArrayList<String> fieldErrors = new ArrayList<String>();

                // Only entries that carry an error are kept, in response order; e.g.
                // [{"error":"Too short"},{}] yields ["Too short"], and a reply where every field
                // is valid yields an empty list.
                for (HashMap field: fields) {
                    if (field.get("error") != null) {
                        fieldErrors.add((String)field.get("error"));
                    }
                }

                onFailure(fieldErrors);
            }
        } catch (JsonProcessingException e) {
            onFailure(e.getMessage(), new Throwable());
        }
    }

    public abstract void onSuccess();

    public abstract void onFailure(ArrayList<String> fieldErrors);
}
