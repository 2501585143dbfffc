package com.pelmeria.leshop.servicemode.requests;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.common.ResultIgnoringResponseHandler;
import com.pelmeria.android.ifxcore.IFXSyncInfo;
import com.pelmeria.android.sync.EasySyncRequest;
import com.pelmeria.android.util.DateUtil;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.servicemode.ServiceModeUtil;

import java.util.Date;

/**
 * Request which synchronizes data with server while trying to change a store id. Makes sure the
 * data is up to date with server before switching the service mode.
 */
public class SyncBeforeServiceModeChangeRequest {

  private static final boolean LOG_DEBUG = false;

  private Context _context;
  private ResponseHandler<Void> _responseHandler;
  private NavigationController _navController;
  private Integer _targetStoreId;

  public SyncBeforeServiceModeChangeRequest(Context context, NavigationController navController, ResponseHandler<Void> responseHandler,
    Integer targetStoreId) {
    _context = context;
    _navController = navController;
    _responseHandler = responseHandler;
    _targetStoreId = targetStoreId;
  }

  public void execute() {
    // remember the selected store before syncing
    final Integer oldStoreId = App.getCurrentUser().getSelectedStoreId();
    // The sync can change the selected store, so the id is read before the sync starts and
    // compared once it finishes.
    new EasySyncRequest(_context, new ResultIgnoringResponseHandler() {
      @Override
      public void onRequestFinished() {
        // Check if we can still offer the service
        final Integer newStoreId = App.getCurrentUser().getSelectedStoreId();
        // The old and the post-sync store must both be selectable. Otherwise the user is moved to
        // home delivery whatever the target is.
        if (ServiceModeUtil.isStoreSelectable(oldStoreId) && ServiceModeUtil.isStoreSelectable(newStoreId)) {
          // store is active before and after sync
          if (ServiceModeUtil.isStoreSelectable(_targetStoreId)) {
            // The handler is called only when the target is selectable and the mode is unchanged.
            // Every other branch shows a dialog instead, and the handler is never notified.
            if (ServiceModeUtil.isSameMode(oldStoreId, newStoreId)) {
              // everything ok and mode is still the same, we are ready to switch to the new mode
              _responseHandler.onRequestCompleted(null);
            } else {
              // old and new mode are different
              String title = _context.getString(R.string.warehouseChangedAlertTitle);
              String message = _context.getString(R.string.warehouseChangedAlertMessage);
              showServiceModeErrorDialog(title, message);
            }
          } else {
            // target store is unselectable
            ServiceModeUtil.switchToHomeDeliveryMode();
            String title = _context.getString(R.string.serviceUnavailableAlertTitle);
            String message = _context.getString(R.string.serviceUnavailableAlertMessage);
            showServiceModeErrorDialog(title, message);
          }
        } else {
          // store is suddenly unselectable, switch to hd
          ServiceModeUtil.switchToHomeDeliveryMode();
          String title = _context.getString(R.string.servicesChangedAlertTitle);
          // The message includes the formatted time of the last sync.
          String message = _context.getString(R.string.servicesChangedAlertMessage, getLastSyncDate());
          showServiceModeErrorDialog(title, message);
        }
      }

    }, true).execute();
  }

  // helper method to show a service/warehouse has suddenly changed to unavailable
  private void showServiceModeErrorDialog(String title, String message) {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(_context);
    dialogBuilder.setTitle(title);
    dialogBuilder.setMessage(message);
    dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Confirming any of these error dialogs resets the navigation stack.
        _navController.reset();
      }
    });
    AlertDialog dialog = dialogBuilder.create();
    dialog.show();
  }

  // helper method to get the formatted date of the last sync
  private String getLastSyncDate() {
    IFXSyncInfo lastSyncInfo = App.getResourceAccess().getSyncInfo();
    return DateUtil.formatDate(new Date(lastSyncInfo.getTimeStamp()));
  }
}
