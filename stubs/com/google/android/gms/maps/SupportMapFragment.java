/*
 * Stand-in for Play services' SupportMapFragment (Play services are not served; the map renderer is not
 * rebuilt). Its view is a plain surface; getMapAsync answers on the main thread once the fragment is
 * resumed, as on a device, and a long press on the view reaches the map's OnMapLongClickListener.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
	private final List<OnMapReadyCallback> pending = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(0xffe8e4d8);
		map = new GoogleMap(view);
		final GestureDetector detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				map.longPress(e.getX(), e.getY());
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		return view;
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		pending.add(callback);
		if (isResumed()) {
			deliver();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		deliver();
	}

	private void deliver() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				while (map != null && !pending.isEmpty()) {
					pending.remove(0).onMapReady(map);
				}
			}
		});
	}
}
