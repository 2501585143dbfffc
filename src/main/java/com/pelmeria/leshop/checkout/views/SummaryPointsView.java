/*
 * Shows the estimated points for the order, or hides both point rows when no estimate is given.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.leshop.R;

public class SummaryPointsView extends ViewWithTitle {

    private Integer _cumulusPoints;

    public SummaryPointsView(Context context, Integer cumulusPoints) {
        super(context, context.getString(R.string.estimation_of_points));
        _cumulusPoints = cumulusPoints;
        init();
    }

    public View getContentView() {
        View contentView = LayoutInflater.from(_context).inflate(R.layout.checkout_item_summary_points, null);

        String pointText = _context.getString(R.string.points);

        // A non-null count is shown as the number, a space and the R.string.points text, e.g. 120
        // gives "120" followed by a space and that word.
        if (_cumulusPoints != null) {
            ((TextView) contentView.findViewById(R.id.cumulus_points)).setText(_cumulusPoints + " " + pointText);
            contentView.findViewById(R.id.cumulus_points_container).setBackgroundResource(R.drawable.list_item_single_default);
        } else {
            // With no estimate, both containers are removed from the layout, so only the title
            // remains.
            contentView.findViewById(R.id.cumulus_points_container).setVisibility(View.GONE);
            contentView.findViewById(R.id.points_container).setVisibility(View.GONE);
        }

        return contentView;
    }
}
