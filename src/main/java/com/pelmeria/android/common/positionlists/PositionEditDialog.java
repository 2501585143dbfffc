package com.pelmeria.android.common.positionlists;

import android.content.Context;

import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.ifxshop.R;

/**
 * The position edit dialog shows an edit field in combination with +/- buttons to (directly) edit the position quantity.
 * The edit field value is fetched from the position.
 * 
 */
public class PositionEditDialog extends QuantityEditDialog {
	protected static final boolean LOG_DEBUG = false;

	/** indicates whether the quantity change should be saved right away and update the position in the database */
	protected boolean _doSave = true;
	/**
	 * Stays 0 unless an origin is given; it is passed to updateQuantity as the origin code.
	 */
	protected int _origin = 0;

	public PositionEditDialog(Context context, AggregatePosition position, QuantityChangedListener l) {
		// Without an explicit limit, -1 is handed to the base dialog as maxQuantity, and the
		// change is saved.
		this(context, position, l, -1, true);
	}

	public PositionEditDialog(Context context, AggregatePosition position, QuantityChangedListener l, int origin) {
		this(context, position, l, -1, true, origin);
	}

	public PositionEditDialog(Context context, AggregatePosition position, QuantityChangedListener l, boolean doSave, int origin) {
		this(context, position, l, -1, doSave, origin);
	}

	public PositionEditDialog(Context context, AggregatePosition position, QuantityChangedListener l, int maxQuantity,
			boolean doSave) {
		super(context, position, l, maxQuantity);

		_doSave = doSave;
		// The positive button reads save when the change is persisted and done otherwise.
		int buttonStringId = _doSave ? R.string.save : R.string.done;
		setButton(BUTTON_POSITIVE, context.getString(buttonStringId), this);
	}

	public PositionEditDialog(Context context, AggregatePosition position, QuantityChangedListener l, int maxQuantity, boolean doSave,
			int origin) {
		super(context, position, l, maxQuantity);

		_doSave = doSave;
		_origin = origin;
		int buttonStringId = _doSave ? R.string.save : R.string.done;
		setButton(BUTTON_POSITIVE, context.getString(buttonStringId), this);
	}

	@Override
	public void saveQuantity(int newQuantity) {
		// An unchanged quantity is ignored: nothing is updated and the listener is not called.
		// This requires the aggregate to have a backing position.
		if (_position.getPosition().getQuantity() != newQuantity) {
			_position.updateQuantity(getContext(), newQuantity, _doSave, _origin);
			if (_listener != null) {
				_listener.onQuantityChanged(newQuantity);
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Sent each time the dialog is attached to a window, that is on every show.
		GoogleAnalytics.send(getContext(), GAScreen.ADD_TO_BASKET);

	}
}
