/*
 * Converts the answer's JSON tree into a User with the session's ObjectMapper and passes it to the
 * subclass's onSuccess(User). A mapping error is routed to onFailure with its message, the same
 * path a failed request takes.
 */
package com.bravaza.backend;

import android.app.Activity;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.bravaza.data_classes.User;

import org.apache.http.Header;

/**
 * Reads the user that the site answers into a User.
 */
abstract public class LoginResponseHandler extends ApiResponseHandler {
    public LoginResponseHandler(Activity activity) {
        super(activity, 0);
    }

    abstract public void onSuccess(User user);

    @Override
    public void onSuccess(JsonNode resultNode, Header[] headers) {
        try {
            onSuccess(AppSession.objectMapper.treeToValue(resultNode, User.class));
        } catch (JsonProcessingException e) {
            // Mapping errors end in the same failure handling as request errors.
            onFailure(e.getMessage(), new Throwable());
        }
    }
}
