// Stand-in for the Datatrans payment SDK: the overlay shown while a payment talks to the network; the stand-in never talks to one, so it shows nothing.
package ch.datatrans.payment.android;

import android.content.Context;

class LoadingOverlay {

	LoadingOverlay(Context context, String message) {
	}

	void show() {
	}

	void hide() {
	}
}
