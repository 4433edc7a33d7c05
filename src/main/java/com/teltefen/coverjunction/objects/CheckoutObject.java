/*
 * Plain holder, with public fields, for one app in the checkout grid; Constants.getCheckoutObjects
 * fills it.
 */
package com.teltefen.coverjunction.objects;

import android.graphics.drawable.Drawable;

/**
 * One of the maker's apps: its title, description and icon, and the package of its store page.
 */
public class CheckoutObject {
    public String title;
    public String description;
    public Drawable icon;
    public String packageName;

    public CheckoutObject(String title, String description, Drawable icon, String packageName) {
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.packageName = packageName;
    }

}
