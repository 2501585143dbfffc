/*
 * Draws a row of small rectangles for the children of a SwipeLayout, one per child or per screen
 * slot when fewer children than fit, and shades the part of each that matches the range in view.
 * It learns the layout only through onScrolled, so nothing is drawn before the first callback;
 * each call records the layout and offset, makes the view visible, restarts the fade countdown and
 * redraws. With a positive fade time a background FadeTimer counts down and then starts a fade-out
 * animation whose end hides the view.
 */
package com.pelmeria.android.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelmeria.ifxshop.R;

/**
 * A view to show a series of small rectangles next to each other that follow
 * the scroll position of a `SwipeLayout`.
 * 
 * Fades out once the fade out time has passed without scrolling.
 */
public class SwipeScrollIndicator extends View implements SwipeLayout.OnScrollListener, Animation.AnimationListener
{
	// Constants
	private static final int STYLE_STROKE = 0;
	/**
	 * Style codes read from the activeType and inactiveType attributes.
	 */
	private static final int STYLE_FILL = 1;

	// Member Vars
	private SwipeLayout _swipeView;
	private Animation _animation;
    private FadeTimer _timer;
	/**
	 * Fade delay in FadeTimer ticks of roughly one millisecond. A value of 0 or less starts no timer.
	 */
	private int _fadeOutTime = 0;
	/**
	 * Sizes in pixels; the attribute constructor overrides these defaults.
	 */
	private int _singleIndicatorWidth = 12;
	private int _indicatorHeight = 18;
	private int _separatorWidth = 2;
    private final Paint _paintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint _paintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Last left scroll offset reported by the layout, in the layout's pixels.
	 */
	private int _currentScroll = 0;
    /**
     * Attached to each fade animation; by default this view, whose onAnimationEnd hides it.
     */
    public Animation.AnimationListener _animationListener = this;
	/**
	 * Child count seen at the last scroll, compared to decide whether a new measure is needed.
	 */
	private int _childCount = 0;

	// Constructors
	public SwipeScrollIndicator(Context context)
	{
		super(context);
		this.initColors(Color.WHITE, Color.WHITE, STYLE_FILL, STYLE_STROKE);
	}

	public SwipeScrollIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Missing attributes fall back to the plain constructor's defaults, except that the
		// inactive colour defaults to translucent white.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeScrollIndicator);

		int activeType = a.getInt(R.styleable.SwipeScrollIndicator_activeType, STYLE_FILL);
		int activeColor = a.getColor(R.styleable.SwipeScrollIndicator_activeColor, Color.WHITE);
		int inactiveType = a.getInt(R.styleable.SwipeScrollIndicator_inactiveType, STYLE_STROKE);
		int inactiveColor = a.getColor(R.styleable.SwipeScrollIndicator_inactiveColor, 0x44FFFFFF);


        _fadeOutTime = a.getInt(R.styleable.SwipeScrollIndicator_fadeOut, 0);
		// getDimension returns pixels, truncated here; the fallbacks are taken as pixels too.
		_singleIndicatorWidth = (int)a.getDimension(R.styleable.SwipeScrollIndicator_indicatorWidth, 12);
		_indicatorHeight = (int)a.getDimension(R.styleable.SwipeScrollIndicator_indicatorHeight, 18);
		_separatorWidth = (int)a.getDimension(R.styleable.SwipeScrollIndicator_separatorWidth, 2);

		this.initColors(activeColor, inactiveColor, activeType, inactiveType);
	}

    public void setFadeOutTime(int fadeout) { _fadeOutTime = fadeout; }

	/**
	 * Any type other than FILL gives a stroked inactive paint, and any type other than STROKE a
	 * filled active paint.
	 */
	private void initColors(int activeColor, int inactiveColor, int activeType, int inactiveType)
	{
		if (inactiveType != STYLE_FILL)
			_paintInactive.setStyle(Style.STROKE);
		else
			_paintInactive.setStyle(Style.FILL);

		_paintInactive.setColor(inactiveColor);

		if (activeType != STYLE_STROKE)
			_paintActive.setStyle(Style.FILL);
		else
			_paintActive.setStyle(Style.STROKE);

		_paintActive.setColor(activeColor);
	}

	@Override 
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if( _swipeView == null ) {
			return;			
		}

		int paddingLeft = this.getPaddingLeft();
		int paddingRight = this.getPaddingRight();
		int childWidth = _swipeView.getChildWidth();
		int numChildren = _swipeView.getChildCount();
		int maxChildrenPerScreen = _swipeView.getMaxChildrenPerScreen();
		int pageCount;
		// Scroll pixels per indicator pixel, from integer division: childWidth 400 with 12 px
		// rectangles gives 33.
		float oneWidth = childWidth / _singleIndicatorWidth;
		int scrollIndicatorWidth;

		// At least one rectangle per screen slot; scrollIndicatorWidth is the visible range in
		// scroll pixels, for example 2 * 400 = 800.
		pageCount = Math.max(numChildren, maxChildrenPerScreen);
		scrollIndicatorWidth = Math.min(numChildren, maxChildrenPerScreen) * childWidth;

		int topY = this.getPaddingTop();
		int center = (paddingLeft + this.getWidth() - paddingRight - (((pageCount-1) * _separatorWidth)))/2;
		// Shifts the row left by the scaled midpoint of the visible range, so the row slides as
		// the layout scrolls and that midpoint stays near the centre computed above.
		float cumulativeX = center - (int)((_currentScroll + (maxChildrenPerScreen*childWidth)/2)/oneWidth);

		int childStartLeft0 = 0;
		int childStartLeft1 = childWidth;
		for( int i = 0; i < pageCount; ++i ) 
		{
			int left = (int)cumulativeX;

			canvas.drawRect(left, topY, left + _singleIndicatorWidth, topY + _indicatorHeight, _paintInactive);

			// Example with childWidth 400, two per screen and scroll 600 (range 600 to 1400): page
			// 1 (400 to 800) holds the start, so its right part from 200 / 33 = 6 px is active;
			// page 2 (800 to 1200) lies inside, so it is fully active; page 3 (1200 to 1600) holds
			// the end, so its first 6 px are active; page 0 stays inactive.
			boolean currentScrollWithinPage = (_currentScroll >= childStartLeft0 && _currentScroll < childStartLeft1);
			boolean currentScrollEndOverlapsPage = ((_currentScroll + scrollIndicatorWidth) >= childStartLeft0) && ((_currentScroll + scrollIndicatorWidth) < childStartLeft1);
			boolean currentScrollStartsBeforePage = (_currentScroll) <= childStartLeft0 && (_currentScroll + scrollIndicatorWidth) >= childStartLeft1;
			
			if( currentScrollWithinPage)
			{
				// Draw from currentScroll to left+pageWidth
				canvas.drawRect((int)(((_currentScroll  % childWidth)/oneWidth)) + left, topY, left + _singleIndicatorWidth, topY + _indicatorHeight, _paintActive);
			}
			else if( currentScrollEndOverlapsPage ) // == within page's right
			{
				// Draw from left to the end of the visible range within this page
				canvas.drawRect(left, topY, (int)(((_currentScroll + scrollIndicatorWidth) % childWidth)/oneWidth) + left, topY + _indicatorHeight, _paintActive);
			}
			else if( currentScrollStartsBeforePage )
			{
				// Draw from left to left + pageWidth
				canvas.drawRect(left, topY, left + _singleIndicatorWidth, topY + _indicatorHeight, _paintActive);
			}

			// Rectangles advance by indicator width plus separator, while page bounds advance by
			// child width in scroll pixels.
			cumulativeX += _singleIndicatorWidth + _separatorWidth;
			childStartLeft0 += childWidth;
			childStartLeft1 += childWidth;
		}
	}

	@Override
	public void onScrolled(SwipeLayout scroller, int scrollX) 
	{
		// The layout comes from the callback, so the indicator follows whichever layout last
		// reported to it.
		_swipeView = scroller;

		resetVisibility();
        resetTimer();

        _currentScroll = scrollX;
		// Measured width depends on the child count, so a new measure is requested only when it
		// changes.
		if( _childCount != scroller.getChildCount() ) 
		{
			_childCount = scroller.getChildCount();
			requestLayout();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	/**
	 * Hidden while the layout has no children; any scroll with children shows it again, undoing
	 * the fade's GONE.
	 */
	private void resetVisibility()
	{
		if (_swipeView.getChildCount() < 1)
			this.setVisibility(View.GONE);
		else
			this.setVisibility(View.VISIBLE);
	}

	private int measureWidth(int widthMeasureSpec)
	{
		int result = 0;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY)
			result = widthSize; //We were told how big to be
		else {
			//Measure the width
			int pageCount = 0;
			if( _swipeView != null) 
			{
				int numChildren = _swipeView.getChildCount();
				int maxChildrenPerScreen = _swipeView.getMaxChildrenPerScreen();
				// Before any onScrolled call pageCount stays 0. Example: 5 children and 2 per
				// screen give 5 * 2 - 2 = 8 slots, so the width is padding + 8 * 12 + 7 * 2 + 1 at
				// default sizes.
				pageCount = Math.max(numChildren, maxChildrenPerScreen)*2 - maxChildrenPerScreen;
			}

			result = getPaddingLeft() + getPaddingRight()
					+ (pageCount * _singleIndicatorWidth)
					+ ((pageCount-1) * _separatorWidth)
					+ 1;
			//Respect AT_MOST value if that was what is called for by measureSpec
			if (widthMode == MeasureSpec.AT_MOST)
				result = Math.min(result, widthSize);
		}

		return result;
	}

	private int measureHeight(int heightMeasureSpec)
	{
		int result = 0;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (heightMode == MeasureSpec.EXACTLY) 
		{
			//We were told how big to be
			result = heightSize;
		} 
		else 
		{
			//Measure the height
			result = _indicatorHeight + getPaddingTop() + getPaddingBottom()+1;
			//Respect AT_MOST value if that was what is called for by measureSpec
			if (heightMode == MeasureSpec.AT_MOST) 
			{
				result = Math.min(result, heightSize);
			}
		}
		return result;
	}

	public void setFillColor(int color)
	{
		// Changes the active paint's colour whatever style it was given.
		_paintActive.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color)
	{
		// Changes the inactive paint's colour whatever style it was given.
		_paintInactive.setColor(color);
		invalidate();
	}

    private void resetTimer()
    {
        // Does nothing while the fade time is 0 or less; a still-counting timer just restarts its
        // count, otherwise a new FadeTimer is started, since an AsyncTask instance can execute
        // only once.
        if (_fadeOutTime > 0) {
            if (_timer != null && _timer._run)
                _timer.resetTimer();
            else {
                _timer = new FadeTimer();
                _timer.execute();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // End of the fade: the view leaves layout until the next onScrolled makes it visible.
        this.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Counts on a background thread and starts the fade on the UI thread; the outer resetTimer
     * reads _run to tell whether this task is still counting.
     */
    private class FadeTimer extends AsyncTask<Void, Void, Void> {
        private int timer = 0;
        private boolean _run = true;

        public void resetTimer() { timer = 0; }


        @Override
        protected Void doInBackground(Void... unused) {
            // Counts 1 ms sleeps until the count reaches _fadeOutTime. resetTimer sets the count
            // to 0, so the fade starts only after that many ticks without a scroll.
            while( _run ) {
                try {
                    // An interrupted sleep is printed and the loop goes on without counting that
                    // tick.
                    Thread.sleep(1);
                    timer++;
                    if (timer >= _fadeOutTime) {
                        // Once counting stops, the next scroll starts a new task instead of
                        // resetting this one.
                        _run = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return(null);
        }


        @Override
        protected void onPostExecute(Void unused) {
            // onPostExecute runs on the UI thread, where a view animation may be started; its
            // listener hides the view when the fade ends.
            _animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            _animation.setAnimationListener(_animationListener);
            startAnimation(_animation);
        }
    }
}
