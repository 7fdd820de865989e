/*
 * Shows the pictures of one gallery event in a two-column grid and opens a slideshow dialog when
 * one is tapped. onCreate reads the event name and gallery id from the Intent and builds the
 * request URL from the web service base held by AppController. It then wires the grid to the
 * images list and only after that calls fetchImages, which needs both endpoint and pDialog to be
 * set. The Volley response listener turns each event object into up to ten Image entries, refills
 * images and notifies the adapter, while the error listener only logs and closes the loading
 * dialog. Taps pass the current list and the tapped index to SlideshowDialogFragment.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageActivity extends AppCompatActivity {
    /**
     * The log tag is taken from MainActivity's class name, so this screen's messages appear under
     * that tag.
     */
    private String TAG = MainActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private GalleryAdapter mAdapter;
    private ProgressDialog pDialog;
    /**
     * The list handed to the adapter, refilled by fetchImages and passed whole to the slideshow on
     * each tap.
     */
    private ArrayList<Image> images;
    String Weburl = null;
    String endpoint;
   AppController global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitymain2);
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String eventName,eventId;
        // Both extras are read without checks; EventName becomes the screen title and Galleryid
        // goes into the query string.
        eventName = getIntent().getExtras().getString("EventName");
        eventId=getIntent().getExtras().getString("Galleryid");
        // The gallery id is appended as given, with no encoding; an id of "12" gives the base
        // followed by "classes.asmx/GetEventImages?id=12".
        endpoint= Weburl +"classes.asmx/GetEventImages?id="+eventId ;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        setTitle(eventName);

        // Created here but first shown in fetchImages, so it already exists before any listener
        // can dismiss it.
        pDialog = new ProgressDialog(this);

        images = new ArrayList<>();
        mAdapter = new GalleryAdapter(getApplicationContext(), images);

        // Two cells per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Touches on the grid reach the ClickListener below through
        // GalleryAdapter.RecyclerTouchListener; the long-press callback is left empty, so only
        // plain taps act.
        recyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(getApplicationContext(),
                recyclerView, new GalleryAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                Bundle bundle = new Bundle();
                // The full current list and the tapped index travel in the fragment arguments, so
                // the slideshow gets every entry and knows which one was picked.
                bundle.putSerializable("images", images);
                bundle.putInt("position", position);

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                newFragment.setArguments(bundle);
                // Shown under the tag "slideshow" through a new transaction from the support
                // fragment manager.
                newFragment.show(ft, "slideshow");
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Called last because it reads endpoint and shows pDialog, both of which are set above.
        fetchImages();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    /**
     * fetching images
     */
    private void fetchImages() {

        // The dialog stays up until one of the two listeners below dismisses it.
        pDialog.setMessage("Loading Album...");
        pDialog.show();

        // The request gets the endpoint, a success listener that receives a JSONArray and an error
        // listener; nothing is sent until it is added to the queue at the end of this method.
        JsonRequestForGallery req = new JsonRequestForGallery(endpoint,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        // dismiss() detaches the dialog from the activity's window; show() can still
                        // open it again.
                        pDialog.dismiss();
                        // Clearing first means a repeated fetch replaces the list instead of
                        // appending duplicates.
                        images.clear();
                        // Each array element is one event object. The catch sits inside the loop,
                        // so a JSONException drops only the rest of that object and parsing goes
                        // on with the next one.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject object = response.getJSONObject(i);

                                // Image1 is added even when it is empty, while Image2 to Image10
                                // are added only when non-empty; small, medium and large all get
                                // the same URL.
                                Image image = new Image();
                                image.setName(object.getString("EventName"));
                                image.setSmall(object.getString("Image1"));
                                image.setMedium(object.getString("Image1"));
                                image.setLarge(object.getString("Image1"));
                                // Each entry built from an object repeats that object's EventName
                                // and Eventdate, so all of its pictures share a name and
                                // timestamp.
                                image.setTimestamp(object.getString("Eventdate"));

                                images.add(image);
                                // getString throws when a key is absent. An object with Image1 and
                                // Image2 filled but no Image3 key therefore adds two entries, then
                                // logs the error and the loop moves on.
                                if(!object.getString("Image2").equals("")){
                                    Image image1 = new Image();
                                    image1.setName(object.getString("EventName"));
                                    image1.setSmall(object.getString("Image2"));
                                    image1.setMedium(object.getString("Image2"));
                                    image1.setLarge(object.getString("Image2"));
                                    image1.setTimestamp(object.getString("Eventdate"));

                                    images.add(image1);
                                }
                                if(!object.getString("Image3").equals("")){
                                    Image image1 = new Image();
                                    image1.setName(object.getString("EventName"));
                                    image1.setSmall(object.getString("Image3"));
                                    image1.setMedium(object.getString("Image3"));
                                    image1.setLarge(object.getString("Image3"));
                                    image1.setTimestamp(object.getString("Eventdate"));

                                    images.add(image1);
                                }
                                if(!object.getString("Image4").equals("")){
                                    Image image1 = new Image();
                                    image1.setName(object.getString("EventName"));
                                    image1.setSmall(object.getString("Image4"));
                                    image1.setMedium(object.getString("Image4"));
                                    image1.setLarge(object.getString("Image4"));
                                    image1.setTimestamp(object.getString("Eventdate"));

                                    images.add(image1);
                                }
                                if(!object.getString("Image5").equals("")){
                                    Image image1 = new Image();
                                    image1.setName(object.getString("EventName"));
                                    image1.setSmall(object.getString("Image5"));
                                    image1.setMedium(object.getString("Image5"));
                                    image1.setLarge(object.getString("Image5"));
                                    image1.setTimestamp(object.getString("Eventdate"));

                                    images.add(image1);
                                }
                                if(!object.getString("Image6").equals("")){
                                    Image image1 = new Image();
                                    image1.setName(object.getString("EventName"));
                                    image1.setSmall(object.getString("Image6"));
                                    image1.setMedium(object.getString("Image6"));
                                    image1.setLarge(object.getString("Image6"));
                                    image1.setTimestamp(object.getString("Eventdate"));

                                    images.add(image1);
                                }
                                if(!object.getString("Image7").equals("")){
                                    Image image1 = new Image();
                                    image1.setName(object.getString("EventName"));
                                    image1.setSmall(object.getString("Image7"));
                                    image1.setMedium(object.getString("Image7"));
                                    image1.setLarge(object.getString("Image7"));
                                    image1.setTimestamp(object.getString("Eventdate"));

                                    images.add(image1);
                                }
                                if(!object.getString("Image8").equals("")){
                                    Image image1 = new Image();
                                    image1.setName(object.getString("EventName"));
                                    image1.setSmall(object.getString("Image8"));
                                    image1.setMedium(object.getString("Image8"));
                                    image1.setLarge(object.getString("Image8"));
                                    image1.setTimestamp(object.getString("Eventdate"));

                                    images.add(image1);
                                }
                                if(!object.getString("Image9").equals("")){
                                    Image image1 = new Image();
                                    image1.setName(object.getString("EventName"));
                                    image1.setSmall(object.getString("Image9"));
                                    image1.setMedium(object.getString("Image9"));
                                    image1.setLarge(object.getString("Image9"));
                                    image1.setTimestamp(object.getString("Eventdate"));

                                    images.add(image1);
                                }
                                if(!object.getString("Image10").equals("")){
                                    Image image1 = new Image();
                                    image1.setName(object.getString("EventName"));
                                    image1.setSmall(object.getString("Image10"));
                                    image1.setMedium(object.getString("Image10"));
                                    image1.setLarge(object.getString("Image10"));
                                    image1.setTimestamp(object.getString("Eventdate"));

                                    images.add(image1);
                                }


                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                            }
                        }

                        // Called once after the loop, so the grid redraws one time with every
                        // parsed entry, or with an empty list when the array was empty.
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                // On failure the list is left as it was (empty on the first fetch), and only the
                // dialog is closed.
                pDialog.dismiss();
            }
        });

        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(req);
    }
}
