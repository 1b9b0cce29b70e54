/*
 * Confirms replacing the stored photo. OK deletes the whole photo folder and then starts a new
 * capture through MainActivity, and Cancel leaves everything as it was.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;

import java.io.File;

/**
 * Asks before the stored photo is replaced: OK wipes the photo folder and takes a new photo.
 */
public class DeletePictureFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.ic_d_info);
		builder.setTitle(R.string.delete_photo);
		builder.setMessage(R.string.delete_photo_text);

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// photoDir can be null when no photo has been taken in this process, so it is
				// rebuilt as the same folder under external storage.
				if (MainActivity.photoDir == null) {
					String path = Environment.getExternalStorageDirectory().toString();
					MainActivity.photoDir = new File(path, "CarLocator_001");
				}
				// The folder is wiped before the new capture starts. The test checks that the old
				// file is gone and that the new capture gets a different file.
				MainActivity.deleteDirectory(MainActivity.photoDir);
				((MainActivity) getActivity()).dispatchTakePicture();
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
