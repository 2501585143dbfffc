/*
 * Builds the checkout step where the user picks a delivery time slot from the periods in the
 * model's delivery-dates response. Periods are grouped by month when the user's store type is
 * pickup-and-box, and by day otherwise, and each grouping gets its own adapter. The chosen slot is
 * not kept in this class but in the SelectedPeriodHolder singleton. getView clears that holder,
 * and onContinue reads it and stores the slot in the model before moving on.
 */
package com.pelmeria.leshop.checkout.viewcontrollers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.webservice.types.Period;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.common.period.DeliverySlotsFloatingListAdapter;
import com.pelmeria.leshop.common.period.DeliverySlotsPickupListAdapter;
import com.pelmeria.leshop.common.period.FloatingGroupExpandableListView;
import com.pelmeria.leshop.common.period.PeriodAccordionAdapterFactory;
import com.pelmeria.leshop.common.period.PeriodAccordionListView;
import com.pelmeria.leshop.common.period.PeriodGroup;
import com.pelmeria.leshop.common.period.SelectedPeriodHolder;
import com.pelmeria.leshop.common.period.WrapperExpandableListAdapter;

import java.util.ArrayList;
import java.util.Vector;

public class DeliveryDateViewController extends LSAbstractCheckoutViewController {

    public static final boolean LOG_DEBUG = false;

    private PeriodAccordionListView _accordionListView;

    @Override
    public String getTitle() {
        Context context = getContext();
        return context.getString(R.string.delivery_date);
    }

    @Override
    public View getView() {
        // The model must already hold a delivery-dates response. Its period vector is copied into
        // an array for the grouping factory.
        Vector<Period> perioadeLivrareV = getModel().getDeliveryDatesResponse().getPeriod();
        Period [] allPeriods =perioadeLivrareV.toArray(new Period[perioadeLivrareV.size()]);
        boolean isPickAndMup = false;

        // Each link of the chain is null-checked, so a user with no store or store type gets the
        // day grouping.
        if(App.getCurrentUser().getStore() != null
                && App.getCurrentUser().getStore().getType() != null
                && App.getCurrentUser().getStore().getType().isPickupAndPickMupBox()){
            isPickAndMup = true;
        }

        ViewGroup mainLayout =  (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.new_delivery_slots_list,null,false);

        BaseExpandableListAdapter adapter;

        // The holder outlives this screen, so the selection, view and checked flag left from an
        // earlier visit are cleared here. Otherwise onContinue could accept a stale slot.
        SelectedPeriodHolder.getInstance().setSelectedPeriod(null);
        SelectedPeriodHolder.getInstance().setView(null);
        SelectedPeriodHolder.getInstance().setValueChecked(false);

        // The list is detached from its inflated parent so it can be re-added below with weighted
        // layout params. Android refuses to add a view that still has a parent.
        FloatingGroupExpandableListView mainListView = (FloatingGroupExpandableListView) mainLayout.findViewById(R.id.floating_periods_list);
        ((ViewGroup)mainListView.getParent()).removeView(mainListView);

            // The footer and the selected-period views come from the same inflated layout and are
            // handed to whichever adapter is built below.
            View footer = LayoutInflater.from(getContext()).inflate(R.layout.new_delivery_list_footer,null,false);
            View slelectedPeriodView = mainLayout.findViewById(R.id.slelectedperiod_view);
            View selectedPeriodTo = mainLayout.findViewById(R.id.selectedPeriodTo);
            ImageView infoButton = (ImageView) mainLayout.findViewById(R.id.infobutton_time_period);
            mainListView.addFooterView(footer);
            mainListView.setChildDivider(new ColorDrawable(Color.BLACK));
            mainListView.setBackgroundColor(getContext().getColor(R.color.white_color));


        if(isPickAndMup){

            ArrayList<ArrayList<PeriodGroup>> data = PeriodAccordionAdapterFactory.buildGroupedByMonthAdapter(getContext(),allPeriods);
            adapter = new DeliverySlotsPickupListAdapter(getContext(),data,slelectedPeriodView,selectedPeriodTo,infoButton,true);
        }else{
            ArrayList<ArrayList<PeriodGroup>> data = PeriodAccordionAdapterFactory.buildGroupedByDayAmAdapter(getContext(),allPeriods);
            adapter = new DeliverySlotsFloatingListAdapter(getContext(),data,slelectedPeriodView,selectedPeriodTo,infoButton,true);
        }




        // Returning true consumes every group click, so groups cannot be collapsed. Together with
        // the expand loop below, all groups stay open.
        mainListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        WrapperExpandableListAdapter expListViewAdapter = new WrapperExpandableListAdapter(adapter);
        mainListView.setAdapter(expListViewAdapter);
        for (int p = 0; p < expListViewAdapter.getGroupCount(); p++) {
            mainListView.expandGroup(p);
        }



        /** check for empty period cases */
        if(!isPickAndMup){
            boolean emptyInfo = false;
            for (int j=0; j< allPeriods.length; j++){
                Period temp = allPeriods[j];
                if (temp.getInfo() == null) {
                    emptyInfo = true;
                }
            }
            if(!emptyInfo) {
                showAlertDialog(R.string.empty, R.string.timeSlotErrorMsg);
            }
        }

        mainListView.setGroupIndicator(null);
        // With height 0 and weight 1, the list takes the room left over by mainLayout's other
        // children.
        LinearLayout.LayoutParams layoutParams = new
                LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);

        mainLayout.addView(mainListView , layoutParams);
        mainLayout.setPadding(0,0,0,175);
        // Content goes into the shared frame before the bottom bar is added over it.
        _frameLayout.addView(mainLayout);

        super.setupBottomBar();
        return _frameLayout;
    }

    @Override
    protected void onBack() {
        backTransition();
    }

    @Override
    protected void onContinue() {
        Period period = SelectedPeriodHolder.getInstance().getSelectedPeriod();
        // Without a selection, the user only gets a toast and stays on this step.
        if (period != null) {
            getModel().setDeliveryDate(period);
            getManager().getProcessor().nextTransition(getNavigationController(), CheckoutTransition.NEXT, this);
        } else {
            Toast.makeText(getContext(), "Please select a time slot", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected GAScreen getGoogleAnalyticsScreen() {
        return GAScreen.CHECKOUT_DELIVERY_DATE;
    }


}
