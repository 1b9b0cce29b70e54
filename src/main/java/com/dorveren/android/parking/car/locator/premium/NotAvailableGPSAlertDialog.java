/*
 * Warns that the GPS provider is off and offers the system location settings screen. Each button
 * closes this dialog and, if GPS is still off at that moment, shows a new instance, so the warning
 * comes back until GPS is on. onResume dismisses a visible instance once the provider is enabled,
 * such as when the user returns from settings.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

public class NotAvailableGPSAlertDialog extends DialogFragment {
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater li = getActivity().getLayoutInflater();
		View view = li.inflate(R.layout.gps_warning_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setView(view)
		.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The provider check below runs right after the settings screen is started, before
				// the user can change anything there, so dismissal once GPS is turned on is left
				// to onResume.
				startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
				if (!MainActivity.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					new NotAvailableGPSAlertDialog().show(getActivity().getSupportFragmentManager(), "noneProviderDialog");
				}

			}
		})

		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (!MainActivity.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					new NotAvailableGPSAlertDialog().show(getActivity().getSupportFragmentManager(), "noneProviderDialog");
				}

			}
		});
		return builder.create();

	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (MainActivity.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			dismiss();
	}

}
