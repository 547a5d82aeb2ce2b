/*
 * Handles the reply to a contact-form submission. When message_sent is true, the no-argument
 * onSuccess() runs. Otherwise each returned field's error text is collected and passed to
 * onFailure(list). A sending dialog is shown while the request is in flight.
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

import ro.mivoria.R;

abstract public class ContactUsResponseHandler extends ApiResponseHandler {
    public ContactUsResponseHandler(Context context) {
        super(context, R.string.dialog_sending);
    }

    @Override
    public void onSuccess(JsonNode resultNode, Header[] headers) {
        try {
            if (resultNode.get("message_sent").booleanValue()) {
                onSuccess();
            } else {
                HashMap[] fields = AppSession.objectMapper.treeToValue(resultNode.get("fields"), HashMap[].class);
                ArrayList<String> fieldErrors = new ArrayList<String>();

                // Fields without an error are skipped, so the list may be empty; error values are
                // cast to String and must be strings.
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
