/*
 * Builds a checkout summary table from a Summary and caches it. The rows are subtotal, optional
 * delivery costs, one row per VAT entry, one per extra summary position, and finally the total.
 * getView inflates the layout once and fills it through buildTableRow. The resource-id overload of
 * buildTableRow resolves its label before delegating. Every amount passes through
 * getFormattedPriceWithCurrency, which picks the ISO code or the symbol from a flag read once in
 * the constructor.
 */
package com.pelmeria.android.checkout.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.util.PriceUtil;
import com.pelmeria.android.webservice.types.Summary;
import com.pelmeria.android.webservice.types.SummaryPosition;
import com.pelmeria.android.webservice.types.VatValue;
import com.pelmeria.ifxshop.R;

import java.util.Vector;

public class SummaryListItem extends ListItem {
    private Summary _summary;
    private LayoutInflater _layoutInflater;
    /**
     * Read from app config at construction, so a changed setting affects only items created
     * afterwards.
     */
    private boolean _useIsoCurrency;

    public SummaryListItem(Context context, Summary summary) {
        super(context);
        _summary = summary;
        _useIsoCurrency = App.getConfigBool(R.bool.useIsoCurrencyInCheckoutSummary);
        _layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView() {
        // The view is built once, and later calls return the same instance, so changes to the
        // summary after the first call are not shown.
        if (_view != null) {
            return _view;
        }
        _view = _layoutInflater.inflate(R.layout.list_item_summary, null);

        TableLayout table = (TableLayout)_view.findViewById(R.id.table);

        String price = null;

        price = getFormattedPriceWithCurrency(_summary.getSubTotal());
        TableRow tableRow = buildTableRow(R.string.subtotal, price);
        // Rows are inserted at explicit indexes from the top, so they keep this order ahead of any
        // rows the layout already holds. Subtotal goes at 0 and rowIndex counts up from there:
        // with delivery costs and two VAT entries, those take indexes 1, 2 and 3.
        table.addView(tableRow, 0);

        int rowIndex = 1;
        if (_summary.getDeliveryCosts() != null) {
            price = getFormattedPriceWithCurrency(_summary.getDeliveryCosts());
            tableRow = buildTableRow(R.string.shipping_costs, price);
            table.addView(tableRow, rowIndex++);
        }

        Vector<VatValue> vatEntries = _summary.getVatValue();
        for (int i=0;i<vatEntries.size();i++) {
            price = getFormattedPriceWithCurrency(vatEntries.get(i).getAmount());
            tableRow = buildTableRow(R.string.vat, price);
            table.addView(tableRow, rowIndex++);
        }

        for (SummaryPosition sp : _summary.getSummaryPosition()) {
            price = null;
            Integer amount = sp.getAmount();
            // A position without an amount still gets a row, showing its name with an empty value.
            if (amount != null) {
                price = getFormattedPriceWithCurrency(amount.intValue());
            }
            tableRow = buildTableRow(sp.getName(), price);
            table.addView(tableRow, rowIndex++);
        }

        price = getFormattedPriceWithCurrency(_summary.getTotal());
        tableRow = buildTableRow(R.string.total, price);
        // No index is given, so the total is appended after every other row.
        table.addView(tableRow);

        return _view;
    }

    protected TableRow buildTableRow(int resourceId, String value) {
        String label = _context.getString(resourceId);
        return buildTableRow(label, value);
    }

    protected TableRow buildTableRow(String label, String value) {
        TableRow tableRow = (TableRow)_layoutInflater.inflate(R.layout.table_row_summary, null);
        TextView labelTextView = (TextView)tableRow.findViewById(R.id.label);
        TextView valueTextView = (TextView)tableRow.findViewById(R.id.value);

        labelTextView.setText(label);
        valueTextView.setText(value);

        return tableRow;
    }

    protected String getFormattedPriceWithCurrency(int price) {
        StringBuilder text = new StringBuilder();
        // The int amount is formatted by PriceUtil, then joined by a space to either the ISO
        // currency code or the currency symbol.
        text.append(PriceUtil.getFormattedPrice((short)0, price));
        text.append(" ");
        text.append(_useIsoCurrency ? PriceUtil.getISOCurrency() : PriceUtil.getCurrency());
        return text.toString();
    }
}
