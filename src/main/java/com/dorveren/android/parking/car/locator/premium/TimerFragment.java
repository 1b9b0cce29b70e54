/*
 * Runs a stopwatch on a Chronometer with play/pause and stop buttons, plus an alarm button that
 * opens TimePickerFragment. onPause saves the running flag and the chronometer base to the default
 * shared preferences, and onResume restores them. Because the base is measured against
 * elapsedRealtime, a running timer keeps counting while the screen is away. The click listeners
 * are attached in onResume, after onCreateView has found the views.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.LinearLayout;

public class TimerFragment extends Fragment {
	LinearLayout alarmButton;
	LinearLayout stopButton;
	Chronometer chronometer;
	LinearLayout playPauseButton;
	SharedPreferences preferences;
	boolean running;
	boolean paused;
	/**
	 * Holds the base minus the current time at the moment of pausing, which is the shown elapsed
	 * time with its sign flipped.
	 */
	long pausedElapsed;
	static String runningKey = "key1";
	static String baseKey = "key2";
	/**
	 * This editor is static, so all instances share it, and each onCreateView reassigns it.
	 */
	static SharedPreferences.Editor editor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.timer_fragment, container, false);
		playPauseButton = (LinearLayout)rootView.findViewById(R.id.i_play_pause);
		chronometer = (Chronometer)rootView.findViewById(R.id.chronometer);
		alarmButton = (LinearLayout)rootView.findViewById(R.id.alarm);
		stopButton = (LinearLayout)rootView.findViewById(R.id.stop);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = preferences.edit();
		return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Only the running flag and the base are stored, so a paused timer is saved as not
		// running.
		if(running){
            editor.putBoolean(runningKey, true);
            editor.putLong(baseKey, chronometer.getBase());
            editor.commit();
        }else{
        	editor.putBoolean(runningKey, false);
        	editor.commit();
        }

	}

	@Override
	public void onResume(){
		super.onResume();
		
		if(preferences.getBoolean(runningKey, false)){
			running = true;
			long base = preferences.getLong(baseKey, 0);
			// The saved base is an absolute elapsedRealtime value, so the display includes the
			// time spent away from this screen.
			chronometer.setBase(base);
			chronometer.start();
			showPauseIcon();
		}

		playPauseButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(running){
		            // For example, base 10,000 and now 70,000 give pausedElapsed -60,000 ms while
		            // the display shows 1:00.
		            pausedElapsed = chronometer.getBase() - SystemClock.elapsedRealtime();
		            chronometer.stop();
		            paused = true;
					running = false;
					showPlayIcon();
				}else {
					// Resuming at now 100,000 sets the base to 40,000, so the display continues
					// from 1:00; without a pause the count starts from zero.
					if(paused)
						chronometer.setBase(SystemClock.elapsedRealtime() + pausedElapsed);
					else
						chronometer.setBase(SystemClock.elapsedRealtime());
					running = true;
					paused = false;
					chronometer.start();
					showPauseIcon();
				}
			}
		});

		alarmButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerFragment timePickerFragment = new TimePickerFragment();
				timePickerFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
			}
		});

		stopButton.setOnClickListener( new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Stop does nothing while the timer is paused, because running is false then;
				// otherwise it stops the timer and resets the base to now.
				if(running){
					chronometer.stop();
					chronometer.setBase(SystemClock.elapsedRealtime());
					running = false;
					showPlayIcon();
				}
			}
		});
	}

	@SuppressLint("NewApi")
	void showPlayIcon(){
		// setBackground exists from API 16 on; older versions fall back to setBackgroundDrawable.
		if(Build.VERSION.SDK_INT >= 16)
			playPauseButton.setBackground(getActivity().getResources().getDrawable(R.drawable.play));
		else
			playPauseButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.play));

	}

	@SuppressLint("NewApi")
	void showPauseIcon(){
		if(Build.VERSION.SDK_INT >= 16)
			playPauseButton.setBackground(getActivity().getResources().getDrawable(R.drawable.pause));
		else
			playPauseButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.pause));
	}

}
