/*
 * A category whose subcategories nest to any depth.
 */
package com.bravaza.data_classes;

public class ListingCategory {
    public String id;
    public String name;
    public ListingCategory[] subcategories;
}
