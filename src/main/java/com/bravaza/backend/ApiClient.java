/*
 * Wraps one AsyncHttpClient for the backend's JSON API. Each public method builds RequestParams
 * for one endpoint and passes them to get or post. Those two append the api_key and
 * mobile_redirect=0 parameters and resolve the path against the configured base URL plus
 * "/api/v1". A persistent cookie store keeps the server's cookies across app restarts until
 * clearCookieStore() runs. Every request is started with the stored Context, so
 * cancelAllRequests() can stop them together. Replies arrive asynchronously at the given handler,
 * usually an ApiResponseHandler subclass.
 */
package com.bravaza.backend;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.bravaza.data_classes.Search;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import ro.mivoria.R;

public class ApiClient {
    private AsyncHttpClient client;
    private String apiKey;
    private String apiBaseUrl;
    /**
     * Kept so the same store the client writes to can be wiped by clearCookieStore, which
     * AppSession.logout calls.
     */
    private PersistentCookieStore cookieStore;
    /**
     * Used to create the persistent cookie store and as the tag each request is started with,
     * which cancelAllRequests relies on.
     */
    Context context;


    public ApiClient(Context context) {
        this.apiKey = context.getResources().getString(R.string.api_key);
        this.apiBaseUrl = context.getResources().getString(R.string.api_base_url) + "/api/v1";
        this.cookieStore = new PersistentCookieStore(context);
        this.context = context;
        client = new AsyncHttpClient();
        client.setCookieStore(cookieStore);
    }

    public void clearCookieStore() {
        cookieStore.clear();
    }

    public void cancelAllRequests() {
        // true lets requests that are already running be interrupted, not only queued ones.
        this.client.cancelRequests(this.context, true);
    }

    private void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Endpoints without parameters pass null, so a fresh set is made that can still take the
        // api_key; a caller's params object is modified in place.
        if (params == null) {
            params = new RequestParams();
        }
        params.add("api_key", apiKey);
        params.add("mobile_redirect", "0");
        client.get(context, getAbsoluteUrl(url), params, responseHandler);
    }

    private void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (params == null) {
            params = new RequestParams();
        }
        params.add("api_key", apiKey);
        params.add("mobile_redirect", "0");
        client.post(context, getAbsoluteUrl(url), params, responseHandler);
    }

    private String getAbsoluteUrl(String relativeUrl) {
        // Plain concatenation: relative paths start with a slash, so "/search-forms/" becomes the
        // base URL followed by "/api/v1/search-forms/".
        return apiBaseUrl + relativeUrl;
    }

    public void searchForms(AsyncHttpResponseHandler responseHandler) {
        get("/search-forms/", null, responseHandler);
    }

    public void contactUs(String name, String email, String comments, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("name", name);
        params.add("email", email);
        params.add("comments", comments);
        post("/contact/", params, responseHandler);
    }

    public void search(Search search, AsyncHttpResponseHandler responseHandler) {
        // Starts from the search criteria map and adds category, page and sort; e.g. sortingField
        // "price" produces the key "sorting_fields[price]" with sortingOrder as its value.
        // category and page must be non-null because toString is called on them.
        RequestParams params = new RequestParams(search.criteria);
        params.add("category_sid[tree][]", search.category.toString());
        params.add("page", search.page.toString());
        params.add("sorting_fields[" + search.sortingField + "]", search.sortingOrder);
        get("/search-results/", params, responseHandler);
    }

    public void featuredListings(AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Asks for a single page of four listings, filtered to featured ones.
        params.add("listings_per_page", "4");
        params.add("feature_featured[equal]", "1");
        get("/search-results/", params, responseHandler);
    }

    public void listingLocationData(Integer listingSid, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingSid.toString());
        get("/listing-location-data/", params, responseHandler);
    }

    public void login(String username, String password, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("username", username);
        params.add("password", password);
        post("/user/login/", params, responseHandler);
    }

    public void savedListings(AsyncHttpResponseHandler responseHandler) {
        get("/user/saved-listings/", null, responseHandler);
    }

    public void saveListing(Integer listingSid, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingSid.toString());
        get("/listing/save/", params, responseHandler);
    }

    public void profile(AsyncHttpResponseHandler responseHandler) {
        get("/user/profile/", null, responseHandler);
    }

    public void listingComments(Integer listingSid, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingSid.toString());
        get("/listing/comments/", params, responseHandler);
    }

    public void addListingComment(Integer listingSid, String title, String comment, Integer commentSid, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingSid.toString());
        params.add("title", title);
        params.add("comment", comment);
        // commentSid is unboxed for this test, so it must not be null; 0 means no comment id, and
        // the parameter is then left out.
        if (commentSid != 0) {
            params.add("commentSid", commentSid.toString());
        }
        get("/listing/comment/add/", params, responseHandler);
    }

    public void deleteSavedListing(Integer listingSid, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingSid.toString());
        get("/user/saved-listing/delete/", params, responseHandler);
    }

    public void myListings(AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // A page size of 1000 fetches up to that many of the user's listings in one request.
        params.add("listings_per_page", "1000");
        get("/user/listings/", params, responseHandler);
    }

    public void deleteMyListing(Integer listingSid, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingSid.toString());
        get("/user/listing/delete/", params, responseHandler);
    }

    public void deactivateMyListing(Integer listingSid, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingSid.toString());
        get("/user/listing/deactivate/", params, responseHandler);
    }

    public void addListingGetMetadata(AsyncHttpResponseHandler responseHandler) {
        get("/listing/add/metadata/", null, responseHandler);
    }

    /**
     * Shares /listing/add/ with addListing, which differs by also sending action_add=1, the
     * session id and the form data; this call carries only the package and the category.
     */
    public void addListingGetFields(Integer listingPackageSid, String category, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_package_sid", listingPackageSid.toString());
        params.add("category_id", category);
        get("/listing/add/", params, responseHandler);
    }

    /**
     * data holds the form values and is copied in first, then the fixed keys are added; sessionId
     * is sent as add_listing_session_id, the key AddListingGetFieldsResponseHandler reads from the
     * field request's result.
     */
    public void addListing(HashMap<String, String> data, Integer listingPackageSid, String category, String sessionId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(data);
        params.add("listing_package_sid", listingPackageSid.toString());
        params.add("category_id", category);
        params.add("add_listing_session_id", sessionId);
        params.add("action_add", "1");
        get("/listing/add/", params, responseHandler);
    }

    public void editListingGetFields(Integer listingSid, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingSid.toString());
        get("/listing/edit/", params, responseHandler);
    }

    /**
     * Like addListing, this shares its endpoint with the matching field request and is told apart
     * by action=save_info.
     */
    public void editListing(HashMap<String, String> data, Integer listingSid, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(data);
        params.add("listing_id", listingSid.toString());
        params.add("action", "save_info");
        get("/listing/edit/", params, responseHandler);
    }

    /**
     * Uses post, as login and contactUs do, because the file has to travel in the request body.
     */
    public void uploadPicture(Integer listingSid, String filePath, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingSid.toString());
        try {
            params.put("picture", new File(filePath));
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        }
        post("/listing/picture/upload/", params, responseHandler);
    }

    public void deletePicture(Integer listingSid, Integer pictureSid, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingSid.toString());
        params.add("picture_sid", pictureSid.toString());
        get("/listing/picture/delete/", params, responseHandler);
    }
}
