/*
 * Lets the user choose either a consignment or a building as the delivery target in one
 * single-choice list. initializePosition orders the user's consignments and copies the current
 * selection from the model. getListItems lays out row 0 as the consignments header, rows 1 to n as
 * consignments, row n+1 as the buildings header, and then the buildings. updatePosition maps the
 * selected ids to a row, and setPosition maps a clicked row back to ids, so both must keep that
 * layout. onContinue writes the selection back to the model and advances the processor.
 */
package com.pelmeria.android.checkout.viewcontrollers;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.pelmeria.android.App;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.checkout.listitems.CheckableListItem;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.SectionListItem;
import com.pelmeria.android.resources.Building;
import com.pelmeria.android.resources.Consignment;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;
import java.util.List;

public class ConsignmentViewController extends AbstractCheckoutViewController {

    private List<Consignment> _consignments;
    /**
     * At most one of these two ids is set after a click; setPosition clears the other.
     */
    private byte[] _selectedConsignmentId;
    private byte[] _selectedBuildingId;
    /**
     * List row including header rows, so the first consignment is row 1.
     */
    private int _selectedPosition;

    public ConsignmentViewController() {
        super();
    }

    public View getView() {
        // Must run before the list is filled, because getListItems iterates _consignments.
        initializePosition();
        View view = super.getView();
        Context context = getContext();
        setupNavigationController(context.getString(R.string.consignment));
        return view;
    }

    public void onAppear() {
        // The base appearance rebuilds the list and restores its old checked row; the row computed
        // from the selected ids then replaces it.
        super.onAppear();
        updatePosition();
        _listView.setItemChecked(_selectedPosition, true);
    }

    protected void onBack() {
        _checkoutManager.getProcessor().backTransition(getNavigationController());
        super.onBack();
    }

    protected void onContinue() {
        // Compares the pending choice with the model's; moving from a consignment to a building
        // makes both flags true.
        boolean consignmentChanged = !IdUtil.isIdEqual(_selectedConsignmentId, _checkoutModel.getSelectedConsignmentId());
        boolean buildingChanged = !IdUtil.isIdEqual(_selectedBuildingId, _checkoutModel.getSelectedBuildingId());

        if(consignmentChanged || buildingChanged) {
            // A changed target invalidates any ad-hoc consignment and the chosen delivery address.
            _checkoutModel.setAdhocConsignment(null);
            _checkoutModel.setSelectedDeliveryAddressId(null);
        }

        _checkoutModel.setSelectedConsignmentId(_selectedConsignmentId);
        _checkoutModel.setSelectedBuildingId(_selectedBuildingId);

        _checkoutManager.getProcessor().nextTransition(getNavigationController(), CheckoutTransition.NEXT,  null);
        super.onContinue();
    }

    protected ArrayList<ListItem> getListItems() {
        Context context = getContext();
        ArrayList<ListItem> listItems = new ArrayList<ListItem>();
        SectionListItem section;

        // Single choice, so checking one row unchecks the previous one.
        _listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        _listView.setItemChecked(_selectedPosition, true);

        section = new SectionListItem(context, context.getString(R.string.consignments));
        listItems.add(section);
        for(Consignment each : _consignments) {
            listItems.add(new CheckableListItem(context, each.getName(), true));
        }

        // Buildings are read from the current user again here; updatePosition and setPosition read
        // the same list and depend on its order.
        List<Building> buildings = App.getCurrentUser().getBuildings();
        section = new SectionListItem(context, context.getString(R.string.buildings));
        listItems.add(section);
        for(Building each : buildings) {
            listItems.add(new CheckableListItem(context, each.getName(), true));
        }

        return listItems;
    }

    /**
     * Orders the consignments as the default one first, then the one matching directConsignmentId,
     * then the rest in their original order. For example, A, B (default), C (matching the direct
     * id) become B, C, A. The default check comes first, so a consignment matching both ids is
     * placed as the default.
     */
    private void initializePosition() {
        _selectedConsignmentId =  _checkoutModel.getSelectedConsignmentId();
        _selectedBuildingId = _checkoutModel.getSelectedBuildingId();

        _consignments = new ArrayList<Consignment>();

        byte[] defaultConsignmentId = _checkoutModel.getDefaultConsigmentId();
        Consignment defaultConsignment = null;
        byte[] directConsignmentId = {0, 0, 0, 0, 0, 0, 0, 0};
        Consignment directConsignment = null;

        for(Consignment consignment : App.getCurrentUser().getConsignments()) {
            if(defaultConsignmentId != null && IdUtil.isIdEqual(consignment.getId(), defaultConsignmentId)) {
                defaultConsignment = consignment;
            } else if(IdUtil.isIdEqual(consignment.getId(), directConsignmentId)) {
                directConsignment = consignment;
            } else {
                _consignments.add(consignment);
            }
        }
        if(directConsignment != null) {
            _consignments.add(0, directConsignment);
        }
        if(defaultConsignment != null) {
            _consignments.add(0, defaultConsignment);
        }
    }

    private void updatePosition() {
        // With nothing selected, the first consignment in the ordered list is chosen, which is the
        // default one when it exists.
        if(_selectedConsignmentId == null && _selectedBuildingId == null && _consignments.size() > 0) {
            _selectedConsignmentId = _consignments.get(0).getId();
        }
        int position = 0;
        for(Consignment each : _consignments) {
            // Incremented before the comparison because row 0 is the header; with three
            // consignments, selecting the second gives row 2.
            ++position;

            if(_selectedConsignmentId != null && IdUtil.isIdEqual(each.getId(), _selectedConsignmentId)) {
                _selectedPosition = position;
                return;
            }
        }

        // Skips the buildings header; with three consignments the header is row 4 and the first
        // building is row 5.
        ++position;
        List<Building> buildings = App.getCurrentUser().getBuildings();
        for(Building each : buildings) {
            ++position;
            if(_selectedBuildingId != null && IdUtil.isIdEqual(each.getId(), _selectedBuildingId)) {
                _selectedPosition = position;
                return;
            }
        }

        // fall back to the first item
        _selectedPosition = 1;
    }

    /**
     * Inverse of updatePosition. A header row, or a row past the last building, matches nothing
     * and leaves the selection unchanged.
     */
    private void setPosition(int position) {
        int p = 0;
        for(Consignment consignment : _consignments) {
            ++p;
            if(p == position) {
                _selectedConsignmentId = consignment.getId();
                _selectedBuildingId = null;
                return;
            }
        }

        ++p;
        List<Building> buildings = App.getCurrentUser().getBuildings();
        for(Building building : buildings) {
            ++p;
            if(p == position) {
                _selectedConsignmentId = null;
                _selectedBuildingId = building.getId();
                return;
            }
        }
    }

    /**
     * The index is the raw list row from the base click handler, header rows included.
     */
    public void onItemClick(int index) {
        setPosition(index);
    }
}
