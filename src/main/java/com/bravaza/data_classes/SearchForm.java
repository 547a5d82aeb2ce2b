/*
 * A search form's id and name, read as an array from the site.
 */
package com.bravaza.data_classes;

public class SearchForm {
    public String id;
    public String name;
}
