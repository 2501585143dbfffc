/*
 * Renders the detail card for one chosen pickup store. The card shows a logo, name, address,
 * opening hours, an optional description, an alcohol notice, a help phone button and a continue
 * button. Each getView call inflates a new view from firstrow_service_mode_info and wires its
 * listeners against the fields set in the constructor. The instruction button and the continue
 * button push new screens through the stored NavigationController, the latter by way of
 * ServiceModeProcessor with this item's store.
 */
package com.pelmeria.leshop.servicemode;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.SimpleWebViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.util.CommunicationUtil;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.servicemode.pickup.PickupInstructionViewController;

/**
 * List item for selected service mode info
 */
public class FirstRowServiceModeInfoListItem extends ListItem {

    private PhysicalStore _store;
    /**
     * Intent extra set to true on each controller this item pushes.
     */
    public static final String EXTRA_CLOSE_WHEN_DONE = "closeWhenDone";
    private String _openHours;
    private String _mobilenum;
    private NavigationController _navController;

    public FirstRowServiceModeInfoListItem(Context context, PhysicalStore store, int buttonBackground, NavigationController navigationController, String openingHoursText, int fragmentContainerId, String mobile_number) {
        super(context);
        _store = store;

        _navController = navigationController;
        _openHours = openingHoursText;
        _mobilenum = mobile_number;
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(_context).inflate(R.layout.firstrow_service_mode_info, null);
        _store.getPage();
        ImageView titlepickup = (ImageView) view.findViewById(R.id.titlepickup);
        // A store without a type falls back to the plain pickup logo.
        if(_store.getType() != null && _store.getType().isPickMupBox()){
            titlepickup.setImageDrawable(_context.getDrawable(R.drawable.pickmup_box_logo));
        }
        else {
            titlepickup.setImageDrawable(_context.getDrawable(R.drawable.pickmup_logo));
        }
        Button btn = (Button) view.findViewById(R.id.howdoesbtn);
        btn.setOnClickListener(view1 -> {
            // Stores that are not pick-m-up boxes get the native instruction screen; box stores
            // get a web page instead.
            if (!_store.getType().isPickMupBox()) {
                Intent intent = new Intent(view1.getContext(), PickupInstructionViewController.class);
                intent.putExtra(EXTRA_CLOSE_WHEN_DONE, true);
                _navController.addViewController(intent);
            }
            else {
                // Builds the page URL from the staticUrl resource and the app language; with a
                // language code such as fr, the path ends in /pickmupbox/fr.html.
                this.openPickMupBoxInstruction(String.format("%s/portal/mobile/pickmupbox/%s.html", _context.getString(R.string.staticUrl), App.getLanguage()));
            }
        });
        TextView addressName = (TextView) view.findViewById(R.id.addressname);
        addressName.setText(_store.getName());

        TextView address = (TextView) view.findViewById(R.id.addresstext);
        address.setText(_store.getAddress());

        TextView openingHours = (TextView) view.findViewById(R.id.openinghourvaluepickup);
        openingHours.setText(this._openHours);

        TextView description = (TextView) view.findViewById(R.id.description);
        // A null or empty description hides the view, so no blank line is left.
        if (_store.getDescription() != null && !_store.getDescription().isEmpty()) {
            description.setText(_store.getDescription());
        } else {
            description.setVisibility(View.GONE);
        }

        ImageView alchoholimage = (ImageView) view.findViewById(R.id.alcoholimage);
        TextView alchohol = (TextView) view.findViewById(R.id.alchoholtext);
        // The notice appears only for stores whose type passes isPickupAndPickMupBox and that are
        // flagged no-alcohol; otherwise the text is cleared and the icon is removed from the
        // layout.
        if (_store.getType().isPickupAndPickMupBox() && _store.isNoAlcohol()){
            alchohol.setText(_context.getResources().getString(R.string.pickup_alcohool_interdit));
            alchoholimage.setVisibility(View.VISIBLE);
        }
        else{
            alchohol.setText("");
            alchoholimage.setVisibility(View.GONE);
        }

        TextView needhelp = (TextView) view.findViewById(R.id.needhelptext);
        needhelp.setText(_context.getResources().getString(R.string.pickup_besoindaide));

        TextView callustext = (TextView) view.findViewById(R.id.callustext);
        callustext.setText(_context.getResources().getString(R.string.pickup_appeleznous));

        Button callus = (Button) view.findViewById(R.id.callusbutton);
        // The phone number passed to the constructor serves both as the button label and as the
        // number dialed.
        callus.setText(_mobilenum);

        Button nextButton = (Button) view.findViewById(R.id.button_next);
        nextButton.setOnClickListener(view1 -> {
            // Skips the store list and continues the flow directly with this item's store.
            ServiceModeProcessor.continueFromStoreSelection(_context, _navController, _store);
        });

        callus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommunicationUtil.dialNumber(_context, _mobilenum);
            }
        });
        return view;
    }
    private void openPickMupBoxInstruction(String url) {
        // A null or empty URL pushes nothing.
        if (url != null && url.length() > 0) {
            Intent intentAbout = new Intent(_context, SimpleWebViewController.class);
            intentAbout.putExtra(EXTRA_CLOSE_WHEN_DONE, true);
            intentAbout.putExtra("url", url);
            intentAbout.putExtra("title", _context.getString(R.string.pickup_instruction));
            // show_ok is passed as the string "true", not as a boolean.
            intentAbout.putExtra("show_ok", "true");
            _navController.addViewController(intentAbout);
        }
    }
}
