/*
 * Supplies one list row per physical store to an Android list, showing a marker icon, the store
 * name and address, and, when the adapter is built for the home context, a distance line. The
 * constructor stores the store list, an optional parallel list of distances and the home flag.
 * getCount and getView read those values by position. The distance list is indexed with the same
 * position as the store list, so the two lists must line up entry for entry whenever distances are
 * given.
 */
package com.pelmeria.leshop.servicemode.pickup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.servicemode.ServiceMode;

import java.util.List;

public class PickupStoreAdapter extends BaseAdapter {
    private Context context;
    private List<PhysicalStore> physicalStores;
    private NavigationController navigationController;
    private ServiceMode serviceMode;
    /**
     * Static, so each new adapter replaces the inflater that every instance of this class uses.
     */
    private static LayoutInflater inflater = null;
    private boolean _isHome;
    private List<Double> _distance;

    public PickupStoreAdapter(Context context, List<PhysicalStore> physicalStores, NavigationController controller, ServiceMode mode, boolean _isHome, List<Double> _distance) {
        this.physicalStores = physicalStores;
        this.context = context;
        this.navigationController = controller;
        this.serviceMode = mode;
        this._isHome = _isHome;
        this._distance = _distance;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return physicalStores.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the PhysicalStore, so callers that need the store
        // must index physicalStores themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // A recycled row is reused as is, which is why every child view below is set again on each
        // call.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.pickup_store, null);
        }


        ImageView serviceIcon = (ImageView) vi.findViewById(R.id.pickmupIcon);
        TextView title = (TextView) vi.findViewById(R.id.title);
        TextView distanceHome = (TextView) vi.findViewById(R.id.distancehome);
        TextView description = (TextView) vi.findViewById(R.id.address);
        ImageView distanceFleche = (ImageView) vi.findViewById(R.id.flechedistance);
        PhysicalStore store = physicalStores.get(position);

        // Box-type stores get the box marker; all other stores get the standard pickup marker.
        if (store != null && store.getType().isPickMupBox()) {
            serviceIcon.setImageDrawable(context.getDrawable(R.drawable.pickmup_box_marker));
        } else {
            serviceIcon.setImageDrawable(context.getDrawable(R.drawable.pick_mup_marker));
        }

        title.setText(store.getName());

        description.setText(store.getAddress());


        // Visibility is set in both branches so a recycled row does not keep the state of the row
        // it last showed.
        if (_isHome) {
            distanceFleche.setVisibility(View.VISIBLE);
            distanceHome.setVisibility(View.VISIBLE);
            String distanceText = "";
            // With distances, position 0 holding 2.5 shows "2.5" followed by the pickup_distance
            // text; with an empty list only that text is shown.
            if (_distance.size() != 0) {
                distanceText = String.valueOf(_distance.get(position)) + context.getString(R.string.pickup_distance);
            } else {
                distanceText = distanceText + context.getString(R.string.pickup_distance);
            }
            distanceHome.setText(distanceText);
        } else {
            distanceFleche.setVisibility(View.GONE);
            distanceHome.setVisibility(View.GONE);
        }

        return vi;
    }
}
