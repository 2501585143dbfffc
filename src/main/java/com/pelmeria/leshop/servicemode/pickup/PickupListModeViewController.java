/*
 * Shows a searchable list of the stores that match a service mode, ordered by distance from the
 * device when a location fix exists. onCreate loads the stores, optionally narrows them by a
 * "filteredStores" intent extra, and reads a last-known location from the network provider, or
 * from GPS if the network provider is off, while registering for updates. getView builds the list,
 * the footer, the buttons and the search field, and every text change filters the stores again
 * through findSearchedStores and builds a new adapter. Rows come either from getDistances or from
 * a plain store-type filter. latHome/lngHome, pickupStores, _stores and _storesSearch are shared
 * by these paths, so getView relies on onCreate having run first.
 */
package com.pelmeria.leshop.servicemode.pickup;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.common.AlertDialogBuilder;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.servicemode.ServiceMode;
import com.pelmeria.leshop.servicemode.ServiceModeUtil;

import java.util.ArrayList;
import java.util.Collections;

public class PickupListModeViewController extends ViewController implements  LocationListener {
	
	/**
	 * Intent extra keys used when opening the store-info and instruction screens;
	 * EXTRA_SERVICE_MODE is also read from this controller's own intent.
	 */
	public static final String EXTRA_STORE = "store";
	public static final String EXTRA_SERVICE_MODE = "serviceMode";
	public static final String EXTRA_CLOSE_WHEN_DONE = "closeWhenDone";
	public static final String EXTRA_LIST_MODE = "listMode";

	private NavigationBar _navBar;
	private EditText _searchField;
	private ServiceMode _serviceMode;
	/**
	 * Rows currently shown; getView, the search watcher, homeClicked and getDistances each replace
	 * it with a new list, and the item click listener indexes it directly by row position.
	 */
	ArrayList<PhysicalStore> pickupStores;
	/**
	 * Store list from onCreate, either complete or narrowed by the "filteredStores" extra;
	 * homeClicked reloads it in full.
	 */
	private ArrayList<PhysicalStore> _stores;
	/**
	 * Result of the latest search; it starts as the same list object as _stores.
	 */
	private ArrayList<PhysicalStore> _storesSearch;
	PickupStoreAdapter adapter;
	ListView mainListView;
	Button mypositionView, mypositionViewFooter;
	RelativeLayout bottomGrayView;
	/**
	 * Latest coordinates; a latitude of 0 is treated as "no fix" by getView, the search watcher
	 * and homeClicked.
	 */
	private double latHome, lngHome;

	// flag for GPS status
	boolean isGPSEnabled = true;

	// flag for network status
	boolean isNetworkEnabled = true;

	// whether a location could be obtained
	boolean canGetLocation = true;

	// Declaring a Location Manager
	LocationManager locationManager;
	/**
	 * Set true on focus or on any text change, and false on blur or by the clear button.
	 */
	boolean isSearchFocus;
	/**
	 * Holds the "isfromfocus" extra; the position buttons set it to "home" and the clear button
	 * sets it to "no".
	 */
	String isneedfocus;
	private ImageButton clearBtn;

	public PickupListModeViewController() {
		super();
	}
	
	@Override
	public String getTitle() {
		return getContext().getString(R.string.choose_a_pickup);
	}
	
	@Override
	protected GAScreen getGoogleAnalyticsScreen() {
		return GAScreen.STORE_COLLECTION_TIMES;
	}
	
	@Override
	public NavigationBar getNavigationBar() {
		// Built lazily once; onCreate hands it to setNavigationBar and later calls return the same
		// instance.
		if (_navBar == null) {
			_navBar = new NavigationBar(getContext(), true, false);
			_navBar.setShowBackButton(true);
			TextView backButton = _navBar.getBackButton();
			backButton.setEnabled(true);
			// Tints the left-hand (index 0) compound drawable of the back button.
			backButton.getCompoundDrawables()[0].setColorFilter(getContext().getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PickupListModeViewController.this.getNavigationController().back();
				}
			});
			_navBar.setShowInformationButton(true);
			ImageButton button = _navBar.getInformationButton();
			button.setEnabled(true);
			button.setBackgroundColor(Color.TRANSPARENT);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(),
							PickupInstructionViewController.class);
					// Asks the instruction screen to close itself when done.
					intent.putExtra(EXTRA_CLOSE_WHEN_DONE, true);
					PickupListModeViewController.this.getNavigationController().addViewController(intent);
				}
			});
		}
		return _navBar;
	}

	@Override
	public void onCreate() {
		setNavigationBar(getNavigationBar());

		// If Play Services is unavailable, the library's error dialog is shown when one exists,
		// and loading goes on either way.
		Integer result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getActivity());
		if (result != ConnectionResult.SUCCESS) {
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result,
					this.getActivity(), 0);
			if (dialog != null)
				dialog.show();
		}

		_serviceMode = (ServiceMode) getIntent().getSerializableExtra(
				EXTRA_SERVICE_MODE);

		// Blocking load of every store on the calling thread.
		_stores = App.getResourceAccess().loadAllStoresSynchronously();
		
		//To check request is from search text
		String strSearchText = getIntent().getStringExtra("filteredStores");
		isSearchFocus = false;
		// A null or empty "filteredStores" extra keeps the full list.
		if( strSearchText != null && !strSearchText.equals("") ) {

			_stores = findSearchedStores( strSearchText );
		}
		// Both fields point to the same list until a search replaces _storesSearch.
		_storesSearch = _stores;

		locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		// getting GPS status
		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// getting network status
		isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// With neither provider enabled, the settings dialog is shown and latHome stays 0, so the
		// list is not sorted by distance.
		if (!isGPSEnabled && !isNetworkEnabled) {
			// no network provider is enabled
			this.canGetLocation = false;
			showMessageError();
		} else {
			// First get location from Network Provider
			if (isNetworkEnabled) {

				// Location Permission check
				if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;

				// Asks for updates at most every 20 000 ms with no minimum distance; each fix
				// arrives in onLocationChanged, and onDestroy removes the listener.
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER,
						20 * 1000,
						(float) 0,
						this);
				if (locationManager != null) {
					Location location = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					// canGetLocation records whether a last-known fix existed, and it is passed on
					// to the adapter.
					if (location != null) {

							canGetLocation = true;

							latHome = location.getLatitude();
							lngHome = location.getLongitude();
						}

					else {
						canGetLocation = false;
					}
				}
			}
			//There is no network found, it will get location from GPS Provider
			else if (isGPSEnabled) {

				// This path is reached only when the network provider is disabled; without the
				// permission it just shows a toast.
				if (canAccessLocation()) {

					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER,
							20 * 1000,
							(float) 0,
							this);

					if (locationManager != null) {
						Location location = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);

						if ( location != null) {
								latHome = location.getLatitude();
								lngHome = location.getLongitude();

								canGetLocation = true;
							}

						else {
							canGetLocation = false;
						}
					}
				} else {
				showToast();
				}
			}
		}
	}

	private boolean canAccessLocation() {
		return	( hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
	}

	private boolean hasPermission(String perm) {
		return(PackageManager.PERMISSION_GRANTED==ActivityCompat.checkSelfPermission(getContext(), perm));
	}

	private void showToast (){
		Toast toast = Toast.makeText(getContext(), "No access location", Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public View getView() {


		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.pickup_list_mode, null);

		// get listview
		mainListView = (ListView) v.findViewById(R.id.pickup_stores);
		bottomGrayView = (RelativeLayout) v.findViewById(R.id.graybottomview1);
		final Button mapView = (Button) v.findViewById(R.id.map_mode_view);
		mypositionView = (Button) v.findViewById(R.id.current_position);

		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemClicked,
									int position, long id) {
				Intent intent = new Intent(getContext(),
						PickupstoreInfoViewController.class);
				//Calculate position to show store info
				if (isSearchFocus == true && _storesSearch != null) {

					intent.putExtra(EXTRA_STORE, pickupStores.get(position));
				} else {

					intent.putExtra(EXTRA_STORE, pickupStores.get(position));
				}

				intent.putExtra(EXTRA_SERVICE_MODE, _serviceMode);
				intent.putExtra(EXTRA_LIST_MODE, true);
				PickupListModeViewController.this.getNavigationController().addViewController(intent);
			}
		});

		// Hides the keyboard on any touch; returning false lets the list still scroll and handle
		// clicks.
		mainListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// Hide the keyboard
				imm.hideSoftInputFromWindow(
						_searchField.getWindowToken(), 0);
				return false;
			}
		});

    	mainListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops with the last store row reached, the floating buttons hide.
				// Example: with 10 stores, no header and 1 footer, a last visible position of 10
				// gives 10-0-1=9 >= 9, so they hide; a position of 9 gives 8 and they stay.
				if (scrollState == 0 // SCROLL_STATE_IDLE
						&& mainListView.getLastVisiblePosition() - mainListView.getHeaderViewsCount() - mainListView.getFooterViewsCount() >= adapter.getCount() - 1) {
					mapView.setVisibility(View.GONE);
					mypositionView.setVisibility(View.GONE);
				} else {
					// Only mapView is shown again here; mypositionView is not made visible.
					mapView.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
		});


		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mypositionView.setVisibility(View.GONE);
		View footerView = inflater.inflate(R.layout.pickup_list_mode_footer, null);
		// The footer is added before setAdapter is called below.
		mainListView.addFooterView(footerView);

		Button footerMapView = (Button) footerView.findViewById(R.id.map_mode_view1);
		mypositionViewFooter = (Button) footerView.findViewById(R.id.current_position1);
		mypositionViewFooter.setVisibility(View.GONE);
		pickupStores = new ArrayList<PhysicalStore>();



		if (_serviceMode == null) {
			_serviceMode = ServiceMode.PICKUP;
		}

		//Check if cannot get location
		ArrayList<Double> distances = new ArrayList<Double>();
		// With no fix, the rows are the stores matching the service mode, in load order, with an
		// empty distance list.
		if (latHome == 0) {

			pickupStores = new ArrayList<PhysicalStore>();
			for (PhysicalStore store : _stores) {

				if (_serviceMode.matchesStoreType(store.getType())) {

					pickupStores.add(store);
				}
			}
		} else {
			// With a fix, getDistances fills pickupStores itself in distance order and returns the
			// matching sorted distances.
			distances = getDistances(false);
		}

        // First Parameter: Context
		// Second Parameter: pickupStores
		adapter = new PickupStoreAdapter(getContext(), pickupStores,
				getNavigationController(), _serviceMode, canGetLocation, distances);



		// Assign adapter to ListView
		mainListView.setAdapter(adapter);

		 mapView.setBackgroundColor(Color.TRANSPARENT);
		 mapView.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 // Both map buttons just go back to the previous screen.
				 getNavigationController().back();
			 }
		 });

		footerMapView.setBackgroundColor(Color.TRANSPARENT);
		footerMapView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getNavigationController().back();
			}
		});
		
		mypositionView.setBackgroundColor(Color.TRANSPARENT);
		mypositionView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isneedfocus = "home";
				// homeClicked rebuilds the list for the current coordinates.
				homeClicked();
			}
		});
		mypositionViewFooter.setBackgroundColor(Color.TRANSPARENT);
		mypositionViewFooter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isneedfocus = "home";
				homeClicked();
			}
		});
		
		_searchField = (EditText) v.findViewById(R.id.pickup_search_src_text);
		Drawable searchIconOff = getContext().getDrawable(R.drawable.search_off);
		// setCompoundDrawables draws nothing without bounds, so 60x60 px bounds are set first.
		searchIconOff.setBounds( 0, 0, 60, 60 );
		_searchField.setTextColor(getContext().getColor(R.color.green1_color));
		_searchField.setCompoundDrawablePadding(20);
		_searchField.setCompoundDrawables(null, null, searchIconOff, null);

		clearBtn = (ImageButton) v.findViewById(R.id.clearBtn);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearBtn.setVisibility(View.GONE);
				_searchField.setEnabled(true);
				isneedfocus = "no";
				isSearchFocus = false;
				// Clearing the text fires afterTextChanged, which filters again with "" and sets
				// isSearchFocus back to true after the line above.
				_searchField.setText("");
				Drawable searchIconOff = getContext().getDrawable(R.drawable.search_off);
				searchIconOff.setBounds( 0, 0, 60, 60 );
				_searchField.setTextColor(getContext().getColor(R.color.green1_color));
				_searchField.setCompoundDrawablePadding(20);
				_searchField.setCompoundDrawables(null, null, searchIconOff, null);
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(_searchField.getWindowToken(), 0);
			}
		});

		String strconfig = getIntent().getStringExtra("isfromfocus");
		isneedfocus = strconfig;
		// "yes" focuses the field and opens the keyboard after 100 ms, once the view is in place;
		// "home" rebuilds the list through homeClicked; any other value does nothing.
		if( strconfig != null ) {
			if( strconfig.equals("yes") ) {

				new Handler().postDelayed(new Runnable() {

					public void run() {
						// When the window has finished loading the focus...
						_searchField.setFocusableInTouchMode(true);
						_searchField.requestFocus();

						// Open the keyboard...
						InputMethodManager keyboard = (InputMethodManager) getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						keyboard.showSoftInput(_searchField,
								InputMethodManager.SHOW_IMPLICIT);
					}
				}, 100);
			} else if( isneedfocus.equals("home")) {

				homeClicked();
			}
		}

		_searchField .addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				// Runs after every edit, including programmatic ones.
				String Text = _searchField.getText().toString();
				isSearchFocus = true;
				//Clear search text display clear icon
				if (Text.length() > 0) {

					GradientDrawable shape =  new GradientDrawable();
					shape.setColor(Color.TRANSPARENT);
					shape.setStroke(2, getContext().getColor(R.color.green1_color));
					_searchField.setBackground(shape);
					_searchField.setTextColor(getContext().getColor(R.color.green1_color));
					_searchField.setCompoundDrawables(null, null, null, null);

					// search icon is hidden so show the clear icon instead
					clearBtn.setVisibility(View.VISIBLE);
				} else {
					GradientDrawable shape =  new GradientDrawable();
					shape.setColor(Color.TRANSPARENT);
					shape.setStroke(2, getContext().getColor(R.color.green1_color));
					_searchField.setBackground(shape);
					clearBtn.setVisibility(View.GONE);

					Drawable searchIconOff = getContext().getDrawable(R.drawable.search_on);
					searchIconOff.setBounds( 0, 0, 60, 60 );
					_searchField.setTextColor(getContext().getColor(R.color.green1_color));
					_searchField.setCompoundDrawables(null, null, searchIconOff, null);
				}

				// Filter search store on the BASIS OF USER INPUT
				_storesSearch = findSearchedStores(Text);

				ArrayList<Double> distances = new ArrayList<Double>();

				if (latHome == 0) {

					pickupStores = new ArrayList<PhysicalStore>();
					for (PhysicalStore store : _storesSearch) {

						if (_serviceMode.matchesStoreType(store.getType())) {

							pickupStores.add(store);
						}
					}
				} else {
					// With a fix, the distance sort walks _storesSearch rather than _stores.
					distances = getDistances(true);
				}
				//update adapter
				adapter = new PickupStoreAdapter(getContext(), pickupStores,
						getNavigationController(), _serviceMode, canGetLocation, distances);
				mainListView.setAdapter(adapter);

				// Posted so the check runs after the list has laid out the new rows; it uses the
				// same rule as the scroll listener.
				mainListView.post(new Runnable() {
					@Override
					public void run() {
						int lastItem = mainListView.getLastVisiblePosition() - mainListView.getHeaderViewsCount() - mainListView.getFooterViewsCount();
						if (lastItem >= adapter.getCount() - 1) {
							mapView.setVisibility(View.GONE);
							mypositionView.setVisibility(View.GONE);
						} else {
							mapView.setVisibility(View.VISIBLE);
						}
					}
				});

			}
		});

		_searchField .setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if(hasFocus){

					isSearchFocus = true;
					GradientDrawable shape =  new GradientDrawable();
					shape.setColor(Color.TRANSPARENT);
					shape.setStroke(2, getContext().getColor(R.color.green1_color));
					_searchField.setBackground(shape);
					Drawable searchIconOff = getContext().getDrawable(R.drawable.search_on);
					searchIconOff.setBounds( 0, 0, 60, 60 );
					_searchField.setTextColor(getContext().getColor(R.color.green1_color));
					_searchField.setCompoundDrawables(null, null, searchIconOff, null);
				}else{
					isSearchFocus = false;
					Drawable searchIconOff = getContext().getDrawable(R.drawable.search_off);
					searchIconOff.setBounds( 0, 0, 60, 60 );
					_searchField.setTextColor(getContext().getColor(R.color.green1_color));
					_searchField.setCompoundDrawables(null, null, searchIconOff, null);

				}
			}
		});

		return v;
	}

	// -----------------------------------------------------------
	// Callback methods
	//
	@Override
	public void onLocationChanged(Location location) {

		// Each update only overwrites the stored coordinates; the list is not rebuilt until the
		// next search or homeClicked.
		double dLat = location.getLatitude();
		double dLng = location.getLongitude();
		latHome = dLat;
		lngHome = dLng;
		canGetLocation = true;
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	public void homeClicked() {

		// _stores is reloaded, but with no fix the rows come from _storesSearch; only with a fix
		// does getDistances(false) use the reloaded full list. The adapter here always gets true
		// for canGetLocation.
		pickupStores = new ArrayList<PhysicalStore>();
		ArrayList<Double> dists = new ArrayList<Double>();
		_stores = null;
		_stores = App.getResourceAccess().loadAllStoresSynchronously();
		ArrayList<Double> distances = new ArrayList<Double>();
		if (latHome == 0.0) {

			pickupStores = new ArrayList<PhysicalStore>();
			for (PhysicalStore store : _storesSearch) {

				if (_serviceMode.matchesStoreType(store.getType())) {

					pickupStores.add(store);
				}
			}
		} else {
			distances = getDistances(false);
		}
		adapter = new PickupStoreAdapter(getContext(), pickupStores,
				getNavigationController(), _serviceMode, true, distances);

		// Assign adapter to ListView
		mainListView.setAdapter(adapter);
	}

	private ArrayList<Double> getDistances(boolean isSearch) {

		// pickupStores is reset first; if either coordinate is exactly 0, it stays empty and an
		// empty distance list is returned.
		pickupStores = new ArrayList<PhysicalStore>();

		ArrayList<Double> dists = new ArrayList<Double>();
		//Check if cannot get location
		if (latHome != 0.0 && lngHome != 0.0) {
			LatLng endLatLng = new LatLng(latHome, lngHome);

			for (PhysicalStore store : isSearch == true ? _storesSearch : _stores) {

				// Reads each store's geo location before the type check, so every store in the
				// list walked needs one, even if the type check then drops it.
				LatLng startLatLng = new LatLng(store.getGeoLocation().getLocation().getLatitude(), store
						.getGeoLocation().getLocation().getLongitude());

				if (_serviceMode.matchesStoreType(store.getType())) {

					Double dist = ServiceModeUtil.calculateDistance(endLatLng, startLatLng);

					if (pickupStores.size() == 0) {

						pickupStores.add(store);
						dists.add(dist);

					}  else {

						// Comparing the distances
						dists.add(dist);
						Collections.sort(dists);
						int insertAt = getIndex(dist, dists);
						// dist was just added to dists, so a match exists; the clamp covers the -1
						// result anyway.
						if (insertAt < 0) {
							insertAt = 0;
						}
						pickupStores.add(insertAt, store);
					}
				}
			}
		}
		return dists;
	}

	private void showMessageError() {
		AlertDialogBuilder alertDialog = new AlertDialogBuilder(getActivity());

		alertDialog.setBackKeyAsButtonClick(Dialog.BUTTON_POSITIVE);
		alertDialog.setTitle("Error");
		alertDialog.setMessage("Activez l'un des ressources de localisation");

		// "Settings" opens the system location-source settings; "Cancel" only dismisses.
		alertDialog.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						getActivity().startActivity(intent);
					}
				});

		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.create().show();
	}

	//Return Index store
	public int getIndex(Double distance, ArrayList<Double> dists) {

		// Scans the whole list and keeps the last index whose value is within 0.000001 of
		// distance, so equal distances resolve to the final equal entry; returns -1 when nothing
		// matches.
		int index = -1;
		for (int i = 0; i < dists.size(); i++ ) {
			Double dist = dists.get(i);

			if (Math.abs(distance - dist) < 0.000001) {

				index = i;
			}
		}
		return index;
	}

	@Override
	public boolean onBackPressed() {
		// Always consumes the back press after navigating back.
		getNavigationController().back();
		return true;
	}

	@Override
	public void onDisappear() {

		hideKeyboard();
		super.onDisappear();
	}

	@Override
	public void onDestroy() {

		// Stops the location updates registered in onCreate.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		super.onDestroy();
		hideKeyboard();
	}
		
	protected void showKeyboard() {

		InputMethodManager imeManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard rather than only showing it.
		imeManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


	}


	protected void hideKeyboard() {

		InputMethodManager imme = (InputMethodManager) getContext()
				.getSystemService(
						Context.INPUT_METHOD_SERVICE);

		// Hide the keyboard
		imme.hideSoftInputFromWindow(
				_searchField.getWindowToken(), 0);
	}

	//find searched stores
	private ArrayList<PhysicalStore> findSearchedStores( String strText ) {

		//If store has not contain value
		if( _stores == null ) {

			// load all stores
			_stores = App.getResourceAccess().loadAllStoresSynchronously();
		}

		//filter matched store list
		ArrayList<PhysicalStore> arrayStoreList = new ArrayList<PhysicalStore>();
		// Case-insensitive substring match on the store name, or else on the first space-separated
		// word of the last comma-separated part of the address. Example: "Main St 1,1200 Town"
		// gives "1200". strText must not be null.
		for (PhysicalStore objStore : _stores) {

			String str = objStore.getAddress();

			String []addr2 = str.split(",");
			String []addr_a = addr2[addr2.length - 1 ].split(" ");
			String addr_b = addr_a[0];
			//Search in the name of stores
			// if match found, add to list
			if (objStore.getName().toLowerCase()
					.contains(strText.toLowerCase())) {
				arrayStoreList.add(objStore);
			} else if (addr_b.toLowerCase().contains(strText.toLowerCase())) {
				arrayStoreList.add(objStore);
			}
		}
		return arrayStoreList;

	}

}
