/*
 * Inflates a message card from a web-service Message, with a title, a description and an icon
 * chosen by the message type. In pickup-box service mode a WARNING's description is replaced by a
 * fixed string resource. A missing description hides its text view, and a missing title moves the
 * description into the title's container and bolds it. Types other than INFORMATION, WARNING and
 * MORNING throw IllegalArgumentException.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeria.android.webservice.leshop.Message;
import com.pelmeria.android.webservice.leshop.MessageType;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.servicemode.ServiceModeUtil;

public class MessageViewBuilder {

  public static View buildView(final Context context, final Message message) {
    final View view = LayoutInflater.from(context).inflate(R.layout.message, null);

    final TextView textTitle = (TextView) view.findViewById(R.id.title);
    String titleString = message.getTitle();
    textTitle.setText(titleString);

    TextView textDescription = (TextView) view.findViewById(R.id.description);
    String descriptionString = message.getDescription();
    if (ServiceModeUtil.isPickupBoxMode() && message.getType().equals(MessageType.WARNING)) {
      descriptionString = context.getString(R.string.checkout_error_msg);
    }
    // The check comes after the substitution, so in pickup-box mode a warning always shows its
    // description; GONE removes the view from layout instead of leaving blank space.
    if (descriptionString == null) {
      textDescription.setVisibility(View.GONE);
    } else {
      textDescription.setText(descriptionString);
    }

    // The description must be removed from its current parent before addView, because Android
    // rejects adding a view that already has a parent. Once appended to the title's container, it
    // is bolded to stand in as the heading; a GONE description is moved all the same.
    if (titleString == null) {
      ViewGroup v = (ViewGroup) textTitle.getParent();
      ViewGroup g = (ViewGroup) textDescription.getParent();

      g.removeView(textDescription);
      v.addView(textDescription);
      textDescription.setTypeface(null, Typeface.BOLD);
    }

    int resIcon;
    // Switching on a null type throws NullPointerException before the default branch is reached.
    switch (message.getType()) {
      case INFORMATION:
        resIcon = R.drawable.message_info;
        break;
      case WARNING:
        // Only warnings recolor the title; Context.getColor needs API level 23 or later.
        textTitle.setTextColor(context.getColor(R.color.orange_text));
        resIcon = R.drawable.message_warning;
        break;
      case MORNING:
        resIcon = R.drawable.message_morning;
        break;
      default:
        throw new IllegalArgumentException("unsupported message type: " + message.getType());
    }

    ImageView imageView = (ImageView) view.findViewById(R.id.icon);
    imageView.setImageResource(resIcon);

    return view;
  }

}
