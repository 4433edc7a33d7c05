/*
 * setReadPermissions drops its list, which the SDK's button requests when it logs in.
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.List;

/**
 * Stand-in for Facebook SDK 3's LoginButton (a sign-in service that can't be reached here): a tap
 * opens the active session, or closes it when it is open.
 */
public class LoginButton extends Button {

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(Session.getActiveSession().isOpened() ? "Log out" : "Log in with Facebook");
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = Session.getActiveSession();
				if (session.isOpened()) {
					session.closeAndClearTokenInformation();
				} else {
					Session.openActiveSession(getContext(), true, null);
				}
				setText(session.isOpened() ? "Log out" : "Log in with Facebook");
			}
		});
	}

	public void setReadPermissions(List<String> permissions) {
	}
}
