/*
 * Shows caller content inside an inflated popup frame. The frame is centred horizontally on an
 * anchor view and placed above or below it, on whichever side has more screen room, with an arrow
 * pointing at the anchor. setContentView wraps the content and must run before setWidth or
 * setHeight, which size the inner container. showAsDropDown records the anchor and registers a
 * global layout listener so later layout passes move the popup, and dismiss removes that listener.
 * updatePosition returns the window offset and also restyles the arrow and frame padding.
 */
package com.pelmeria.android.common.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.ifxshop.R;

/**
 * Popup window that frames its content and points an arrow at its anchor.
 */
public class FramedPopupWindow extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener  
{
	
	protected Context _context;
    protected FittingFrameLayout _containerView;
    /**
     * Anchor of the current showing. It is null before showAsDropDown, in which case
     * updatePosition uses an empty rectangle at the origin.
     */
    protected View _anchor;

    private static final int ARROW_MARGIN_DP = 20;
    private static final int ARROW_SIZE_DP = 11;

    private static final boolean LOG_DEBUG = false;

    public FramedPopupWindow(Context context)
    {
    	super(context);
    	_context = context;
    	
    	setTouchable(true);
    	setFocusable(true);
    	// The superclass setters are called directly because the overridden ones resize the inner
    	// container, which does not exist yet.
    	super.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    	super.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
    	setBackgroundDrawable(_context.getDrawable(R.drawable.transparent));
    }

    @Override
    public void setContentView(View content)
    {
    	@SuppressLint("InflateParams")
		View decorView = LayoutInflater.from(_context).inflate(R.layout.popup, null);
    	_containerView=((FittingFrameLayout)decorView.findViewById(R.id.container)); 
    	_containerView.addView(content);
    	super.setContentView(decorView);
    	// No anchor is set yet, so this only measures and styles the frame; the real placement
    	// happens in showAsDropDown.
    	updatePosition();
    }
    
    @Override
    public void setHeight(int height)
    {
        // Sizes the inner container rather than the window, which stays WRAP_CONTENT, and requires
        // setContentView to have been called first.
        _containerView.setHeight(height);
    }

    @Override
    public void setWidth(int width)
    {
        _containerView.setWidth(width);
    }

    @Override
    public void showAsDropDown(View anchor)
    {
        _anchor=anchor;
        View containerView=getContentView();
        // Registered before showing so that each later layout pass re-runs updatePosition through
        // onGlobalLayout.
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        int[] position=updatePosition();
        showAtLocation(anchor,Gravity.TOP | Gravity.LEFT | Gravity.DISPLAY_CLIP_VERTICAL,position[0], position[1]);
    }

	@Override
    public void onGlobalLayout()
    {
        // Skips repositioning once the anchor is detached from its parent.
        if(_anchor!=null && _anchor.getParent()!=null)
		{
            int[] position=updatePosition();
            int x=position[0];
            int y=position[1];
            int width = -1;
            int height = -1;
            boolean force = false;
            // Width and height of -1 tell PopupWindow.update to keep the current size, so only the
            // position moves.
            update(x, y, width, height, force);
		}
    }

    @Override
    public void dismiss()
    {
    	View containerView=getContentView();
    	containerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    	super.dismiss();
    }

    /**
     * Updates the position of the content view.
     *
     * @return The x,y location of the upper-left corner of the popup window.
     */
    private int[] updatePosition()
    {
        final View contentView = getContentView();

        Rect anchorRect;
        if(_anchor!=null)
        {
            int[] pos = { 0, 0 };
            _anchor.getLocationOnScreen(pos);
            anchorRect = new Rect(pos[0], pos[1], pos[0] + _anchor.getWidth(), pos[1] + _anchor.getHeight());
        }
		else
		{
            anchorRect = new Rect();
		}

        // Unspecified specs let the content report its natural size, which the centring below
        // needs, and give the arrow a measured width.
        contentView.measure(
        	View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        	View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );

        Point screenSize = new Point();
        DisplayUtil.getDisplaySize(_context, screenSize);

        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;

        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();

        // Example on a 1080px screen with 200px content: an anchor centred at 300 gives min(200,
        // 880) = 200, and one centred at 1000 gives 880, keeping the right edge on screen. An
        // anchor centred at 50 gives -50, which the next line clamps to 0.
        int x = Math.min(
        	anchorRect.centerX() - contentWidth / 2,	// Show centered on anchor
        	screenWidth - contentWidth					// But never go off screen...
        );
        x = x >= 0 ? x : 0; 	// ensures x >= 0

        // Example on a 1920px screen with an anchor spanning 1500 to 1600: the 1500 above exceeds
        // the 320 below, so the popup goes above at y = 1500 minus the content height.
        boolean popUp = (anchorRect.top > (screenHeight - anchorRect.bottom));
        int y = popUp ? (anchorRect.top - contentHeight) : anchorRect.bottom;

        ImageView arrowView = (ImageView) contentView.findViewById(R.id.arrow);
        arrowView.setImageResource(popUp ? R.drawable.popup_arrow_down : R.drawable.popup_arrow_up);

        final int minArrowMarginPx = DisplayUtil.dipToPixel(_context, ARROW_MARGIN_DP);
        final int arrowWidth = arrowView.getMeasuredWidth();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrowView.getLayoutParams();

        // Set the gravity to left-aligned
        params.gravity = Gravity.LEFT | (popUp ? Gravity.BOTTOM : Gravity.TOP);

        // Then set the left margin to correctly position within the Framelayout
        params.leftMargin = (anchorRect.centerX() - x) - arrowWidth / 2;
        // Keeps the arrow at least the minimum margin from both frame edges. Example: anchor
        // centre 300, x 200 and a 40px arrow give 100 - 20 = 80; with a 40px margin and 200px
        // content the range is [40, 120], so 80 holds.
        params.leftMargin = Math.max(params.leftMargin, minArrowMarginPx);
        params.leftMargin = Math.min(params.leftMargin, contentWidth - arrowWidth - minArrowMarginPx);

        View containerFrame = contentView.findViewById(R.id.container_frame);
        int arrowSize = DisplayUtil.dipToPixel(_context, ARROW_SIZE_DP);
        // Padding on the arrow's side reserves room for it so the frame does not sit under the
        // arrow.
        if (popUp)
        {
        	containerFrame.setPadding(0, 0, 0, arrowSize);
        }
        else
        {
        	containerFrame.setPadding(0, arrowSize, 0, 0);
        }

        return new int[] { x, y };
    }

}
