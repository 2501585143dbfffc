/*
 * A list row showing an icon and a name, with an arrow view added into the row's widget frame when
 * the layout has one. The view is inflated on the first getView call and cached in _view, so later
 * calls return the same view and the name and icon are applied only then.
 */
package com.pelmeria.leshop.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.leshop.R;

public class ScanModeListItem
    extends ListItem
{
    private String _name, _text;
    private int _iconId;
    private TextView _textView1;
    private NavigationController _navigationController;

    /**
     * id goes into the inherited _id; the navigation controller is only stored.
     */
    public ScanModeListItem(Context context, int id, int iconId, String name, NavigationController navController)
    {
        super(context);
        _id = id;
        _iconId = iconId;
        _name = name;
        _navigationController = navController;
    }
    
    @Override
    public View getView()
    {
        if(_view == null)
        {
            LayoutInflater inflater = LayoutInflater.from(_context);
            _view = inflater.inflate(R.layout.list_item_scan, null);

            _textView1 = (TextView) _view.findViewById(R.id.text1);
            _textView1.setText(_name);

            ImageView imageView = (ImageView) _view.findViewById(R.id.icon);
            imageView.setImageResource(_iconId);

            // add arrow icon to the widget frame of the list item
            ViewGroup vgWidgetFrame = (ViewGroup) _view.findViewById(R.id.widget_frame);
            // A layout without widget_frame gets no arrow.
            if (vgWidgetFrame != null)
            {
                View view3Dots = inflater.inflate(R.layout.list_arrow, null);
                vgWidgetFrame.addView(view3Dots);
            }
        }
        
        return _view;
    }
}
