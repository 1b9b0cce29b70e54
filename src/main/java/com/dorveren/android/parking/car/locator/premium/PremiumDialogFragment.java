/*
 * Offers the premium app. OK opens the store listing for packageName through an ACTION_VIEW intent
 * and then closes MainActivity's shared navigation drawer; Cancel only dismisses the dialog.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class PremiumDialogFragment extends DialogFragment {

	/**
	 * Package id appended to the store link, so the listing opened is for this class's own
	 * package.
	 */
	final String packageName = "com.dorveren.android.parking.car.locator.premium";
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setIcon(R.drawable.ic_d_info);
		builder.setTitle(R.string.get_premium);
		builder.setMessage(R.string.premium_dialog_text);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// If no app can handle the link, the ActivityNotFoundException is swallowed and
				// the drawer is still closed below.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
				} catch (ActivityNotFoundException e) {
				}

				MainActivity.drawerLayout.closeDrawer(MainActivity.leftDrawer);
			}
		});
		
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		return builder.create();

	}
}
