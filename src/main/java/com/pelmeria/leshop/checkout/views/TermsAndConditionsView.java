/*
 * Shows the terms-and-conditions acceptance row: an untitled content area with a checkbox, a
 * hidden error label, and a text whose braced part becomes an underlined, tappable link to the
 * legal page. The inflated view is kept in a field, so getCheckbox() and setVisibility() work only
 * after init() has built the content. Ticking the box hides the error.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.basket.basketWebView;

public class TermsAndConditionsView extends ViewWithTitle {
	View termsAndConditionsView;

	public TermsAndConditionsView(Context context) {
		// An empty title makes ViewWithTitle give the content full width, a minimum height and a
		// white background.
		super(context, "");
		init();
	}

	@Override
	public View getContentView() {
		termsAndConditionsView = LayoutInflater.from(_context).inflate(R.layout.checkout_item_terms_and_conditions, null);
		TextView txtTextView = ((TextView) termsAndConditionsView.findViewById(R.id.text));

		String fullText = txtTextView.getText().toString();
		// Takes the text between the first "{" and the first "}" as the link text, e.g. "Accept
		// {terms}" gives "terms".
		String linkText = fullText.substring(fullText.indexOf("{") + 1, fullText.indexOf("}"));
		changeTextInView(txtTextView, linkText);

		getCheckbox().setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b == true) {
					setVisibility(false);
				}
			}
		});
		return termsAndConditionsView;
	}

	private void changeTextInView(TextView txtTextView, String textToFormat) {
		String str = ((String) txtTextView.getText());
		// Braces are removed so that the displayed text and the search below share offsets, e.g.
		// "Accept terms" puts the link span at 7 to 12.
		str = str.replace("{", "");
		str = str.replace("}", "");
		SpannableStringBuilder word = new SpannableStringBuilder(str);

		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				String url = "";
				// The legal page address is built from the site base URL and the current language,
				// then opened in the in-app web view activity.
				url = String.format("%s/%s/help/legal/cgv", getContext().getString(R.string.websiteUrl), App.getLanguage());
				Intent intent = new Intent(getContext(), basketWebView.class);
				intent.putExtra("URL", url);
				getContext().startActivity(intent);
			}
		};

		int i = 0;
		// Underlines every occurrence of the link text and makes it clickable, resuming each
		// search at the end of the previous match.
		while (true) {
			i = str.indexOf(textToFormat, i);
			if (i >= 0) {
				int index = i + textToFormat.length();

				word.setSpan(new UnderlineSpan(), i, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				word.setSpan(clickableSpan, i, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				i = index;
			} else {
				break;
			}
		}
		txtTextView.setText(word);

		txtTextView.setLinkTextColor(Color.parseColor("#FF333333"));
		// LinkMovementMethod is required for the ClickableSpan to receive taps.
		txtTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public CheckBox getCheckbox() {
		return (CheckBox) termsAndConditionsView.findViewById(R.id.checkBox);
	}

	public void setVisibility(boolean status) {
		TextView acceptTermsError = (TextView) termsAndConditionsView.findViewById(R.id.accept_terms_error);
		if (status) {
			acceptTermsError.setVisibility(View.VISIBLE);
		} else {
			acceptTermsError.setVisibility(View.GONE);
		}
	}
}
