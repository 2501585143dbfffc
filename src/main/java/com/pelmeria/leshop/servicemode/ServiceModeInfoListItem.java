/*
 * Renders a contact card for one store from its Page data: name, address, optional info text,
 * opening hours, a phone button and a contact button. Address and info come from page cells
 * through PageUtil. Phone, email and opening hours are filled only when the page is a CellPage
 * with a general cell group. Each getView call inflates a new view, and the contact button pushes
 * a web contact form through the stored NavigationController.
 */
package com.pelmeria.leshop.servicemode;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.SimpleWebViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.resources.action.Action;
import com.pelmeria.android.resources.action.EMailAction;
import com.pelmeria.android.resources.action.TelephoneAction;
import com.pelmeria.android.resources.page.Cell;
import com.pelmeria.android.resources.page.CellGroup;
import com.pelmeria.android.resources.page.CellPage;
import com.pelmeria.android.resources.page.KeyValueCell;
import com.pelmeria.android.resources.page.Page;
import com.pelmeria.android.util.CommunicationUtil;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.util.PageUtil;

/**
 * List item for selected service mode info
 */
public class ServiceModeInfoListItem extends ListItem {

    private PhysicalStore _store;
    /**
     * Drawable resource id applied to both buttons; 0 keeps the layout's own backgrounds.
     */
    private int _buttonBackground;
    private NavigationController _nav;

    public ServiceModeInfoListItem(Context context, PhysicalStore store, int buttonBackground,
                                   NavigationController nc) {
        super(context);
        _store = store;
        _buttonBackground = buttonBackground;
        _nav = nc;
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(_context).inflate(R.layout.service_mode_info, null);
        Page page = _store.getPage();

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(_store.getName());

        // Text that PageUtil reads from the page under the storeAddress key.
        String content = PageUtil.getCellValuesFromPage(page, "storeAddress");
        TextView address = (TextView) view.findViewById(R.id.address);
        address.setText(content);

        content = PageUtil.getCellValuesFromPage(page, "storeInfo");
        TextView info = (TextView) view.findViewById(R.id.info);
        // Null or whitespace-only info hides the view.
        if (content != null && content.trim().length() > 0) {
            info.setText(content);
        } else {
            info.setVisibility(View.GONE);
        }

        TextView openingHours = (TextView) view.findViewById(R.id.opening_hours);

        Button phoneButton = (Button) view.findViewById(R.id.service_mode_phone_button);
        Button emailButton = (Button) view.findViewById(R.id.service_mode_email_button);
        if (_buttonBackground != 0) {
            phoneButton.setBackgroundResource(_buttonBackground);
            emailButton.setBackgroundResource(_buttonBackground);
        }
        // Without a CellPage and its general group, the phone and email buttons keep their layout
        // text and get no listeners, and the opening hours stay as inflated.
        if (page != null && page instanceof CellPage) {
            CellPage cellPage = (CellPage) page;
            CellGroup cellGroup = cellPage.getCellGroup("general");
            if (cellGroup != null) {
                // Phone cell
                final Cell cell = cellGroup.getCell("phone");
                if (cell != null) {
                    Action action = cell.getAction();
                    // Only a TelephoneAction supplies a number to show and dial; other action
                    // types leave the button unwired.
                    if (action != null && action instanceof TelephoneAction) {
                        final TelephoneAction telAction = (TelephoneAction) action;
                        phoneButton.setText(telAction.getNumber().toString());
                        phoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CommunicationUtil.dialNumber(_context, telAction.getNumber());
                            }
                        });
                    }
                }

                // Email cell
                final Cell emailCell = cellGroup.getCell("email");
                if (emailCell != null) {
                    Action action = emailCell.getAction();
                    if (action != null && action instanceof EMailAction) {
                        final EMailAction eMailAction = (EMailAction) action;
                        // The button shows a fixed label, and its tap opens the contact page
                        // rather than using data from the EMailAction.
                        emailButton.setText(R.string.submit_request);
                        emailButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intentAbout = new Intent(_context, SimpleWebViewController.class);
                                // The contactURL resource is a format string filled in with the
                                // app language.
                                intentAbout.putExtra("url", String.format(_context.getString(R.string.contactURL), App.getLanguage()));
                                // The title extra is the string resource id passed as an int, not
                                // resolved text.
                                intentAbout.putExtra("title", R.string.contact_us);
                                intentAbout.putExtra("show_ok", "false");
                                _nav.addViewController(intentAbout);
                            }
                        });
                    }
                }

                // Opening hours cell
                final Cell openingHoursCell = cellGroup.getCell("openinghours");
                // Opening hours are set only from a KeyValueCell's value; other cell kinds are
                // ignored.
                if (openingHoursCell != null && openingHoursCell instanceof KeyValueCell) {
                    KeyValueCell keyValCell = (KeyValueCell) openingHoursCell;
                    String openingHoursText = keyValCell.getValueAsString();
                    openingHours.setText(openingHoursText);
                }
            }
        }

        return view;
    }

}
