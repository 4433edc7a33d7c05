/*
 * Builds the rows of the search result list, each an image sized to the cover shape and loaded
 * with Picasso from the row's imageUrl behind a loading placeholder.
 */
package com.teltefen.coverjunction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.teltefen.coverjunction.objects.ImageRow;

import java.util.ArrayList;

public class ImagesListViewAdapter extends ArrayAdapter<ImageRow> {
	Context context;
	ArrayList<ImageRow> rows;
	/**
	 * Holds only the image of the most recently built row.
	 */
	ImageView mImageView;

	public ImagesListViewAdapter(Context context,
			ArrayList<ImageRow> rows) {
		super(context, R.layout.image_row, rows);
		this.context = context;
		this.rows = rows;
	}
    @Override
    public View getView(int position, View view, ViewGroup parent) 
    {
    	//Convert XML
    	LayoutInflater inflater = (LayoutInflater) context
    			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View rowView = inflater.inflate(R.layout.image_row, parent, false);
    	mImageView = (ImageView) rowView
    			.findViewById(R.id.imageView);
    	//Calculate aspect ratio
    	int actualWidth = parent.getWidth();
    	// A 680-pixel-wide list gives 680 / 850 = 0.8 and rows (int)(315 × 0.8) = 252 high; before
    	// the list is laid out its width is 0, and so is the height.
    	float scaleRatio = (float) actualWidth / 850;
    	int height = (int) (315.0f * scaleRatio);

    	//Convert imageView to current aspect ratio
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.FILL_PARENT,height);

    	mImageView.setLayoutParams(layoutParams);
    	//Load image 
		Picasso.with(context).load(rows.get(position).imageUrl)
		.placeholder(R.drawable.img_loading).into(mImageView);
    	// Tags with the image URL, while the detail page tags its image with the row id.
    	mImageView.setTag(rows.get(position).imageUrl);

        return rowView; 
     }
}
