/*
 * Builds the navigation drawer's category list, with a header view holding Facebook login, +1,
 * rate and apps buttons above one row per CategoryRow. onCreateView takes InitialActivity's shared
 * list. When that list has fewer than two rows, getCategories tries the file cache and then the
 * network. setRows then fills the ListView, stops the spinner and saves the list back to the file.
 * Picking a row hands the chosen category to the hosting activity, which the code casts to
 * CategoryActivity. onSessionStateChange keeps the header's login display and the shared login
 * fields in step with the Facebook session.
 */
package com.teltefen.coverjunction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.android.gms.plus.PlusOneButton;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.teltefen.coverjunction.helper.HelperData;
import com.teltefen.coverjunction.helper.HelperNetwork;
import com.teltefen.coverjunction.helper.InternalStorage;
import com.teltefen.coverjunction.objects.CategoryRow;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCategoriesFragment extends Fragment {


    public AllCategoriesFragment() {

    }
    /**
     * Static and shared by every instance. onCreateView replaces it with InitialActivity's list
     * and getCategories with the file cache, and it is then filled and given to the adapter, so
     * the adapter and the click handler read the same list.
     */
    public static ArrayList<CategoryRow> categories = new ArrayList<CategoryRow>();
    final private String TAG = "AllCategoriesFragment";
    View fbView;
    TextView userTxt, loginTxt;
    ImageView userImg;
    /**
     * Set once a publish permission request has been sent for a known user, so later open-state
     * callbacks in this instance don't ask again; cleared when the user lookup returns nothing.
     */
    private boolean publishPermissionGiven = false;

    Context context;
    /**
     * Holds the last chosen category's URL name, or its title when it has none; this is the value
     * passed to CategoryActivity.getRows.
     */
    static String category = "All";

    Animation animation;
    ImageView progressImg;

    View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        view = inflater.inflate(R.layout.all_categories_fragment,container);

        // Inflated without a parent because setRows adds it as the list header. Its widgets are
        // looked up here so the Facebook and +1 code can reach them before the list exists.
        fbView = inflater.inflate(R.layout.facebook_layout, null);
        mPlusOneButton = (PlusOneButton) fbView.findViewById(R.id.plus_one_button);
        userTxt = (TextView) fbView.findViewById(R.id.fb_user_txt);
        loginTxt = (TextView) fbView.findViewById(R.id.loginTxt);
        userImg = (ImageView) fbView.findViewById(R.id.user_img);

        // The rotating spinner runs until setRows clears it. The same animation is reused on the
        // activity's loading image when a row is picked.
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_rotate);
        progressImg = (ImageView) view.findViewById(R.id.progress_img);
        progressImg.startAnimation(animation);

        LoginButton authButton = (LoginButton)fbView.findViewById(R.id.authButton);

        // Only read permissions are set on the login button; the publish permission is asked for
        // separately in onSessionStateChange once the user is known.
        authButton.setReadPermissions(Arrays.asList("public_profile", "user_friends", "user_photos", "email"));

        Button appsBtn = (Button) fbView.findViewById(R.id.our_apps_btn);
        appsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CheckoutActivity.class));
            }
        });

        Button rateBtn = (Button) fbView.findViewById(R.id.rate_btn);
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.dialog_title))
                        .setMessage(getResources().getString(R.string.dialog_content))
                        .setPositiveButton(R.string.review_app, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Opens the app's store page through the market: scheme.
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.teltefen.coverjunction")));
                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }})
                        .setIcon(R.drawable.ic_launcher)
                        .show();
            }
        });

        categories = InitialActivity.categories;

        // Fewer than two rows counts as not loaded, so an empty or single-entry list goes to
        // getCategories and any longer list is shown at once.
        if(categories.size() < 2) {
            getCategories();
        } else {
            setRows();
        }

        return view;

    }

    private void setRows() {
        ListView imagesListView = (ListView) view.findViewById(R.id.categories_images_listview);
        // The header takes position 0, so item positions are one ahead of their index in
        // categories. It is no item, so it is never chosen.
        imagesListView.addHeaderView(fbView, null, false);

        imagesListView.setAdapter(new CategoriesListViewAdapter(context, categories));

        // The spinner is hidden and its animation dropped once the adapter is in place.
        progressImg.setVisibility(View.INVISIBLE);
        progressImg.setAnimation(null);

        imagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((CategoryActivity) getActivity()).mDrawerLayout.closeDrawer(Gravity.LEFT);
                // Example: tapping position 3 reads categories.get(2) and uses its urlName, or its
                // title when urlName is null.
                category = categories.get(position-1).urlName;
                if(category == null)
                    category = categories.get(position-1).title;

                ((CategoryActivity) getActivity()).imagesListView.setVisibility(View.INVISIBLE);
                ((CategoryActivity) getActivity()).loadingImg.setVisibility(View.VISIBLE);
                ((CategoryActivity) getActivity()).loadingImg.startAnimation(animation);
                ((CategoryActivity) getActivity()).getRows(category);

                // The whole row is stored in the activity's static field, and the tracking call
                // below reads its title from there.
                CategoryActivity.category = categories.get(position-1);

                // Logs the drawer position, as formatted by HelperData.intToString with 3,
                // together with the category title and the app version.
                GAnalytics.trackEvent(context,
                        "gui: Drawer_Category_Choice",
                        "drawer_choice: " + HelperData.intToString(position, 3),
                        "category: "+ CategoryActivity.category.title,
                        HelperData.appVersion(context));

            }
        });

        // Saving the list lets a later getCategories read it from the file instead of the network.
        // This runs on every setRows, including after a cache read.
        InternalStorage.writeCategories(InternalStorage.categoriesFile, context, categories);
    }

    private void sortCategoriesByFeature() {
        for(int i = 0; i < categories.size(); i++){
            CategoryRow temp = categories.get(i);
            if(temp.featured){
                int k = i;
                categories.remove(temp);
                while(k > 0){
                    k--;
                    CategoryRow category = categories.get(k);
                    if(category.featured)
                        break;
                }
                categories.add(k, temp);
            }

        }
    }


    /**
     * Fills categories from the file cache. When the cache gives fewer than two rows, it puts
     * CategoryActivity.category first and appends one row per object of the categories JSON array
     * fetched through NetworkClient. setRows runs only once the list is complete. On a
     * JSONException only the stack trace is printed and setRows is not reached, though rows parsed
     * before the failure stay in the list.
     */
    void getCategories() {
        categories = InternalStorage.readCategories(InternalStorage.categoriesFile, context);
        if(categories.size()<2) {
            categories.add(CategoryActivity.category);
            NetworkClient.get("categories", null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONArray ans) {

                    try {
                        // Each object must carry Title, ImageUrl, UrlName, CoverCount and Feature;
                        // if any key is missing, a JSONException is thrown and the loop ends.
                        for (int i = 0; i < ans.length(); i++) {
                            JSONObject categoryObj = (JSONObject) ans.get(i);
                            String title = categoryObj.getString("Title");
                            String imageUrl = categoryObj.getString("ImageUrl");
                            String urlName = categoryObj.getString("UrlName");
                            int coverCount = categoryObj.getInt("CoverCount");
                            boolean featured = categoryObj.getBoolean("Feature");
                            CategoryRow category = new CategoryRow(title, imageUrl, urlName, coverCount, featured);
                            categories.add(category);

                        }
                        setRows();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else
            setRows();
    }


    /* FACEBOOK LOGIN SETUP */

    public void setFacebookLogin(String name, String id) {
        // Builds the Graph picture URL for the user id with a 200 by 200 size, and Picasso loads
        // it into the header image.
        String imageUrl = "http://graph.facebook.com/" + id + "/picture?width=200&height=200";
        Picasso.with(context)
                .load(imageUrl)
                .into(userImg);

        userTxt.setText(name);
        userTxt.setVisibility(View.VISIBLE);
        loginTxt.setText("logged in as");
        loginTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the default profile image and hides the caption and name that setFacebookLogin
     * showed.
     */
    private void setFacebookLogout() {
        userImg.setImageResource(R.drawable.profile);
        loginTxt.setVisibility(View.GONE);
        userTxt.setVisibility(View.GONE);
    }


    /**
     * When the session is open, asks the Graph API for the current user asynchronously. A result
     * stores the id, token and name in HelperNetwork's static fields, marks CategoryActivity
     * logged in and fills the header. A closed session resets the header and the flag, and any
     * other state changes nothing.
     */
    void onSessionStateChange(final Session session, SessionState state, Exception e) {
        if (state.isOpened()) {
            Request.newMeRequest(session, new Request.GraphUserCallback() {
                @Override
                public void onCompleted(GraphUser user, Response response) {
                    if (response != null && user != null) {
                        CategoryActivity.fbLoggedIn = true;
                        HelperNetwork.facebookUserId = user.getId();
                        HelperNetwork.accessToken = session.getAccessToken();
                        HelperNetwork.userName = user.getName();
                        setFacebookLogin(user.getName(), user.getId());
                        if (!publishPermissionGiven) {
                            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(getActivity(), Arrays.asList("publish_stream"));
                            // Posts made under the new permission default to a public audience.
                            newPermissionsRequest.setDefaultAudience(SessionDefaultAudience.EVERYONE);
                            session.requestNewPublishPermissions(newPermissionsRequest);
                            publishPermissionGiven = true;
                        }
                    } else {
                        // A null user or response counts as logged out, and clearing the flag lets
                        // a later open state send the publish request again.
                        CategoryActivity.fbLoggedIn = false;
                        Toast.makeText(context, "Contacting Facebook...", Toast.LENGTH_SHORT).show();
                        publishPermissionGiven = false;
                    }
                }

            }).executeAsync();
        } else if (state.isClosed()) {
            setFacebookLogout();
            CategoryActivity.fbLoggedIn = false;
        }
    }




    /* G PLUS SETUP */

    private static final int PLUS_ONE_REQUEST_CODE = 0;

    /**
     * Found in the header view in onCreateView, which the fragment lifecycle runs before onResume
     * uses it.
     */
    PlusOneButton mPlusOneButton;

    @Override
    public void onResume() {
        super.onResume();
        // Refresh the state of the +1 button each time the fragment resumes.
        String URL = getResources().getString(R.string.plus_url);
        mPlusOneButton.initialize(URL, PLUS_ONE_REQUEST_CODE);
    }

    /* END OF G PLUS SETUP */

}
