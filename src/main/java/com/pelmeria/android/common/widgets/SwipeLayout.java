/*
 * Lays out its children side by side in one horizontal strip, each given the same exact width with
 * one, two or three per screen depending on container width, and pages through them by scrolling
 * the container itself. Touch drags move the strip directly, and on release a Scroller animates to
 * a child boundary chosen from the fling velocity, while computeScroll drives that animation and
 * records the screen reached. Every animated move goes through snapToScreen, reached from touch
 * release, size changes, addView and onLayout when an edge scroll was queued by
 * scrollToLeftMostScreen or scrollToRightMostScreen. An optional OnScrollListener hears each
 * scroll-offset change.
 */
package com.pelmeria.android.common.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Scroller;

/*
 * The SwipeLayout is similar to ViewFlipper. Used to display a series of views
 * that can be swiped between.
 * 
 * Flings are handled through 2 constants:
 * 
 * 1) SNAP_TO_BOUNDARY_VELOCITY Specifies the velocity at which we will snap to
 * the first or last page regardless of the positioning
 * 
 * 2) SNAP_VELOCITY Specifies the velocity at which we will snap to the
 * neighbouring page
 */
public class SwipeLayout extends ViewGroup 
{
    // Constants
    private static final int INVALID_SCREEN              = -1;
    /**
     * Both fling thresholds are compared with VelocityTracker output computed per 1000 ms, so they
     * are in pixels per second.
     */
    private static final int SNAP_TO_BOUNDARY_VELOCITY   = 3000;
    private static final int SNAP_VELOCITY               = 1000;
    /**
     * Values for _scrollRequested, a pending jump to an edge that onLayout carries out once
     * children have positions.
     */
    private static final int SCROLL_NO                   = 0;
    private static final int SCROLL_LEFT                 = 1;
    private static final int SCROLL_RIGHT                = 2;
    /**
     * Values for _touchState; SCROLLING means moves drag the strip and the gesture is taken from
     * the children.
     */
    private static final int TOUCH_STATE_REST            = 0;
    private static final int TOUCH_STATE_SCROLLING       = 1;
    private static final boolean LOG_DEBUG               = false;

    // Member Vars
    private Scroller _scroller;
    /**
     * Obtained lazily on the first touch event and recycled only after a release that ended a
     * drag.
     */
    private VelocityTracker _velocityTracker;
    /**
     * X of the last recorded event, set on down and advanced only while scrolling.
     */
    private float _lastMotionX;

    private int _touchState = TOUCH_STATE_REST;
    /**
     * Target of an animation in progress, or INVALID_SCREEN; computeScroll copies it into
     * _currentScreen when the Scroller finishes.
     */
    private int _nextScreen = INVALID_SCREEN;
    /**
     * Index of the leftmost child in view after the last finished snap; fling decisions step one
     * screen from it.
     */
    private int _currentScreen;
    private int _touchSlop;
    private int _maximumVelocity;
    /**
     * Set in onMeasure; snap positions are multiples of it and snapToDestination divides by it.
     */
    private int _childWidth;
    /**
     * How many children fit across the usable width; snap targets are capped so the last screen is
     * still filled with children.
     */
    private int _childrenPerScreen;
    /**
     * Last orientation seen; -1 makes the first configuration change always count as new.
     */
    private int _lastOrientation = -1;

    private int _scrollRequested;

    private OnScrollListener _scrollListener;

    /**
     * Unregisters itself on the first global layout pass after onConfigurationChanged adds it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener orientationChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            getViewTreeObserver().removeGlobalOnLayoutListener(
                    orientationChangeListener);
        }
    };

    // Constructors
    public SwipeLayout(Context context)
    {
        super(context);
        init();
    }

    public SwipeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    // Callbacks
    public interface OnScrollListener
    {
        void onScrolled(SwipeLayout scroller, int scrollX);
    }

    // Member Functions
    private void init()
    {
        // Touch slop and maximum fling velocity come from ViewConfiguration already scaled for the
        // screen density.
        _scroller = new Scroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration
                .get(getContext());
        _touchSlop = configuration.getScaledTouchSlop();
        _maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        if (newConfig.orientation != _lastOrientation) 
        {
            _lastOrientation = newConfig.orientation;
            getViewTreeObserver().addOnGlobalLayoutListener(orientationChangeListener);
        }
    }

    @Override
    public void addView(View child)
    {
        super.addView(child);
        // getChildCount() is one past the last index, and snapToScreen clamps it to
        // getChildCount() - _childrenPerScreen, so each added child scrolls toward the right end
        // of the strip.
        snapToScreen(getChildCount(), false);
    }

    public int getMaxChildrenPerScreen()
    {
        return _childrenPerScreen;
    }

    public int getChildWidth()
    {
        return _childWidth;
    }

    /**
     * Example: 1400 px usable width gives 466 px children, 800 gives 400, and 600 keeps the full
     * 600.
     */
    protected int determineChildWidth(int containerWidth)
    {
        // Wide containers show three or two children per screen
        if ((containerWidth >= 1280))
            containerWidth = containerWidth / 3;
        else if ((containerWidth >= 720))
            containerWidth = containerWidth / 2;

        return containerWidth;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-snaps after a resize so the offset lands on a child boundary again.
        snapToDestination();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Outside the layout editor both specs must be EXACTLY, because child width is derived
        // from the given width and the height spec is passed on to every child unchanged.
        if (widthMode != MeasureSpec.EXACTLY && !isInEditMode())
        {
            throw new IllegalStateException(
                    "SwipeLayout can only be used in EXACTLY mode.");
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (heightMode != MeasureSpec.EXACTLY && !isInEditMode())
        {
            throw new IllegalStateException(
                    "SwipeLayout can only be used in EXACTLY mode.");
        }

        int usableWidth = width - getPaddingLeft() - getPaddingRight();
        final int childWidth = determineChildWidth(usableWidth);
        _childWidth = childWidth;
        // Integer division: 1400 / 466 gives 3, leaving 2 px unused at the right; 800 / 400 gives
        // 2.
        _childrenPerScreen = usableWidth / childWidth;

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth,
                MeasureSpec.EXACTLY);

        final int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            getChildAt(i).measure(childWidthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Places children left to right from x 0 at their measured sizes, ignoring padding and the
        // given bounds; GONE children take no space but still count in getChildCount for snapping.
        int notLaidOutWidth = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE)
            {
                final int childWidth = child.getMeasuredWidth();
                child.layout(notLaidOutWidth, 0,
                        notLaidOutWidth + childWidth,
                        child.getMeasuredHeight());
                notLaidOutWidth += childWidth;
            }
        }

        // Runs a queued edge scroll now that child positions exist; snapToScreen clears
        // _scrollRequested so it runs once, but if an animation is still running snapToScreen
        // returns early and the request waits for the next layout. SCROLL_RIGHT passes the child
        // count, which snapToScreen clamps to the last full screen.
        switch (_scrollRequested)
        {
        case SCROLL_LEFT:
            snapToScreen(0, true);
            break;
        case SCROLL_RIGHT:
            snapToScreen(count, true);
            break;
        }
    }

    /**
     * Sees events before the children do; it returns true only on a move while scrolling, after
     * which the framework sends the rest of the gesture to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // With no children there is nothing to page, and the move handling reads
        // getChildAt(getChildCount() - 1).
        if (this.getChildCount() == 0)
            return false;

        if (_velocityTracker == null)
        {
            _velocityTracker = VelocityTracker.obtain();
        }

        _velocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();

        switch (action)
        {

        case MotionEvent.ACTION_DOWN:
            if (!_scroller.isFinished())
            {
                // Stops any snap in progress before tracking a new gesture.
                _scroller.abortAnimation();
            }
            _lastMotionX = x;
            _touchState = _scroller.isFinished() ? TOUCH_STATE_REST
                    : TOUCH_STATE_SCROLLING;
            break;

        case MotionEvent.ACTION_MOVE:
            // _lastMotionX is not advanced while at rest, so small moves add up from the down
            // position until they pass the slop.
            final int deltaX = (int) Math.abs(x - _lastMotionX);
            boolean xMoved = deltaX > _touchSlop;

            if (xMoved)
            {
                // Scroll if the user moved far enough along the X axis
                _touchState = TOUCH_STATE_SCROLLING;
            }

            if (_touchState == TOUCH_STATE_SCROLLING)
            {
                // Positive when the finger moves left, which scrolls toward later children.
                final int _deltaX = (int) (_lastMotionX - x);
                _lastMotionX = x;
                final int scrollX = getScrollX();

                if (_deltaX < 0)
                {
                    // Finger moving right scrolls back, but never below 0: scrollX 30 with _deltaX
                    // -50 gives scrollBy(-30).
                    if (scrollX > 0)
                    {
                        scrollBy(Math.max(-scrollX, _deltaX),
                                0);
                    }
                } else if (_deltaX > 0)
                {
                    // Room before the last child's right edge meets the view's right edge; for
                    // example right 2000, scrollX 1100 and width 800 leave 100, so a 150 px drag
                    // scrolls only 100.
                    final int availableToScroll = getChildAt(
                            getChildCount() - 1).getRight()
                            - scrollX - getWidth();
                    if (availableToScroll > 0)
                        scrollBy(
                                Math.min(availableToScroll,
                                        _deltaX), 0);
                }
                return true;
            }
            break;

        case MotionEvent.ACTION_UP:
            if (_touchState == TOUCH_STATE_SCROLLING)
            {
                final VelocityTracker velocityTracker = _velocityTracker;
                // Pixels per second, capped at the system maximum; positive means the finger moved
                // right, toward the first screen.
                velocityTracker.computeCurrentVelocity(1000, _maximumVelocity);
                int velocityX = (int) velocityTracker.getXVelocity();

                // Checks run from strongest to weakest so a hard fling jumps to an edge, animated
                // at 1 ms per pixel, while single steps and settling take 2 ms per pixel; the
                // _currentScreen guards stop a fling toward an end already reached.
                if (velocityX > SNAP_TO_BOUNDARY_VELOCITY
                        && _currentScreen > 0)
                {
                    // Fling hard enough to jump to the first screen.
                    snapToScreen(0, true);
                } else if (velocityX < -SNAP_TO_BOUNDARY_VELOCITY
                        && _currentScreen < getChildCount() - 1)
                {
                    // Mirror of the first case: a hard leftward fling targets the last child,
                    // which snapToScreen clamps to the last full screen.
                    snapToScreen(getChildCount() - 1, true);
                } else if (velocityX > SNAP_VELOCITY
                        && _currentScreen > 0)
                {
                    // Fling hard enough to move left.
                    // Don't fling across more than one workspace.
                    snapToScreen(_currentScreen - 1, false);
                } else if (velocityX < -SNAP_VELOCITY
                        && _currentScreen < getChildCount() - 1)
                {
                    snapToScreen(_currentScreen + 1, false);
                } else
                {
                    // Too slow for a fling, or pointing past an end: settle on the nearest child
                    // boundary.
                    snapToDestination();
                }

                if (_velocityTracker != null)
                {
                    // Recycled here and obtained again on the next event.
                    _velocityTracker.recycle();
                    _velocityTracker = null;
                }
            }
            _touchState = TOUCH_STATE_REST;
            break;
        // Cancel only resets state here; onTouchEvent's cancel also snaps.
        case MotionEvent.ACTION_CANCEL:
            _touchState = TOUCH_STATE_REST;

        }

        return false;
    }

    /**
     * Handles drags and flings the same way as onInterceptTouchEvent for events delivered to this
     * view itself, such as when no child took the down or after interception.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (this.getChildCount() == 0)
            return false;

        if (_velocityTracker == null)
        {
            _velocityTracker = VelocityTracker.obtain();
        }

        _velocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();

        switch (action)
        {

        case MotionEvent.ACTION_DOWN:
            if (!_scroller.isFinished())
            {
                _scroller.abortAnimation();
            }
            _lastMotionX = x;
            _touchState = _scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
            break;

        case MotionEvent.ACTION_MOVE:
            final int deltaX = (int) Math.abs(x - _lastMotionX);
            boolean xMoved = deltaX > _touchSlop;

            if (xMoved)
            {
                // Scroll if the user moved far enough along the X axis
                _touchState = TOUCH_STATE_SCROLLING;
            }

            if (_touchState == TOUCH_STATE_SCROLLING)
            {
                final int _deltaX = (int) (_lastMotionX - x);
                _lastMotionX = x;
                final int scrollX = getScrollX();

                if (_deltaX < 0)
                {
                    if (scrollX > 0)
                    {
                        scrollBy(Math.max(-scrollX, _deltaX),
                                0);
                    }
                } else if (_deltaX > 0)
                {
                    final int availableToScroll = getChildAt(
                            getChildCount() - 1).getRight()
                            - scrollX - getWidth();
                    if (availableToScroll > 0)
                        scrollBy(
                                Math.min(availableToScroll,
                                        _deltaX), 0);
                }
                return true;
            }
            break;

        case MotionEvent.ACTION_UP:
            if (_touchState == TOUCH_STATE_SCROLLING)
            {
                final VelocityTracker velocityTracker = _velocityTracker;
                velocityTracker.computeCurrentVelocity(1000, _maximumVelocity);
                int velocityX = (int) velocityTracker.getXVelocity();

                if (velocityX > SNAP_TO_BOUNDARY_VELOCITY
                        && _currentScreen > 0)
                {
                    // Fling hard enough to jump to the first screen.
                    snapToScreen(0, true);
                } else if (velocityX < -SNAP_TO_BOUNDARY_VELOCITY
                        && _currentScreen < getChildCount() - 1)
                {
                    snapToScreen(getChildCount() - 1, true);
                } else if (velocityX > SNAP_VELOCITY
                        && _currentScreen > 0)
                {
                    // Fling hard enough to move left.
                    // Don't fling across more than one workspace.
                    snapToScreen(_currentScreen - 1, false);
                } else if (velocityX < -SNAP_VELOCITY
                        && _currentScreen < getChildCount() - 1)
                {
                    snapToScreen(_currentScreen + 1, false);
                } else
                {
                    snapToDestination();
                }

                if (_velocityTracker != null)
                {
                    _velocityTracker.recycle();
                    _velocityTracker = null;
                }
            }
            _touchState = TOUCH_STATE_REST;
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture is settled on the nearest boundary rather than left between two
            // children.
            snapToDestination();
            _touchState = TOUCH_STATE_REST;

        }

        // Returning true for every event, down included, keeps the whole gesture coming to this
        // view.
        return true;
    }

    /**
     * Reports each scroll change, from drags and from every animation frame, with the new left
     * offset.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if( _scrollListener != null )
        {
            _scrollListener.onScrolled(this, l);
        }
    }

    /**
     * Rounds to the nearest child boundary: childWidth 400 and scrollX 650 give (650 + 200) / 400
     * = 2, so x 800; scrollX 550 gives 1.
     */
    private void snapToDestination()
    {
        final int screenWidth = _childWidth;
        final int whichScreen = (getScrollX() + (screenWidth / 2))
                / screenWidth;

        snapToScreen(whichScreen, false);
    }

    /**
     * Ignored while an animation runs, so a fling or resize cannot restart a snap midway. The
     * target is clamped to 0 through childCount - childrenPerScreen: 5 children, 2 per screen and
     * a request for 5 give 3, so newX = 3 * childWidth; with fewer children than fit, the target
     * becomes 0. Duration is 1 ms per pixel when immediate, else 2, so 400 px takes 400 or 800 ms.
     */
    public void snapToScreen(int whichScreen, boolean immediate)
    {
        if (!_scroller.isFinished())
            return;

        _nextScreen = Math.max(0,
                Math.min(whichScreen, getChildCount() - _childrenPerScreen));
        final int newX = _nextScreen * _childWidth;
        final int delta = newX - getScrollX();
        // Notifies the listener before animating, so it hears from every snap even when delta is 0
        // and no scroll change follows.
        if( _scrollListener != null )
        {
            _scrollListener.onScrolled(this, getScrollX());
        }

        _scroller.startScroll(getScrollX(), 0, delta, 0,
                Math.abs(delta) * (immediate ? 1 : 2));

        // Clears any queued edge scroll, whether or not this call came from onLayout.
        _scrollRequested = SCROLL_NO;
        // The redraw makes the framework call computeScroll, which runs the animation.
        invalidate();
    }

    /**
     * Called while drawing; as long as the Scroller runs it moves the view one step and asks for
     * another frame, and after it finishes the target is clamped to a valid child index and stored
     * as the current screen once.
     */
    @Override
    public void computeScroll()
    {
        if (_scroller.computeScrollOffset())
        {
            scrollTo(_scroller.getCurrX(), _scroller.getCurrY());
            postInvalidate();
        } else if (_nextScreen != INVALID_SCREEN)
        {
            _currentScreen = Math.max(0,
                    Math.min(_nextScreen, getChildCount() - 1));
            _nextScreen = INVALID_SCREEN;
        }
    }

    public void scrollToRightMostScreen()
    {
        // Only recorded here; onLayout performs it after the requested layout, when children have
        // widths and positions.
        _scrollRequested = SCROLL_RIGHT;
        requestLayout();
    }

    public void scrollToLeftMostScreen()
    {
        _scrollRequested = SCROLL_LEFT;
        requestLayout();
    }

    /**
     * Holds one listener; a later call replaces it and null removes it.
     */
    public void setOnScrollListener(OnScrollListener listener)
    {
        _scrollListener = listener;
    }
}
