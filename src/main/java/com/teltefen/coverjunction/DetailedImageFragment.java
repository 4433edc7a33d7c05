/*
 * Shows one cover from the shared CategoryActivity.rows list as a page of DetailedActivity's
 * pager, with its title, author, add count and image, plus arrows that move the pager one page
 * either way. The page index and total come from the fragment arguments, and the index picks the
 * row. Tapping the image reveals an overlay once fbLoggedIn is set. The overlay and the post
 * button both run the network check and then requestNewPermission, which asks for publish_actions
 * on an open session and raises postCover. When onSessionStateChange later sees an opened session,
 * it fetches the user, stores the Facebook id, token and name in HelperNetwork statics, and starts
 * TutorialActivity if postCover is set.
 */
package com.teltefen.coverjunction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.squareup.picasso.Picasso;
import com.teltefen.coverjunction.helper.HelperData;
import com.teltefen.coverjunction.helper.HelperNetwork;

import java.util.Arrays;

public class DetailedImageFragment extends Fragment {
	// Declare Variables
	int position;
	int count;

	ImageView mImageView;
	ImageView overlayImageView;
	LoginButton authButton;
	/**
	 * Set again from getActivity() in onCreateView, and that value is the one the listeners and
	 * toasts use.
	 */
	Context context = getActivity();
	Button fbPostBtn;
	CheckBox checkBox;
	TextView permissionsText;
	TextView loginFacebookTxt;
	private final String	TAG = "DetailedImageFragment";
	/**
	 * Raised by requestNewPermission and consumed by the user callback in onSessionStateChange,
	 * which clears it as it starts the tutorial, so one request leads to at most one tutorial.
	 */
	private	boolean postCover = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//Get Context
		context = getActivity();
		// Get the view from view pager layout
		View rootView = inflater.inflate(R.layout.fragment_detailed_image, container,
				false);
		// Retrieve data from the fragment arguments
		position = getArguments().getInt("position");
		// position is 0-based and indexes CategoryActivity.rows; an index past the end throws
		// inside the try below, which closes the activity.
		count  = getArguments().getInt("count");


		//Create Facebook check box
		checkBox = (CheckBox) rootView.findViewById(R.id.permissions_check_box);
		permissionsText = (TextView) rootView.findViewById(R.id.permissions_text);
		//Facebook login button
		authButton = (LoginButton) rootView.findViewById(R.id.authButton);
		// Only read permissions go on the login button; publish_actions is asked for separately in
		// requestNewPermission.
		authButton.setReadPermissions(Arrays.asList("basic_info", "user_photos","email"));
		//Position text
		TextView positionTxt = (TextView) rootView
				.findViewById(R.id.position_txt);
		// Evaluation runs left to right, so position + 1 is added as ints before the join: index 0
		// shows as "1 of " followed by the formatted count.
		positionTxt.setText(position + 1 + " of "
				+ HelperData.putComma(count));
		positionTxt.setTypeface(CategoryActivity.myriadTypeface);
		//Login Facebook TextView
		loginFacebookTxt = (TextView) rootView.findViewById(R.id.login_facebook_txt);
		loginFacebookTxt.setTypeface(CategoryActivity.myriadTypeface);

		//If Facebook logged in don't show sign-in button and text
		Session session = Session.getActiveSession();
		// Covers a session that is already open when the page is built; later logins and logouts
		// are handled in onSessionStateChange.
		if(session.isOpened()){
			loginFacebookTxt.setVisibility(View.GONE);
			authButton.setVisibility(View.INVISIBLE);
			checkBox.setVisibility(View.VISIBLE);
		}

		// Any exception while binding the row is printed and finishes the whole activity, and the
		// partly set up view is still returned.
		try {
			//Cover title
			TextView coverTitleTxt = (TextView) rootView.findViewById(R.id.cover_title_txt);
			coverTitleTxt.setText(CategoryActivity.rows.get(position).title);
			coverTitleTxt.setTypeface(CategoryActivity.myriadTypeface);
			//Author text
			TextView authorTxt = (TextView) rootView.findViewById(R.id.author_txt);
			authorTxt.setText("by " + CategoryActivity.rows.get(position).creatorName);
			authorTxt.setTypeface(CategoryActivity.minionTypeface);
			//Added text
			TextView addedTxt = (TextView) rootView.findViewById(R.id.added_txt);
			addedTxt.setText("Added "+
					HelperData.putComma(CategoryActivity.rows.get(position).addCount) + " times");
			addedTxt.setTypeface(CategoryActivity.minionTypeface);
			//ImageView
			mImageView = (ImageView) rootView
					.findViewById(R.id.imageView1);
			Picasso.with(context).load(CategoryActivity.rows.get(position).imageUrl)
					.placeholder(R.drawable.img_loading).into(mImageView);
			// The row id rides on the view's tag so startTutorial can read it back, where it is
			// cast to String.
			mImageView.setTag(CategoryActivity.rows.get(position).id);
			//Overlay ImageView
			overlayImageView = (ImageView) rootView.findViewById(R.id.overlay_image);
			overlayImageView.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!HelperNetwork.isNetworkAvailable(getActivity())) {
								Toast.makeText(context,
										"You don't have network connection",
										Toast.LENGTH_SHORT).show();
							} else {
								requestNewPermission();
							}
							// The event is sent whether or not the network check passed.
							GAnalytics.trackEvent(context, "action: Make_This_My_Facebook_Cover", 
									"make_my_cover: with_picture", "category: " + CategoryActivity.category.title, HelperData.appVersion(context));
						}
					});
			//Set OnClick on ImageView
			mImageView.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The overlay only appears after onSessionStateChange has set
							// fbLoggedIn, and nothing here hides it again.
							if(CategoryActivity.fbLoggedIn){
								overlayImageView.setVisibility(View.VISIBLE);
							}
						}
					});
			//Facebook Post Button
			fbPostBtn = (Button) rootView.findViewById(R.id.add_facebook_btn);
			fbPostBtn.setTypeface(CategoryActivity.myriadTypeface);
			//Info textview
			TextView infoTxt = (TextView) rootView.findViewById(R.id.info_txt);
			infoTxt.setTypeface(CategoryActivity.myriadTypeface);

			//Get device dimensions 
			int actualWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
			// Scales the 850 by 315 cover shape to the screen width: a 1080-pixel display gives a
			// ratio of about 1.27 and a height of (int)(315 × 1080 / 850) = 400.
			float scaleRatio = (float) actualWidth / 850;
			int height = (int) (315.0f * scaleRatio);

			//Convert imageView to current aspect ratio
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,height);
			layoutParams.addRule(RelativeLayout.BELOW, R.id.position_txt);
			layoutParams.setMargins(0, 30, 0, 0);
			mImageView.setLayoutParams(layoutParams);
			// The overlay gets the same params object, so it has the same size and top margin
			// below position_txt as the image and sits over it.
			overlayImageView.setLayoutParams(layoutParams);

			//Facebook Login
			fbPostBtn.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!HelperNetwork.isNetworkAvailable(getActivity())) {
								Toast.makeText(context,
										"You don't have network connection",
										Toast.LENGTH_SHORT).show();
							} else {
								requestNewPermission();
							}
							// Same event as the overlay tap except for the label, which marks the
							// button as the source.
							GAnalytics.trackEvent(context, "action: Make_This_My_Facebook_Cover", 
									"make_my_cover: with_button", "category: " + CategoryActivity.category.title, HelperData.appVersion(context));
						}

					});

			//Image view that goes to the right
			ImageView rightImg = (ImageView) rootView.findViewById(R.id.image_right);
			// The cast requires DetailedActivity as host. ViewPager clamps the index, so on the
			// last page this tap changes nothing.
			rightImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((DetailedActivity) getActivity()).mViewPager.setCurrentItem(
							((DetailedActivity) getActivity()).mViewPager.getCurrentItem() + 1);
				}
			});

			//Image view that goes to the left
			ImageView leftImg = (ImageView) rootView.findViewById(R.id.image_left);
			// On the first page the index would be -1, which ViewPager clamps to 0.
			leftImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((DetailedActivity) getActivity()).mViewPager.setCurrentItem(
							((DetailedActivity) getActivity()).mViewPager.getCurrentItem() - 1);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
			getActivity().finish();
		}
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Shares the index of the page on screen, not of a neighbour that the pager builds ahead,
		// through a static. SearchableActivity.onResume reads it back to restore its list selection.
		if (isVisibleToUser) CategoryActivity.position = getArguments().getInt("position");
	}

	//Facebook permissions request after login
	protected void requestNewPermission() {
		Session session = Session.getActiveSession();

		if(session.isOpened()){
			Session.NewPermissionsRequest newPermissionsRequest = new Session
					.NewPermissionsRequest(getActivity(), Arrays.asList("publish_actions"));
			newPermissionsRequest.setDefaultAudience(SessionDefaultAudience.EVERYONE);
			// The grant arrives asynchronously, so postCover is raised now for the next
			// opened-state callback to act on.
			session.requestNewPublishPermissions(newPermissionsRequest);
			postCover = true;
			showToast();
		}else{
			// No request is made and postCover keeps its value.
			Toast.makeText(context, "You are not logged to Facebook.", Toast.LENGTH_SHORT).show();
		}
	}

	//Open tutorial activity with current cover paramaters
	private void startTutorial() {	
		Intent i = new Intent(getActivity(), TutorialActivity.class);
		// The tag holds the row id set in onCreateView; the extra for the check box carries
		// whether the user ticked it.
		String id = (String) mImageView.getTag();
		i.putExtra("id", id);	
		i.putExtra("checkBoxPermissions", checkBox.isChecked());
		startActivity(i);
	}

	//Facebook Session State Change
	void onSessionStateChange(final Session session, SessionState state, Exception exception) {
		// An opened state starts an async me request whose callback updates the UI, a closed state
		// resets it directly, and any other state changes nothing.
		if (state.isOpened()) {
			//Get user data
			Request.newMeRequest(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					if(response != null && user != null){
						//If user logged in remove login button and text and show check box
						authButton.setVisibility(View.INVISIBLE);
						loginFacebookTxt.setVisibility(View.GONE);
						checkBox.setVisibility(View.VISIBLE);
						CategoryActivity.fbLoggedIn = true;

						//Set Facebook user ID, access token and username
						HelperNetwork.facebookUserId = user.getId();
						HelperNetwork.accessToken = session.getAccessToken();
						HelperNetwork.userName = user.getName();

						// True only after requestNewPermission ran on an open session in this
						// fragment, and cleared as the tutorial starts.
						if(postCover){
							postCover = false;
							startTutorial();
						}
					}
					else {
						// A null user or response marks the user logged out and leaves the login
						// views as they are.
						CategoryActivity.fbLoggedIn = false;
						Toast.makeText(context, "Contacting Facebook...", Toast.LENGTH_SHORT).show();
					}
				}
			}).executeAsync(); 
		}else if (state.isClosed()) {
			authButton.setVisibility(View.VISIBLE);
			loginFacebookTxt.setVisibility(View.VISIBLE);
			permissionsText.setVisibility(View.GONE);
			checkBox.setVisibility(View.GONE);
			// Unchecking keeps a stale true from reaching the checkBoxPermissions extra of a later
			// tutorial.
			checkBox.setChecked(false);
			CategoryActivity.fbLoggedIn = false;
		}
	}

	//Display Toast
	void showToast(){
		Toast.makeText(getActivity(), "Contacting Facebook.\nThis may take a few seconds.", 
				Toast.LENGTH_LONG).show();
	}
}
