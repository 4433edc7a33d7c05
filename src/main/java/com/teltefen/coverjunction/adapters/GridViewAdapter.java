/*
 * Feeds a grid from the fixed array returned by Constants.getCheckoutObjects, which is read once
 * in the constructor and sets the item count. getView reuses a recycled cell when it is given one,
 * otherwise it inflates checkout_item. In both cases it rebinds the title, description and icon
 * for the position.
 */
package com.teltefen.coverjunction.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltefen.coverjunction.Constants;
import com.teltefen.coverjunction.R;
import com.teltefen.coverjunction.objects.CheckoutObject;

public class GridViewAdapter extends BaseAdapter {

    private Context context;
    CheckoutObject[] checkoutObjects;


    public GridViewAdapter(Context context) {
        this.context = context;
        // Get an array with the pre-defined checkout objects
        checkoutObjects = Constants.getCheckoutObjects(context);

    }

    @Override
    public int getCount() {
        // Returns the size of the checkoutObjects array
        return checkoutObjects.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so no item objects are handed out; getItemId below
        // likewise returns 0 for all positions.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View grid;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            // Inflated without a parent, so the layout params on the XML root are not applied.
            grid = inflater.inflate(R.layout.checkout_item, null);
        } else {
            grid = convertView;
        }

        // Bind the item data also to recycled views
        TextView titleTxt = (TextView) grid.findViewById(R.id.textView);
        titleTxt.setText(checkoutObjects[position].title);
        TextView descriptionTxt = (TextView) grid.findViewById(R.id.description_textView);
        descriptionTxt.setText(checkoutObjects[position].description);
        ImageView iconImg = (ImageView) grid.findViewById(R.id.imageViewTaken);
        iconImg.setImageDrawable(checkoutObjects[position].icon);

        return grid;
    }

}
