/*
 * Each test starts the app, calls ApiClient directly with handlers whose callbacks add to a local
 * list, and idles the main looper until something arrives. Answers are compared, as strings or as
 * JSON values, with the seeded site data. Some steps first log in through the menu, so that the
 * calls after them run as that user.
 */
package com.bravaza;

import static org.junit.Assert.assertEquals;

import com.bravaza.activities.MainScreenActivity;
import com.bravaza.backend.AppSession;
import com.bravaza.backend.ContactUsResponseHandler;
import com.bravaza.backend.SearchResponseHandler;
import com.bravaza.data_classes.Search;
import com.bravaza.data_classes.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The API calls that no screen makes, through ApiClient and the app's handlers. */
public class ApiCallsTest extends SiteTest {
    @Test
    public void contactForm() throws Exception {
        MainScreenActivity main = startApp();
        List<Object> answers = new ArrayList<>();
        // The empty address makes the site return a field error, so the second pass reaches
        // onFailure instead of onSuccess.
        for (String email : new String[] {"ion@mail.example", ""}) {
            AppSession.apiClient.contactUs("Ion", email, "Hello", new ContactUsResponseHandler(main) {
                @Override
                public void onSuccess() {
                    answers.add("sent");
                }

                @Override
                public void onFailure(ArrayList<String> fieldErrors) {
                    answers.add(fieldErrors);
                }
            });
            // Counting first lets the wait end on this pass's answer. Without it, the second pass
            // would see the first answer and stop at once.
            int count = answers.size();
            waitFor(() -> answers.size() > count);
        }
        assertEquals("[sent, [email is required]]", answers.toString());
    }

    @Test
    public void searchInACategorySortedOnThePage() throws Exception {
        MainScreenActivity main = startApp();
        Search search = vehiclesByPrice();
        // Only petrol listings match. With one listing per page and page 2, the search skips (2 -
        // 1) * 1 = 1 listing, which leaves just the second match by ascending price.
        search.criteria.put("Fuel[equal]", "petrol");
        search.criteria.put("listings_per_page", "1");
        search.page = 2;
        assertEquals("[Ford Focus 2012]", search(main, search).toString());
    }

    private static Search vehiclesByPrice() {
        Search search = new Search();
        search.category = "1";
        search.sortingField = "Price";
        search.sortingOrder = "ASC";
        return search;
    }

    private static List<?> search(MainScreenActivity main, Search search) throws Exception {
        List<List<?>> found = new ArrayList<>();
        AppSession.apiClient.search(search, new SearchResponseHandler(main, 0) {
            @Override
            public void onSuccess(SearchResult searchResult) {
                found.add(searchResult.listings);
            }
        });
        // The handler only records the listings, so this wait turns the callback into a return
        // value.
        waitFor(() -> !found.isEmpty());
        return found.get(0);
    }

    @Test
    public void locationAndSavedListings() throws Exception {
        MainScreenActivity main = startApp();
        assertEquals("Str. Lunga 1, Brasov", call(main, h -> AppSession.apiClient.listingLocationData(1, h)).get("address").textValue());
        // While logged out, the call fails and its error message comes back in place of a result.
        assertEquals("Please log in first", call(main, h -> AppSession.apiClient.savedListings(h)).textValue());
        logInFromMenu("dan");
        call(main, h -> AppSession.apiClient.saveListing(3, h));
        assertEquals("Flat in Brasov", call(main, h -> AppSession.apiClient.savedListings(h)).at("/listings/0/title").textValue());
        call(main, h -> AppSession.apiClient.deleteSavedListing(3, h));
        assertEquals(0, call(main, h -> AppSession.apiClient.savedListings(h)).get("listings").size());
    }

    @Test
    public void deactivateAndDeleteMyListings() throws Exception {
        MainScreenActivity main = startApp();
        logInFromMenu("ana");
        assertEquals("This is not your listing", call(main, h -> AppSession.apiClient.deleteMyListing(2, h)).textValue());
        call(main, h -> AppSession.apiClient.deactivateMyListing(5, h));
        call(main, h -> AppSession.apiClient.deleteMyListing(4, h));
        // The deactivated listing and the deleted listing have both left the active search
        // results.
        assertEquals("[Ford Focus 2012, Dacia Logan 2015]", search(main, vehiclesByPrice()).toString());
    }
}
