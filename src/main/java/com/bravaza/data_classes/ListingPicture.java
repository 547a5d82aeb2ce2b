/*
 * A picture's sid on the site and the URL it is shown from.
 */
package com.bravaza.data_classes;

public class ListingPicture {
    public Integer sid;
    public String url;

    public String getPictureUrl() {
        return url;
    }
}
