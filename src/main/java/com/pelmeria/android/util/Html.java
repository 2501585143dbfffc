package com.pelmeria.android.util;

import android.text.Spanned;

/**
 * Parses the small HTML snippets of the views (b, em, font, p, span, br) into styled text, the same
 * way on every API level.
 */
public final class Html {

	private Html() {
	}

	public static Spanned fromHtml(String source) {
		return android.text.Html.fromHtml(source, android.text.Html.FROM_HTML_MODE_LEGACY);
	}
}
