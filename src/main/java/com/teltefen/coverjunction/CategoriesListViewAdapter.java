/*
 * Turns each CategoryRow of the list it was given into a drawer row showing the row's image, title
 * and cover count. getView inflates a fresh category_row layout for every position and loads the
 * image with Picasso behind a loading placeholder. The image is sized to a fixed aspect ratio
 * scaled from the category_height dimension.
 */
package com.teltefen.coverjunction;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.teltefen.coverjunction.helper.HelperData;
import com.teltefen.coverjunction.objects.CategoryRow;

import java.util.ArrayList;

public class CategoriesListViewAdapter extends ArrayAdapter<CategoryRow> {
    Context context;
    ArrayList<CategoryRow> categories;
    /**
     * Holds only the image view made by the most recent getView call.
     */
    ImageView mImageView;


    public CategoriesListViewAdapter(Context context, ArrayList<CategoryRow> rows) {
        super(context, R.layout.image_row, rows);
        this.context = context;
        categories = rows;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = layoutInflater.inflate(R.layout.category_row, parent, false);
        mImageView = (ImageView) rowView.findViewById(R.id.imageView);

        Picasso.with(context)
                .load(categories.get(position).imageUrl)
                .placeholder(R.drawable.img_loading)
                .into(mImageView);

        // Keeps an 850 by 315 aspect ratio. For example, a category_height of 105 px gives a scale
        // of 1/3 and a width of 283.33, which the int cast truncates to 283 px.
        float widthscale = context.getResources().getDimension(R.dimen.category_height) / 315.f;
        int width = (int)(widthscale * 850);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(params);
        mImageView.setTag(categories.get(position).imageUrl);

        TextView categoryTxt = (TextView) rowView.findViewById(R.id.category_txt);
        categoryTxt.setText(categories.get(position).title);

        TextView coverCountTxt = (TextView) rowView.findViewById(R.id.cover_count_txt);
        // Uses the typeface CategoryActivity holds when it is set. Otherwise the italic font is
        // loaded from assets again for this row.
        if(CategoryActivity.minionTypeface != null)
            coverCountTxt.setTypeface(CategoryActivity.minionTypeface);
        else {
            Typeface minionTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/minion_pro_italic.ttf");
            coverCountTxt.setTypeface(minionTypeface);
        }

        // The cover count is shown as text formatted by HelperData.putComma.
        coverCountTxt.setText(HelperData.putComma(categories.get(position).coverCount));
        return rowView;
    }

}
