/*
 * Builds one row of the service-mode chooser. The row's view is inflated once and cached in the
 * inherited view field. It shows an icon, a title, an optional subtitle and a radio button, styled
 * by whether the row is active. When the subtitle equals the localized dates-and-delivery-times
 * string, it is underlined and becomes tappable. A tap loads delivery slots and, on success,
 * pushes a period screen through the navigation controller; on failure it shows an error dialog.
 */
package com.pelmeria.leshop.servicemode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.webservice.types.Period;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.common.period.PeriodViewController;
import com.pelmeria.leshop.servicemode.requests.DeliverySlotsRequestWrapper;
import com.pelmeria.leshop.webservice.DeliveryPeriodsResponse;

import java.util.Vector;

/**
 * List Item to choose between the service modes.
 *
 */
public class ServiceModeListItem extends ListItem {

	/**
	 * Drawable resource id handed straight to the icon ImageView.
	 */
	private int _iconId;
	private NavigationController _navigationController;
	private String _name;
	private TextView _textView1;
	private TextView _textView2;
	private String _text;
	private boolean _isCheckable;
	private boolean _isChecked;
	/**
	 * Picks the styling in getView: green title when true, light-gray texts when false.
	 */
	private boolean _isactive;
	/**
	 * Only 0 makes the radio button start checked; every other value leaves it unchecked.
	 */
	private int _selectedrow;

	/**
	 * Only stores the arguments, including the inherited _id; nothing is inflated until getView
	 * runs.
	 */
	public ServiceModeListItem(Context context, int id, int iconId, String name, String text, boolean isCheckable, boolean isChecked, boolean isactive, int selectedrow, NavigationController navigationController) {
		super(context);
		_id = id;
		_iconId = iconId;
		_name = name;
		_text = text;
		_isCheckable = isCheckable;
		_isChecked = isChecked;
		_isactive = isactive;
		_selectedrow = selectedrow;
		_navigationController = navigationController;
	}

	@Override
	public View getView() {
		// Inflation and styling happen on the first call only. Field values are read at that
		// moment, so later changes to them do not reach the cached view.
		if (_view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(_context);
			// Inflated without a parent, so the root's layout params are not resolved here; the
			// list container supplies them.
			_view = layoutInflater.inflate(R.layout.list_item_service_mode, null);
			LinearLayout textLayer = _view.findViewById(R.id.linearlayout);
			TextView textView1 = _view.findViewById(R.id.text1);
			_textView1 = textView1;
			_textView1.setTextColor(Color.WHITE);
			_textView1.setText(_name);
			ImageView imageView = _view.findViewById(R.id.icon);
			imageView.setImageResource(_iconId);
			TextView textView2 = _view.findViewById(R.id.text2);
			_textView2 = textView2;
			if (_text != null) {
				_textView2.setText(_text);
				_textView2.setTextColor(Color.BLACK);
				_textView2.setPadding(5,10,5,5);
				// Exact match against the localized string is what turns this subtitle into a
				// link; any other text stays plain and is not clickable.
				if (_text.equals(_context.getString(R.string.dates_and_delivery_times))) {
					_textView2.setPaintFlags(_textView2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					_textView2.setOnClickListener(v -> loadPickupSlots());
				}
			} else {
				// A null subtitle removes the second line from layout entirely instead of leaving
				// an empty gap.
				textView2.setVisibility(View.GONE);
			}

			ViewGroup widgetFrame = _view.findViewById(R.id.widget_frame);
			// The frame is optional in the layout; without it the row simply has no radio button.
			if (widgetFrame != null) {
				// Example: selectedrow 0 gives a checked button, while 1 or 5 both give an
				// unchecked one.
				if (_selectedrow == 0) {
					RadioButton radioButton = (RadioButton) layoutInflater.inflate(R.layout.radiobutton, null);
					radioButton.setChecked(true);
					// The custom button drawable is applied only when it resolves; otherwise the
					// inflated default remains.
					if (_context.getDrawable(R.drawable.radiobutton_drawable) != null) {
						radioButton.setButtonDrawable(R.drawable.radiobutton_drawable);
					}
					widgetFrame.addView(radioButton);
				} else if (_selectedrow == 1) {
					RadioButton radioButton = (RadioButton) layoutInflater.inflate(R.layout.radiobutton, null);
					radioButton.setChecked(false);
					if (_context.getDrawable(R.drawable.radiobutton_drawable) != null) {
						radioButton.setButtonDrawable(R.drawable.radiobutton_drawable);
					}
					widgetFrame.addView(radioButton);
				} else {
					RadioButton radioButton = (RadioButton) layoutInflater.inflate(R.layout.radiobutton, null);
					radioButton.setChecked(false);
					if (_context.getDrawable(R.drawable.radiobutton_drawable) != null) {
						radioButton.setButtonDrawable(R.drawable.radiobutton_drawable);
					}
					widgetFrame.addView(radioButton);
				}
			}
			// Both branches set the same sizes and white background; they differ only in text
			// colours.
			if (_isactive) {
				_textView1.setTextColor(_context.getColor(R.color.green_button));
				_textView1.setTextSize(19);
				_textView2.setTextSize(15);
				textLayer.setBackgroundColor(Color.WHITE);

			} else {
				_textView2.setTextColor(Color.GRAY);
				_textView1.setTextSize(19);
				_textView2.setTextSize(15);
				_textView1.setTextColor(Color.LTGRAY);
				textLayer.setBackgroundColor(Color.WHITE);
			}
		}
		return _view;
	}

	/**
	 * Starts the slot request and returns at once; all further work happens in the handler
	 * callbacks.
	 */
	private void loadPickupSlots() {
		new DeliverySlotsRequestWrapper(_context, new ResponseHandler<DeliveryPeriodsResponse>() {

			@Override
			public void onRequestCompleted(DeliveryPeriodsResponse result) {
				Vector<Period> epList = result.getPeriod();
				// The vector of periods is copied into an array so it can travel as an intent
				// extra.
				Period[] eps = epList.toArray(new Period[epList.size()]);
				Intent intent = new Intent(_context, PeriodViewController.class);
				intent.putExtra("periods", eps);
				// The "mode" extra is present only in pickup mode; for home delivery the key is
				// absent rather than set to another value.
				if (ServiceModeUtil.isPickupMode()) {
					intent.putExtra("mode", 1);
				}
				intent.putExtra("message", result.getMessage());
				_navigationController.addViewController(intent);
			}

			@Override
			public void onRequestFailed(Exception exception) {
				// The checkout manager turns the exception into user-facing text for the dialog.
				String message = App.getCheckoutManager().getAlertMessage(_context, exception);
				showAlertDialog(_context.getString(R.string.error), message);
			}
		}).execute();
	}

	/**
	 * Protected so subclasses can replace how errors are shown.
	 */
	protected void showAlertDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setTitle(title);
		builder.setMessage(message);
		// The empty listener is enough, because the dialog dismisses itself when its button is
		// pressed.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	@Override
	public String getName() {
		return _name;
	}
}
