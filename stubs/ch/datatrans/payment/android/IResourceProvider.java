// Stand-in for the Datatrans payment SDK: what the app hands the payment screens (the text shown while the network is busy).
package ch.datatrans.payment.android;

import android.content.Context;

public interface IResourceProvider {

	String getNWIndicatorMessageText(Context context);
}
