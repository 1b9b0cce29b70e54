/*
 * Lets the user pick hours and minutes as a delay and schedules a one-off broadcast to
 * AlarmReceiver that long after the moment the time is set.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState) {
		// The picker starts at 0:00 because the chosen value is read as a delay, not a clock time.
		return new TimePickerDialog(getActivity(), this, 0, 0,
            DateFormat.is24HourFormat(getActivity()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("Remind me in");
        return super.onCreateView(inflater, container, savedInstanceState);
    }
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		
		Intent intent = new Intent(getActivity(), AlarmReceiver.class);

		// picked hours and minutes are a delay from now
		long delay = 60*60*1000 * hourOfDay + 60*1000 * minute;
		
		long alarmTime = delay + Calendar.getInstance().getTimeInMillis();
		
		AlarmManager alarmManager = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
		// The fixed request code 1 with FLAG_UPDATE_CURRENT matches the same PendingIntent on
		// every pick, so a new time replaces any earlier pending reminder instead of adding
		// another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP reads alarmTime as wall-clock time, which matches the Calendar-based value,
		// and wakes the device when the alarm fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
		
	}
	
}
