package com.bravaza.fields;

/**
 * A choice in a tree of options, such as a category and its subcategories.
 */
public class TreeField extends ListField {
}
