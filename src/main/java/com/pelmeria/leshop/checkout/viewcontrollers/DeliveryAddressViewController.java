/*
 * Builds the checkout step where the user picks a delivery address from the current user's
 * addresses, shown in a single-choice list. getView collects the rows, moves the default delivery
 * address to the top, disables undeliverable addresses and pre-checks one deliverable row.
 * onContinue reads the checked row back through the same _listView field and stores its id in the
 * checkout model. The content goes into the base class's _frameLayout, which must already exist
 * from onCreate, and the bottom bar is added after it.
 */
package com.pelmeria.leshop.checkout.viewcontrollers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.SpaceListItem;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.common.widgets.CustomScrollView;
import com.pelmeria.android.resources.Address;
import com.pelmeria.android.resources.LSAddress;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.webservice.leshop.Message;
import com.pelmeria.android.webservice.leshop.MessageType;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.listitems.AddressListItem;

import java.util.ArrayList;

public class DeliveryAddressViewController extends LSAbstractCheckoutViewController {

    private StaticListView _listView;
    private CustomScrollView scroll;
    private ViewGroup footer;
    private boolean alreadyAdded;
    private ViewGroup  view;


    @Override
    public String getTitle() {
        Context context = getContext();
        return context.getString(R.string.delivery_address);
    }

    @Override
    public View getView() {

        Context         context     = getContext();
        boolean         extended    = true;

        view = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.checkout_delivery_address, null);
        view.setBackgroundResource(R.color.leshop_background);
        scroll = (CustomScrollView)view.findViewById(R.id.scroll);
        footer = (ViewGroup)view.findViewById(R.id.footerCancel);
        ViewGroup container = (ViewGroup) view.findViewById(R.id.container);
        _listView = (StaticListView) view.findViewById(R.id.list);

        ArrayList<ListItem> list = new ArrayList<ListItem>();

        _listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        ArrayList<Address> items = App.getCurrentUser().getAddresses();

        // Raw id of the user's default delivery address. Each address id is compared with it
        // through IdUtil.isIdEqual.
        byte[] selectedId = App.getCurrentUser().getSyncedUser().getDefaultDeliveryAddressId();

        boolean longInstruction = false;
        boolean instructions = false;
        // Position of the row to pre-check. It stays -1 while no deliverable address has been
        // added.
        int firstDeliverable = -1;
        /** Add address items, the default delivery address first */
        if(items != null) {
            for (Address currentAddress : items) {
                byte[] ladrId = currentAddress.getId();

                // Every address must be an LSAddress for this cast to succeed.
                LSAddress lsaddress = (LSAddress) currentAddress ;
                String otherInfo = lsaddress.getOtherInstructions();

                if(otherInfo != null) {
                    // Instructions made only of whitespace do not count, since they are trimmed
                    // first. Once either flag turns true it stays true for the rest of the loop.
                    instructions = otherInfo.trim().length() > 0 ? true : instructions;
                    // Length is measured untrimmed, so 35 or more characters, spaces included,
                    // trigger the warning.
                    longInstruction = otherInfo.length()>34 ? true :longInstruction;
                }

                if (currentAddress.getPostalAddress() != null && !currentAddress.getPostalAddress().isUndeliverable()) {
                    // When the default address arrives and rows already exist, it takes slot 0 and
                    // the old first row moves to the end. For example, rows [A, B] with default C
                    // become [C, B, A]. On an empty list it falls to the else branch and lands at
                    // slot 0 anyway.
                    if (IdUtil.isIdEqual(ladrId,selectedId) && list.size()>0) {
                        ListItem tempItem = list.get(0);
                        list.set(0, new AddressListItem(context, currentAddress, ladrId, true, extended, true));
                        firstDeliverable = 0;
                        list.add(tempItem);
                    } else {
                        // Only the first deliverable row is remembered here; a default address
                        // found later overrides it with 0.
                        if (firstDeliverable < 0) {
                            firstDeliverable = list.size();
                        }
                        list.add(new AddressListItem(context, currentAddress, ladrId, true, extended, true));
                    }
                }else if(currentAddress.getPostalAddress() != null && currentAddress.getPostalAddress().isUndeliverable()){
                    AddressListItem undeliverAble = new AddressListItem(context, currentAddress, ladrId, true, extended, true);
                    undeliverAble.setEnabled(false);
                    undeliverAble.set_isDeliverable(false);
                    list.add(undeliverAble);
                }
            }
        }

        // The warning goes into the messages container, above the list.
        if (longInstruction){
            ViewGroup messagesLayout = (ViewGroup)view.findViewById(R.id.messages);
            Message temp = new Message();
            temp.setType(MessageType.WARNING);
            temp.setDescription(getContext().getString(R.string.other_instructions_warning));
            addMessage(messagesLayout, temp);
        }

        if(instructions){
            TextView otherInstruction = (TextView) this.view.findViewById(R.id.footer);
            otherInstruction.setText(R.string.other_instructions_information);
        }

        /** Add space at the end of list */
        list.add(new SpaceListItem(getContext()));

        // The spacer row is appended last, so the positions computed above still match adapter
        // positions.
        ListItemAdapter adapter = new ListItemAdapter(context, getNavigationController(), list);
        _listView.setAdapter(adapter);
        /** Select the first deliverable item */
        if (firstDeliverable >= 0) {
            // Pre-checks the deliverable default address, or else the first deliverable row.
            // Nothing is checked when the user has no addresses or none is deliverable.
            _listView.setItemChecked(firstDeliverable, true);
        }

        // Content is added to the shared frame before setupBottomBar adds the bar on top. The
        // frame, not the inflated layout, is returned.
        _frameLayout.addView(view);

        super.setupBottomBar();
        return _frameLayout;
    }



    @Override
    protected void onContinue() {
        // Continue does nothing while no address row is checked.
        int checked = this._listView.getCheckedItemPosition();
        // The type check keeps a checked spacer row from being cast.
        if (checked != ListView.INVALID_POSITION && _listView.getAdapter().getItem(checked) instanceof AddressListItem) {
            AddressListItem item = (AddressListItem) _listView.getAdapter().getItem(checked);
            // The id is stored before the transition so the next step can read it from the model.
            getModel().setDeliveryAddressId(item.getAddressId());
            getManager().getProcessor().nextTransition(getNavigationController(), CheckoutTransition.NEXT, this);
        }
    }

    @Override
    protected void onBack() {
        // Steps back, or aborts the checkout when the manager says going back is not possible.
        backTransition();
    }

    @Override
    protected GAScreen getGoogleAnalyticsScreen() {
        return GAScreen.CHECKOUT_ADDRESS;
    }
}
