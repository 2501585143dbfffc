/*
 * Builds the price block for an article in the user's warehouse. The title joins the price label
 * with the currency, and the VAT label depends on the account type and a configuration flag per
 * type. One entry row is appended for each price to display. Standard and promotion prices give a
 * single entry. Scale prices give one entry per tier, plus a base entry when the quantity step is
 * 1. Entries are added by addPriceEntry into _view, so getView has to inflate _view first.
 */
package com.pelmeria.android.catalog.articledetail;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.resources.Price;
import com.pelmeria.android.resources.price.AbstractPrice;
import com.pelmeria.android.resources.price.PromotionPrice;
import com.pelmeria.android.resources.price.ScalePrice;
import com.pelmeria.android.resources.price.ScalePriceValue;
import com.pelmeria.android.resources.price.StandardPrice;
import com.pelmeria.android.util.PriceUtil;
import com.pelmeria.ifxshop.R;

public class ArticlePriceItem extends ListItem {

    protected Price _price;
    protected int _quantityStep;

    public ArticlePriceItem(Context context
                           , Price price
                           , int quantityStep )
    {
        super(context);
        this._price = price;
        this._quantityStep = quantityStep;
    }

    @Override
    public View getView() {
        LayoutInflater inflater = LayoutInflater.from(_context);
        _view = inflater.inflate(R.layout.article_detail_item_price, null);

        TextView title_tv = (TextView)_view.findViewById(R.id.title);
        String price_title = _context.getString(R.string.price) + " " + PriceUtil.getCurrency();
        title_tv.setText(price_title);

        TextView vat_label_tv = (TextView)_view.findViewById(R.id.label);

        // A value of 0 means no label was chosen. Unknown account types therefore keep the
        // layout's label text.
        int vat_text_id = 0;
        switch( App.getCurrentUser().getAccountType() ) {
            case 0: { // private
                vat_text_id = App.getConfigBool(R.bool.showPrivateAccountVat) ? R.string.vat_incl : R.string.vat_excl;
                break;
            }
            case 1: { // company
                vat_text_id = App.getConfigBool(R.bool.showCompanyAccountVat) ? R.string.vat_incl : R.string.vat_excl;
                break;
            }
            default: {
                Log.e("IFXShop", "Unknown account type in Price Cell");
                break;
            }
        }
        if( vat_text_id != 0 ) {
            vat_label_tv.setText(vat_text_id);
        }

        // The price depends on the user's warehouse index.
        AbstractPrice price = _price.getPrice( App.getCurrentUser().getWarehouseIndex() );
        int priceType = price.getType();

        // Types other than 0, 1 and 3 are only logged. The view then holds just the title and the
        // VAT label.
        switch( priceType ) {
            case 0: // standard price
	            StandardPrice sp = (StandardPrice) price;
                addPriceEntry( sp.getVat(), sp.getValue(), null );
                break;
            case 1: // promotion price
                PromotionPrice pp = (PromotionPrice) price;
                addPriceEntry( pp.getVat(), pp.getValue(), null );
                break;
            case 3: // scale price
                ScalePrice scalePrice = (ScalePrice)price;

                // if the quantity step is 1,
                //    enter the standard price for one item.
                if( _quantityStep==1 ) {
                    addPriceEntry( scalePrice.getVat(), scalePrice.getValue(), 1 );
                }

                ScalePriceValue[] scalePriceValues = scalePrice.getScalePrices();
                for( ScalePriceValue priceValue : scalePriceValues ) {
                    addPriceEntry( scalePrice.getVat(), priceValue.getValue(), priceValue.getLimit() );
                }
                break;
            default:
                Log.e("IFXShop", "ArticlePriceItem cannot handle price of type"+price.getType());
                break;
        }

        return _view;
    }

    /**
     * Inflates one entry and appends it to _view, which must be a LinearLayout. The price goes
     * through getDisplayPrice with the VAT and is then formatted. A null limit leaves the limit
     * text empty. Nothing is added while _view is null.
     */
    private
    void addPriceEntry( short vat, long value, Integer limit ) {
        if(_view != null) {
            LayoutInflater inflater2 = LayoutInflater.from(_context);
            LinearLayout price_cell = (LinearLayout) inflater2.inflate(R.layout.article_detail_item_price_entry, null);
            price_cell.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            TextView tv_1;
            tv_1 = (TextView) price_cell.findViewById(R.id.price);
            if( tv_1 != null ) {
                String priceStr = PriceUtil.formatFloatAsPrice(
                    PriceUtil.getDisplayPrice(vat, value));
                tv_1.setText(priceStr);
            }
            tv_1 = (TextView) price_cell.findViewById(R.id.limit);
            if( tv_1 != null ) {
                String limitStr = null;
                // For example, a limit of 10 becomes the from_amount text followed by " 10".
                if( limit != null ) {
                    limitStr = _context.getString(R.string.from_amount) + " " + limit;
                }
                tv_1.setText( limitStr ); // will clear the text if there's no quantity given
            }
            LinearLayout ll = (LinearLayout)_view;
            ll.addView(price_cell);
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

} // class
