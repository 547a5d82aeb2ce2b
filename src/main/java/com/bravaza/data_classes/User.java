/*
 * Jackson fills the declared members by name and passes every other JSON property to setValue,
 * which keeps it as text under its key. The name and picture getters read that map, so a missing
 * key gives null.
 */
package com.bravaza.data_classes;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A site user. The profile's values (FirstName, email, PhoneNumber, ...) are kept by their field
 * ids; the other members are filled by the app.
 */
public class User {
    public ListingCategory[] listingCategories;
    public HashMap<String, Object>[] listingPackages;
    public ArrayList<Listing> listings;
    private HashMap<String, String> values = new HashMap<String, String>();

    @JsonAnySetter
    public void setValue(String fieldId, Object value) {
        // Any JSON value is kept as text, e.g. 5 becomes "5"; a JSON null stays null rather than
        // "null".
        values.put(fieldId, value == null ? null : value.toString());
    }

    public String getValue(String fieldId) {
        return values.get(fieldId);
    }

    public String getFullName() {
        // Both parts come from the values map, joined by one space.
        return getValue("FirstName") + " " + getValue("LastName");
    }

    public String getDealerName() {
        return getValue("DealershipName");
    }

    public String getProfilePictureUrl() {
        return getValue("ProfilePicture");
    }
}
