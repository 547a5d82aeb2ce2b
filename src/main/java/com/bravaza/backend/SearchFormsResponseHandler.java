/*
 * Maps the answer's JSON array to SearchForm objects for onSuccess(ArrayList). A bad answer, a
 * failed request and an error answer all end in the JsonNode overload, which shows the service
 * error toast and then calls the subclass's onFailure().
 */
package com.bravaza.backend;

import android.app.Activity;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.bravaza.data_classes.SearchForm;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.Header;

import ro.mivoria.R;

/**
 * The app can't go on without its search forms: any failure shows the service error and calls
 * onFailure().
 */
abstract public class SearchFormsResponseHandler extends ApiResponseHandler {
    public SearchFormsResponseHandler(Activity activity) {
        super(activity, 0);
    }

    abstract public void onSuccess(ArrayList<SearchForm> searchForms);

    abstract public void onFailure();

    @Override
    public void onSuccess(JsonNode resultNode, Header[] headers) {
        try {
            // Read as an array, then copied into an ArrayList, since Arrays.asList alone gives a
            // fixed-size list.
            onSuccess(new ArrayList<SearchForm>(Arrays.asList(AppSession.objectMapper.treeToValue(resultNode, SearchForm[].class))));
        } catch (JsonProcessingException e) {
            // Handled like a failed request.
            onFailure(e.getMessage(), new Throwable());
        }
    }

    @Override
    public void onFailure(String responseString, Throwable throwable) {
        // The cast picks the JsonNode overload, so this path ends in the same toast.
        onFailure((JsonNode) null);
    }

    @Override
    public void onFailure(JsonNode error) {
        Toast.makeText(context, context.getResources().getString(R.string.toast_service_error), Toast.LENGTH_SHORT).show();
        onFailure();
    }
}
