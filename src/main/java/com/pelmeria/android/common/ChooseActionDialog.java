/*
 * Shows a dialog with buttons for adding positions to a list or sharing text by e-mail or text
 * message. show inflates the button layout into an alert dialog with a neutral cancel button. Each
 * action button first dismisses that dialog, then either opens an AddToListDialog with the
 * positions or passes the text to sendEmail or sendText, which start a system chooser. The text
 * message button is wired only for TYPE_ARTICLE and hidden for other types.
 */
package com.pelmeria.android.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelmeria.android.common.positionlists.AddToListDialog;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.ifxshop.R;

import java.util.List;

/**
 * Dialog to choose how positions are passed on: added to a list, sent by e-mail or by text message.
 */
public class ChooseActionDialog {
    /**
     * Values for show's type argument; any value other than TYPE_ARTICLE behaves like TYPE_BASKET
     * and hides the text message button.
     */
    public static final int TYPE_ARTICLE = 0;
    public static final int TYPE_BASKET = 1;

    private Context _context;

    public ChooseActionDialog(Context context) {
        _context = context;
    }

    /**
     * Shows a popup-menu to choose between a list, email or sending a text message
     *
     * @param type TYPE_ARTICLE or TYPE_BASKET; the text message option is only offered for TYPE_ARTICLE
     */
    public void show(String title, List<Position> positions, String emailSubject,
            String emailText, int type) {
        LayoutInflater inflater = LayoutInflater.from(_context);
        View view = inflater.inflate(R.layout.choose_action_dialog, null);

        // Inflating with a null parent leaves the root without layout params, so they are set here
        // to fill the dialog.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button list = (Button) view.findViewById(R.id.list);
        Button email = (Button) view.findViewById(R.id.with_email);
        Button sms = (Button) view.findViewById(R.id.with_sms);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        // Created before the click listeners so they can capture and dismiss it; the listeners
        // also capture the method arguments and use them when clicked.
        final AlertDialog dialog = alertDialogBuilder.create();

        list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                AddToListDialog addDialog = new AddToListDialog(_context, positions, 1);

                addDialog.show();
            }
        });

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                sendEmail(emailSubject, emailText);
            }
        });

        if (type == ChooseActionDialog.TYPE_ARTICLE) {
            sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    sendText(emailText);
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
            sms.setVisibility(View.GONE);
        }

        dialog.setInverseBackgroundForced(true);
        dialog.show();
    }

    private void sendEmail(String emailSubject, String emailText) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);

        // The subject and body travel as the standard send extras with a plain text type, so the
        // chooser lists every app that accepts shared plain text.
        Intent chooserIntent = Intent.createChooser(emailIntent, _context.getString(R.string.with_mail));

        if (null != chooserIntent) {
            _context.startActivity(chooserIntent);
        }
    }

    private void sendText(String text) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // The body goes in the sms_body extra, and the type is the messaging content type; show
        // passes emailText here, so the message has the same text as the e-mail.
        intent.putExtra("sms_body", text);
        intent.setType("vnd.android-dir/mms-sms");

        Intent chooserIntent = Intent.createChooser(intent, _context.getString(R.string.with_sms));

        if (null != chooserIntent) {
            _context.startActivity(chooserIntent);
        }
    }
}
