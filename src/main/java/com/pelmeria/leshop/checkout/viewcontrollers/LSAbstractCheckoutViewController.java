/*
 * Base class for the checkout screens. It wires each screen to the app-wide checkout manager,
 * gives it a frame to draw into, and supplies the shared bottom bar, dialogs, back handling and
 * error handling. onCreate must run first, since it sets _manager and _frameLayout. A subclass's
 * getView then adds its content to _frameLayout and calls setupBottomBar, whose next button leads
 * to onContinue and whose label depends on the processor's current state. Transition errors reach
 * handleException: an expired session syncs and returns to the dashboard, and any other error
 * shows an alert, then aborts when the manager says the flow cannot continue.
 */
package com.pelmeria.leshop.checkout.viewcontrollers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelmeria.android.App;
import com.pelmeria.android.checkout.CheckoutManager;
import com.pelmeria.android.checkout.CheckoutProcessor;
import com.pelmeria.android.checkout.TransitionErrorHandler;
import com.pelmeria.android.common.BottomBar;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.sync.EasySyncRequest;
import com.pelmeria.android.webservice.leshop.Message;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.leshop.DashboardActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.LSCheckoutManager;
import com.pelmeria.leshop.checkout.LSCheckoutModel;
import com.pelmeria.leshop.checkout.views.MessageViewBuilder;

public abstract class LSAbstractCheckoutViewController extends ViewController implements TransitionErrorHandler {

    private static final boolean LOG_DEBUG = false;

    /**
     * Set in onCreate from the app's checkout manager, which must be an LSCheckoutManager for the
     * cast to succeed. getModel and every transition go through it.
     */
    public LSCheckoutManager _manager;
    /**
     * Root view that subclasses return from getView. Their content goes in first, then the bottom
     * bar along its bottom edge.
     */
    public ViewGroup _frameLayout;
    /**
     * Null until the first setupBottomBar call, and replaced by each later call.
     */
    private BottomBar bottomBar;


    @Override
    public void onCreate() {

        _manager = (LSCheckoutManager) App.getCheckoutManager();

        _frameLayout = new FrameLayout(getContext());
        _frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // getActivity must already return the hosting activity here, since the status bar is set
        // on its window.
        setStatusBarColor();
        setupNavigationBar();

    }

    public LSCheckoutManager getManager() {
        return _manager;
    }

    public LSCheckoutModel getModel() {
        // Fails if called before onCreate, because _manager is still null then.
        return _manager.getLSModel();
    }

    protected NavigationBar createNavigationBar() {
        return new NavigationBar(getContext());
    }

    protected void setupNavigationBar() {
        setNavigationBar(createNavigationBar());
    }

    /**
     * Hooks for subclasses; both do nothing by default.
     */
    protected void onBack() {}

    protected void onContinue() {}

    @Override
    public boolean onBackPressed() {
        // Back is always reported as handled, so the default back handling never runs. With the
        // empty default onBack, the back key then does nothing.
        onBack();
        return true;
    }

    protected void onContinueClicked() {
        onContinue();
    }

    protected void showAlertDialog(int titleId, int messageId) {
        Context context = getContext();
        // Resolves both resource ids and delegates to the string overload.
        showAlertDialog(context.getString(titleId),context.getString(messageId));
    }

    protected void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // User clicked OK button
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    protected void showAlertDialog(String title, String message,DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        // The listener runs when OK is pressed, and the dialog closes after it.
        builder.setPositiveButton(R.string.ok, listener);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Default exception handling for LeShop flows. If an exception is a session expiration, we are going to try a sync
     * and go back to the dashboard, otherwise we are going to try to show an user friendly error and see if we can
     * recover or not from it.
     */
    protected void handleException(Exception e) {
        Log.e("IFXShop", "CheckoutManager.handleException(): " + e.getMessage(), e);

        final Context context = getContext();
        final CheckoutManager manager = getManager();

        if (e instanceof SessionExpiredException) {
            /** A sync request is made, after which the dashboard is shown */
            startSync();
        } else {
            /** For another exception, show a message first, then see if we can recover or not. */
            String message = manager.getAlertMessage(context, e);

            // Whether to abort is decided only when the user closes the dialog, so the error is
            // shown before the flow moves.
            showAlertDialog(context.getString(R.string.error), message, (dialog, which) -> {
                // User clicked OK button. Check to see if we can remain in the check-out flow
                if (!manager.canContinue(e)) {
                    // If we can't, send an Abort transition
                    CheckoutProcessor processor = manager.getProcessor();
                    processor.abortTransition(getNavigationController());
                }
            });
        }
    }

    /**
     * A sync request will be made; whatever its result, the dashboard is opened afterwards.
     */
    private void startSync() {
        final Context context = getContext();

        EasySyncRequest request = new EasySyncRequest(context,
                new ResponseHandler<Void>() {
                    @Override
                    public void onRequestCompleted(Void nothing) {
                        /** Restart the dashboard and start from the beginning. */
                        goToDashboard(context);
                    }

                    @Override
                    public void onRequestFailed(Exception e) {
                        /** Even if the sync failed, we proceed to the dashboard */
                        goToDashboard(context);
                    }
                }, true, false);

        request.execute();
    }

    private void goToDashboard(Context context) {
        Intent intent = new Intent(context, DashboardActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing dashboard in the task,
        // so the checkout screens are dropped from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onTransitionError(Exception e) {
        // The stack trace is not logged here; handleException logs the exception again together
        // with it.
        Log.e("IFXShop", "onTransitionError(): " + e.getMessage());

        handleException(e);
    }

    protected void backTransition() {
        CheckoutProcessor processor = _manager.getProcessor();
        // Steps back one screen when the manager allows it. Otherwise the whole checkout is
        // aborted.
        if (_manager.canGoBack()) {
            processor.backTransition(getNavigationController());
        } else {
            processor.abortTransition(getNavigationController());
        }
    }

    public BottomBar getBottom(){
        return this.bottomBar;
    }

    protected void addMessage(ViewGroup container, Message message) {
        View messageView = null;
        // A null message hides the whole container. A non-null one appends one more view, so
        // repeated calls accumulate.
        if (message != null) {
            messageView = MessageViewBuilder.buildView(getContext(), message);
            container.addView(messageView);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    public void setStatusBarColor(){
       final Window window = this.getActivity().getWindow();

        // Add this to draw manually the status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Use dark icons on the status bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The status bar color only takes effect when the window draws system bar backgrounds and
        // the translucent flag is cleared, as above.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getContext(),R.color.leshop_color));
    }

    /**
     * Builds the next button label from the next string, a colon and a space, and the name of the
     * step that follows the current state, then upper-cases the whole label. For ADDRESS_DELIVERY
     * that is next + ": " + delivery_date.
     */
    public void setNextTitle(BottomBar bottomBar){
        CheckoutProcessor processor = getManager().getProcessor();
        TextView bottomBarBTN = bottomBar.getNextButton();
        String buttonTitle       =   getContext().getString(R.string.next) + ": ";

            LSUser user                             =   (LSUser)App.getCurrentUser();
        switch(processor.getState()){

            case TOTAL:
                // From TOTAL, the label names the summary while a pending order is being edited,
                // the delivery date in pickup mode, and the delivery address otherwise.
                if((user.getPendingOrder() != null) && user.isPendingOrderEditing()){
                    buttonTitle                             +=   getContext().getString(R.string.summary);
                }else if(getManager().isPickupMode()){
                    buttonTitle                             +=   getContext().getString(R.string.delivery_date);
                }else{
                    buttonTitle                             +=   getContext().getString(R.string.delivery_address);
                }
                break;

            case TERMS_AND_CONDITIONS:
                buttonTitle                             +=   getContext().getString(R.string.total_amount);
                break;

            case ADDRESS_DELIVERY:
                buttonTitle                             +=   getContext().getString(R.string.delivery_date);
                break;

            case DATE_DELIVERY:
                buttonTitle                             +=   getContext().getString(R.string.vouchers_and_gifts);
                break;

            // QUANTITY_DIFFERENCE gets the same label as DATE_DELIVERY.
            case QUANTITY_DIFFERENCE:
                buttonTitle                             +=   getContext().getString(R.string.vouchers_and_gifts);
                break;

            case REDUCTION:
                buttonTitle                             +=   getContext().getString(R.string.payment_method);
                break;

            case PAYMENT:
                buttonTitle                             +=   getContext().getString(R.string.summary);
                break;

            case SUMMARY:
                // This is a plain assignment, so on the summary screen the label is just the buy
                // string, with no prefix.
                buttonTitle                             =   getContext().getString(R.string.buy);
                break;


            case ORDER_ACKNOWLEDGE:
                // On the final screens the bar is hidden, though the label is still set to the
                // bare prefix below.
                bottomBar.getView().setVisibility(View.GONE);
                break;

            case ORDER_ERROR:
                bottomBar.getView().setVisibility(View.GONE);
                break;

            default:
                // Any other state labels the button with the total amount.
                buttonTitle                             +=   getContext().getString(R.string.total_amount);
                break;
        }
        bottomBarBTN.setTextColor(getContext().getColor(R.color.white_color));
        buttonTitle = buttonTitle.toUpperCase();
        bottomBarBTN.setText(buttonTitle);
    }

    /**
     * Call this after the content has been added. A FrameLayout draws later children on top, so
     * the bar, pinned to the bottom edge, overlays the content.
     */
    public void setupBottomBar() {
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) params).gravity = Gravity.BOTTOM;

            bottomBar = new BottomBar(getContext(),(ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.bottom_bar,null));
        // The click goes through onContinueClicked, which subclasses may override, before reaching
        // onContinue.
        bottomBar.getNextButton().setOnClickListener(v -> onContinueClicked());
        bottomBar.getView().setBackgroundColor(Color.WHITE);


        setNextTitle(bottomBar);

        this._frameLayout.addView(bottomBar.getView(), params);
    }
}
