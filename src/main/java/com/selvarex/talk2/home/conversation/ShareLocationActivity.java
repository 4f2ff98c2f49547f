/*
 * Lets the user pick a location to share and returns it to the caller as an activity result. A
 * Google API client is connected in onStart and disconnected in onStop, and it feeds the fused
 * location provider. Each fix updates Location and accuracy, redraws the map marker and refreshes
 * the accuracy label. On connect, the last known location seeds Location and a current-place query
 * fills the nearby list. Tapping send returns Location, and tapping a row returns that place's
 * coordinates, both through finishWithLocation.
 */
package com.selvarex.talk2.home.conversation;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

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
import com.selvarex.talk2.common.SipBaseFragmentActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShareLocationActivity extends SipBaseFragmentActivity implements
	GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback,
	ShareLocationAdapter$OnListItemClick {
	static final String TAG = ShareLocationActivity.class.getSimpleName();
	ViewGroup sendLocationContainer;
	ImageButton sendLocationIcon;
	RecyclerView recyclerView;
	TextView accuracyTextView;

	ShareLocationAdapter adapter;
	private GoogleApiClient apiClient;
	private LocationRequest locationRequest;
	/**
	 * Holds the latest coordinates, which stay null until a last-known or live fix arrives;
	 * doSendLocation and updateMap both check for null first.
	 */
	LatLng Location;
	/**
	 * Holds the accuracy in metres of the latest live fix and is 0 until one arrives; onConnected
	 * sets only Location, never this.
	 */
	float accuracy;
	private RecyclerView.LayoutManager layoutManager;

	private GoogleMap map;

	private LocationListener locationListener = new LocationListener() {
		// Runs for each fused-provider fix while updates are requested, from onResume or
		// onConnected until onPause.
		@Override public void onLocationChanged(Location receivedLocation) {
			Location = new LatLng(receivedLocation.getLatitude(), receivedLocation.getLongitude());
			accuracy = receivedLocation.getAccuracy();
			updateMap();
			updateAccuracyText();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Connecting is asynchronous; location updates are requested only once onConnected runs.
		apiClient.connect();
	}

	@Override
	protected void onStop() {
		// Disconnects before super.onStop, pairing with the connect in onStart.
		apiClient.disconnect();
		super.onStop();
	}

	final void doSendLocation() {
		// Both a map and a fix are needed; otherwise a toast is shown and the activity stays open.
		if (map != null && Location != null) {
			finishWithLocation(Location.latitude, Location.longitude);
		} else {
			Toast.makeText(this, "Map and location not yet ready", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns RESULT_OK with the coordinates as double extras under "lat" and "long", so callers
	 * must read those exact keys.
	 */
	private void finishWithLocation(final double latitude, final double longitude) {
		Intent intent = new Intent();
		intent.putExtra("lat", latitude);
		intent.putExtra("long", longitude);
		setResult(RESULT_OK, intent);
		Log.d(TAG, "lat: " + latitude);
		Log.d(TAG, "long: " + longitude);
		finish();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brandx_activity_share_location);
		ButterKnife.a(this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setTitle(getTitle());
			}
		}

		apiClient = new GoogleApiClient.Builder(this)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(LocationServices.API)
			.addApi(Places.GEO_DATA_API)
			.addApi(Places.PLACE_DETECTION_API)
			.build();

		// Asks for high-accuracy fixes about every 10 s (10 * 1000 ms), but accepts them as often
		// as every 5 s.
		locationRequest = new LocationRequest();
		locationRequest.setInterval(10 * 1000);
		locationRequest.setFastestInterval(5 * 1000);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Before any fix, accuracy is 0, so the label ends in " 0.00m".
		updateAccuracyText();

		recyclerView.setHasFixedSize(true);

		// use a linear layout manager
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		// The list starts empty; onConnected replaces it when the place query returns.
		adapter = new ShareLocationAdapter(new ArrayList<>(), this);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Replaces any earlier marker with one at Location and centres the camera there at zoom 15. It
	 * is called from both onMapReady and each fix, so whichever of map and location arrives last
	 * draws the first marker.
	 */
	final void updateMap() {
		if (map != null && Location != null) {
			map.clear();
			map.addMarker(new MarkerOptions().position(Location));
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(Location, 15f));
		}
	}

	final void updateAccuracyText() {
		// The pattern "0.00" gives two decimals, for example an accuracy of 12.3456 shows as
		// "12.35m".
		DecimalFormat formatter = new DecimalFormat("0.00");
		accuracyTextView.setText(getString(R.string.brandx_string_share_location_accurate_to) + " " + formatter.format(accuracy) + "m");
	}

	@Override public final void onXmppAuthenticated() {
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			// The toolbar's up arrow is handled like the back button rather than through
			// finishWithLocation.
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map is requested only until onMapReady stores it.
		if (map == null) {
			MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.brandx_activity_share_location_map_fragment);
			mapFragment.getMapAsync(this);
		}
		// If the activity resumes before the client connects, this is skipped and onConnected
		// makes the request instead.
		if (apiClient.isConnected()) {
			LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, locationListener);
		}
	}

	@Override public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		updateMap();
	}

	@Override
	public void onConnected(Bundle bundle) {
		// This can be null; then Location is unchanged and the place query is skipped, but live
		// updates are still requested below.
		Location lastLoc = LocationServices.FusedLocationApi.getLastLocation(apiClient);
		if (lastLoc != null) {
			Location = new LatLng(lastLoc.getLatitude(), lastLoc.getLongitude());
			PendingResult<PlaceLikelihoodBuffer>
				result = Places.PlaceDetectionApi.getCurrentPlace(apiClient, null);
			result.setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>() {
				@Override
				public void onResult(PlaceLikelihoodBuffer likelyPlaces) {
					PlaceLikelihoodBuffer placeLikelihoods = likelyPlaces;
					ArrayList<Place> places = new ArrayList<Place>();
					for (PlaceLikelihood placeLikelihood : placeLikelihoods) {
						Log.i(TAG, String.format("Place '%s' at '%s' has likelihood: %g",
							placeLikelihood.getPlace().getName(),
							placeLikelihood.getPlace().getAddress(),
							placeLikelihood.getLikelihood()));
						// Each place is frozen so it stays usable after the buffer is released at
						// the end of this callback.
						places.add(placeLikelihood.getPlace().freeze());
					}
					// Replaces the adapter's whole list and redraws every row.
					adapter.places = places;
					adapter.notifyDataSetChanged();
					Log.i(TAG, "Looping in likely place finished;");
					placeLikelihoods.release();
				}
			});
		}
		LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, locationListener);
	}

	@Override public void onConnectionSuspended(int i) {
	}

	@Override public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	@Override protected void onPause() {
		// Updates are removed only while connected, undoing the requests made in onResume or
		// onConnected.
		if (apiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locationListener);
		}
		super.onPause();
	}

	@Override public final void onItemClick(int position) {

		// position is the row's tag, an index into adapter.places set in onBindViewHolder.
		LatLng latLng = adapter.places.get(position).getLatLng();
		finishWithLocation(latLng.latitude, latLng.longitude);
	}
}
