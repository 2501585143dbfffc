/*
 * Shows the privacy-policy text from a layout, turning the part written between { and } into an
 * underlined link. getContentView reads the layout text and extracts the braced substring.
 * changeTextInView then strips the braces, finds that substring again and attaches an underline
 * and a ClickableSpan. The span opens basketWebView on the website's privacy page in the current
 * user's language.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.basket.basketWebView;

public class PrivacyPolicyView extends ViewWithTitle {
	/**
	 * Holds the content most recently inflated by getContentView; each call replaces it.
	 */
	View termsAndConditionsView;
	public PrivacyPolicyView(Context context) {
		super(context, "");
		init();
	}

	@Override
	public View getContentView() {
		termsAndConditionsView = LayoutInflater.from(_context).inflate(R.layout.item_privacy_policy, null);
		TextView textView = (TextView) termsAndConditionsView.findViewById(R.id.text_privacy_policy);
		String content = textView.getText().toString();
		// The text must contain { before }. Without braces indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException; for "Read our {policy} now" the span text is "policy".
		changeTextInView(textView, content.substring(content.indexOf("{") + 1, content.indexOf("}")));
		return termsAndConditionsView;
	}

	private void changeTextInView(TextView textView, String spanTxt) {
		// The cast requires the layout text to be a plain String rather than styled text, or a
		// ClassCastException follows.
		String textViewTxt = (String) textView.getText();
		// used for removing braces from the textview, that are marking the span
		textViewTxt = textViewTxt.replace("{", "");
		textViewTxt = textViewTxt.replace("}", "");

		SpannableStringBuilder ssb = new SpannableStringBuilder(textViewTxt);

		// In the brace-free "Read our policy now", start is 9 and end is 15. indexOf takes the
		// first match, so an earlier identical phrase would receive the link instead.
		int start = textViewTxt.indexOf(spanTxt, 0);
		int end = start + spanTxt.length();

		String userLanguage = App.getCurrentUser().getLanguage();
		// The link is websiteUrl + "/" + language + "/help/legal/protection", fixed when the view
		// is built; it reaches the web view through the "URL" extra.
		final String uri = getContext().getString(R.string.websiteUrl) + "/" + userLanguage + "/help/legal/protection";

		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent openWeb = new Intent(getContext(), basketWebView.class);
				openWeb.putExtra("URL", uri);
				getContext().startActivity(openWeb);
			}
		};

		UnderlineSpan us = new UnderlineSpan();
		ssb.setSpan(us, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ssb.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(ssb);
		// Sets the link color to dark gray so the link matches the body text apart from its
		// underline.
		textView.setLinkTextColor(Color.parseColor("#FF333333"));
		textView.setMovementMethod(LinkMovementMethod.getInstance()); // this is essential for the links to be clickable
	}

}
