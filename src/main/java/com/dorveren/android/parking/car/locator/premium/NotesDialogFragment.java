/*
 * Edits a single parking note: on creation it opens NotesDB, loads the newest row, and shows its
 * body and a header; on Save it writes the text back. Save updates the newest row if one existed
 * at creation and inserts a new note otherwise. The Date stored is the one captured in
 * onCreateDialog, not the time of the click. The cursor and database stay open while the dialog
 * exists and are closed in onDestroyView.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotesDialogFragment extends DialogFragment {

	NotesDB notesDb;
	Date date;
	Cursor cursor;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		notesDb = new NotesDB(getActivity());
		notesDb.open();
		// Null when the notes table is empty; otherwise positioned on the row with the highest
		// _id, which may be the placeholder row NotesDB adds under the name emptyText.
		cursor = notesDb.fetchLastRow();
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy MM dd E, HH:mm", Locale.US);
		date = new Date();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater li = getActivity().getLayoutInflater();
		View view = li.inflate(R.layout.parking_note, null);

		final EditText noteBody = (EditText) view.findViewById(R.id.note_body);
		TextView noteHeader = (TextView) view.findViewById(R.id.note_header);
		noteHeader.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);

		builder.setView(view)
		.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (cursor != null) {
					// updateNote writes over the newest note, the one shown.
					notesDb.updateNote(noteBody.getText().toString(), date);
				}
				else notesDb.addNote(noteBody.getText().toString(), date);

			}
		})

		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		// A non-empty body shows the stored note_date, written in the yyyy-MM-dd E HH:mm pattern.
		// An empty or null body falls back to the current time in this dialog's own yyyy MM dd E,
		// HH:mm pattern.
		if (cursor != null) {
			String body = cursor.getString(cursor.getColumnIndexOrThrow(notesDb.bodyColumn));
			if (body != null && body.length() > 0) {
				noteHeader.setText(cursor.getString(cursor.getColumnIndexOrThrow(notesDb.dateColumn)));
			}
			else noteHeader.setText(formatter.format(date));
			
			noteBody.setText(cursor.getString(cursor.getColumnIndexOrThrow(notesDb.bodyColumn)));
		}
		
		else {
			noteHeader.setText(formatter.format(date));
		}
		
		ImageView clear = (ImageView) view.findViewById(R.id.note_clear);
		clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noteBody.setText("");				
			}
		});	

		return builder.create();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (cursor != null) {
			cursor.close();
		}
		if (notesDb != null) {
			notesDb.close();
		}

	}
}
