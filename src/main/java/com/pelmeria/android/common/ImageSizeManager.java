/*
 * Computes pixel sizes for article images, cell images, article icons and department icons, and
 * caches each result. Each getter calls a protected create method only on the first request, then
 * keeps the result. Image sizes go in single fields; icon sizes go in maps keyed by view context.
 * An icon size of (0, 0) is returned when the useDefaultMdpiIconSize config flag is set and the
 * display density is exactly 1.0.
 */
package com.pelmeria.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Display;

import com.pelmeria.android.App;
import com.pelmeria.ifxshop.R;

import java.util.HashMap;

public class ImageSizeManager {
	private static final boolean LOG_DEBUG = false;
	
	protected ImageSize _articleImageDimension;
	protected ImageSize _cellImageDimension;
	protected HashMap<Integer, ImageSize> _articleIconDimensions = new HashMap<Integer, ImageSize>();
	protected HashMap<Integer, ImageSize> _departmentIconDimensions = new HashMap<Integer, ImageSize>();
	
	/**
	 * Tests the default-size condition on every call and returns a new, uncached (0, 0). Otherwise
	 * it delegates to the cached getArticleIconSize.
	 */
	public ImageSize getArticleIconSizeParameters(Context context, int viewContext) {
		float density = context.getResources().getDisplayMetrics().density;
		if (App.getConfigBool(R.bool.useDefaultMdpiIconSize) && density == 1.0f) {
			return new ImageSize(0, 0);
		}
		else {	
    		return getArticleIconSize(context, viewContext);
		}
	}
	
	public ImageSize getArticleIconSize(Context context, int viewContext) {
		// createArticleIconSize ignores viewContext, so every entry in this map holds an equal
		// size.
		ImageSize dim = _articleIconDimensions.get(viewContext);
		if (dim == null) {
			dim = createArticleIconSize(context, viewContext);
			_articleIconDimensions.put(viewContext, dim);
		}
		return dim;
	}
	
	public ImageSize getDepartmentIconSize(Context context, int viewContext) {
		ImageSize dim = _departmentIconDimensions.get(viewContext);
		if (dim == null) {
			dim = createDepartmentIconSize(context, viewContext);
			_departmentIconDimensions.put(viewContext, dim);
		}
		return dim;
	}
	
	public ImageSize getCellImageSize(Context context) {
		if (_cellImageDimension == null) {
			_cellImageDimension = createCellImageSize(context);
		}
		return _cellImageDimension;
	}
	
	public ImageSize getArticleImageSize(Context context) {
		if (_articleImageDimension == null) {
			_articleImageDimension = createArticleImageSize(context);
		}
		return _articleImageDimension;
	}
	
	protected ImageSize createArticleIconSize(Context context, int viewContext) {
		ImageSize result;
		
		if (useDefaultIconSize(context)) {
			result = new ImageSize(0, 0);
		}
		else {
			Resources res = context.getResources();
			float w = res.getDimension(R.dimen.articleIconWidth);
			float h = res.getDimension(R.dimen.articleIconHeight);
			// getDimension returns pixels as a float, and the cast truncates it: 48.75 becomes 48.
			result = new ImageSize((int)w, (int)h);
		}
		
		return result;
	}
	
	private boolean useDefaultIconSize(Context context) {
		boolean forceDefaultSize = false;
		float density = context.getResources().getDisplayMetrics().density;
		if (App.getConfigBool(R.bool.useDefaultMdpiIconSize) && density == 1.0f) {
			forceDefaultSize = true;
		}
		return forceDefaultSize;
	}
	
	protected ImageSize createDepartmentIconSize(Context context, int viewContext) {
		ImageSize result;
		
		if (useDefaultIconSize(context)) {
			result = new ImageSize(0, 0);
		}
		else {
			Resources res = context.getResources();
			float w, h;
			// view context 1: grid layout
			if (viewContext != 1) {
				w = res.getDimension(R.dimen.departmentIconWidth);
				h = res.getDimension(R.dimen.departmentIconHeight);
			}
			else {
				w = res.getDimension(R.dimen.gridDepartmentIconWidth);
				h = res.getDimension(R.dimen.gridDepartmentIconHeight);
			}
			
			result = new ImageSize((int)w, (int)h);
		}
		
		return result;
	}
	
	protected ImageSize createArticleImageSize(Context context) {
		ImageSize result;
		
		Resources res = context.getResources();
		int w = (int)res.getDimension(R.dimen.articleImageWidth);
		int h = (int)res.getDimension(R.dimen.articleImageHeight);
		// Only when both configured dimensions are 0 is the size derived from the display. If just
		// one is 0, that value is used unchanged.
		if (w == 0 && h == 0) {
			float maxW = res.getDimension(R.dimen.maxArticleImageWidth);
			float maxH = res.getDimension(R.dimen.maxArticleImageHeight);
			
			try {
				// The context must be an Activity. Any other context raises a ClassCastException,
				// which is logged and rethrown as a RuntimeException.
				Activity activity = (Activity)context;
				Display display = activity.getWindowManager().getDefaultDisplay();
				float dim = Math.min(display.getWidth(), display.getHeight());
				// Fits within 90% of the shorter display side, capped by the max dimensions. For a
				// 480x800 display, dim is 480 and maxImgWidth is 432; with maxW 600 and maxH 400
				// this gives 432x400.
				float maxImgWidth = 0.9f * dim;
				w = (int)Math.min(maxImgWidth, maxW);
				h = (int)Math.min(maxImgWidth, maxH);
			}
			catch (Exception e) {
				String msg = "Could not determine display dimension: " + e.getMessage();
				Log.e("IFXShop", msg, e);
				throw new RuntimeException(msg, e);
			}
		}
		
		result = new ImageSize(w, h);
		return result;
	}
	
	protected ImageSize createCellImageSize(Context context) {
		Resources res = context.getResources();
		float w = res.getDimension(R.dimen.cellImageWidth);
		float h = res.getDimension(R.dimen.cellImageHeight);
		return new ImageSize((int)w, (int)h);
	}
}
