/*
 * Runs a full-screen camera barcode scanner built on the Scandit barcode picker, with a result
 * overlay stacked above the camera preview. getView builds the picker and the overlay; onAppear
 * pins the orientation, goes full screen, starts scanning and hides the tab widget, and
 * onDisappear undoes each of those steps. Recognized codes arrive in didScan, which hands
 * URL-bearing QR codes to postHandleQRCode and passes every other code to the inherited search.
 * updateView then fills the overlay with a match count and a list built from the inherited
 * results. _orgOrientation carries the requested orientation from onAppear to onDisappear.
 */
package com.pelmeria.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.widgets.tabs.TabActivity;
import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.leshop.R;
import com.scandit.barcodepicker.BarcodePicker;
import com.scandit.barcodepicker.OnScanListener;
import com.scandit.barcodepicker.ScanOverlay;
import com.scandit.barcodepicker.ScanSession;
import com.scandit.barcodepicker.ScanSettings;
import com.scandit.barcodepicker.ScanditLicense;
import com.scandit.recognition.Barcode;

import java.util.ArrayList;
import java.util.List;

public class ScanditSDKViewController extends BaseScanViewController implements OnScanListener {

    private static final boolean LOG_DEBUG = false;

    /**
     * Hotspot centre as fractions of the preview: 0.5 centres it horizontally and 0.34 places it
     * about a third of the way down.
     */
    public final static float HOTSPOT_REL_X = 0.5f;
    public final static float HOTSPOT_REL_Y = 0.34f;

    public final static float HOTSPOT_HEIGHT = 0.05f;

    public final static float VIEWFINDER_WIDTH = 0.8f;
    public final static float VIEWFINDER_HEIGHT = 0.05f;

    /**
     * Both values are applied only as named properties through setProperty in getView.
     */
    public final static int EAN_128_CERTAINTY_THRESHOLD = 40;
    public final static int EAN_128_BLACK_WHITE_WIDTH_CORRECTION = 3;

    /**
     * Created in getView; startScanning and stopScanning dereference it, so getView must run
     * before onAppear.
     */
    public BarcodePicker _barcodePicker;
    protected ScanOverlay _overlayView;
    protected View _resultView;
    protected TextView _statusText;

    /**
     * Holds the orientation the activity requested before onAppear changed it, so onDisappear can
     * put it back.
     */
    protected int _orgOrientation;

    /**
     * Set from the "title" intent extra in getNavigationBar; getTitle returns null until then, or
     * when the intent has no extras.
     */
    protected String title;

    @Override
    public NavigationBar getNavigationBar() {
        NavigationBar navBar = new NavigationBar(getContext(), true, false);
        TextView btnBack = navBar.getBackButton();
        if (btnBack != null) {
            btnBack.setVisibility(View.VISIBLE);
            // Index 0 of getCompoundDrawables is the left drawable; SRC_ATOP recolours it while
            // keeping its alpha shape.
            btnBack.getCompoundDrawables()[0].setColorFilter(
                    getContext().getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
            btnBack.setOnClickListener((v) -> getNavigationController().onBackPressed());
        }

        if (getIntent().getExtras() != null) {
            this.title = getIntent().getExtras().getString("title");
            navBar.setTitle(title);
        }

        return navBar;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public View getView() {
        Context context = getContext();
        // The picker is added before the result view, so the overlay draws on top of the camera
        // preview.
        FrameLayout container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);

        LayoutInflater li = LayoutInflater.from(context);
        // Hidden until updateView shows it; a tap on the scan_result view hides it again.
        _resultView = li.inflate(R.layout.scan_result_overlay, null);
        _resultView.setVisibility(View.GONE);

        _listView = (ListView) _resultView.findViewById(R.id.list);
        _listView.setOnItemClickListener(this);

        _statusText = (TextView) _resultView.findViewById(R.id.text);
        _resultView.findViewById(R.id.scan_result).
                setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _resultView.setVisibility(View.GONE);
            }
        });

        // The app key is set before the BarcodePicker is constructed below.
        ScanditLicense.setAppKey(context.getString(R.string.scanditSDKAppKey));


        ScanSettings scanSettings = ScanSettings.create();

        scanSettings.setScanningHotSpotHeight(HOTSPOT_HEIGHT);

        scanSettings.setScanningHotSpot(HOTSPOT_REL_X, HOTSPOT_REL_Y);
        scanSettings.setProperty("ean128CertaintyThreshold",
                EAN_128_CERTAINTY_THRESHOLD);
        scanSettings.setProperty("ean128BlackWhiteWidthCorrection",
                EAN_128_BLACK_WHITE_WIDTH_CORRECTION);

        // Turns on every symbology in ALL_SYMBOLOGIES, so any code type the library supports is
        // reported.
        for (int symbology : Barcode.ALL_SYMBOLOGIES) {
            scanSettings.setSymbologyEnabled(symbology, true);
        }

        _barcodePicker = new BarcodePicker(getContext(), scanSettings);
        _overlayView = _barcodePicker.getOverlayView();

        _overlayView.setViewfinderDimension(VIEWFINDER_WIDTH, VIEWFINDER_HEIGHT, Float.valueOf(0.0f), Float.valueOf(0.0f));
        _barcodePicker.setOnScanListener(this);

        container.addView(_barcodePicker);
        container.addView(_resultView);
        return container;
    }

    @Override
    public void onAppear() {
        App.updateValue(1);

        final Context context = getContext();
        final Activity activity = getActivity();

        // Only the sensor-driven orientation is replaced with the current display orientation, so
        // turning the device does not rotate the preview during a scan; other requested
        // orientations stay as they are.
        _orgOrientation = activity.getRequestedOrientation();
        if (_orgOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            int orientation = DisplayUtil.getDisplayOrientation(context);
            activity.setRequestedOrientation(orientation);
        }

        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window background is removed while scanning; onDisappear restores it from the theme.
        window.setBackgroundDrawable(null);

        startScanning();

        if (activity instanceof TabActivity)
            ((TabActivity) activity).hideTabWidget();

        super.onAppear();
    }

    @Override
    public void onDisappear() {
        // The camera is stopped before the window and orientation are restored.
        stopScanning();

        Activity activity = getActivity();

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        // Resolves the theme's windowBackground attribute to a resource id, following references,
        // so the background cleared in onAppear can be set back.
        theme.resolveAttribute(android.R.attr.windowBackground, typedValue, true);

        activity.getWindow().setBackgroundDrawableResource(typedValue.resourceId);
        activity.setRequestedOrientation(_orgOrientation);

        if (activity instanceof TabActivity)
            ((TabActivity) activity).showTabWidget();

        super.onDisappear();
    }

    /**
     * Returns without touching any view when there is no query. The count adds up the lengths of
     * the per-group arrays in _results and treats null entries as zero: groups of 2 and 5 give 7.
     */
    @Override
    protected synchronized void updateView() {
        if (getQuery() == null)
            return;

        // Update number of results
        int numMatchingArticles = 0;
        for (int groupId : _results.keySet()) {
            int[] result = _results.get(groupId);
            if (result != null)
                numMatchingArticles += result.length;
        }

        Resources res = getContext().getResources();

        _resultView.setVisibility(View.VISIBLE);

        // The list shows at most three rows: 7 matches give a height of 3 × articleCellHeight, and
        // 0 matches give height 0, so only the status text is visible.
        int maxResults = Math.min(numMatchingArticles, 3);
        _listView.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        (int) (maxResults * res.getDimension(R.dimen.articleCellHeight))));

        if (numMatchingArticles == 0) {
            _statusText.setText(_barcode + ": " +
                    res.getString(R.string.no_matching_articles));
        } else {
            _statusText.setText(_barcode + ": " +
                    res.getString(R.string.n_matching_articles, numMatchingArticles));
        }

        // The adapter is rebuilt from getResultObjects on every update.
        ArrayList<Object> resultObjects = getResultObjects();
        _listView.setAdapter(createListAdapter(resultObjects.toArray(new Object[resultObjects.size()])));
    }


    @Override
    public void didScan(ScanSession session) {
        // Only codes newly recognized in this callback are processed, so a code that stays in view
        // is not searched again.
        List<Barcode> newBarcodes = session.getNewlyRecognizedCodes();

        for (Barcode barcode : newBarcodes) {
            String data = barcode.getData();
            String symbology = barcode.getSymbologyName();
            // Codes that preprocessing reduces to an empty string are ignored.
            data = preprocessBarcode(data);
            if (!data.isEmpty()) {
                // QR codes holding a URL are handled separately instead of being searched
                if (symbology.equals("qr") && isUrl(data)) {
                    // URL QR codes go to postHandleQRCode and are never searched; _barcode is set
                    // to null instead of holding the URL.
                    _barcode = null;
                    postHandleQRCode(data);
                    continue;
                }
                // Each remaining code starts its own search; when one callback carries several
                // codes, _barcode ends up holding the last.
                _barcode = data;

                super.search(_barcode);
            }
        }
    }

    @Override
    protected void startScanning() {
        _barcodePicker.startScanning();
    }

    @Override
    protected void stopScanning() {
        _barcodePicker.stopScanning();
    }

    @Override
    protected GAScreen getGoogleAnalyticsScreen() {
        return GAScreen.SCANNER;
    }
}
