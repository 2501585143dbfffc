/*
 * A tappable row for the account overview list that shows an icon, a label, an optional detail
 * line and an optional state text, and follows an intent when tapped. getView inflates and fills
 * the row once and caches it in the inherited _view. onClick sends VIEW-category intents to the
 * navigation controller, shows a toast for send intents that no activity can handle, and starts
 * any other intent as an activity. With no intent, onClick falls back to the inherited click
 * listener.
 */
package com.pelmeria.leshop.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.leshop.R;

import java.util.List;

public class MyShopItem extends ListItem {

    private NavigationController _navController;
    private int _iconId;
    private String _label;
    private String _text;
    private String _state;
    private Intent _intent;

    /**
     * Leaves every field unset, so a tap goes to the click listener or only logs an error unless
     * setIntent is called later.
     */
    public MyShopItem(Context context) {
        super(context);
    }

    public MyShopItem(Context context, NavigationController navController, int iconId, String label, String text, String state, Intent intent) {
        super(context);
        _navController = navController;
        _iconId = iconId;
        _label = label;
        _text = text;
        _state = state;
        _intent = intent;
    }

    public void setIntent(Intent intent) {
        _intent = intent;
    }

    /* (non-Javadoc)
     * @see com.pelmeria.android.common.lists.ListItem#getView()
     */
    @Override
    public View getView() {
        // The row is built on the first call and then reused. An icon id of 0 keeps the layout's
        // image, a null text hides the detail line, and a null state leaves the state view as
        // inflated.
        if (_view == null) {
            LayoutInflater inflater = LayoutInflater.from(_context);
            _view = inflater.inflate(R.layout.list_item_myshop, null);
            ((TextView)_view.findViewById(R.id.text1)).setText(_label);
            if (_iconId != 0) {
                ((ImageView)_view.findViewById(R.id.icon)).setImageResource(_iconId);
            }
            TextView textView = (TextView)_view.findViewById(R.id.text2);
            if (_text != null) {
                textView.setText(_text);
            } else {
                textView.setVisibility(View.GONE);
            }
            TextView stateView = (TextView)_view.findViewById(R.id.state);
            if (_state != null) {
                stateView.setText(_state);
            }

            // The arrow is added only for enabled items, and only when the layout provides a
            // widget_frame.
            if (_isEnabled) {
                ViewGroup frame = (ViewGroup)_view.findViewById(R.id.widget_frame);
                if (frame != null) {
                    View arrow = inflater.inflate(R.layout.list_arrow, null);
                    frame.addView(arrow);
                }
            }
        }
        return _view;
    }

    /* (non-Javadoc)
     * @see com.pelmeria.android.common.lists.ListItem#onClick()
     */
    @Override
    protected void onClick() {
        if (_intent != null) {
            try {
                // VIEW-category intents open another view controller through the app's navigation
                // rather than an activity. A send intent with no matching activity shows a toast
                // instead of being started.
                if (_intent.hasCategory("com.pelmeria.intent.category.VIEW")) {
                    _navController.addViewController(_intent);
                } else if (_intent.getAction() != null && _intent.getAction().equals(Intent.ACTION_SEND) && !isCallable(_intent) ) {
                    Toast.makeText(_context, R.string.article_no_longer_available, Toast.LENGTH_SHORT).show();
                } else {
                    _context.startActivity(_intent);
                }
            } catch (Exception e) {
                Log.e("IFXShop", e.getMessage(), e);
            }
        } else if (_listItemClickListener != null)  {
            super.onClick(); // delegate click to click listener
        } else {
            Log.e("IFXShop", "intent and handler is null");
        }
    }
    
    private boolean isCallable(Intent intent) {
        // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category, as
        // an implicit startActivity needs; an empty result means the intent has no handler.
        List<ResolveInfo> list = _context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

}
