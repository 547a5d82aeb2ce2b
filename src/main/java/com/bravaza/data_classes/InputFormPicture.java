package com.bravaza.data_classes;

/**
 * A picture the listing already has, shown on its form.
 */
public class InputFormPicture extends ListingPicture {
}
