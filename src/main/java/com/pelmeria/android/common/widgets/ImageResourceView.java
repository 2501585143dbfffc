package com.pelmeria.android.common.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.model.aggregate.AggregateIcon;
import com.pelmeria.android.model.aggregate.AggregateImage;
import com.pelmeria.android.resources.Image;
import com.pelmeria.android.resources.ResourceObserver;

/**
 * Simple (flat) image view specialized for holding images obtained from resource aggregates.
 */
public class ImageResourceView extends ImageView implements ResourceObserver 
{
	
	/**
	 * This is the last bitmap delivered to objectUpdated. onMeasure uses its aspect ratio.
	 */
	private Bitmap _bitmap;

	/**
	 * Aggregate of the latest loadImage request.
	 */
	private AggregateImage _image;

    private static final boolean LOG_DEBUG = true;

	
	public ImageResourceView(Context context, AttributeSet attrs)
	{
        super(context, attrs);
    }
  
	public ImageResourceView(Context context)
	{
        super(context);
    }

    /**
     * Loads the image with the given id and size and shows it once it is available.
     * @param imageId - id of the image
     * @param imageSize - requested image size
     */
    public void loadImage(int imageId, ImageSize imageSize)
    {
        // Each call creates a new aggregate. The bitmap arrives later through objectUpdated.
        if (_image != null)
        {
            _image.removeObserver(this);
        }
        _image = new AggregateImage(imageId, imageSize);
        _image.addObserver(this);
        _image.getImage();
    }

    /**
     * Loads the icon with the given id and size and shows it once it is available.
     * @param imageId - id of the icon
     * @param imageSize - requested icon size
     */
    public void loadIcon(int imageId, ImageSize imageSize) 
    {
    	AggregateIcon image = new AggregateIcon(imageId, imageSize);
        image.addObserver(this);
        image.getImage();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    	int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    	int widthSize = MeasureSpec.getSize(widthMeasureSpec);

    	int computedHeight;
    	if (_bitmap != null)
    	{
    		// Height over width. Example: a 400x300 bitmap gives 0.75.
    		float ratio = (float)_bitmap.getHeight() / _bitmap.getWidth();

            if(LOG_DEBUG)
            {
                Log.d("IFXShop", "width: " + MeasureSpec.toString(widthMeasureSpec));
                Log.d("IFXShop", "height: " + MeasureSpec.toString(heightMeasureSpec));
            }

    		// Only for an exact width, unconstrained height and CENTER_CROP is the height derived
    		// from the bitmap. Example: width 800 at ratio 0.75 gives 600. Any other case uses
    		// default measuring.
    		if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.UNSPECIFIED && getScaleType() == ScaleType.CENTER_CROP)
    		{
    			computedHeight = (int)(widthSize * ratio);

                if(LOG_DEBUG)
                {
                    Log.d("IFXShop", "computedHeight: " + computedHeight);
                }

    			setMeasuredDimension(widthSize, computedHeight);
    		}
             else
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

    	}
         else
        {
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	}
    }
    
    @Override
    public void objectUpdated(Object sender, int inventoryCode)
    {
        // Senders that are not an Image are ignored.
        if (sender instanceof Image)
        {
        	Image img = (Image)sender;
        	_bitmap = img.getBitmap();
            this.setImageBitmap(_bitmap);
        }
    }
   
}
