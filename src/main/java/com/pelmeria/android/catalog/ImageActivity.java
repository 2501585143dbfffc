/*
 * Shows a swipeable gallery of images whose ids arrive as an int array in the intent extra. Each
 * id becomes an AggregateImage at the article image size, and an adapter feeds them page by page
 * to a ViewFlow linked to a circle indicator. Each page view keeps an ImageViewHolder in its tag;
 * the holder observes its image and swaps the loading spinner for the bitmap once the image is
 * available. A touch that starts outside the window, beyond the touch slop, closes the activity.
 */
package com.pelmeria.android.catalog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.widgets.BaseActivity;
import com.pelmeria.android.model.aggregate.AggregateImage;
import com.pelmeria.android.resources.Image;
import com.pelmeria.android.resources.ResourceObserver;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.FlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class ImageActivity extends BaseActivity {
private static final boolean LOG_DEBUG = false;

public static final String EXTRA_IMAGE_IDS = "imageIds";

private ViewFlow _viewFlow;
private View _view;

@Override
protected void onCreate(Bundle savedInstanceState)
{
   super.onCreate(savedInstanceState);
   ImageSize imgSize = App.getImageSizeManager().getArticleImageSize(this);
   // The extra must be present: a missing array is null and the loop below would throw on its
   // length.
   int []imageIds = getIntent().getIntArrayExtra(EXTRA_IMAGE_IDS);
   _view = LayoutInflater.from(this).inflate(R.layout.image_dialog, null);
    _viewFlow = (ViewFlow)_view.findViewById(R.id.viewflow);
    // The indicator in the layout is cast to CircleFlowIndicator, so the layout must use that
    // type; its dots fade out after 1000 ms.
    FlowIndicator ind = (FlowIndicator)_view.findViewById(R.id.viewflowindic);
    ((CircleFlowIndicator)ind).setFadeOutTime(1000);

    // The flow is fixed to the article image size, the same size each holder uses as its minimum,
    // so every page fills the flow exactly.
    _viewFlow.setLayoutParams(new FrameLayout.LayoutParams(imgSize.width, imgSize.height));
   ArrayList<AggregateImage> images = new ArrayList<>();
   for(int i=0; i<imageIds.length; i++)
   {
      AggregateImage image = new AggregateImage(imageIds[i], imgSize);
      images.add(image);
   }
   ImageAdapter adapter = new ImageAdapter(this, images);
    _viewFlow.setAdapter(adapter);
    // The indicator is linked after the adapter is set, so it can show the page count from that
    // adapter.
    _viewFlow.setFlowIndicator(ind);

   setContentView(_view);
}

@Override
public void onConfigurationChanged(Configuration newConfig) {
   super.onConfigurationChanged(newConfig);
   // Forwarded so the ViewFlow can lay out its pages again for the new configuration.
   _viewFlow.onConfigurationChanged(newConfig);
}


/**
 * Holds the views of one page; stored as the page view's tag so a recycled view can be rebound to
 * another image without inflating again.
 */
private class ImageViewHolder implements ResourceObserver
{
   protected AggregateImage _image;
   protected View _view;
   protected ImageView _imageView;
   protected View _loadingSpinner;

   public ImageViewHolder(Context context) {
      _view = LayoutInflater.from(context).inflate(R.layout.image_view_article_detail, null);

      ImageSize articleImageSize = App.getImageSizeManager().getArticleImageSize(ImageActivity.this);
      _view.setMinimumWidth(articleImageSize.width);
      _view.setMinimumHeight(articleImageSize.height);

      _imageView = (ImageView)_view.findViewById(R.id.image);
      _loadingSpinner = _view.findViewById(R.id.progress_spinner);
      _view.setTag(this);
   }

   public void setImage(AggregateImage image) {
      _image = image;
      _image.addObserver(this);
      Image i = image.getImage();
      // An image that is already loaded is shown at once. Otherwise the previous bitmap is
      // cleared, which matters when a recycled view showed another image, and the spinner stays
      // until objectUpdated fires.
      if(i != null) {
         objectUpdated(i, image.getId());
      } else {
         _imageView.setImageBitmap(null);
         _loadingSpinner.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Ignores its arguments and reads the holder's current image; while that image has no data it
    * returns early, so the spinner stays visible.
    */
   @Override
   public void objectUpdated(Object resource, int id) {
      Image i = _image.getImage();
      if(i == null) {
         return;
      }
      _loadingSpinner.setVisibility(View.GONE);
      _imageView.setImageBitmap(i.getBitmap());
   }

   public View getView() {
      return _view;
   }
}

private class ImageAdapter extends BaseAdapter
{
   private Context _context;
   private ArrayList<AggregateImage> _images;

   public ImageAdapter(Context context, ArrayList<AggregateImage> images)
   {
      this._context = context;
      this._images = images;
   }

   public int getCount()
   {
      return _images.size();
   }

   public Object getItem(int position)
   {
      return _images.get(position);
   }

   public long getItemId(int position)
   {
      return position;
   }

   /**
    * Reuses the holder from the recycled view's tag when there is one, and always rebinds it to
    * the image at this position.
    */
   public View getView(int position, View recyclableView, ViewGroup viewGroup)
   {
      ImageViewHolder viewHolder;
      View view;
      if (recyclableView == null) {
         viewHolder = new ImageViewHolder(_context);
         view = viewHolder.getView();
      } else {
         view = recyclableView;
         viewHolder = (ImageViewHolder)view.getTag();
      }
      viewHolder.setImage((AggregateImage)getItem(position));
      return view;
   }
}

/**
 * Coordinates are relative to the window, and the slop widens the bounds on every side. With a
 * slop of 16 and a decor width of 800, x = -10 and x = 810 count as inside, while x = 817 counts
 * as outside.
 */
private boolean isOutOfBounds(MotionEvent event) {
   final int x = (int) event.getX();
   final int y = (int) event.getY();
   final int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
   final View decorView = getWindow().getDecorView();
   return (x < -slop) || (y < -slop)
           || (x > (decorView.getWidth() + slop))
           || (y > (decorView.getHeight() + slop));
}


/**
 * Only a down event outside the bounds finishes the activity and is consumed; every other event
 * returns false.
 */
@Override public boolean onTouchEvent(MotionEvent event) {
   if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(event)) {
         finish();
      return true;
   }
   return false;
}

}
