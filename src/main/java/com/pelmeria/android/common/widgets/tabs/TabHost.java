package com.pelmeria.android.common.widgets.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The tab content above a tab bar. A tab's content is made by its TabContentFactory when the tab
 * is first shown, and kept; switching tabs only shows one content and hides the others.
 */
public class TabHost extends LinearLayout {
    /**
     * Makes the content view of a tab, once, when it is first shown.
     */
    public interface TabContentFactory {
        public View createTabContent(String tag);
    }

    public interface OnTabChangeListener {
        public void onTabChanged(String tabId);
    }

    /**
     * One entry per tab added: true once that tab's content has been made.
     */
    public boolean[] isLoaded = new boolean[0];

    public TabHost(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        _tabContent = new FrameLayout(context);
        addView(_tabContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        _tabWidget = new TabWidget(context);
        addView(_tabWidget, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TabSpec newTabSpec(String tag) {
        return new TabSpec(tag);
    }

    /**
     * Adds the tab's indicator to the tab bar; a click on it selects the tab. The first tab added
     * is selected at once, which makes its content.
     */
    public void addTab(TabSpec tabSpec) {
        final int index = _tabSpecs.size();
        _tabSpecs.add(tabSpec);
        isLoaded = Arrays.copyOf(isLoaded, _tabSpecs.size());
        _tabWidget.addView(tabSpec._indicator);
        tabSpec._indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(index);
            }
        });
        if (_currentTab == -1) {
            setCurrentTab(0);
        }
    }

    public TabWidget getTabWidget() {
        return _tabWidget;
    }

    /**
     * -1 until a tab has been added.
     */
    public int getCurrentTab() {
        return _currentTab;
    }

    /**
     * Shows the tab at index and tells the listener, after getCurrentTab returns the new index. An
     * index out of range, or the current one, changes nothing.
     */
    public void setCurrentTab(int index) {
        if (index < 0 || index >= _tabSpecs.size() || index == _currentTab) {
            return;
        }
        if (_currentTab != -1) {
            _tabSpecs.get(_currentTab)._content.setVisibility(View.GONE);
        }
        _currentTab = index;
        TabSpec tabSpec = _tabSpecs.get(index);
        _tabWidget.setCurrentTab(index);
        if (tabSpec._content == null) {
            tabSpec._content = tabSpec._contentFactory.createTabContent(tabSpec._tag);
            _tabContent.addView(tabSpec._content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            isLoaded[index] = true;
        }
        tabSpec._content.setVisibility(View.VISIBLE);
        if (_onTabChangeListener != null) {
            _onTabChangeListener.onTabChanged(tabSpec._tag);
        }
    }

    public void setOnTabChangedListener(OnTabChangeListener listener) {
        _onTabChangeListener = listener;
    }

    /**
     * Hides the tab bar; the content takes the whole height.
     */
    public void hideTabhost() {
        _tabWidget.setVisibility(View.GONE);
    }

    public void showTabHost() {
        _tabWidget.setVisibility(View.VISIBLE);
    }
    //---------------------------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------------------------
    private FrameLayout _tabContent;
    private TabWidget _tabWidget;
    private ArrayList<TabSpec> _tabSpecs = new ArrayList<TabSpec>();
    private int _currentTab = -1;
    private OnTabChangeListener _onTabChangeListener;
    //---------------------------------------------------------------------------------------------
    // Types
    //---------------------------------------------------------------------------------------------
    /**
     * Tag, indicator and content factory of one tab.
     */
    public class TabSpec {
        private TabSpec(String tag) {
            _tag = tag;
        }

        public String getTag() {
            return _tag;
        }

        /**
         * The indicator shows the icon over the label, with iconOn and labelColor (e.g. "#000000")
         * while the tab is selected, and icon and grey otherwise. Its tag is index. The label has the
         * id title.
         */
        public TabSpec setIndicator(CharSequence label, Drawable iconOn, Drawable icon, String labelColor, int index) {
            Context context = getContext();
            LinearLayout indicator = new LinearLayout(context);
            indicator.setOrientation(LinearLayout.VERTICAL);
            indicator.setGravity(Gravity.CENTER);
            int pad = DisplayUtil.dipToPixel(context, 4);
            indicator.setPadding(pad, pad, pad, pad);

            ImageView iconView = new ImageView(context);
            StateListDrawable states = new StateListDrawable();
            if (iconOn != null) {
                states.addState(new int[] { android.R.attr.state_selected }, iconOn);
            }
            if (icon != null) {
                states.addState(new int[0], icon);
            }
            iconView.setImageDrawable(states);
            iconView.setDuplicateParentStateEnabled(true);
            indicator.addView(iconView);

            TextView title = new TextView(context);
            title.setId(R.id.title);
            title.setText(label);
            title.setSingleLine(true);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setTextColor(new ColorStateList(
                    new int[][] { { android.R.attr.state_selected }, {} },
                    new int[] { Color.parseColor(labelColor), Color.GRAY }));
            title.setDuplicateParentStateEnabled(true);
            indicator.addView(title);

            indicator.setTag(index);
            _indicator = indicator;
            return this;
        }

        public TabSpec setContent(TabContentFactory contentFactory) {
            _contentFactory = contentFactory;
            return this;
        }

        private String _tag;
        private View _indicator;
        private TabContentFactory _contentFactory;
        private View _content;
    }
}
