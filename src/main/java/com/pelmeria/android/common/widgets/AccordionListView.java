package com.pelmeria.android.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

/**
 * Vertical list of sections from an AccordionAdapter. Every title is shown; only the content of the
 * active section is open, and a tap on a title makes that section the active one.
 */
public class AccordionListView extends LinearLayout {
    public AccordionListView(Context context) {
        this(context, null);
    }

    public AccordionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public AccordionAdapter getAdapter() {
        return _adapter;
    }

    /**
     * Builds all sections, with section 0 open. A null adapter leaves the list empty.
     */
    public void setAdapter(AccordionAdapter adapter) {
        removeAllViews();
        _adapter = adapter;
        int count = (adapter != null) ? adapter.getCount() : 0;
        _contentViews = new View[count];
        for (int i = 0; i < count; i++) {
            final int section = i;
            View title = adapter.getTitleView(i);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setActiveSection(section, true);
                }
            });
            addView(title);
            _contentViews[i] = adapter.getContentView(i);
            _contentViews[i].setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            addView(_contentViews[i]);
        }
        _activeSection = 0;
    }

    public int getActiveSection() {
        return _activeSection;
    }

    /**
     * Opens the given section and closes the one open before; animated fades the content in.
     */
    public void setActiveSection(int section, boolean animated) {
        if (section < 0 || section >= _contentViews.length) {
            return;
        }
        _contentViews[_activeSection].setVisibility(View.GONE);
        _activeSection = section;
        View content = _contentViews[section];
        content.setVisibility(View.VISIBLE);
        if (animated) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(ANIMATION_DURATION_MS);
            content.startAnimation(fadeIn);
        }
    }
    //---------------------------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------------------------
    private static final long ANIMATION_DURATION_MS = 200;
    private AccordionAdapter _adapter;
    private View[] _contentViews = new View[0];
    private int _activeSection;
}
