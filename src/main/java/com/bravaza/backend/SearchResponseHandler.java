/*
 * Maps the answer to a SearchResult with the session's ObjectMapper and hands it to
 * onSuccess(SearchResult). A mapping error goes to onFailure with its message; the loading message
 * is passed to ApiResponseHandler unchanged.
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.bravaza.data_classes.SearchResult;

import org.apache.http.Header;

/**
 * Reads a page of listings, from a search or from the user's listings.
 */
abstract public class SearchResponseHandler extends ApiResponseHandler {
    public SearchResponseHandler(Context context, int loadingMessage) {
        super(context, loadingMessage);
    }

    abstract public void onSuccess(SearchResult searchResult);

    @Override
    public void onSuccess(JsonNode resultNode, Header[] headers) {
        try {
            onSuccess(AppSession.objectMapper.treeToValue(resultNode, SearchResult.class));
        } catch (JsonProcessingException e) {
            // Handled like a failed request.
            onFailure(e.getMessage(), new Throwable());
        }
    }
}
