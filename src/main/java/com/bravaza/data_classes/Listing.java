/*
 * A listing as read from the site; toString gives the title, so plain list adapters show it.
 */
package com.bravaza.data_classes;

import java.util.ArrayList;
import java.util.HashMap;

public class Listing {
    public Integer sid;
    public String title;
    public ArrayList<ListingPicture> pictures;
    /** The seller; null for a listing posted by the site's admin. */
    public User user;
    /**
     * Each comment is a loose map of its JSON properties.
     */
    public ArrayList<HashMap<String, Object>> comments;

    public Integer getSid() {
        return sid;
    }

    @Override
    public String toString() {
        return title;
    }
}
