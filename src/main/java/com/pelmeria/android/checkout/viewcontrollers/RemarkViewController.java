/*
 * Edits order remarks in one of two modes chosen by the processor's state. In SUMMARY_WITH_REMARK
 * it edits a reference and a comment copied into fields at creation and bound through
 * _extendedModel. Save writes them back to the model and navigates back without a transition. In
 * REMARK it first merges stored comment texts into the address values' comment definitions, then
 * shows one field per OrderComment bound directly to that object, and advances with NEXT. It
 * passes itself as the TransitionErrorHandler for that step.
 */
package com.pelmeria.android.checkout.viewcontrollers;

import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.checkout.TransitionErrorHandler;
import com.pelmeria.android.checkout.listitems.EditTextListItem;
import com.pelmeria.android.checkout.model.BeanKeyValueModel;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.webservice.types.OrderComment;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class RemarkViewController extends FormCheckoutViewController implements TransitionErrorHandler {

	protected BeanKeyValueModel _extendedModel;
	
	private String _reference;
	
	protected String _comment;
	
	public void onCreate() {
		super.onCreate();
		// _extendedModel is created after super.onCreate, before any form item binds to it; the
		// state is read once here to seed the fields.
		_extendedModel = new BeanKeyValueModel(this);
		switch (_checkoutManager.getProcessor().getState()) {
			case SUMMARY_WITH_REMARK:
				_reference = _checkoutModel.getReference();
				_comment = _checkoutModel.getComment();
				break;
			case REMARK:
				initializeRemark();
				break;
			default:
				Log.e("IFXShop", "RemarkViewController(): invalid state="+_checkoutManager.getProcessor().getState());
				break;
		}
	}
	
	@Override
	public View getView() {
		View view = super.getView();
		final Context context = getContext();
		setupNavigationController(context.getString(R.string.remark));
		switch (_checkoutManager.getProcessor().getState()) {
			case SUMMARY_WITH_REMARK:
				NavigationBar navBar = getNavigationBar();
				Button button = navBar.getNextButton();
				button.setText(R.string.save);
				break;
			case REMARK:
				// nix
				break;
			default:
				Log.e("IFXShop", "getView(): invalid state="+_checkoutManager.getProcessor().getState());
				break;
		}
		return view;
	}
	

	@Override
	protected ArrayList<ListItem> getFormItems() {
		final Context context = getContext();
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();
		switch (_checkoutManager.getProcessor().getState()) {
			case SUMMARY_WITH_REMARK:
				listItems.add(new EditTextListItem(context, context.getString(R.string.reference), false, InputType.TYPE_CLASS_TEXT, _extendedModel, "@reference"));
				EditTextListItem commentListItem = new EditTextListItem(context, context.getString(R.string.comment), false, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, _extendedModel, "@comment");
				commentListItem.setLines(4);
				listItems.add(commentListItem);
				break;
			case REMARK:
				Vector<OrderComment> orderComments = _checkoutModel.getOrderComments();
				for (int i = 0; i < orderComments.size(); i++) {
					OrderComment orderComment = orderComments.get(i);
					// Each field is bound straight to its OrderComment, so edits land in the
					// model's comment objects without a copy-back step.
					EditTextListItem listItem = new EditTextListItem(context, orderComment.getName(), false, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, orderComment);
					// Only TEXTAREA comments get four lines; other types keep the item's default
					// height.
					switch (orderComment.getType()) {
						case TEXTAREA:
							listItem.setLines(4);
							break;
					}
					listItems.add(listItem);
				}
				break;
			default:
				Log.e("IFXShop", "getFormItems(): invalid state="+_checkoutManager.getProcessor().getState());
				break;
		} 
		return listItems;
	}
	

	// CLICK HANDLERS
	
	@Override
	protected void onContinue() {
		switch (_checkoutManager.getProcessor().getState()) {
			case SUMMARY_WITH_REMARK:
				// Values are copied back only on save; in this state onBack does nothing beyond
				// super.onBack, so backing out discards edits.
				_checkoutModel.setComment(_comment);
				_checkoutModel.setReference(_reference);
				navigateBack();
				break;
			case REMARK:
				// Passing this routes transition failures to onTransitionError.
				_checkoutManager.getProcessor().nextTransition(getNavigationController(), CheckoutTransition.NEXT, this);
				break;
			default:
				Log.e("IFXShop", "onContinue(): invalid state="+_checkoutManager.getProcessor().getState());
				break;
		}
		super.onContinue();
	}
	
	@Override
	protected void onBack() {
		switch (_checkoutManager.getProcessor().getState()) {
			case SUMMARY_WITH_REMARK:
				break;
			case REMARK:
				_checkoutManager.getProcessor().backTransition(getNavigationController());
				break;
			default:
				Log.e("IFXShop", "onBack(): invalid state="+_checkoutManager.getProcessor().getState());
				break;
		}
		super.onBack();
	}


	// TRANSITION ERROR HANDLER

	public void onTransitionError(Exception exception) {
		Log.e("IFXShop", "onTransitionError(): "+exception.getMessage());
		handleException(exception);
	}
	
	
	// HELPERS

	protected void initializeRemark() {
		// Rebuilds the comment list in the order of the address values' definitions, each taking
		// the text of a stored comment with an equal non-null id. Example: definitions A, B and
		// stored B', C give A and B carrying B''s text, while C is dropped. The definition objects
		// themselves are changed by setText.
		Vector<OrderComment> addressOrderComments = _checkoutModel.getAddressValues().getOrderComment();
		Vector<OrderComment> orderComments = _checkoutModel.getOrderComments();
		Vector<OrderComment> processedOrderComments = new Vector<OrderComment>();
		for (int i = 0; i < addressOrderComments.size(); i++) {
			OrderComment addressOrderComment = addressOrderComments.get(i);
			for (int j = 0; j < orderComments.size(); j++) {
				OrderComment orderComment = orderComments.get(j);
				if (addressOrderComment.getId() != null && orderComment.getId() != null) {
					if (Arrays.equals(addressOrderComment.getId(), orderComment.getId()) == true) {
						addressOrderComment.setText(orderComment.getText());
						// Stops at the first stored comment with an equal id, so a later duplicate
						// id is ignored.
						break;
					}
				}				
			}
			processedOrderComments.add(addressOrderComment);
		}
		_checkoutModel.setOrderComments(processedOrderComments);
	}
	
}
