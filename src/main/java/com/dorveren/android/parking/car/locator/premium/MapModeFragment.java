/*
 * Shows a single-choice list of map modes and, on OK, applies the chosen mode to the shared
 * MainActivity.map and passes its index to SettingsDB. The list's click listener only records the
 * index in selectedMode, and nothing touches the map until the positive button runs, so Cancel
 * leaves both the map and the settings unchanged.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.maps.GoogleMap;

public class MapModeFragment extends DialogFragment {

	SettingsDB settingsDb;

	/**
	 * Index of the checked list row. It starts at 0, which matches the row checked at first, so
	 * pressing OK without a tap applies the normal map.
	 */
	int selectedMode;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Opened on every dialog creation and closed in onDestroyView.
		settingsDb = new SettingsDB(getActivity());
		settingsDb.open();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.please_select)
				.setSingleChoiceItems(R.array.map_modes, 0,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								selectedMode = which;

							}
						})

				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Rows map by position: 0 is normal, 1 is satellite, 2 is terrain,
								// and any other index is hybrid. The order of R.array.map_modes
								// must follow this switch.
								switch (selectedMode) {
								case 0:
									MainActivity.map
											.setMapType(GoogleMap.MAP_TYPE_NORMAL);
									break;

								case 1:
									MainActivity.map
											.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
									break;

								case 2:
									MainActivity.map
											.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
									break;

								default:
									MainActivity.map
											.setMapType(GoogleMap.MAP_TYPE_HYBRID);
									break;
								}

								settingsDb.updateMapMode(selectedMode);
							}

						})

				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

		return builder.create();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (settingsDb != null) {
			settingsDb.close();
		}

	}
}
