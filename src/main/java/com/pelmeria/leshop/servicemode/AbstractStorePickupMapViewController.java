/*
 * Shows pickup stores on a Google map as clustered markers and lets the user move from there to a
 * store's details, a list or search screen, or instructions. onCreate inflates the layout; once
 * the map is ready, initializeMap loads all stores, keeps those matching the service mode, marks
 * the preselected one and places the camera. The my-position button, a permission update or an
 * incoming isfromfocus of "home" each run locationManagerenabled. That method reads a location
 * fix, and onLocationChanged then orders stores by distance into pickupStores and frames the
 * user's spot with the nearest store. The search field, search button and list button pass latHome
 * and lngHome on to the list screen only while that mode is on.
 */
package com.pelmeria.leshop.servicemode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.pelmeria.android.App;
import com.pelmeria.android.PermissionListener;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.SimpleWebViewController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.servicemode.pickup.PickupInstructionViewController;
import com.pelmeria.leshop.servicemode.pickup.PickupListModeViewController;
import com.pelmeria.leshop.servicemode.pickup.PickupstoreInfoViewController;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as its own cluster, marker, location and permission listener, so every callback below reads
 * and writes the same fields. No method here is abstract, so subclasses get all of this behaviour
 * unchanged.
 */
public abstract class AbstractStorePickupMapViewController extends ViewController

implements
        ClusterManager.OnClusterClickListener<AbstractStorePickupMapViewController.PickupItem>,
        ClusterManager.OnClusterInfoWindowClickListener<AbstractStorePickupMapViewController.PickupItem>,
        ClusterManager.OnClusterItemClickListener<AbstractStorePickupMapViewController.PickupItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<AbstractStorePickupMapViewController.PickupItem>,
        LocationListener, GoogleMap.OnMarkerClickListener, PermissionListener
{
    /**
     * Intent extra keys shared with the screens this controller opens: EXTRA_STORE carries a
     * PhysicalStore, EXTRA_SERVICE_MODE a ServiceMode, and the other two are sent as the boolean
     * true.
     */
    public static final String EXTRA_STORE = "store";
    public static final String EXTRA_SERVICE_MODE = "serviceMode";
    public static final String  EXTRA_LIST_MODE  = "listMode";
    public static final String EXTRA_CLOSE_WHEN_DONE = "closeWhenDone";
    protected static final boolean LOG_DEBUG  = false;

    /**
     * Set only inside the getMapAsync callback, so getGoogleMap returns null until the map is
     * ready; initializeMap and the location code both draw on it.
     */
    private GoogleMap map;
    private MapView mapView;
    private View _view;
    private NavigationBar _navBar;
    private ServiceMode _serviceMode;
    /**
     * Every store from the last initializeMap, including those whose type does not match the
     * service mode; getDistances applies the same filter again.
     */
    private ArrayList<PhysicalStore> _stores;
    LocationManager locationManager;
    private ClusterManager<PickupItem> mClusterManager;
    LatLngBounds.Builder builder;
    /**
     * Last known user position. getDistances treats an exact 0.0 in either coordinate as no
     * position and then ranks no stores.
     */
    private double latHome;
    private double lngHome;
    /**
     * True while my-position mode is on. locationManagerenabled sets it and the clear button
     * resets it; the list and search intents send coordinates only when it is set.
     */
    private boolean _isHomeClicked;
    Marker marker;
    /**
     * Assigned in onCreate, so hideKeyboard and the lifecycle methods check it for null first.
     */
    protected EditText _searchField;
    private ImageButton clearBtn;
    Button mypositionView;
    Marker markerNearest;
    /**
     * Matching stores in nearest-first order, rebuilt on each getDistances call; index 0 is the
     * nearest.
     */
    ArrayList <PhysicalStore> pickupStores;
    /**
     * The store highlighted by initializeMap (the caller's store or the user's own), or null; the
     * information button branches on its type.
     */
    PhysicalStore storeSelected;
    /**
     * Request code sent with each fine-location permission request made here.
     */
    private final static int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 99;


    /**
     * Builds the bar on the first call and caches it in _navBar, so later calls return the same
     * instance with its listeners already attached.
     */
    @Override
    public NavigationBar getNavigationBar()
    {
        if (_navBar == null)
        {
            _navBar = new NavigationBar(getContext(), true, false);
            _navBar.setShowBackButton(true);
            TextView backBtn=_navBar.getBackButton();
            backBtn.setEnabled(true);
            // Index 0 of getCompoundDrawables is the left drawable, the back arrow, which SRC_ATOP
            // tints black; the button is expected to have one.
            Drawable drawable = backBtn.getCompoundDrawables() [0];
            drawable.setColorFilter(getContext().getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
            backBtn.setOnClickListener(new View.OnClickListener ()
            {
                public void onClick(View v)
                {
                    getNavigationController().back();
                }
            });

            _navBar.setShowInformationButton(true);
            ImageButton informationButton=_navBar.getInformationButton();
            informationButton.setBackgroundColor(Color.TRANSPARENT);
            informationButton.setEnabled(true);

            informationButton.setOnClickListener(new View.OnClickListener ()
            {
                public void onClick(View v)
                {
                    // The condition reduces to storeSelected being non-null and not a PickMup
                    // store. In that case only a PickMupBox store opens the web instruction, and
                    // any other type does nothing. With no selection, or with a PickMup selection,
                    // the else branch pushes the native instruction screen.
                    if (storeSelected!=null && (storeSelected == null || !storeSelected.getType().isPickMup()) ) {
                        if (storeSelected != null && storeSelected.getType().isPickMupBox()) {
                            // Built from the staticUrl string resource and the app language:
                            // staticUrl, then /portal/mobile/pickmupbox/, then the language code
                            // and .html.
                            String url = (String.format("%s/portal/mobile/pickmupbox/%s.html", getContext().getString(R.string.staticUrl), App.getLanguage()));
                            openPickMupBoxInstruction(url);
                        }
                    }else {
                            Intent  intent = new Intent(v.getContext(), PickupInstructionViewController.class);
                            intent.putExtra(EXTRA_CLOSE_WHEN_DONE, true);
                            getNavigationController().addViewController(intent);
                        }

                    }
            });
        }
        return _navBar;
    }

    /**
     * Hides the soft keyboard so it does not stay on top of the next screen.
     */
    @Override
    public void onDisappear()
    {
        if( _searchField != null )
        {
            hideKeyboard();
        }
        super.onDisappear();
    }

    @Override
    public void onDestroy()
    {
        if ( _searchField != null )
        {
            hideKeyboard();
        }
        // A closed map takes no later fix, and no later permission result.
        if ( locationManager != null )
        {
            locationManager.removeUpdates(this);
        }
        App.getPermission().removePermissionUpdateListener(this);
        super.onDestroy();
    }


    /**
     * Reads a cached fix and registers this controller for updates on one provider. The network
     * provider is used when it is enabled and fine location is granted, with updates every 20 s.
     * Otherwise, when GPS is enabled, GPS is registered with no time or distance limit. Both
     * branches read getLastKnownLocation of the network provider, and a found fix is also copied
     * into latHome and lngHome. Returns null when no provider is enabled or no fix is cached.
     */
    public Location getLocation() {
        Location location=null;
        try
                {

                    // Kept in the field so onDestroy can unregister this listener later.
                    locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                    boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    if (isGPSEnabled || isNetworkEnabled) {
                        if (isNetworkEnabled && ActivityCompat.checkSelfPermission(this.getContext(),Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 20000, 0, this);
                            if (locationManager != null) {
                                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                if (location != null) {
                                    latHome = location.getLatitude();
                                    lngHome = location.getLongitude();
                                }
                            }
                        }
                        else if (isGPSEnabled) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                    0,
                                    0, this);
                            if (locationManager != null) {
                                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                if (location != null) {
                                    latHome = location.getLatitude();
                                    lngHome = location.getLongitude();
                                }

                            }

                        }
                    }
                    return location;

             }

            catch (Exception e)
            {
                // Any exception is printed and swallowed, and the method then returns whatever
                // location holds, normally null.
                e.printStackTrace();
            }
        return location;
    }


    /**
     * Turns on my-position mode. It sets _isHomeClicked, gets a fix through getLocation and, if
     * one is cached, handles it at once through onLocationChanged. Because onLocationChanged
     * unregisters this listener from every provider, the 20 s request below is what lets a later
     * fix arrive; that fix again adds a home marker and unregisters. It needs onCreate to have
     * run, since it uses mypositionView, clearBtn and _searchField.
     */
    public void locationManagerenabled(){
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        _isHomeClicked = true;
        Criteria criteria = new Criteria();
        String provider = locationManager.getBestProvider(criteria, true);
        Location location= getLocation();
        if(location!=null) {
            onLocationChanged(location);
        }
        // With every provider switched off there is no best provider to ask.
        if ( provider != null && ActivityCompat.checkSelfPermission(this.getContext(),Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ){
            locationManager.requestLocationUpdates(provider
                    ,20000, 0, this);}
        // Switches the UI to the my-position state: the button icon turns on, the clear button
        // shows, and the field shows the localized my-position label with a 60x60 px icon on the
        // left and 20 px padding.
        mypositionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.myposition_on, 0, 0, 0);
        clearBtn.setVisibility(View.VISIBLE);

        _searchField.setText(getContext().getString(R.string.pickup_my_position));
        Drawable drawable1 = getContext().getDrawable(R.drawable.myposition_on);
        drawable1.setBounds(0,0,60,60);
        _searchField.setTextColor(getContext().getColor(R.color.green1_color));
        _searchField.setCompoundDrawablePadding(20);
        _searchField.setCompoundDrawables(drawable1,null,null,null);
    }

    /**
     * Builds the screen. It inflates pickup_map_view, starts the MapView, wires each button and
     * keeps the view. The map is set up later in the getMapAsync callback, so nothing in this
     * method may use map directly. The permission listener added at the end is removed again in
     * onDestroy.
     */
    @Override
    public void onCreate()
        {
            Context context = getContext();

            setNavigationBar(getNavigationBar());
            hideKeyboard();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = LayoutInflater.from(context).inflate(R.layout.pickup_map_view, null);
            _isHomeClicked=false;
            mapView=(MapView) view.findViewById(R.id.map);



            // An embedded MapView needs its lifecycle calls forwarded by hand. A null bundle
            // restores no saved map state, and onResume starts the map right away.
            mapView.onCreate(null);
            mapView.onResume();

            // Runs once the map is ready. map must be assigned before initializeMap, because
            // initializeMap reads it through getGoogleMap.
            mapView.getMapAsync(googleMap -> {
                map = googleMap;
                initializeMap();
                MapsInitializer.initialize(getActivity());
            });

            final Button listModeBtn = (Button) view.findViewById(R.id.list_mode_view);
            listModeBtn.setBackgroundColor(Color.TRANSPARENT);
            listModeBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    Intent intent = new Intent(v.getContext(), PickupListModeViewController.class);
                    intent.putExtra(EXTRA_SERVICE_MODE, _serviceMode);
                    intent.putExtra(EXTRA_LIST_MODE, true);

                    // isfromfocus tells the list screen where it came from. It gets "home" plus
                    // lathome and lnghome while my-position mode is on; otherwise this button
                    // sends "no", while the search button and the search field send "yes".
                    if (_isHomeClicked) {
                        intent.putExtra("isfromfocus", "home");
                        intent.putExtra("lathome",latHome);
                        intent.putExtra("lnghome",lngHome);

                    }
                    else
                        intent.putExtra("isfromfocus", "no");

                    getNavigationController().addViewController(intent);
                }
            });


            clearBtn=(ImageButton)view.findViewById(R.id.clearBtn_pickup);

            clearBtn.setOnClickListener(new View.OnClickListener ()
            {
                @SuppressLint("NewApi")
                public void onClick(View v)
                {
                    // Leaves my-position mode. initializeMap clears the map, which removes the
                    // home marker, reloads the stores and resets the camera; the field then goes
                    // back to empty with the search icon on the right.
                    clearBtn.setVisibility(View.GONE);

                    _isHomeClicked = false;
                    initializeMap();
                    mypositionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.myposition_off, 0, 0, 0);
                    // Drops the reference to the home marker that the map clear just removed.
                    marker= null;

                    _searchField.setText("");
                    Drawable drawable1 = getContext().getDrawable(R.drawable.search_off);
                    drawable1.setBounds(0,0,60,60);
                    _searchField.setTextColor(getContext().getColor(R.color.green1_color));
                    _searchField.setCompoundDrawablePadding(20);
                    _searchField.setCompoundDrawables(null,null,drawable1,null);

                }
            });

            mypositionView = (Button) view.findViewById(R.id.my_position_view);
            mypositionView.setBackgroundColor(Color.TRANSPARENT);

            mypositionView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    // Without fine location, only the system permission dialog is shown here. This
                    // controller registers for permission updates in onCreate, and
                    // onPermissionUpdated then starts the mode. With permission already granted,
                    // the mode starts directly.
                    if (ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_FINE_LOCATION);

                    }
                    else {locationManagerenabled();}


                }
            });

            _searchField= (EditText) view.findViewById(R.id.pickup_search_src_text);
            Drawable drawable = this.getContext().getDrawable(R.drawable.search_off);
            drawable.setBounds(0,0,60,60);
            // Not focusable, so a tap never opens the keyboard for typing; it fires the click
            // listener below, which opens the list screen.
            _searchField.setFocusable(false);
            _searchField.setTextColor(getContext().getColor(R.color.green1_color));
            _searchField.setCompoundDrawablePadding(20);
            _searchField.setCompoundDrawables(null,null,drawable,null);

            Button searchBtn = (Button) view.findViewById(R.id.pickup_search_button);

            searchBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(v.getContext(), PickupListModeViewController.class);
                    intent.putExtra(EXTRA_SERVICE_MODE, _serviceMode);
                    if (_isHomeClicked) {
                        intent.putExtra("isfromfocus", "home");
                        intent.putExtra("lathome",latHome);
                        intent.putExtra("lnghome",lngHome);
                    }
                    else
                        intent.putExtra("isfromfocus", "yes");


                    getNavigationController().addViewController(intent);
                }
            });
            // Sends the same intent as the search button, so tapping the field and tapping the
            // button behave alike.
            _searchField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PickupListModeViewController.class);
                    intent.putExtra(EXTRA_SERVICE_MODE, _serviceMode);
                    if (_isHomeClicked) {
                        intent.putExtra("isfromfocus", "home");
                        intent.putExtra("lathome",latHome);
                        intent.putExtra("lnghome",lngHome);
                    }
                    else
                        intent.putExtra("isfromfocus", "yes");
                    getNavigationController().addViewController(intent);
                }
            });

            // A caller that passes isfromfocus "home" gets the my-position mode switched on as
            // soon as the map is ready and its stores are loaded.
            String nameStore = getIntent().getStringExtra("isfromfocus");
            if(nameStore != null && nameStore.equals("home")){
                clearBtn.setVisibility(View.VISIBLE);
                mapView.getMapAsync(googleMap -> locationManagerenabled());
            }

            _searchField.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    // Reports the listed action ids, and a key-down event with the given key code,
                    // as handled, so those keys do nothing further; any other action returns
                    // false. The action id tests come first, so event is read only when none of
                    // them match.
                    return ((actionId == 3) || (actionId == EditorInfo.IME_ACTION_DONE) ||
                            (actionId == 2) || ((event.getAction() == 0) && (event.getKeyCode() == 66)));
                }
            });

            // getView returns this field, so it must hold the inflated view.
            _view = view;
            this.setView(view);
            // Paired with removePermissionUpdateListener in onDestroy.
            App.getPermission().addPermissionUpdateListener(this);
        }

    /**
     * Always navigates back itself and returns true, so the back press counts as handled.
     */
    @Override
    public boolean onBackPressed()
    {
        this.getNavigationController().back();
        return true;
    }

    /**
     * Needs the search field's window token; before onCreate has found the field, nothing is
     * hidden.
     */
    protected void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if ( _searchField != null )
            imm.hideSoftInputFromWindow(_searchField.getWindowToken(),0);
    }

    @Override
    public View getView()
    {
        return _view;
    }

    /**
     * Scans the whole list and keeps overwriting index, so it returns the last position within
     * 1e-6 of value, or -1 when there is none. Example: value 3.0 in [2.0, 3.0, 3.0000001] gives
     * 2, because 3.0000001 differs by only 1e-7.
     */
    public int  getIndex( Double value, ArrayList<Double> array){
        int index=-1;
        for(int j=0; j<array.size();j++){
            Double doubleValue=0.0;
            doubleValue=array.get(j);

            double difference = Math.abs(value - doubleValue);

            if (difference < 0.000001 ) {
                index= j;
            }

            }
     return index;
    }




    /**
     * Ranks the matching stores by distance from the home position and returns the sorted
     * distances. Each distance is appended and the list re-sorted, and the store is inserted at
     * the index getIndex finds for it. Example: with stores A at 2.0 and B at 5.0, a store C at
     * 3.0 sorts to [2.0, 3.0, 5.0], getIndex gives 1, and pickupStores becomes A, C, B.
     */
    private ArrayList<Double> getDistances(){
        ArrayList <Double> distances = new ArrayList<>();
        pickupStores = new ArrayList<>();

        if ((latHome != 0.0)&& (lngHome!=0.0)){
            LatLng marker1 = new LatLng(latHome,lngHome);

            for (PhysicalStore store : _stores){
            LatLng marker2 = new LatLng(store.getGeoLocation().getLocation().getLatitude(), store.getGeoLocation().getLocation().getLongitude());
                // Same service-mode filter as initializeMap, so the ranked stores are the ones
                // shown as markers.
                if (_serviceMode.matchesStoreType(store.getType())){
                    Double distance = ServiceModeUtil.calculateDistance(marker1,marker2);
                    if (pickupStores.size()==0) {
                        distances.add(distance);
                        pickupStores.add(store);
                    }
                    else {

                        distances.add(distance);
                        Collections.sort(distances);
                        int index=getIndex(distance,distances);
                        // The distance was just added to the list, so getIndex finds it with a
                        // difference of zero; the fallback to 0 only guards a -1.
                        if (index<0)
                            index=0;
                        pickupStores.add(index,store);
                    }
                }
            }

        }
        return distances;
    }







    /**
     * Resets the map, draws the store markers and then positions the camera. It returns at once,
     * leaving the map as it was, when Play services are not available. Otherwise it clears all
     * markers and builds a new ClusterManager. The map's camera-idle, marker-click and
     * info-window-click events go to that manager, which passes cluster and item events to this
     * class. Stores load synchronously on the calling thread.
     */
    protected void initializeMap() {
        if (!isGooglePlayServicesAvailable()) {
            return;
        }
        builder = new LatLngBounds.Builder();
        this.getGoogleMap().clear();
        // Without fine location, the map's own location layer stays off and the permission is
        // requested; the store markers are still drawn.
        if ( ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION )  != PackageManager.PERMISSION_GRANTED) {
            getGoogleMap().setMyLocationEnabled(false);
        }
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_FINE_LOCATION);

        }
        getGoogleMap().getUiSettings().setAllGesturesEnabled(true);
        mClusterManager = new ClusterManager<PickupItem>(this.getContext(), this.getGoogleMap());
        this.getGoogleMap().setOnCameraIdleListener(mClusterManager);
        this.getGoogleMap().setOnMarkerClickListener(mClusterManager);
        this.getGoogleMap().setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
        mClusterManager.setRenderer(new PickupItemClusterRenderer(this.getContext(), this.getGoogleMap(), mClusterManager));
        // Read on every call; when the extra is missing, PICKUP is used.
        _serviceMode = (ServiceMode) this.getIntent().getSerializableExtra(EXTRA_SERVICE_MODE);

        if(_serviceMode == null) {
            _serviceMode = ServiceMode.PICKUP;
        }

        _stores = App.getResourceAccess().loadAllStoresSynchronously();
        PhysicalStore user_store = App.getCurrentUser().getStore();

        // The store passed by the caller. When present, it takes priority over the user's own
        // store for both the highlight and the camera.
        PhysicalStore st = (PhysicalStore) this.getIntent().getSerializableExtra(EXTRA_STORE);

        // Only stores matching the service mode become markers and widen the bounds. A store is
        // highlighted when it is the caller's store or, if there is no caller store, the user's
        // active store whose type passes isPickupAndPickMupBox.
        for(PhysicalStore store : _stores) {
            if (_serviceMode.matchesStoreType(store.getType())) {
                boolean selected = false;
                if (st != null && st.getId() == store.getId()) {
                    storeSelected = store;
                    selected = true;
                } else {
                    if (st != null)
                        selected = false;
                    else if (user_store != null && user_store.isActive() && user_store.getType().isPickupAndPickMupBox() && user_store.getId() == store.getId()) {
                        storeSelected = store;
                        selected = true;
                    }
                }
                LatLng storeLatLng = new LatLng(store.getGeoLocation().getLocation().getLatitude(), store.getGeoLocation().getLocation().getLongitude());

               builder.include(storeLatLng);
                PickupItem offsetItem = new PickupItem(store, selected);
                mClusterManager.addItem(offsetItem);

            }

        }
        // Needs at least one included point: LatLngBounds.Builder.build throws
        // IllegalStateException when no store matched.
        LatLngBounds bounds = builder.build();
        // Triggers rendering of the added items through PickupItemClusterRenderer.
        mClusterManager.cluster();

       // Camera order: the caller's store at zoom 14, otherwise the user's active store at zoom
       // 14, otherwise the centre of all marker bounds at the wider zoom 7. The user-store test
       // repeats the highlight test above, so the camera lands on the highlighted store.
       if (st!=null) {
           CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(st.getGeoLocation().getLocation().getLatitude(), st.getGeoLocation().getLocation().getLongitude()), 14.0f);
           getGoogleMap().moveCamera(cameraUpdate);

       } else {
           if ((user_store != null && user_store.isActive() && user_store.getType().isPickupAndPickMupBox())) {
                 CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(user_store.getGeoLocation().getLocation().getLatitude(), user_store.getGeoLocation().getLocation().getLongitude()), 14.0f);
                 getGoogleMap().moveCamera(cameraUpdate);
            } else {
               CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(bounds.getCenter().latitude, bounds.getCenter().longitude), 7.0f);
               getGoogleMap().moveCamera(cameraUpdate);
           }
        }

    }

    /**
     * Handles one fix. It saves it as the home position, unregisters this listener from all
     * providers, ranks the stores and frames the home marker together with the nearest store. The
     * home marker is added to the map directly, not through the cluster manager, so the next
     * initializeMap clear removes it. It reads index 0 of pickupStores, so at least one matching
     * store must exist.
     */
    @Override
    public void onLocationChanged(Location location) {
        latHome = location.getLatitude();
        lngHome = location.getLongitude();

        locationManager.removeUpdates(this);
        LatLngBounds.Builder builder1  = new LatLngBounds.Builder();
        LatLng markerHome = new LatLng(latHome, lngHome);
        getDistances();
        PhysicalStore neareststore =  pickupStores.get(0);

        marker=getGoogleMap().addMarker(new MarkerOptions().position(markerHome) .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_myposition)));
        LatLng nearestLatLng = new LatLng(neareststore.getGeoLocation().getLocation().getLatitude(), neareststore.getGeoLocation().getLocation().getLongitude());
        builder1.include(marker.getPosition());
        builder1.include(nearestLatLng);
        LatLngBounds bounds = builder1.build();
        int width = getActivity().getResources().getDisplayMetrics().widthPixels;
        int height =  getActivity().getResources().getDisplayMetrics().heightPixels;
        // Padding is 30% of the screen width on each side. For example, a width of 1080 px gives
        // 324 px, leaving 432 px across the middle for the two markers.
        int padding = (int) (width * 0.30);
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
        getGoogleMap().moveCamera(cu);


    }

    /**
     * Reacts only to markerNearest, opening the info screen for the first entry of pickupStores
     * with the current service mode. It returns true for every marker, so the map adds no default
     * behaviour on the click.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if(marker.equals(markerNearest)) {
            PhysicalStore nearestStore= pickupStores.get(0);
            Intent intent = new Intent(getContext(), PickupstoreInfoViewController.class);
            intent.putExtra(EXTRA_STORE, nearestStore);
            intent.putExtra(EXTRA_SERVICE_MODE, _serviceMode);
            getNavigationController().addViewController(intent);
        }
        return true;

    }

    /**
     * Null until the getMapAsync callback has run.
     */
    protected GoogleMap getGoogleMap() {
        return this.map;
    }

    /**
     * Info-window clicks on single items and on clusters are accepted and ignored.
     */
    @Override
    public void onClusterItemInfoWindowClick(PickupItem item) {
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<PickupItem> cluster) {

    }


    /**
     * Zooms, with animation, to fit every store in the tapped cluster with 250 px padding;
     * returning true marks the click as handled.
     */
    @Override
    public boolean onClusterClick(Cluster<PickupItem> cluster) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (PickupItem item : cluster.getItems()) {
            PhysicalStore store = item.getStore();
            LatLng position = new LatLng(store.getGeoLocation().getLocation().getLatitude(), store.getGeoLocation().getLocation().getLongitude());
            builder.include(position);
        }
        final LatLngBounds bounds = builder.build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 250);
        getGoogleMap().animateCamera(cameraUpdate);
        return true;

    }

    /**
     * Opens the info screen for the tapped store with the current service mode.
     */
    @Override
    public boolean onClusterItemClick(PickupItem item) {
        Intent intent = new Intent(getContext(), PickupstoreInfoViewController.class);
        intent.putExtra(EXTRA_STORE, item.getStore());
        intent.putExtra(EXTRA_SERVICE_MODE, _serviceMode);
        getNavigationController().addViewController(intent);
        return true;
    }

    /**
     * True only when the status is SUCCESS; any other status, such as a required update, counts as
     * unavailable.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getContext());
        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Pushes a web view screen for url with the localized pickup-instruction title, and opens
     * nothing for a null or empty url. show_ok is sent as the string "true", not as a boolean.
     */
    private void openPickMupBoxInstruction(String url) {
        Context context = getContext();

        if ( url != null && url.length() > 0)
        {
            Intent  intent = new Intent(context, SimpleWebViewController.class);
            intent.putExtra(EXTRA_CLOSE_WHEN_DONE, true);
            intent.putExtra("url", url);
            intent.putExtra("title", context.getString(R.string.pickup_instruction));
            intent.putExtra("show_ok", "true" );
            getNavigationController().addViewController(intent);
        }
    }

    /**
     * Every update delivered here, whatever the value of i, switches my-position mode on.
     */
    @Override
    public void onPermissionUpdated(int i) {
        locationManagerenabled();

    }

    /**
     * Cluster entry for one store. Its position is read from the store's geo location on each
     * call, and selected only chooses between the on and off icons. As an inner class, each item
     * also holds a reference to this controller.
     */
    public class  PickupItem implements ClusterItem {
        private final PhysicalStore store;
        private boolean selected=false;

        public PickupItem(PhysicalStore st, boolean selected) {
            this.selected = selected;
            store = st;
        }
        public PhysicalStore getStore(){
            return store;
        }

        @Override
        public LatLng getPosition() {
            return new LatLng(store.getGeoLocation().getLocation().getLatitude(), store.getGeoLocation().getLocation().getLongitude());
        }

        /**
         * Both return null; onClusterItemRendered sets the marker title from the store name
         * instead.
         */
        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public String getSnippet() {
            return null;
        }

        /**
         * PickMup stores use the pickmup icon pair; every other type, and a null store, uses the
         * pickmupbox pair. selected picks the on variant.
         */
        public int getIcon() {

            if (store != null && store.getType().isPickMup()) {
                return (selected ? R.drawable.pickmup_on : R.drawable.pickmup_off);

            } else {
                return (selected ? R.drawable.pickmupbox_on : R.drawable.pickmupbox_off);
            }
        }
    }





    /**
     * Draws each store with its PickupItem icon and the store name as title, and draws groups in
     * the library's cluster style with one fixed colour.
     */
    public class PickupItemClusterRenderer extends DefaultClusterRenderer<PickupItem> {
        private final IconGenerator mClusterIconGenerator;
        private final Context context;

        public PickupItemClusterRenderer(Context context, GoogleMap map, ClusterManager<PickupItem> clusterManager) {
            super(context, map, clusterManager);
            this.context = context;
            mClusterIconGenerator = new IconGenerator(context.getApplicationContext());
        }

        /**
         * A magenta default marker is used while the marker is created; onClusterItemRendered then
         * swaps in the store's own icon.
         */
        @Override
        protected void onBeforeClusterItemRendered(PickupItem item, MarkerOptions markerOptions) {
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));


        }

        @Override
        protected void onClusterItemRendered(PickupItem item, Marker marker) {
            super.onClusterItemRendered(item, marker);
            int icon = item.getIcon();
            marker.setIcon(BitmapDescriptorFactory.fromResource(icon));
            marker.setTitle(item.getStore().getName());

        }

        @Override
        protected int getColor(int clusterSize) {
            return Color.parseColor("#36A9E1");
        }
        /**
         * Any group of two or more stores is drawn as a cluster, so a single store always gets its
         * own marker and its own click.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster<PickupItem> cluster) {
            return cluster.getSize() > 1;
        }

        /**
         * Adds nothing to the default cluster rendering.
         */
        @Override
        protected void onBeforeClusterRendered(Cluster<PickupItem> cluster, MarkerOptions markerOptions) {
            super.onBeforeClusterRendered(cluster, markerOptions);
        }


    }

    /**
     * These LocationListener callbacks do nothing; only onLocationChanged acts on location events.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
