package com.pelmeria.android.util;

import android.text.Spanned;

/**
 * Parses the small HTML snippets of the views (b, em, font, p, span, br) into styled text, the same
 * way on every API level. A {@code <style>} around a snippet only wraps it: its content is shown
 * styled, not as text.
 */
public final class Html {

	private Html() {
	}

	public static Spanned fromHtml(String source) {
		return android.text.Html.fromHtml(source.replaceAll("(?i)</?style>", ""), android.text.Html.FROM_HTML_MODE_LEGACY);
	}
}
