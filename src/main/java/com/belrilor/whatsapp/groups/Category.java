/*
 * Holds a category's title and drawable resource id for the category grid; getImageLink always
 * returns null.
 */
package com.belrilor.whatsapp.groups;

/**
 * A category cell: its title and a bundled drawable.
 */
public class Category {

    private String title;
    /**
     * There is no getter, so code in this package reads this field directly.
     */
    int imageResources;

    public Category(String title, int imageResources) {
        this.title = title;
        this.imageResources = imageResources;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Every category uses a bundled drawable, so there is no image to load from a link.
     */
    public String getImageLink() {
        return null;
    }
}
