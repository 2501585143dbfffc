/*
 * Builds the order summary screen from the checkout model and then gates the last checkout step.
 * getView stacks section views into the summary container: the pickup store, or the delivery
 * period and address, then the payment method with its matching verification, the total, the
 * points and a confirmation. Privacy policy and terms views go into a separate box. onContinue
 * needs the terms checkbox ticked, then runs a duplicate-order check whose two callbacks either
 * advance the checkout processor, ask the user first, or return to the dashboard. getView must run
 * before onContinue, because it creates the terms view and the scroll view that onContinue uses.
 */
package com.pelmeria.leshop.checkout.viewcontrollers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.checkout.CheckOrderRequest;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.lists.SpaceListItem;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.resources.LSAddress;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.webservice.AsyncCheckOrderPortType;
import com.pelmeria.android.webservice.CheckOrderResponse;
import com.pelmeria.android.webservice.types.Period;
import com.pelmeria.android.webservice.types.PeriodFlag;
import com.pelmeria.leshop.DashboardActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.views.PrivacyPolicyView;
import com.pelmeria.leshop.checkout.views.SummaryAddressView;
import com.pelmeria.leshop.checkout.views.SummaryConfirmationView;
import com.pelmeria.leshop.checkout.views.SummaryPaymentMethodView;
import com.pelmeria.leshop.checkout.views.SummaryPeriodView;
import com.pelmeria.leshop.checkout.views.SummaryPointsView;
import com.pelmeria.leshop.checkout.views.SummaryStoreView;
import com.pelmeria.leshop.checkout.views.TermsAndConditionsView;
import com.pelmeria.leshop.checkout.views.TotalView;
import com.pelmeria.leshop.webservice.PaymentMethodVerified;
import com.pelmeria.leshop.webservice.Summary;
import com.pelmeria.leshop.webservice.Total;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Order summary view.
 */
public class SummaryViewController extends LSAbstractCheckoutViewController 
									   implements AsyncCheckOrderPortType.CheckOrderResponseHandler {

	/**
	 * Created in getView and read by onContinue to see whether the terms were accepted; it is null
	 * until getView has run.
	 */
	private TermsAndConditionsView	termsAndConditionsView;
	private PrivacyPolicyView 		privacyPolicyView;

	/**
	 * Kept from getView so that onContinue can scroll the terms into sight when they have not been
	 * accepted.
	 */
	private ScrollView 				scrollView;
	
	@Override
	public String getTitle() {
		return getContext().getString(R.string.summary);  
	}
	
	/* Custom title bar */
	@Override
	public NavigationBar createNavigationBar() {
	    return new NavigationBar(getContext(), R.layout.summary_bar);
	}

    @Override
	public View getView() {
		
		Context context = getContext();		
		
		//change back arrow color
		TextView getBackButton =  createNavigationBar().getBackButton();
		
		if (getBackButton != null) {
			// Index 0 of getCompoundDrawables is the left drawable; SRC_ATOP tints it white while
			// keeping its shape.
			getBackButton.getCompoundDrawables()[0].setColorFilter(getContext().getColor(R.color.white_color),PorterDuff.Mode.SRC_ATOP);
		}
		
		
		Summary summary = getModel().getSummary();
		
		// Summary container.
		LayoutInflater 	inflater 	= LayoutInflater.from(context);
		// Inflated without a parent; the whole tree is attached to the inherited _frameLayout near
		// the end of this method.
		View			view		= inflater.inflate(R.layout.checkout_summary, null, false );		
		ViewGroup 	 	container 	= (ViewGroup) view.findViewById( R.id.summary_container );
		ViewGroup	 	termsBox 	= (ViewGroup) view.findViewById( R.id.terms_container );
		
		scrollView = (ScrollView) view.findViewById (R.id.scrollView);		

    	Total 					total 	= null;
    	ArrayList<View> views 			= new ArrayList<View>();
    	
    	boolean 				isPickUpMode	= getManager().isPickupMode();
    	Period	 				deliveryDate 	= getModel().getDeliveryDate();
    	
    	// In pickup mode only the store view is shown, with the delivery date (possibly null); the
    	// period and address sections are skipped.
    	if (isPickUpMode) 
    	{    		
        	PhysicalStore etShop = App.getCurrentUser().getStore();
        	views.add 	(new SummaryStoreView(context,etShop,deliveryDate));
    	}
    	else 
    	{	    		
	    	if (deliveryDate != null) {
	        	PhysicalStore etShop = App.getCurrentUser().getStore();
	        	// True when the user has no store, or when the store's type reports isPickMup;
	        	// otherwise false.
	        	Boolean isFixedDeliveryTime = etShop == null || 
	        									(etShop != null && etShop.getType().isPickMup()) ? true : false;
	        	String title = context.getString(isPickUpMode ? R.string.pickup_time : R.string.delivery_date);
	        	views.add(new SummaryPeriodView(context, title, deliveryDate, isFixedDeliveryTime));
	    	}
	    	
	    	byte[] deliveryAddressId = getModel().getDeliveryAddressId();
	    	if (deliveryAddressId != null) {
	    		// The address is loaded synchronously while the view is being built, so the screen
	    		// waits for this load.
	    		LSAddress address = (LSAddress) App.getResourceAccess().loadAddressSynchronously(deliveryAddressId);
	    		// A period flagged MORNING passes false as the address view's third argument; any
	    		// other period, or no period, passes true.
	    		boolean isMorning = deliveryDate != null && deliveryDate.getFlags().contains(PeriodFlag.MORNING);
	    		views.add(new SummaryAddressView(context, address, !isMorning));
	    	}
    	}
    	
    	// Payment method.
    	byte[] paymentMethodId = getModel().getPaymentMethodId();
    	if (paymentMethodId != null) {
    		// Get payment method verification, if available.
    		PaymentMethodVerified paymentMethodVerification = null;
    		Vector<PaymentMethodVerified> paymentMethods = getModel().getPaymentMethodVerifications();
    		if (paymentMethods != null) {
    			// Linear search comparing ids with IdUtil; the first match wins. If the list is
    			// null or nothing matches, the payment view still gets added, with a null
    			// verification.
    			for (PaymentMethodVerified p : paymentMethods) {    				
    				if (IdUtil.isIdEqual(p.getPaymentMethodId(), paymentMethodId)) {
    					paymentMethodVerification = p;
    					break;
    				}
    			}
    		}    		
    		views.add(new SummaryPaymentMethodView(context, paymentMethodId, paymentMethodVerification));
    	}
    	
    	// Total.
    	total = summary.getTotal();    	
    	if (total != null) {
    		String title = context.getString(R.string.order_total);
    		views.add(new TotalView(context, getNavigationController(), title, total, true, true));
       }
    	
    	// Add cumulus points gained by this order.
    	Integer cumulusPoints = total != null ? total.getCumulus() : null;
    	if (cumulusPoints != null) {
    		views.add(new SummaryPointsView(context, cumulusPoints));
    	}
    	// The confirmation view is added every time, always as the last item in the container.
    	views.add(new SummaryConfirmationView(context));
    	
    	// Add privacy policy & terms & conditions link :
		privacyPolicyView = new PrivacyPolicyView(context);
		termsBox.addView(privacyPolicyView);
		
		SpaceListItem space = new SpaceListItem(context);		
		termsAndConditionsView = new TermsAndConditionsView(context);		
		termsAndConditionsView.addView(space.getView());
		termsAndConditionsView.addView(space.getView());
		termsBox.addView(termsAndConditionsView);
		
    	// Views land in the order they were collected: store or period and address, then payment,
    	// total, points and confirmation.
    	for (View v : views) {
    		container.addView( v );
    	}
    	
    	_frameLayout.addView( view );
    	// The bottom bar has to be set up before getBottom() is used on the next line.
    	super.setupBottomBar();		
		getBottom().getView().setBackgroundColor(context.getColor(R.color.leshop_background));
    	return _frameLayout;
	}
	
	@Override
	protected void onBack() {
		backTransition();
	}

	@Override
	protected void onContinue() {
		if (termsAndConditionsView.getCheckbox().isChecked()) {
			checkOrder();   
		} else {
			// The scroll is posted so that it runs after the pending layout pass. Its target is
			// the scroll view's bottom coordinate plus 75 pixels, which moves toward the terms at
			// the end of the content.
			scrollView.post(new Runnable() { 
		        public void run() { 
		        	scrollView.smoothScrollTo(0, scrollView.getBottom()+75);
		        } 
		    });
			
			// TermsAndConditionsView's own boolean setVisibility, called here to bring the terms
			// to the user's attention.
			termsAndConditionsView.setVisibility(true);
		}

	}
	
	@Override
	protected GAScreen getGoogleAnalyticsScreen() {
		return GAScreen.CHECKOUT_SUMMARY;
	}
	
	//
	// CheckOrderResponseHandler
	//
	
	@Override
	public void checkOrderRequestCompleted( CheckOrderResponse response ) 
	{
		// A positive check means the server reported a matching order. The dialog lets the user
		// submit anyway, which continues, or cancel, which goes to the dashboard.
		if (response.getIsFounded()) 
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder( getContext() );        	
        	alertDialog.setTitle (R.string.warning);
        	alertDialog.setMessage (R.string.message_double_order);
        	
			alertDialog.setPositiveButton( R.string.submit_double_order, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	continueCheckout();
	            }
	        });
			
			alertDialog.setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	cancelCheckout();
	            }
	        });
			
			alertDialog.create().show();
		}		
		else 
		{
			continueCheckout();
		}
	}
	
	@Override
	public void checkOrderRequestFailed( Exception exception ) 
	{
		// Any failure of the check abandons checkout and returns to the dashboard.
		cancelCheckout();		
	}
	
	private void checkOrder() 
	{
		// While a pending order is being edited, the duplicate check is skipped and checkout
		// proceeds at once.
		if (isPendingOrderMode() == false) {
			// This controller is passed as the handler, so the result arrives in
			// checkOrderRequestCompleted or checkOrderRequestFailed.
			new CheckOrderRequest(getContext(), this).execute((Void[]) null);	
		} else {
			//check skipped in pending order mode
			continueCheckout();
		}
	}
	
	private void cancelCheckout() {
        // Go to dashboard.
		Intent intent = new Intent( this.getContext(), DashboardActivity.class );
        // With CLEAR_TOP, an existing dashboard in the task is brought forward and the activities
        // above it, including checkout, are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.getContext().startActivity(intent);
	}
	
	
	private void continueCheckout() {
		// The checkout processor decides which screen follows NEXT; this controller is passed
		// along with the navigation controller.
		getManager().getProcessor().nextTransition(getNavigationController(), CheckoutTransition.NEXT, this);
	}
	private boolean isPendingOrderMode(){
		LSUser usr = (LSUser) App.getCurrentUser();
		// Both conditions must hold: the user has a pending order and is editing it. The cast
		// assumes the current user is an LSUser.
		return ( usr.getPendingOrder() != null && usr.isPendingOrderEditing());
	}
	
}
