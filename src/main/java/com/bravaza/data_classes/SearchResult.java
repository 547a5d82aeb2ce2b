/*
 * One page of listings read from a search answer.
 */
package com.bravaza.data_classes;

import java.util.ArrayList;

public class SearchResult {
    public ArrayList<Listing> listings;
}
