/*
 * Shows one image full screen in a zoomable TouchImageView and hides the navigation bar while it
 * is visible. onCreate reads the image and store ids from the intent extras written by
 * ImageListItem. It requests the image at twice the display size and registers as an observer, so
 * the bitmap arrives later through objectUpdated. The close icon and the back key both turn the
 * navigation bar back on before leaving. onAppear sends an analytics screen event for the matching
 * store.
 */
package com.pelmeria.leshop.servicemode;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.model.aggregate.AggregateImage;
import com.pelmeria.android.resources.Image;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.resources.ResourceObserver;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.util.TouchImageView;

public class FullScreenMapViewController extends ViewController implements ResourceObserver {

    private NavigationController _navController;
    private View _view;
    private TouchImageView _imageView;
    /**
     * Holds -1 when the intent carries no store id; in that case no analytics event is sent.
     */
    private int _storeId;

    @Override
    public void onCreate() {
        Context context = getContext();
        _navController = getNavigationController();
        _navController.setNavigationBarEnabled(false);
        View page = LayoutInflater.from(context).inflate(R.layout.fullscreen_map, null);
        int imageId = getIntent().getExtras().getInt(ImageListItem.EXTRA_IMAGE_ID);
        _storeId = getIntent().getExtras().getInt(ImageListItem.EXTRA_STORE_ID, -1);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Doubling each dimension gives detail for zooming; for example, a 1080x1920 display
        // requests 2160x3840.
        int imageWidth = display.getWidth() * 2;
        int imageHeight = display.getHeight() * 2;
        ImageSize imageSize = new ImageSize(imageWidth, imageHeight);
        AggregateImage aggImage = new AggregateImage(imageId, imageSize);
        // Registering before getImage lets this controller receive the load result through
        // objectUpdated.
        aggImage.addObserver(this);
        aggImage.getImage();
        _imageView = (TouchImageView) page.findViewById(R.id.map);
        _imageView.setMaxZoom(12.0f);
        ImageView close = (ImageView) page.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _navController.setNavigationBarEnabled(true);
                _navController.back();
            }
        });
        _view = page;
    }

    @Override
    public View getView() {
        return _view;
    }

    @Override
    public void objectUpdated(Object src, int event) {
        // Updates from any other source are ignored.
        if (src instanceof Image) {
            _imageView.setImageBitmap(((Image) src).getBitmap());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Mirrors the close button; without it the bar would stay disabled after going back.
        _navController.setNavigationBarEnabled(true);
        return super.onBackPressed();
    }

    @Override
    public void onAppear() {
        super.onAppear();
        for (PhysicalStore store : App.getStores()) {
            // Sends at most one event, for the first store with a matching id.
            if (store.getId() == _storeId) {
                GoogleAnalytics.sendPrependStoreServiceMode(getContext(),GAScreen.STORE_DIRECTION_DETAIL,store.getType());
                break;
            }
        }
    }
}
