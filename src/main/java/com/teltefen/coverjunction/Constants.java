/*
 * Builds the maker's app entries from four parallel resource arrays, one entry per title.
 */
package com.teltefen.coverjunction;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.teltefen.coverjunction.objects.CheckoutObject;

/**
 * The maker's apps that CheckoutActivity lists, from the checkout_* arrays.
 */
public class Constants {

    public static CheckoutObject[] getCheckoutObjects(Context context) {
        Resources res = context.getResources();
        String[] titles = res.getStringArray(R.array.checkout_titles);
        String[] descriptions = res.getStringArray(R.array.checkout_descriptions);
        String[] packages = res.getStringArray(R.array.checkout_packages);
        TypedArray icons = res.obtainTypedArray(R.array.checkout_icons);
        // The titles array sets the count; the other arrays need at least as many entries, or
        // indexing them fails.
        CheckoutObject[] objects = new CheckoutObject[titles.length];
        for (int i = 0; i < titles.length; i++) {
            objects[i] = new CheckoutObject(titles[i], descriptions[i], icons.getDrawable(i), packages[i]);
        }
        // Recycled once all icons have been read, as TypedArray requires.
        icons.recycle();
        return objects;
    }
}
