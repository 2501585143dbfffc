/*
 * Shows the checkout step listing the quantity differences from the model's
 * QuantityDifferencesResponse together with its message, and applies those changes to the basket
 * on continue. onContinue stops when the model is missing or cannot continue. Otherwise it deletes
 * or updates each changed position, and it saves and advances only when the basket still holds a
 * total quantity above zero. formatQuantityDifference builds the styled two-part caption used as
 * the list header.
 */
package com.pelmeria.leshop.checkout.viewcontrollers;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.common.lists.SpaceListItem;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.resources.lists.PositionList;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.util.Html;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.webservice.types.ArticlePosition;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.common.QuantityDifferenceAdapter;
import com.pelmeria.leshop.webservice.QuantityChange;
import com.pelmeria.leshop.webservice.QuantityDifferencesResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class QuantityDifferenceViewController extends LSAbstractCheckoutViewController {

  @Override
  public String getTitle() {
    return this.getContext().getString(R.string.informations);
  }


  // View
  @Override
  public View getView() {
    // Reads the same response that onContinue later applies, so the list shows exactly the changes
    // that continuing will write.
    QuantityDifferencesResponse response = getModel().getQuantityDifferencesResponse();
    Vector<QuantityChange> quantityChanges = response.getQuantityChange();
    final QuantityDifferenceAdapter adapter = new QuantityDifferenceAdapter(this.getContext(), quantityChanges);

    LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
    ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.qunatity_differnce_view, null);

    View item = layout.findViewById(R.id.header);
    Context context = this.getContext();

    TextView caption = (TextView) item.findViewById(R.id.caption);
    // The header caption pairs the deliverable and desired labels in the same styled format that
    // formatQuantityDifference produces for other callers.
    Spanned message = formatQuantityDifference(context, context.getString(R.string.deliverable), context.getString(R.string.desired), true);
    caption.setText(message);

    StaticListView list = (StaticListView) layout.findViewById(R.id.list);
    list.setAdapter(adapter);
    // The list is display-only; rows cannot be clicked.
    list.setClickable(false);

    ViewGroup listMessages = (ViewGroup) layout.findViewById(R.id.messages);
    addMessage(listMessages, response.getMessage());

    SpaceListItem space = new SpaceListItem(context);
    layout.addView(space.getView());
    layout.addView(space.getView());

    _frameLayout.addView(layout);

    super.setupBottomBar();

    this.getBottom().getView().setBackgroundColor(context.getColor(R.color.leshop_background));

    return _frameLayout;
  }


  // Interaction
  @Override
  protected void onBack() {
    backTransition();
  }

  @Override
  protected void onContinue() {
    // Checked first, so a basket below its minimum is never modified here.
    if ((getModel() == null) || !getModel().canContinue()) {
      showAlertDialog(R.string.minimum_amount_not_met, R.string.basket_minimum_not_reached);
      return;
    }

    ArrayList<ArticlePosition> articlePositions = new ArrayList<ArticlePosition>();

    QuantityDifferencesResponse response = getModel().getQuantityDifferencesResponse();
    Vector<QuantityChange> quantityChanges = response.getQuantityChange();

    // Flattens the positions of every change into one list before touching the basket.
    for (QuantityChange quantityChange : quantityChanges) {
      for (ArticlePosition position : quantityChange.getPosition()) {
        articlePositions.add(position);
      }
    }

    PositionList basket = getModel().getBasket();

    // A quantity of -2 marks an article that has to be removed from the basket
    for (ArticlePosition articlePosition : articlePositions) {
      int articleId = IdUtil.bytesToId(articlePosition.getArticleId());
      int newQuantity = articlePosition.getQuantity();
      if (newQuantity == -2) {
        basket.deletePosition(articleId);
      } else {
        basket.updatePositionQuantity(articleId, newQuantity);
      }
    }

    List<Position> itemsPosition = basket.getPositions();

    // Example: remaining positions with quantities 2 and 0 give 2, so the basket is saved and the
    // step advances. If every position is 0 or the basket is empty, an alert is shown, save() is
    // not called here, and the step does not advance.
    int totalQuantity = 0;
    for (Position position : itemsPosition) {
      totalQuantity += position.getQuantity();
    }
    if (totalQuantity == 0) {
      showAlertDialog(R.string.no_basket_items, R.string.currently_no_products);
      return;
    }

    basket.save();

    getManager().getProcessor().nextTransition(getNavigationController(), CheckoutTransition.NEXT, this);
  }

  /**
   * Example: left "5", right "7" with spaces gives the span em wrapper around "5" in the first
   * color followed by " / 7" in black. Without spaces it gives "5/7" with no em wrapper. The
   * inputs are inserted without escaping, so any markup they contain is parsed as HTML.
   */
  public static final Spanned formatQuantityDifference(Context context, String left, String right, boolean includeSpaces) {
    String text = "<font color='#f08630'>" + left + "</font>";
    text += "<font color='black'>" + (includeSpaces ? " / " : "/") + right + "</font>";

    if (includeSpaces) {
      text = "<em>" + text + "</em>";
    }

    text = "<span>" + text + "</span>";

    return Html.fromHtml(text);
  }

  @Override
  protected GAScreen getGoogleAnalyticsScreen() {
    return GAScreen.CHECKOUT_QUANTITY_CHANGE;
  }
}
