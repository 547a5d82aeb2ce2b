/*
 * Reports whether a listing submission was accepted. A true listing_added flag calls onSuccess().
 * Otherwise the returned fields are rebuilt as typed Field objects and handed to onFailure(map),
 * keyed by field id, so the caller can match them to its form.
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.bravaza.fields.Field;

import java.util.HashMap;

import org.apache.http.Header;

import ro.mivoria.R;

abstract public class AddListingResponseHandler extends ApiResponseHandler {
    public AddListingResponseHandler(Context context) {
        super(context, R.string.dialog_saving_listing);
    }

    @Override
    public void onSuccess(JsonNode resultNode, Header[] headers) {
        try {
            if (resultNode.get("listing_added").booleanValue()) {
                onSuccess();
            } else {
                HashMap<String, Field> fields = new HashMap<String, Field>();
                // Uses the shared type dispatch in ApiResponseHandler, so elements with an
                // unrecognized type are dropped.
                for (Field field: getFieldsFromJsonNode(resultNode.get("fields"))) {
                    fields.put(field.id, field);
                }
                onFailure(fields);
            }
        } catch (JsonProcessingException e) {
            onFailure(e.getMessage(), new Throwable());
        }
    }

    public abstract void onSuccess();

    public abstract void onFailure(HashMap<String, Field> fields);
}
