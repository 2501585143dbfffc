// Stand-in for the Datatrans payment SDK: takes the loading overlay away.
package ch.datatrans.payment.android;

final class OverlayUtils {

	private OverlayUtils() {
	}

	static void dismiss(LoadingOverlay overlay) {
		overlay.hide();
	}
}
