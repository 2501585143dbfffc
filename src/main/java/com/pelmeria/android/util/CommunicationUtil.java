package com.pelmeria.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.pelmeria.ifxshop.R;

import java.io.File;

/**
 * Hands a phone number, an e-mail or a text message to the apps that the user has for them.
 */
public final class CommunicationUtil {

	private CommunicationUtil() {
	}

	/**
	 * Opens the dialer with the number filled in; the user places the call.
	 */
	public static void dialNumber(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}

	/**
	 * @param recipient the address, or null to let the user fill it in
	 */
	public static void sendEmail(Context context, String recipient, String subject, String text) {
		sendEmail(context, recipient, subject, text, null);
	}

	/**
	 * @param attachment a file to attach, or null
	 */
	public static void sendEmail(Context context, String recipient, String subject, String text, File attachment) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		if (recipient != null) {
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
		}
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, text);
		if (attachment != null) {
			emailIntent.putExtra(Intent.EXTRA_STREAM, getContentUri(context, attachment));
			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		// A chooser each time, so the user picks the app instead of a stored default.
		context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.with_mail)));
	}

	/**
	 * The file as a content:// URI of the app's FileProvider, for an intent that grants its
	 * reader FLAG_GRANT_READ_URI_PERMISSION. A file:// URI would be refused when it leaves the app.
	 */
	public static Uri getContentUri(Context context, File file) {
		return FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
	}

	public static void sendText(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", text);
		intent.setType("vnd.android-dir/mms-sms");
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.with_sms)));
	}
}
