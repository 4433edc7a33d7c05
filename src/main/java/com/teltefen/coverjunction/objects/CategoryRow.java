/*
 * Holds one category's listing data; it is Serializable with a fixed serialVersionUID so
 * InternalStorage can store rows in one object stream and read them back.
 */
package com.teltefen.coverjunction.objects;

import java.io.Serializable;

public class CategoryRow implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title, imageUrl, urlName;
    public int coverCount;
    public boolean featured;

    public CategoryRow(String title, String imageUrl, String urlName, int coverCount, boolean featured) {
        super();
        this.title = title;
        this.imageUrl = imageUrl;
        this.urlName = urlName;
        this.coverCount = coverCount;
        this.featured = featured;
    }

}
