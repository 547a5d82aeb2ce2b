/*
 * Starts on page 1 with no criteria and no sorting until they are set.
 */
package com.bravaza.data_classes;

import java.util.HashMap;
import java.util.Map;

/**
 * A search as ApiClient.search sends it: criteria such as "Price[equal]" to "100", the category
 * searched with its subcategories, the page and the sorting.
 */
public class Search {
    public Map<String, String> criteria = new HashMap<String, String>();
    public String category;
    /**
     * Starts at the first page.
     */
    public Integer page = 1;
    public String sortingField;
    public String sortingOrder;
}
