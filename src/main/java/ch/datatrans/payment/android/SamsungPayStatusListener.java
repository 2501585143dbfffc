/*
 * Receives the Samsung Pay status answer for an availability check and reports it to the listener.
 * Statuses 0 and 1 are reported as unavailable with that code, unknown statuses as -1, and
 * failures with their error code. Status 2 hands off to the checker's readiness check, together
 * with the checker's Samsung Pay object.
 */
package ch.datatrans.payment.android;

import android.os.Bundle;
import android.util.Log;

import com.samsung.android.sdk.samsungpay.v2.StatusListener;

class SamsungPayStatusListener implements StatusListener {

	final SamsungPayAvailabilityListener listener;
	final SamsungPayAvailabilityChecker checker;

	SamsungPayStatusListener(SamsungPayAvailabilityChecker checker, SamsungPayAvailabilityListener listener) {
		this.checker = checker;
		this.listener = listener;
	}

	@Override
	public void onSuccess(int status, Bundle bundle) {
		switch (status) {
			case 0:
				listener.onSamsungPayUnavailable(0);
				break;
			case 1:
				listener.onSamsungPayUnavailable(1);
				break;
			case 2:
				// Samsung Pay reports ready; continue the check with the checker's state
				SamsungPayAvailabilityChecker.verifyReadiness(checker, SamsungPayAvailabilityChecker.getSamsungPay(checker), listener);
				break;
			default:
				listener.onSamsungPayUnavailable(-1);
				break;
		}
	}

	@Override
	public void onFail(int errorCode, Bundle bundle) {
		// Reports the error code as unavailable first, then logs it at debug level using both
		// table strings.
		listener.onSamsungPayUnavailable(errorCode);
		Log.d(strings[0],strings[1]+errorCode);
	}

	private static final String[] strings;
	// Decodes the obfuscated string constants.
	static {
		String[] encodedStrings =
		{
			"",
			"",
		};

		// Applies the same XOR scheme, keyed by position modulo 5, with a different key set; entry
		// 0 serves as the log tag and entry 1 as the message prefix.
		for (int i = 0; i < encodedStrings.length; i++) {
			int k = 0;
			char[] buff = encodedStrings[i].toCharArray();
			for (int j = 0; j < buff.length; j++) {
				int t = k++;
				switch (t % 5) {
				case 0:
					buff[j] ^= 0x0a;
					break;
				case 1:
					buff[j] ^= 0x07;
					break;
				case 2:
					buff[j] ^= 0x4c;
					break;
				case 3:
					buff[j] ^= 0x45;
					break;
				default:
					buff[j] ^= 0x75;
				}
			}
			encodedStrings[i] = new String(buff).intern();
		}
		strings=encodedStrings;
	}
}
