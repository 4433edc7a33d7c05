/*
 * initialize only sets a description; the real button binds itself to the URL.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Stand-in for Play services' PlusOneButton (a +1 service that can't be reached here): a plain button. */
public class PlusOneButton extends Button {

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
	}

	public void initialize(String url, int activityRequestCode) {
		setContentDescription("+1 " + url);
	}
}
