/*
 * Shows a tobacco notice dialog with a remove button and a website button. Each button dismisses
 * the dialog and then calls the matching method on the callbacks object the caller assigned before
 * showing it.
 */
package com.pelmeria.leshop.basket;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pelmeria.leshop.R;

public class PopupTobaccoDialog extends DialogFragment {

	// Interface to do actions when click Remove or Website button.
	public interface PopupTobaccoDialogCallbacks {
		void dialogWebsiteBtnClicked();
		void dialogRemoveBtnClicked();
	}
	/**
	 * Set by the caller before show; if it is still null when a button is clicked, the click
	 * throws a NullPointerException.
	 */
	PopupTobaccoDialogCallbacks popupTobaccoDialogCallbacks;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.popup_tobacco,
				container);
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Removes the dialog window's title bar so only the inflated layout is shown.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		view.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				popupTobaccoDialogCallbacks.dialogRemoveBtnClicked();
			}
		});
		view.findViewById(R.id.bt_website).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				popupTobaccoDialogCallbacks.dialogWebsiteBtnClicked();
			}
		});

	}

}
