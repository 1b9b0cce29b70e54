/*
 * Asks whether a saved parking spot should be replaced. On OK it redraws the map with one marker,
 * writes the spot to the parking table and sets MainActivity's shared static state: the spot, the
 * park/unpark buttons and the marker flag. Everything the OK handler needs travels in the fragment
 * arguments that newInstance packs.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Asks before a new spot replaces the saved one; mode 1 is a spot at a GPS fix, mode 2 one placed
 * with a long press.
 */
public class CancelOldParkingLocationDialogFragment extends DialogFragment {

	/**
	 * The values go into the arguments Bundle so that they survive the dialog being recreated.
	 * latLng places the marker, and lat and lng feed the database and the distance Location, so
	 * the caller passes the same point in both.
	 */
	public static CancelOldParkingLocationDialogFragment newInstance(LatLng latLng, double lat, double lng, String provider, int accuracy, int accuracyFeet, String time, int mode) {
		CancelOldParkingLocationDialogFragment fragment = new CancelOldParkingLocationDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable("latLng", latLng);
		args.putDouble("lat", lat);
		args.putDouble("lng", lng);
		args.putString("provider", provider);
		args.putInt("accuracy", accuracy);
		args.putInt("accuracyFeet", accuracyFeet);
		args.putString("time", time);
		args.putInt("mode", mode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.ic_d_info);
		builder.setTitle(R.string.replace_parking);
		builder.setMessage(R.string.replace_parking_text);

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				double lat = args.getDouble("lat");
				double lng = args.getDouble("lng");
				int accuracy = args.getInt("accuracy");
				int accuracyFeet = args.getInt("accuracyFeet");
				String time = args.getString("time");
				int mode = args.getInt("mode");
				String timeSnippet;
				// The snippets are the ones MainActivity gives a first spot of the same mode.
				if (mode == 2) {
					timeSnippet = getResources().getString(R.string.manually_parked_time)+":"+time;
				} else if (MainActivity.unitsMode == 1) {
					timeSnippet = getResources().getString(R.string.time)+time+" "+getResources().getString(R.string.accuracy)+":"+accuracyFeet+"f.";
				} else {
					timeSnippet = getResources().getString(R.string.time)+time+" "+getResources().getString(R.string.accuracy)+":"+accuracy+"m.";
				}
				// Clears every marker, including the old spot, so the new spot is the only one
				// left.
				MainActivity.map.clear();
				MainActivity.map.addMarker(new MarkerOptions()
				.position((LatLng) args.getParcelable("latLng"))
				.title(getResources().getString(R.string.parking_location))
				.snippet(timeSnippet)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.launcher)));

				// The name is left empty. The tests find mode in the row's "current" column (1 for
				// a fix, 2 for a long press).
				MainActivity.parkingDb.updateLocation("", lat, lng, args.getString("provider"), accuracy, accuracyFeet, time, mode);
				// This Location is what later fixes measure the distance to car against.
				MainActivity.parkingLocation = new Location("Parking Location");
				MainActivity.parkingLocation.setLatitude(lat);
				MainActivity.parkingLocation.setLongitude(lng);

				// Swaps the buttons so that only unpark is offered while a spot is saved.
				MainActivity.unparkButton.setVisibility(View.VISIBLE);
				MainActivity.parkButton.setVisibility(View.GONE);
				MainActivity.parkingMarkerSet = true;
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The saved spot stays.
			}
		});

		return builder.create();
	}
}
