/*
 * Runs the main screen of a parking locator. It shows a Google map, follows the device through
 * fused location updates, and stores one parking spot, which comes from the current fix or from a
 * long press on the map. It also handles a car photo and a chronometer timer. onCreate builds the
 * views, the API client and the location request, and asks for the map. onStart connects the
 * client, and onConnected or onResume starts the updates. onMapReady loads the settings and
 * parking tables and draws the stored marker. Each onLocationChanged moves the camera and
 * refreshes the accuracy and distance texts. onPause writes the timer state to SharedPreferences,
 * and onResume reads it back. Many fields are static, so they outlive one instance and are visible
 * across the package.
 */
package com.dorveren.android.parking.car.locator.premium;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements ConnectionCallbacks, OnConnectionFailedListener, LocationListener, OnMapReadyCallback {
	/**
	 * When true, each location update re-centres the camera on the fix and turns it to the fix's
	 * bearing. onPause and onDestroy set it back to false.
	 */
	boolean followingCamera;
	/**
	 * onResume turns following back on only when this is set. In this class it is only ever set to
	 * false, in onCreate.
	 */
	boolean followPending;
	LinearLayout gpsInfoContainer;
	TextView gpsAccuracyText;
	TextView distanceText;
	Bundle savedState;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	static Activity activity;
	SettingsDB settingsDb;
	static ParkingLocationsDB parkingDb;
	CameraPosition cameraPosition;
	/**
	 * Absolute path of the file made for the latest capture. onActivityResult decodes this file
	 * when the camera returns.
	 */
	static String photoPath;
	static File photoDir;
	/**
	 * Preference key for the stored photo path. A lookup with noPhotoValue as the default tells
	 * whether any photo path is stored.
	 */
	static String photoPathKey = "key";
	/**
	 * The keys for the running flag, the timer base and the paused flag are written in onPause and
	 * read back in onResume.
	 */
	static String prefKeyTimerRunning = "key1";
	static String prefKeyTimerBase = "key2";
	static String prefKeyTimerPaused = "key3";
	/**
	 * Created in onCreate. createImageFile is static but writes through this editor, so it must
	 * not run before an onCreate has set it.
	 */
	static SharedPreferences.Editor prefsEditor;
	static SupportMapFragment mapFragment;

	String accuracyText;
	boolean paused; 
	boolean gpsEnabled;
	/**
	 * Set true by onResume. It lets the first location update after a resume frame the camera
	 * once. It is cleared after that update and in onPause.
	 */
	private boolean firstLocationFix;
	/**
	 * The fields from latP down to timeP are filled from the last parking row in onMapReady and
	 * are used to rebuild the stored marker.
	 */
	public double latP;
	public double lngP;
	public String providerP;
	public int accuracyP;
	public int accuracyPFeet;
	public String timeP;
	public Location loc;

	int dbUnitsMode;
	/**
	 * Set true whenever a spot is stored from this screen, by the park button or by a long press.
	 */
	static boolean parkingMarkerSet;
	/**
	 * Map type read from the settings row in onMapReady: 0 normal, 1 satellite, 2 terrain, any
	 * other value hybrid.
	 */
	int mapMode;
	/**
	 * Unit system for every shown distance: 1 means feet, any other value means metres.
	 */
	static int unitsMode;
	static LocationManager locationManager;
	static GoogleMap map;
	/**
	 * Null while no spot is active. It is rebuilt from the database in onMapReady when the stored
	 * condition is non-zero, and set again by the park button or a long press.
	 */
	static Location parkingLocation;
	static LinearLayout parkButton ;
	static LinearLayout unparkButton ;
	static ImageView matchScreenImage;
	LinearLayout notesButton;
	/**
	 * Value of the "current" column: 0 means no active spot, 1 a spot stored from the park button,
	 * 2 a spot placed by a long press on the map.
	 */
	public static int storedParkingCondition;
	final String appPackage = "com.dorveren.android.parking.car.locator.premium"; 
	final String developerId = "Example+Apps+Studio";

	String photoFilePrefix = "mCar_locator_JPEG_";
	/**
	 * Default passed to the photo-path lookup. Getting this value back, compared without regard to
	 * case, means no photo is stored.
	 */
	String noPhotoValue = "k";
	ActionBarDrawerToggle drawerToggle;
	LinearLayout globalContainer;
	LinearLayout rootContainer;
	LinearLayout timerContainer;
	LinearLayout timerDrawerItem;
	SharedPreferences prefs;
	ImageView takenPicView;
	LinearLayout showPhotoButton;
	LinearLayout playPauseButton;
	Chronometer chronometer;
	/**
	 * Timer state. Running means the chronometer is ticking. Paused means it is stopped with
	 * pausedElapsed holding the offset. With neither flag set, the timer is idle.
	 */
	boolean timerRunning;
	boolean timerPaused;
	/**
	 * Chronometer base minus elapsedRealtime at the moment of pausing, so it is the negative
	 * elapsed time. For example, a pause after 90 s gives -90000 ms.
	 */
	long pausedElapsed;

	LinearLayout alarmButton;
	LinearLayout stopButton;
	/**
	 * Timer value read back from preferences in onResume. It is a base while the timer was
	 * running, and the paused offset while it was paused.
	 */
	long savedTimerBase;
	boolean wasTimerPaused;
	String intentNameKey = "intentName";
	private Toolbar mToolbar;

	// Request code to use when launching the resolution activity
	private static final int REQUEST_RESOLVE_ERROR = 1001;
	// Unique tag for the error dialog fragment
	private static final String DIALOG_ERROR = "dialog_error";
	// Bool to track whether the app is already resolving an error
	private boolean mResolvingError = false;
	private GoogleApiClient mGoogleApiClient;
	// A request to connect to Location Services
	private LocationRequest mLocationRequest;

	private static final String STATE_RESOLVING_ERROR = "resolving_error";
	private ProgressBar mProgress;
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	static DrawerLayout drawerLayout;
	static ScrollView leftDrawer;
	Tracker analyticsTracker;
	/**
	 * Height of the action bar in pixels, resolved from the theme in onCreate.
	 */
	private static int mActionBarHeight;


	/**
	 * Creates a uniquely named "carLoc…jpg" temp file in the CarLocator_001 folder at the root of
	 * external storage. It records the file's path in preferences and in photoPath, and returns
	 * null when the file cannot be created.
	 */
	public static  File createImageFile()  {
		File imageFile =null;

		// Get the path of sd card
		String path = Environment.getExternalStorageDirectory().toString();
		photoDir = new File(path,"CarLocator_001");
		photoDir.mkdirs();
		int trials = 0;
		// mkdirs is retried while the folder is still missing. trials runs from 0 to 50, so the
		// loop makes at most 51 extra attempts before createTempFile is tried anyway.
		while (!photoDir.exists()&& trials<=50) {
			photoDir.mkdirs();
			trials++;
		}

		try {
			imageFile = File.createTempFile("carLoc", ".jpg" , photoDir );
		} catch (IOException e) {
			e.printStackTrace();
			// No file, so no capture: the caller starts the camera only for a file.
			return null;
		}

		// commit writes synchronously, so the path is stored before the camera starts. onMapReady
		// and the drawer's photo buttons read it back from preferences.
		prefsEditor.putString(photoPathKey, imageFile.getAbsolutePath());
		prefsEditor.commit(); 
		photoPath = imageFile.getAbsolutePath();

		return imageFile;

	}
	/**
	 * Deletes a folder's contents depth first, then the folder itself, and returns only the result
	 * of that last delete. The results of deleting the individual files are ignored.
	 */
	public static boolean deleteDirectory(File directory) {
		if(directory.exists()){
			File[] files = directory.listFiles();
			// When listFiles gives null, the method returns true at once and does not try to
			// delete the folder.
			if(null==files){
				return true;
			}
			for(int i=0; i<files.length; i++) {
				if(files[i].isDirectory()) {
					deleteDirectory(files[i]);
				}
				else {
					files[i].delete();
				}
			}
		}
		// When the path does not exist, this delete returns false, and so does the method.
		return(directory.delete());
	}
	private void showErrorDialog(int errorCode) {
		// Create a fragment for the error dialog
		ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
		// Pass the error that should be displayed
		Bundle args = new Bundle();
		// ErrorDialogFragment reads the code back under the same DIALOG_ERROR key to build the
		// Play services dialog.
		args.putInt(DIALOG_ERROR, errorCode);
		dialogFragment.setArguments(args);
		dialogFragment.show(getSupportFragmentManager(), "errordialog");
	}

	// Called from ErrorDialogFragment when the dialog is dismissed.
	public void onDialogDismissed() {
		// Clearing the flag lets the next onStart try to connect again.
		mResolvingError = false;
	}
	/**
	 * On API 16 and above the icon is set with setBackground. Older versions use
	 * setBackgroundDrawable, which is the call they provide. showPauseIcon follows the same
	 * pattern.
	 */
	@SuppressLint("NewApi")
	void showPlayIcon(){
		if (Build.VERSION.SDK_INT >= 16) {
			playPauseButton.setBackground(getResources().getDrawable(R.drawable.play));
		} else {
			playPauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
		}
	}
	@SuppressLint("NewApi")
	void showPauseIcon(){
		if (Build.VERSION.SDK_INT >= 16) {
			playPauseButton.setBackground(getResources().getDrawable(R.drawable.pause));
		} else {
			playPauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.pause));
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a single menu item that opens the settings dialog. Returning true makes the menu
		// appear.
		menu.add(R.string.other_options).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				new SettingsDialogFragment().show(getSupportFragmentManager(), "settingsDialog");
				return true;
			}
		});
		return true;
	}

	/**
	 * Starts capture only when some app can handle the capture intent and the target file was
	 * created. Otherwise nothing happens.
	 */
	void dispatchTakePicture() {
		Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		File photoFile;
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			photoFile = createImageFile();
			// Continue only if the File was successfully created
			if (photoFile!=null) {
				// Passing the file URI as EXTRA_OUTPUT makes the camera app write the full image
				// to that file. Request code 1 is matched in onActivityResult.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoFile));
				startActivityForResult(takePictureIntent, 1);
			}
		} 
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request code, asks for the map again. This gives onMapReady
		// another chance to rebuild the map state.
		mapFragment.getMapAsync(this);
		// This is the return from a Play services resolution. A connect starts only on success,
		// and only when the client is neither connecting nor connected.
		if (requestCode == REQUEST_RESOLVE_ERROR) {
			mResolvingError = false;
			if ((resultCode == RESULT_OK)&&(!mGoogleApiClient.isConnecting())&& (!mGoogleApiClient.isConnected())) {
				mGoogleApiClient.connect();
			}
		}

		// After a successful capture, the photo is decoded and shrunk to 1/50 of its size in each
		// dimension. For example, 4000×3000 becomes 80×60. If the file cannot be decoded, the
		// show-photo button is hidden.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (photoPath!= null) {////////////////////  take pic
				Bitmap myBitmap = BitmapFactory.decodeFile(photoPath);
			if ( myBitmap !=null) {
				Bitmap finalBitmap = 
					Bitmap.createScaledBitmap(myBitmap, ((myBitmap.getWidth()) / 50), 
				    ((myBitmap.getHeight()) / 50),
				    false);
				if (finalBitmap != null) {
					if (takenPicView==null) {
						takenPicView = (ImageView) drawerLayout.findViewById(R.id.d_taken_pic);
					}
				    takenPicView.setImageBitmap(finalBitmap);
				}
				
			} else {
				showPhotoButton.setVisibility(View.GONE);
			}
		}
			// Any successful camera result rebuilds the activity. onCreate, onResume and
			// onMapReady then run again and read the saved path, marker and timer state.
			recreate();		
		}
	}
	@Override
	public void onBackPressed(){
		if (drawerLayout.isDrawerOpen(leftDrawer)) {
			drawerLayout.closeDrawer(leftDrawer);
    	} else {
		if (timerContainer.getVisibility()==View.VISIBLE) {
			timerContainer.setVisibility(View.GONE);
			timerDrawerItem.setBackgroundColor(Color.parseColor("#00282b33"));
			
		} else {
			super.onBackPressed();
		}
    	}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Updates can start only once the client is connected. onResume covers the case where the
		// client is already connected.
		startLocationUpdates();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Three cases. A resolution is already in progress: do nothing. A resolution is offered:
		// launch it. Neither: show the error dialog.
		if (mResolvingError) {
			// Already attempting to resolve an error.
			return;
		} else if (result.hasResolution()) {
			try {
				// The flag is set before the resolution launches, so further failures do not start
				// a second one. The outcome comes back to onActivityResult as
				// REQUEST_RESOLVE_ERROR.
				mResolvingError = true;
				result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
			} catch (IntentSender.SendIntentException e) {
				// If the resolution intent cannot be sent, the client simply tries to connect
				// again.
				mGoogleApiClient.connect();
			}
		} else {
			showErrorDialog(result.getErrorCode());
			// The flag stays set until onDialogDismissed clears it, so onStart does not reconnect
			// while the error dialog is up.
			mResolvingError = true;
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate, so a rotation during a resolution starts no second one.
		outState.putBoolean(STATE_RESOLVING_ERROR, mResolvingError);
	}
	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the restored bundle for later use by this instance.
		savedState = savedInstanceState;
		setContentView(R.layout.activity_main);
		
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		// Obtain the shared Tracker instance.
		MyApplication application = (MyApplication) getApplication();
		analyticsTracker = application.getDefaultTracker();
		
		analyticsTracker.setScreenName("Main Screen");
		// Sends one screen-view hit to analytics each time the activity is created.
		analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		leftDrawer = (ScrollView) findViewById(R.id.left_drawer);
		mapFragment = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map));
		// The map arrives asynchronously. Marker, settings and button wiring wait for onMapReady.
		mapFragment.getMapAsync(this);

		followingCamera = false;
		followPending = false;
		activity = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		// The tutorial is shown while "tut_key" is false. This class only reads that key.
		boolean tutorialShown = prefs.getBoolean("tut_key", false);

		if (!tutorialShown) {
			DialogFragment newFragment = new TutorialDialogFragment();
			newFragment.show(getSupportFragmentManager(), "noneProviderDialog");
		}
		// check for enabled providers
		locationManager = (LocationManager) getSystemService(
				Context.LOCATION_SERVICE);
		if (locationManager!= null) {
			// Only the GPS provider is checked. When it is off, an alert dialog is shown.
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if ((!gpsEnabled) ) {
				DialogFragment newFragment = new NotAvailableGPSAlertDialog();
				newFragment.show(getSupportFragmentManager(), "noneProviderDialog");
			}
		}
		View barView = findViewById(R.id.bar_shadow);
		// The bar shadow view is made visible below API 21, and also on API 22 while the tutorial
		// has not yet been shown.
		if (Build.VERSION.SDK_INT<21) {
			barView.setVisibility(View.VISIBLE);
		} else if (
				((!tutorialShown)&&(Build.VERSION.SDK_INT ==22))
				) {
			barView.setVisibility(View.VISIBLE);
		}
	    parkButton = (LinearLayout)findViewById(R.id.lin_park);
	    unparkButton = (LinearLayout)findViewById(R.id.lin_unpark);
		notesButton = (LinearLayout)findViewById(R.id.lin_note);


		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,mToolbar, R.string.open_drawer,R.string.close_drawer) {
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};
		// The toggle receives the drawer's open and close events. syncState matches the toolbar
		// icon to the drawer's current state.
		drawerLayout.setDrawerListener(drawerToggle);
		drawerToggle.syncState();

		// Calculate ActionBar height
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			// Converts the theme's action bar size into pixels for the current screen density.
			mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
		}

		// Create a GoogleApiClient instance
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(LocationServices.API)
		.build();
		// The client uses this activity for its connection callbacks and as the location listener.
		// Updates ask for high accuracy, every 2 s, and never faster than 1 s.
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setInterval(2000);
		mLocationRequest.setFastestInterval(1000);
		// Restores the resolution flag so onStart does not connect while a resolution from before
		// the restart is still in progress.
		mResolvingError = savedInstanceState != null
				&& savedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false);

		globalContainer = (LinearLayout)findViewById(R.id.global_container);

		rootContainer = (LinearLayout)findViewById(R.id.root_container);
		
		timerContainer = (LinearLayout)findViewById(R.id.timer_container);
		// The timer panel starts hidden. It is shown only when the launching intent carries the
		// intentNameKey boolean set to true.
		timerContainer.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		
		if (intent!= null) {
			if (intent.getExtras()!= null) {
				if (intent.getExtras().getBoolean(intentNameKey)) {
					timerContainer.setVisibility(View.VISIBLE);
				} 
			} 
		} 
	}
	@Override
	protected void onDestroy() {
        super.onDestroy();
		// map is static, so clearing it stops it from pointing at this instance's map after
		// destruction. onMapReady sets it again.
		map = null;
	    followingCamera = false;

	}


	@Override
	public void onLocationChanged(Location locParam) {
		// The latest fix is kept in loc. The park button, the long press and the fit-to-screen
		// button all read it.
		loc = locParam;
		LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
		if (followingCamera) {
			CameraPosition oldPos = map.getCameraPosition();
			// In follow mode the camera keeps its zoom and tilt, and takes the fix's position and
			// bearing.
			CameraPosition pos = CameraPosition.builder(oldPos).target(latlng).bearing(loc.getBearing()).build();
			map.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
		}		
		gpsInfoContainer.setVisibility(View.VISIBLE);

		// This runs once after each resume. When no map is ready yet, it only asks for the map
		// again, and the framing is skipped for this resume because the flag is still cleared
		// below.
		if (firstLocationFix) {
			if (map==null) {
				mapFragment.getMapAsync(this);
			}
			if(map != null)
			{
				map.setMyLocationEnabled(true);
				map.getUiSettings().setZoomControlsEnabled(true);
				map.getUiSettings().setMapToolbarEnabled(false);
			}
			if(map != null) {
				if (parkingLocation!= null) {
					final LatLng parkingLatLng = new LatLng(parkingLocation.getLatitude(), parkingLocation.getLongitude());

					// The framing waits for the map to finish loading. It fits both the user and
					// the car with 100 px padding, then limits the zoom to 17 so two nearby points
					// are not shown too close.
					map.setOnMapLoadedCallback(new OnMapLoadedCallback() {
						@Override
						public void onMapLoaded() {
							LatLng myLatlng = new LatLng(loc.getLatitude(), loc.getLongitude());
							Location parkingLoc = new Location("");
							parkingLoc.setLatitude(parkingLatLng.latitude);
							parkingLoc.setLongitude(parkingLatLng.longitude);
							loc.bearingTo(parkingLoc);
							map.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(myLatlng).include(parkingLatLng).build(), 100));
							if (map.getCameraPosition().zoom>17.0f) {
								map.moveCamera(CameraUpdateFactory.zoomTo(17.0f));
							}
							
						}
					});
				}else {
					// With no parking spot, the camera animates to the fix at zoom 15, with tilt
					// and bearing both 0.
					map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng,15.0f, 0.0f, 0.0f)));
				}
			}
			firstLocationFix = false;
		}

		if (mProgress.getVisibility()==View.VISIBLE) {
			mProgress.setVisibility(View.INVISIBLE);
		}
		float accuracy = loc.getAccuracy();
		BigDecimal accuracyDecimal = new BigDecimal(accuracy);
		BigDecimal metresPerFoot = new BigDecimal(0.3048);
		// The accuracy is divided by 0.3048 and rounded half-up to two decimals, then intValue
		// drops the fraction. For example, 10 m gives 32.81, shown as 32 f. in feet or 10 m. in
		// metres.
		BigDecimal accuracyFeetDecimal = accuracyDecimal.divide(metresPerFoot,2 ,BigDecimal.ROUND_HALF_UP);
		int accuracyFeetInt = accuracyFeetDecimal.intValue();
		int accuracyInt = accuracyDecimal.intValue();
		if (unitsMode==1) {
			accuracyText = String.valueOf(accuracyFeetInt)+"f.";
		} else {
			accuracyText = String.valueOf(accuracyInt)+"m.";
		}
		gpsAccuracyText.setText(getResources().getString(R.string.gps_accuracy)+" : "+accuracyText);
		String distanceString;
		// With no spot stored, the distance line shows "...".
		if (parkingLocation == null) {
			distanceString = "...";
			distanceText.setText(distanceString);
		}
		if (parkingLocation != null) {


			float distanceToCar = loc.distanceTo(parkingLocation);	
			BigDecimal distanceDecimal = new BigDecimal(distanceToCar);
			// Distance is converted the same way. For example, 100 m gives 328.08, shown as 328
			// f., or 100 m. in metre mode.
			BigDecimal distanceFeetDecimal = distanceDecimal.divide(metresPerFoot,2 ,BigDecimal.ROUND_HALF_UP);
			int distanceInt = distanceDecimal.intValue();
			int distanceFeetInt = distanceFeetDecimal.intValue();

			if (unitsMode == 1) {
				distanceString = getResources().getString(R.string.distance_to_car)+" "+distanceFeetInt+"f.";
			} else {
				distanceString = getResources().getString(R.string.distance_to_car)+" "+distanceInt+"m.";
			}	
			distanceText.setText(distanceString);
		}

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Runs each time the map is requested, which happens in onCreate, onResume,
		// onActivityResult and onLocationChanged. So everything below must tolerate running more
		// than once.
		map = googleMap;
		if(map != null)
		{
			map.setMyLocationEnabled(true);
			map.getUiSettings().setZoomControlsEnabled(true);
			map.getUiSettings().setMapToolbarEnabled(false);
		}

		final LinearLayout satelliteButton = (LinearLayout) drawerLayout.findViewById(R.id.d_satellite);
		final LinearLayout trafficButton = (LinearLayout) drawerLayout.findViewById(R.id.d_traffic);
		parkButton = (LinearLayout)findViewById(R.id.lin_park);
	    unparkButton = (LinearLayout)findViewById(R.id.lin_unpark);
		notesButton = (LinearLayout)findViewById(R.id.lin_note);
		
		// mapMode is read from the settings row further down this method. This check therefore
		// uses the value from an earlier call, or 0 on the first call.
		if (mapMode==1){
			satelliteButton.setBackgroundColor(Color.parseColor("#282b33"));
		}
		if (map.isTrafficEnabled()){
		    trafficButton.setBackgroundColor(Color.parseColor("#282b33"));
		}
		// When a photo path is stored, the drawer thumbnail is rebuilt from it at 1/50 of the size
		// in each dimension. The show-photo button is hidden when there is no path or the file no
		// longer decodes.
		String thisPhotoPath = prefs.getString(photoPathKey, noPhotoValue);
		if (!thisPhotoPath.equalsIgnoreCase(noPhotoValue)) {
	       	Bitmap myBitmap = BitmapFactory.decodeFile(thisPhotoPath);
	       	if ( myBitmap !=null) {
	       		Bitmap finalBitmap = 
					Bitmap.createScaledBitmap(myBitmap, ((myBitmap.getWidth()) / 50), 
				    ((myBitmap.getHeight()) / 50),
				    false);
				if (takenPicView!= null) {
                  takenPicView = (ImageView) drawerLayout.findViewById(R.id.d_taken_pic);
				}
				takenPicView.setImageBitmap(finalBitmap);
				
	       	} else {
				showPhotoButton.setVisibility(View.GONE);
			}
		} else {
			showPhotoButton.setVisibility(View.GONE);
		}
		// Map Settings------------------------------------------------------------------------------------------
		satelliteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map.getMapType()==GoogleMap.MAP_TYPE_NORMAL) {
					map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);							
					satelliteButton.setBackgroundColor(Color.parseColor("#282b33"));
					settingsDb.updateMapMode(1);
				} else {
					map.setMapType(GoogleMap.MAP_TYPE_NORMAL);							
					satelliteButton.setBackgroundColor(Color.parseColor("#00000000"));
					settingsDb.updateMapMode(0);
				}
				drawerLayout.closeDrawer(leftDrawer);
			}
		});
		// The traffic layer toggles on the map only. It is not saved to the settings table.
		trafficButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map.isTrafficEnabled()){ 
					map.setTrafficEnabled(false);		
					trafficButton.setBackgroundColor(Color.parseColor("#00000000"));
				} else {
					map.setTrafficEnabled(true);
					trafficButton.setBackgroundColor(Color.parseColor("#282b33"));
				};
				drawerLayout.closeDrawer(leftDrawer);
			}
		});
		// Settings Database-------------------------------------------------
		if (settingsDb != null) settingsDb.close();
		// The earlier helper is closed before a new one opens, because this method can run many
		// times.
		settingsDb = new SettingsDB(this);
		settingsDb.open();
		Cursor cursor = settingsDb.fetchLastRow();
		// An empty table gets a default row of zeros. For this call mapMode keeps its current
		// value and the units are not reloaded.
		if (cursor== null) {
			settingsDb.addSettings(0, 0,0);
		}
		if ((cursor!= null)&&(map!= null)){
			mapMode = cursor.getInt(cursor.getColumnIndexOrThrow("map_mode"));
			dbUnitsMode = cursor.getInt(cursor.getColumnIndexOrThrow("units_mode"));
			unitsMode = dbUnitsMode;
			switch (mapMode) {
			case 0:{
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				break;
			}
			
			case 1:{
				map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				break;
			}
			case 2:{
				map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				break;
			}
			default:{
				map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				break;
			}
			}
		}
		if (cursor != null) cursor.close();
		//Parking Locations Database---------------------------------------
		if (parkingDb != null) parkingDb.close();
		// Same pattern for the parking table: close, reopen, and add an inactive row (condition 0)
		// when there is none.
		parkingDb = new ParkingLocationsDB(this);
		parkingDb.open();

		Cursor parkingCursor = parkingDb.fetchLastRow();
		if (parkingCursor == null) {
			parkingDb.addLocation("", 0.0,0.0,"",0,0, "t",0);		
		}
		// Reset before reading, so no cursor means no active spot.
		storedParkingCondition = 0;
		if (parkingCursor!=null) {
			latP = parkingCursor.getDouble(parkingCursor.getColumnIndexOrThrow("lat"));
			lngP = parkingCursor.getDouble(parkingCursor.getColumnIndexOrThrow("lng"));
			providerP= parkingCursor.getString(parkingCursor.getColumnIndexOrThrow("provider"));
			accuracyP = parkingCursor.getInt(parkingCursor.getColumnIndexOrThrow("accuracy"));
			accuracyPFeet = parkingCursor.getInt(parkingCursor.getColumnIndexOrThrow("accuracy_feet"));
			timeP = parkingCursor.getString(parkingCursor.getColumnIndexOrThrow("time"));
			storedParkingCondition = parkingCursor.getInt(parkingCursor.getColumnIndexOrThrow("current"));
			parkingCursor.close();
		}
		// An active stored spot gets its Location and marker rebuilt. A condition of 2 (a
		// long-press spot) shows only the time. Other values show the time plus accuracy in the
		// chosen units.
		if ((map!= null)&&(storedParkingCondition!=0)) {
			parkingLocation = new Location("Parking Location");
			parkingLocation.setLatitude(latP);
			parkingLocation.setLongitude(lngP);
			String accuracySnippet;
			String timeSnippet;
			if (unitsMode==1) {
				accuracySnippet = getResources().getString(R.string.accuracy)+":"+accuracyPFeet+"f.";
			} else {
				accuracySnippet = getResources().getString(R.string.accuracy)+":"+accuracyP+"m.";
			}
			if (storedParkingCondition == 2) {
				timeSnippet = getResources().getString(R.string.manually_parked_time)+":"+timeP;
			}else {
				timeSnippet = getResources().getString(R.string.time)+timeP+" "+accuracySnippet;
			}
			LatLng parkingPos = new LatLng(latP, lngP);
			map.addMarker(new MarkerOptions()
			.position(parkingPos)
			.title(getResources().getString(R.string.parking_location))
			.snippet(timeSnippet)
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.park)));

			// With a spot shown, park is swapped for unpark.
			parkButton.setVisibility(View.GONE);
			unparkButton.setVisibility(View.VISIBLE);
		} 
		matchScreenImage = (ImageView) findViewById(R.id.img_match_screen);
		matchScreenImage.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Needs both a fix and a spot. It fits both points with 100 px padding, then
				// animates to a 70° tilt while keeping the target, zoom and bearing.
				if ((loc!= null)&&(parkingLocation!= null)) {
					LatLng myLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
					LatLng parkingLatLng = new LatLng(parkingLocation.getLatitude(), parkingLocation.getLongitude());
					LatLngBounds latlngBounds = new LatLngBounds.Builder()
					.include(myLatLng)
					.include(parkingLatLng)
					.build();					        

					map.moveCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds, 100));
					CameraPosition pos = map.getCameraPosition();
					map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(pos.target, pos.zoom,70, pos.bearing)));
				}
			}
		});
		final LinearLayout arrowUp = (LinearLayout)findViewById(R.id.arrow_up);
		final LinearLayout arrowDown = (LinearLayout)findViewById(R.id.arrow_down);
		arrowUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map!= null) {
					cameraPosition = map.getCameraPosition();
					// Tilt goes down in steps of 10 only while it is at least 10, so it never
					// drops below 0. For example, 15 gives 5, and 5 stays at 5.
					if (cameraPosition.tilt >= 10) {
						map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(cameraPosition.target, cameraPosition.zoom, cameraPosition.tilt-10, cameraPosition.bearing)));
					}
				}
			}
		});

		arrowDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map!= null) {
					cameraPosition = map.getCameraPosition();
					// Tilt goes up in steps of 10 only while it is at most 80, so at most 90 is
					// asked for.
					if (cameraPosition.tilt <= 80) {
						map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(cameraPosition.target, cameraPosition.zoom, cameraPosition.tilt+10, cameraPosition.bearing)));
					}
				}
			}
		});
		if (map!=null) {
			map.setOnMapLongClickListener(new OnMapLongClickListener() {
				@Override
				public void onMapLongClick(LatLng latLng) {
					// A long press needs a fix, because the stored provider and accuracy come from
					// the current fix, not from the pressed point.
					if (loc!=null) {
						double lat = latLng.latitude;
						double lng = latLng.longitude;

						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",Locale.getDefault());
						String time = sdf.format(new Date());

						String provider = loc.getProvider();
						
						float accuracy = loc.getAccuracy();
						BigDecimal accuracyDecimal = new BigDecimal(accuracy);
						BigDecimal feetAccuracyDecimal = accuracyDecimal.divide(new BigDecimal(0.3048),2 ,BigDecimal.ROUND_HALF_UP);
						int accuracyInt = accuracyDecimal.intValue();
						int feetAccuracyInt = feetAccuracyDecimal.intValue();
						Cursor conditionCursor = parkingDb.fetchParkingCondition();
						int parkingCondition = conditionCursor.getInt(conditionCursor.getColumnIndexOrThrow("current"));
						conditionCursor.close();
						// If a spot is already active, the cancel dialog takes the new data with
						// condition 2 and the existing spot is left as it is. Otherwise the spot
						// is stored directly.
						if (parkingCondition != 0) {
							DialogFragment newFragment = CancelOldParkingLocationDialogFragment.newInstance(latLng, lat, lng, provider, accuracyInt, feetAccuracyInt, time, 2);
							newFragment.show(getSupportFragmentManager(), "canceloldparking");
						} else {
							String timeSnippet;
							// The map is cleared first so only the new marker remains. The park
							// button path does not clear the map.
							map.clear();
							timeSnippet = getResources().getString(R.string.manually_parked_time)+":"+time;
							map.addMarker(new MarkerOptions()
							.position(latLng)
							.title(getResources().getString(R.string.parking_location))
							.snippet(timeSnippet)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.launcher)));

							// Saves the new spot with condition 2, which is what onMapReady later
							// uses to pick the time-only snippet.
							parkingDb.updateLocation("", lat,lng,provider,accuracyInt,feetAccuracyInt,time, 2);
							parkingLocation = new Location("Parking Location");
							parkingLocation.setLatitude(lat);
							parkingLocation.setLongitude(lng);

							unparkButton.setVisibility(View.VISIBLE);
							parkButton.setVisibility(View.GONE);
							parkingMarkerSet = true;

						}
					}
				}
			});
		}
		parkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storing a spot needs a fix. Without one the button does nothing.
				if(loc!=null)
				{
					LatLng ll = new LatLng(loc.getLatitude(), loc.getLongitude());
					double lat = ll.latitude;
					double lng = ll.longitude;
					String provider = loc.getProvider();

					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
					String time = sdf.format(new Date());
					float accuracy = loc.getAccuracy();
					BigDecimal accuracyDecimal = new BigDecimal(accuracy);
					BigDecimal feetAccuracyDecimal = accuracyDecimal.divide(new BigDecimal(0.3048),2 ,BigDecimal.ROUND_HALF_UP);
					int accuracyInt = accuracyDecimal.intValue();
					int feetAccuracyInt = feetAccuracyDecimal.intValue();
					String accuracySnippet;

					Cursor conditionCursor = parkingDb.fetchParkingCondition();
					int parkingCondition = conditionCursor.getInt(conditionCursor.getColumnIndexOrThrow("current"));
					conditionCursor.close();
					// This works like a long press, but the spot is the fix itself, the condition
					// is 1, and the snippet includes the accuracy.
					if (parkingCondition != 0) {
						DialogFragment newFragment = CancelOldParkingLocationDialogFragment.newInstance(ll, lat, lng, provider, accuracyInt, feetAccuracyInt, time, 1);
						newFragment.show(getSupportFragmentManager(), "canceloldparking");
					} else {
						String timeSnippet;
						if (unitsMode==1) {
							accuracySnippet = getResources().getString(R.string.accuracy)+":"+feetAccuracyInt+"f.";
						} else {
							accuracySnippet = getResources().getString(R.string.accuracy)+":"+accuracyInt+"m.";
						}
						timeSnippet = getResources().getString(R.string.time)+time+" "+accuracySnippet;
						map.addMarker(new MarkerOptions()
						.position(ll)
						.title(getResources().getString(R.string.parking_location))
						.snippet(timeSnippet)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.launcher)));

						parkingDb.updateLocation("", lat,lng,provider,accuracyInt,feetAccuracyInt,time, 1);
						parkingLocation = new Location("Parking Location");
						parkingLocation.setLatitude(lat);
						parkingLocation.setLongitude(lng);

						unparkButton.setVisibility(View.VISIBLE);
						parkButton.setVisibility(View.GONE);
						parkingMarkerSet = true;
					}
				}
			}
		});

		unparkButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Cursor conditionCursor = parkingDb.fetchParkingCondition();
				int currentState = conditionCursor.getInt(conditionCursor.getColumnIndexOrThrow("current")); 
				conditionCursor.close();
				// The unpark dialog opens only when the table says a spot is active.
				if (currentState!= 0) {
					DialogFragment newFragment = new UnParkDialogFragment();
					newFragment.show(getSupportFragmentManager(), "dialog");
				}
			}
		});
	}  
	@Override
	public void onPause(){

		// Clearing these stops the one-time framing and follow mode until the next resume.
		firstLocationFix = false;
		paused = true;
		super.onPause();
		followingCamera = false;

		// The timer is saved for onResume. A running timer saves its elapsedRealtime-based base. A
		// paused timer saves its negative offset. An idle timer clears both flags and leaves the
		// old base value in place.
		if (timerRunning) {
			prefsEditor.putBoolean(prefKeyTimerPaused, false);
			prefsEditor.putBoolean(prefKeyTimerRunning, true);
			prefsEditor.putLong(prefKeyTimerBase, chronometer.getBase());
			prefsEditor.commit();
		} else if (timerPaused) {
			prefsEditor.putBoolean(prefKeyTimerRunning, false);
			prefsEditor.putBoolean(prefKeyTimerPaused, true);
			prefsEditor.putLong(prefKeyTimerBase, pausedElapsed);
			prefsEditor.commit();
		} else{
			prefsEditor.putBoolean(prefKeyTimerRunning, false);
			prefsEditor.putBoolean(prefKeyTimerPaused, false);
			prefsEditor.commit();
		}

		// Updates are removed only from a connected client. onResume adds them again.
		if (mGoogleApiClient.isConnected()) {
			stopLocationUpdates();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume(){  	
		super.onResume();
		// When the client is already connected, onConnected will not fire again, so updates
		// restart here.
		if (mGoogleApiClient.isConnected()) {
			startLocationUpdates();
		}
		firstLocationFix = true;
		if ((followPending)&&(!followingCamera)) {
			followingCamera = true;
		}
		mapFragment.getMapAsync(this);

		if(map != null)
		{
			map.setMyLocationEnabled(true);
			map.getUiSettings().setZoomControlsEnabled(true);
			map.getUiSettings().setMapToolbarEnabled(false);
		}

		// The info views are looked up again on every resume, before any new fix can reach
		// onLocationChanged.
		gpsInfoContainer = (LinearLayout)findViewById(R.id.gps_info_container);
		gpsAccuracyText = (TextView) findViewById(R.id.text_gps_accuracy);
		distanceText = (TextView) findViewById(R.id.text_distance_to_car);
		accuracyText = "...";
		gpsAccuracyText.setText(getResources().getString(R.string.searching_for_satellites));
		distanceText.setText(getResources().getString(R.string.please_wait));
		mProgress = (ProgressBar) findViewById(R.id.progress_bar);
		mProgress.setVisibility(View.INVISIBLE);

		// The parking table is reopened on every resume. An inactive row is added when fetchAll
		// returns no cursor.
		if (parkingDb != null) parkingDb.close();
		parkingDb = new ParkingLocationsDB(this);
		parkingDb.open();
		Cursor allLocations = parkingDb.fetchAll();
		if (allLocations == null) {
			parkingDb.addLocation("", 0.0,0.0,"",0,0, "tp",0);
		}
		else allLocations.close();

		notesButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {

				DialogFragment notesFragment = new NotesDialogFragment();
				notesFragment.show(getSupportFragmentManager(), "notesDialog");
			}
		});
		// API 21 and above get the ripple background. Older versions get the plain button
		// drawable.
		if (Build.VERSION.SDK_INT >= 21) {
			parkButton.setBackgroundResource(R.drawable.ripple_drawable);
			unparkButton.setBackgroundResource(R.drawable.ripple_drawable);
			notesButton.setBackgroundResource(R.drawable.ripple_drawable);
		} else {
			parkButton.setBackgroundResource(R.drawable.button_menu);
			unparkButton.setBackgroundResource(R.drawable.button_menu);
			notesButton.setBackgroundResource(R.drawable.button_menu);
		}
		// drawerButtons handling
		final LinearLayout gpsSettings = (LinearLayout) drawerLayout.findViewById(R.id.d_gps_settings);
		final LinearLayout units = (LinearLayout) drawerLayout.findViewById(R.id.d_units);
		final LinearLayout tipsTricks = (LinearLayout) drawerLayout.findViewById(R.id.d_tips_tricks);
		final LinearLayout rateApp = (LinearLayout) drawerLayout.findViewById(R.id.d_rate_app);
		final LinearLayout moreApps = (LinearLayout) drawerLayout.findViewById(R.id.d_more_apps);
		final LinearLayout about = (LinearLayout) drawerLayout.findViewById(R.id.d_about);
		timerDrawerItem = (LinearLayout) drawerLayout.findViewById(R.id.d_timer);
		final LinearLayout takePhoto = (LinearLayout) drawerLayout.findViewById(R.id.d_take_photo);
		showPhotoButton = (LinearLayout) drawerLayout.findViewById(R.id.d_show_photo);
		takenPicView = (ImageView) drawerLayout.findViewById(R.id.d_taken_pic);
		//Button GPS Settings
		gpsSettings.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS );  
				// Request code 0 has no handler of its own. Its result only makes onActivityResult
				// ask for the map again.
				startActivityForResult(intent,0);
				drawerLayout.closeDrawer(leftDrawer);
			}
		});
		//Button Units
		units.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				DialogFragment unitFragment = new UnitSelectFragment();
				unitFragment.show(getSupportFragmentManager(), "dialog");
				drawerLayout.closeDrawer(leftDrawer);
			}
		});

		tipsTricks.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			   FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();

				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				transaction.add(R.id.container, new TipsTricksFragment());
				transaction.addToBackStack(null);
				transaction.commit();
				drawerLayout.closeDrawer(leftDrawer);
			}
		});
		rateApp.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// When no app can handle the store link, the error is caught and the drawer still
				// closes.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+appPackage)));
				} catch (ActivityNotFoundException anfe) {
				}
				drawerLayout.closeDrawer(leftDrawer);
			}
		});
		moreApps.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id="+developerId)));	
				drawerLayout.closeDrawer(leftDrawer);
			}
		});
		about.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				transaction.add(R.id.container, new AboutFragment(), null);
				transaction.addToBackStack(null);
				transaction.commit();
				drawerLayout.closeDrawer(leftDrawer);
			}
		});

		timerDrawerItem.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Toggles the timer panel and its drawer highlight. onBackPressed also hides the
				// panel.
				if (timerContainer.getVisibility()==View.GONE) {
					timerContainer.setVisibility(View.VISIBLE);
					timerDrawerItem.setBackgroundColor(Color.parseColor("#282b33"));
				} else {
					timerContainer.setVisibility(View.GONE);
					timerDrawerItem.setBackgroundColor(Color.parseColor("#00282b33"));
				}
				drawerLayout.closeDrawer(leftDrawer);
			}
		});

		takePhoto.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String actualPhotoPath = prefs.getString(photoPathKey, noPhotoValue);

				// If the stored photo still decodes, the user is asked whether to delete it. If
				// the path is stored but the file no longer decodes, the whole photo folder is
				// deleted and a new capture starts. With no path stored, a capture starts straight
				// away.
				if (!actualPhotoPath.equalsIgnoreCase(noPhotoValue)) {
					Bitmap myBitmap = BitmapFactory.decodeFile(actualPhotoPath);
					if (myBitmap!=null) {

						FragmentManager fm = getSupportFragmentManager();
						DialogFragment deleteDialog = new DeletePictureFragment();
						deleteDialog.show(fm, "tag");
					}else {
						// Get the path of sd card
						if (photoDir== null) {
							String path = Environment.getExternalStorageDirectory().toString();
							photoDir = new File(path,"CarLocator_001");
						}
						deleteDirectory(photoDir);
						dispatchTakePicture();
					}

				} else {

					dispatchTakePicture();
				}

			}
		});


		showPhotoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);

				String actualPhotoPath = prefs.getString(photoPathKey, noPhotoValue);

				// Opens the stored photo in a viewer app. Nothing happens when no path is stored.
				if (!actualPhotoPath.equalsIgnoreCase(noPhotoValue)) {
					File file = new File(actualPhotoPath);
					Uri uri = Uri.fromFile(file);
					intent.setDataAndType(uri, "image/png");
					startActivity(intent);
				}

			}

		});


		playPauseButton = (LinearLayout) findViewById(R.id.i_play_pause);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		alarmButton = (LinearLayout) findViewById(R.id.alarm);
		stopButton = (LinearLayout) findViewById(R.id.stop);

		// Starts the display at 0:00 by default. The branches below replace this when preferences
		// hold a saved timer.
		chronometer.setBase(SystemClock.elapsedRealtime());

		boolean wasTimerRunning = prefs.getBoolean(prefKeyTimerRunning, false);
		wasTimerPaused = prefs.getBoolean(prefKeyTimerPaused, false);
		if (wasTimerRunning) {
			timerRunning = true;
			timerPaused = false;
		savedTimerBase = prefs.getLong(prefKeyTimerBase, 0);
			// A running timer gets back the base saved in onPause. Both come from elapsedRealtime,
			// so the display includes the time the screen was away.
			chronometer.setBase(savedTimerBase);

			chronometer.start();
			showPauseIcon();
		} else if (wasTimerPaused){
			savedTimerBase = prefs.getLong(prefKeyTimerBase, 0);
			pausedElapsed = savedTimerBase;

			// A paused timer shows its frozen value without starting. For example, an offset of
			// -90000 gives a base 90 s in the past, which displays 1:30.
			chronometer.setBase(savedTimerBase+SystemClock.elapsedRealtime());

			timerPaused = true;
			timerRunning = false;
			showPlayIcon();
		} else {	
			timerRunning = false;
			timerPaused = false;
		}

		playPauseButton.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (timerRunning){
					// Saves the negative elapsed time so a later resume can keep counting from the
					// same value.
					pausedElapsed = (chronometer.getBase()) - SystemClock.elapsedRealtime();
					chronometer.stop();
					timerPaused = true;
					timerRunning = false;
					showPlayIcon();
				}
				else {
					if (timerPaused) {
						// Resuming adds the negative offset to now. For example, an offset of
						// -90000 restarts the display from 1:30.
						chronometer.setBase(SystemClock.elapsedRealtime()+pausedElapsed);
					} else {
						chronometer.setBase(SystemClock.elapsedRealtime());
					}
					timerRunning = true;
					timerPaused = false;
					chronometer.start();
					showPauseIcon();
				}
			}
		});


		alarmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new TimePickerFragment();
				newFragment.show(getSupportFragmentManager(), "timePicker");
			}
		});

		stopButton.setOnClickListener(new OnClickListener(){
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Resets the display to 0:00 and clears both flags, so the next onPause stores an
				// idle timer.
				chronometer.stop();
				chronometer.setBase(SystemClock.elapsedRealtime());
				timerRunning = false;
				timerPaused = false;
				showPlayIcon();			
			}

		});

	}
	protected void startLocationUpdates() {
		// This activity is registered as the listener. stopLocationUpdates must remove the same
		// listener.
		LocationServices.FusedLocationApi.requestLocationUpdates(
				mGoogleApiClient, mLocationRequest, this);
	}

	protected void stopLocationUpdates() {
		LocationServices.FusedLocationApi.removeLocationUpdates(
				mGoogleApiClient, this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// No connect is started while a resolution or its error dialog is still pending.
		if (!mResolvingError) {	
			mGoogleApiClient.connect();
		}
	}

	@Override
	protected void onStop() {
		// Disconnecting on every stop pairs with the connect in onStart.
		mGoogleApiClient.disconnect();
		super.onStop();
	}
	/* Creates a dialog for an error message */
	public static class ErrorDialogFragment extends DialogFragment {
		/**
		 * Builds the Play services error dialog for the code passed in its arguments, with
		 * REQUEST_RESOLVE_ERROR as the request code for any resolution it starts. On dismiss it
		 * tells the host activity, which clears the resolving flag.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Get the error code and retrieve the appropriate dialog
			int errorCode = this.getArguments().getInt(DIALOG_ERROR);
			return GoogleApiAvailability.getInstance().getErrorDialog(
					this.getActivity(), errorCode, REQUEST_RESOLVE_ERROR);
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			((MainActivity) getActivity()).onDialogDismissed();
		}
	}
}
