/*
 * Inflates the list row for an article, wires its child views into a new LSArticleCell holder and
 * attaches the holder as the view's tag for later binding. The holder receives _type and
 * _onCellChangedListener inherited from CellViewFactory. Bit 1 of _mode switches the row between
 * checkbox mode and button mode.
 */
package com.pelmeria.leshop.catalog.tableviewcells;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmeria.android.common.tableviewcells.CellViewFactory;
import com.pelmeria.leshop.R;

public class ArticleCellFactory extends CellViewFactory {

    protected Context _context;
    /**
     * Overwritten on every createCellView, so it only refers to the most recent row. Each row's
     * own holder is reached through its view tag.
     */
    LSArticleCell holder;

    public ArticleCellFactory(Context context) {
        _context = context;
    }

    @Override
    public View createCellView(Object object, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(_context);
        // Inflated without a parent, so the root's layout params are not resolved against a
        // container here.
        View view = layoutInflater.inflate(R.layout.list_item_ls_article, null);

        holder = new LSArticleCell(_context, _type, _onCellChangedListener);
        holder._multiplier = (TextView) view.findViewById(R.id.multiplier);
        holder._name = (TextView) view.findViewById(R.id.name);
        holder._oldPrice = (TextView) view.findViewById(R.id.old_price);
        holder._price = (TextView) view.findViewById(R.id.price);
        holder._description = (TextView) view.findViewById(R.id.description);
        holder._unit = (TextView) view.findViewById(R.id.unit);
        holder._pictoNewContainer = (ViewGroup) view.findViewById(R.id.picto_new_container);
        holder._pictoDiscountContainer = (ViewGroup) view.findViewById(R.id.picto_discount_container);
        holder._pictoBioContainer = (ViewGroup) view.findViewById(R.id.picto_bio_container);
        holder._icon = (ImageView) view.findViewById(R.id.icon);
        holder._iconMigros = (ImageView) view.findViewById(R.id.icn_migros);
        holder._iconTemp = (ImageView) view.findViewById(R.id.icn_temp);
        holder._iconNotMorningDeliverable = (ImageView) view.findViewById(R.id.icn_not_morning_deliverable);
        holder._orderedQty = (TextView) view.findViewById(R.id.ordered_qty);
        holder._unavailabilityMarker = view.findViewById(R.id.unavailable_marker);

        holder._button = (Button) view.findViewById(R.id.button);
        holder.delete_btn = (Button) view.findViewById(R.id.delete_btn);
        holder.plus_btn = (Button) view.findViewById(R.id.plus_btn);
        holder.minus_btn = (Button) view.findViewById(R.id.minus_btn);
        holder.value = (EditText) view.findViewById(R.id.value);
        // The quantity field starts with the holder's basketAmount as text.
        holder.value.setText(String.valueOf(holder.basketAmount));
        holder.linearLayoutTest = (LinearLayout) view.findViewById(R.id.linearlayoutTest);


        // Checkbox
        if ((_mode & 1) != 0) {

            // Runs when bit 1 of _mode is set, for example for mode 3 but not mode 2. The action
            // button is hidden and the widget frame shown instead.
            ViewGroup widgetFrame = (ViewGroup) view.findViewById(R.id.widget_frame);
            holder._button.setVisibility(View.GONE);
            widgetFrame.setVisibility(View.VISIBLE);
            // set checkbox layout

            View checkboxView = layoutInflater.inflate(R.layout.checkbox, widgetFrame);
            // Inflating with widgetFrame as root attaches the checkbox layout and returns the
            // frame itself, so the checkbox is found inside it.
            holder._checkbox = (CheckBox) checkboxView.findViewById(R.id.checkbox);
            holder._checkbox.setGravity(Gravity.CENTER);
        } else {

            // The button is made non-focusable so it does not take focus away from the list row.
            // Clicks go to the holder, which implements the click listener.
            holder._button.setFocusable(false);
            holder._button.setOnClickListener(holder);
        }

        // The tag is how a recycled row gets its holder back when it is rebound.
        view.setTag(holder);
        return view;
    }
}
