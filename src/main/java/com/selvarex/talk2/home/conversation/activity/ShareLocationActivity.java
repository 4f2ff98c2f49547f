/*
 * Lets the user pick a location to send and returns it to the calling screen as latitude and
 * longitude extras on a RESULT_OK intent, then finishes. The Google API client is connected in
 * onStart and disconnected in onStop; once it connects, the last known position seeds latLng,
 * nearby likely places fill the list, and fused location updates start. Updates are stopped in
 * onPause and restarted in onResume while the client is connected. The location listener and map
 * callback share latLng, accuracy and map, and updateMarker draws only when both the map and a
 * position exist.
 */
package com.selvarex.talk2.home.conversation.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.util.LogUtil;
import com.selvarex.talk2.home.conversation.adapter.ShareLocationAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShareLocationActivity extends SipBaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback {

    private static final String TAG = ShareLocationActivity.class.getSimpleName();

    /**
     * Null until onMapReady runs; the send button and updateMarker both check it.
     */
    private GoogleMap map;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Null until onConnected finds a last known location or the first update arrives; sending the
     * current position needs it set.
     */
    private LatLng latLng;
    /**
     * Reported accuracy in metres, 0 until the first update, so the label starts as "0.00m".
     */
    private float accuracy;

    @Bind(R.id.brandx_activity_share_location_send_location_container)
    ViewGroup mSendLocationContainer;
    @Bind(R.id.brandx_activity_share_location_send_location_icon)
    ImageButton mSendLocationIcon;
    @Bind(R.id.brandx_activity_share_location_nearby_list)
    RecyclerView mRecyclerView;
    @Bind(R.id.brandx_activity_share_location_accurate_to_textview)
    TextView mAccuracyTextView;

    /**
     * The place listener below reads adapter.places by position, so this field must be the adapter
     * set on the list.
     */
    ShareLocationAdapter adapter;

    ///////////////////////////
    // Lifecycle Management
    ///////////////////////////
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_share_location);
        // Must follow setContentView, since binding looks the views up in that layout and fails if
        // any is missing.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // Set the back button icon
                actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(getTitle());
            }
        }

        // The list has a fixed size
        mRecyclerView.setHasFixedSize(true);

        // Use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Picking a place returns that place's coordinates instead of the device position and ends
        // the activity.
        adapter = new ShareLocationAdapter(new ShareLocationAdapter.PlaceSelectionListener() {
            @Override
            public final void onPlaceSelected(int position) {
                // Return the selected place's location
                LatLng latLng = adapter.places.get(position).getLatLng();
                returnLocation(latLng.latitude, latLng.longitude);
            }
        });
        mRecyclerView.setAdapter(adapter);

        // Built here but not connected; connection starts in onStart and its outcome arrives in
        // onConnected or onConnectionFailed.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .build();

        locationRequest = new LocationRequest();
        // Asks for updates every 10000 ms (10 s) but accepts them as often as every 5000 ms (5 s).
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Called before any fix arrives, so it shows the label with accuracy 0, for example "...
        // 0.00m".
        updateAccuracyText();
    }

    @Override
    protected void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The map is requested only while none has been delivered yet; onMapReady stores it.
        if (map == null) {
            ((MapFragment) getFragmentManager().findFragmentById(R.id.brandx_activity_share_location_map_fragment)).getMapAsync(this);
        }

        // When the client is not yet connected, onConnected starts the updates instead.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, locationListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing updates needs a connected client, so nothing is removed when it never
        // connected.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locationListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    ///////////////////
    // Menu Callbacks
    ///////////////////
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled;

        // The toolbar's home button acts like the back button, leaving without a result.
        switch (item.getItemId()) {
            case android.R.id.home:
                LogUtil.log(TAG, "onClick", "ShareLocation - Back MenuItem");
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public final void launchUpdater() {

    }

    private void updateAccuracyText() {
        // Shows two decimal places, so an accuracy of 12.3456 becomes "12.35" and the label ends
        // in "12.35m".
        final DecimalFormat df = new DecimalFormat("0.00");
        mAccuracyTextView.setText(getString(R.string.brandx_string_share_location_accurate_to) + " " + df.format(accuracy) + "m");
    }

    ///////////////////////////
    // UI Callbacks
    ///////////////////////////

    @OnClick({R.id.brandx_activity_share_location_send_location_container,
            R.id.brandx_activity_share_location_send_location_icon})
    void onSendLocationButtonClicked() {
        LogUtil.log(TAG, "onClick", "ShareLocation - Send Location ImageView");

        // Sends the latest device position; until both the map and a position exist it only shows
        // a toast.
        if (map != null && latLng != null) {
            returnLocation(latLng.latitude, latLng.longitude);
        } else {
            Toast.makeText(ShareLocationActivity.this, "Map and location not yet ready", Toast.LENGTH_LONG).show();
        }
    }

    ///////////////////////////
    // LocationListener
    ///////////////////////////

    private LocationListener locationListener = new LocationListener() {
        @Override
        public final void onLocationChanged(Location location) {
            // Each fix replaces the stored position and accuracy, then redraws the marker and the
            // label from them.
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            accuracy = location.getAccuracy();

            updateMarker();
            updateAccuracyText();
        }
    };

    ///////////////////////////////
    // ConnectionCallback interface
    ///////////////////////////////
    @Override
    public void onConnected(Bundle bundle) {
        // Can return null, and then no place lookup is made here, so the nearby list stays empty.
        Location myLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (myLocation != null) {
            latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());

            // A null filter asks for likely places of any type around the device.
            PendingResult<PlaceLikelihoodBuffer> result = Places.PlaceDetectionApi.getCurrentPlace(apiClient, null);
            result.setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>() {
                @Override
                public final void onResult(PlaceLikelihoodBuffer likelyPlaces) {
                    ArrayList<Place> places = new ArrayList<>();

                    for (PlaceLikelihood placeLikelihood : likelyPlaces) {
                        String.format("Place '%s' at '%s' has likelihood: %g",
                                placeLikelihood.getPlace().getName(),
                                placeLikelihood.getPlace().getAddress(),
                                placeLikelihood.getLikelihood());
                        // freeze() copies the place so it stays usable after the buffer is
                        // released below.
                        places.add(placeLikelihood.getPlace().freeze());
                    }

                    // The whole list is replaced, not merged, before the adapter is told to
                    // redraw.
                    adapter.places = places;
                    adapter.notifyDataSetChanged();
                    // The buffer must be released once read; the frozen copies in the adapter
                    // remain valid.
                    likelyPlaces.release();
                }
            });
        }
        // Updates start even when no last location was found, so the marker appears with the first
        // fix.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, locationListener);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * The caller must read the result with these exact extra keys, "Intent Key Latitude" and
     * "Intent Key Longitude"; both values are doubles.
     */
    private void returnLocation(double latitude, double longitude) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Intent Key Latitude", latitude);
        returnIntent.putExtra("Intent Key Longitude", longitude);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /////////////////////////
    // Google Map Callbacks
    /////////////////////////

    @Override
    public void onMapReady(GoogleMap map) {
        // If a position arrived before the map, this draws it at once; otherwise the listener
        // draws on the next fix.
        this.map = map;
        updateMarker();
    }

    private void updateMarker() {
        if (map != null && latLng != null) {
            // Clearing first keeps a single marker at the current position instead of one per
            // update.
            map.clear();
            map.addMarker(new MarkerOptions().position(latLng));
            // Zoom 15 centres the camera on the position closely enough to show nearby streets.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
        }
    }

}
