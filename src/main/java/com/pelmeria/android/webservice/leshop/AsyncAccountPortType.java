/*
 * Runs account web-service operations of an AccountPortType client on background threads and
 * reports each outcome through a callback interface for that operation. Each send method cancels
 * any still-running request of the same kind, then starts a fresh worker thread. The worker makes
 * the blocking portType call and invokes the handler's Completed or Failed method unless it was
 * cancelled in the meantime. The single portType instance is shared by all worker threads, so
 * requests of different kinds may be in flight at once. Callbacks run on the worker thread, not on
 * the thread that called send. Cancelling sets a volatile flag on the worker and, for most kinds,
 * asks portType to abort the matching operation.
 */
package com.pelmeria.android.webservice.leshop;

import android.util.Log;

import com.pelmeria.android.webservice.types.Address;
import com.pelmeria.android.webservice.types.CreditCard;
import com.pelmeria.android.webservice.types.PrivacyStatementStatus;

public final class AsyncAccountPortType
{
   /**
    * Created once by the constructor and used by every worker thread, so workers of different
    * kinds call into it concurrently, and its cancel operations are reached from the caller's
    * thread while its request operations run on workers.
    */
   private AccountPortType portType;

   /**
    * Each field holds the most recently started worker of one kind. It is null until the first
    * send of that kind and keeps pointing at the finished thread afterwards, so a later cancel
    * call still reaches that old worker.
    */
   private DeleteAddressThread deleteAddressThread;
   private DeleteCreditCardThread deleteCreditCardThread;
   private GetPreferencesThread getPreferencesThread;
   private SaveAccountThread saveAccountThread;
   private SaveAddressThread saveAddressThread;
   private SaveCreditCardThread saveCreditCardThread;
   private SavePreferencesThread savePreferencesThread;
   private FindDatatransConfigurationThread findDatatransConfigurationThread;
   private SetDefaultDeliveryAddressThread setDefaultDeliveryAddressThread;
   private SetDefaultPaymentMethodThread setDefaultPaymentMethodThread;
   private UpdateAccountThread updateAccountThread;
   private UpdateAddressThread updateAddressThread;
   private UpdateCurrentPrivacyStatementStatusThread updateCurrentPrivacyStatementStatusThread;
   private SaveCumulusVoucherThread saveCumulusVoucherThread;

   //==================================================================
   public AsyncAccountPortType(String url)
   {
      // The url is handed to the AccountPortType constructor, and no worker thread exists until a
      // send method is called.
      this.portType = new AccountPortType(url);
   }

   //==================================================================
   public void sendDeleteAddressRequest(byte[] addressId, byte[] sessionId, DeleteAddressResponseHandler responseHandler)
   {
      // Only one request of a kind reports back. If the previous worker is still alive, its flag
      // is set and its operation is aborted, but the thread is not joined. Example: send A, then
      // send B while A is blocked. A's call fails or returns, A sees its flag and stays silent,
      // and only B's outcome reaches a handler.
      if(this.deleteAddressThread != null && this.deleteAddressThread.isAlive())
         this.deleteAddressThread.cancel();

      // A new thread is created for each request because a Thread can be started only once. The
      // field is overwritten, so the earlier worker can no longer be reached from this class.
      this.deleteAddressThread = new DeleteAddressThread(addressId, sessionId, responseHandler);
      this.deleteAddressThread.start();
   }

   //==================================================================
   public void cancelDeleteAddressRequest()
   {
      // Unlike the check in the send method, there is no isAlive test here. Cancelling after the
      // request finished still sets the old worker's flag and calls portType.cancelDeleteAddress.
      // Before any send the field is null and nothing happens.
      if(this.deleteAddressThread != null)
         this.deleteAddressThread.cancel();
   }

   //==================================================================
   public void sendDeleteCreditCardRequest(byte[] creditCardId, byte[] sessionId, DeleteCreditCardResponseHandler responseHandler)
   {
      // Same replace-and-restart steps as for address deletion, keyed to the credit-card field.
      // Deleting a card and deleting an address can run side by side because each kind has its own
      // field.
      if(this.deleteCreditCardThread != null && this.deleteCreditCardThread.isAlive())
         this.deleteCreditCardThread.cancel();

      this.deleteCreditCardThread = new DeleteCreditCardThread(creditCardId, sessionId, responseHandler);
      this.deleteCreditCardThread.start();
   }

   //==================================================================
   public void cancelDeleteCreditCardRequest()
   {
      // This does not stop the thread itself. It suppresses the callback and asks portType to
      // abort, so the worker may outlive this call.
      if(this.deleteCreditCardThread != null)
         this.deleteCreditCardThread.cancel();
   }

   //==================================================================
   public void sendGetPreferencesRequest(byte[] sessionId, GetPreferencesResponseHandler responseHandler)
   {
      // Starting another fetch while one is alive drops the first fetch's result, even if it
      // arrives later, because that worker's flag is already set.
      if(this.getPreferencesThread != null && this.getPreferencesThread.isAlive())
         this.getPreferencesThread.cancel();

      this.getPreferencesThread = new GetPreferencesThread(sessionId, responseHandler);
      this.getPreferencesThread.start();
   }

   //==================================================================
   public void cancelGetPreferencesRequest()
   {
      if(this.getPreferencesThread != null)
         this.getPreferencesThread.cancel();
   }

   //==================================================================
   public void sendSaveAccountRequest(String username, String password, Address invoiceAddress, Integer shopId, Boolean newsletter, SaveAccountResponseHandler responseHandler)
   {
      // Account creation carries no session id, unlike every other request here. Username,
      // password, invoice address, shopId and newsletter are passed to the worker unchanged, boxed
      // values included.
      if(this.saveAccountThread != null && this.saveAccountThread.isAlive())
         this.saveAccountThread.cancel();

      this.saveAccountThread = new SaveAccountThread(username, password, invoiceAddress, shopId, newsletter, responseHandler);
      this.saveAccountThread.start();
   }

   //==================================================================
   public void cancelSaveAccountRequest()
   {
      // A cancelled save suppresses both callbacks. The caller then learns nothing about whether
      // the account was created before the abort took effect.
      if(this.saveAccountThread != null)
         this.saveAccountThread.cancel();
   }

   //==================================================================
   public void sendSaveAddressRequest(Address address, byte[] sessionId, SaveAddressResponseHandler responseHandler)
   {
      // Address save and address update use separate worker fields, so a save here does not cancel
      // a running update, and an update does not cancel a running save.
      if(this.saveAddressThread != null && this.saveAddressThread.isAlive())
         this.saveAddressThread.cancel();

      this.saveAddressThread = new SaveAddressThread(address, sessionId, responseHandler);
      this.saveAddressThread.start();
   }

   //==================================================================
   public void cancelSaveAddressRequest()
   {
      if(this.saveAddressThread != null)
         this.saveAddressThread.cancel();
   }

   //==================================================================
   public void sendSaveCreditCardRequest(CreditCard creditCard, byte[] sessionId, SaveCreditCardResponseHandler responseHandler)
   {
      // Only the CreditCard reference is handed on. The worker reads it when its portType call
      // runs, so the caller should leave it unchanged until a callback arrives.
      if(this.saveCreditCardThread != null && this.saveCreditCardThread.isAlive())
         this.saveCreditCardThread.cancel();

      this.saveCreditCardThread = new SaveCreditCardThread(creditCard, sessionId, responseHandler);
      this.saveCreditCardThread.start();
   }

   //==================================================================
   public void cancelSaveCreditCardRequest()
   {
      // Runs on the caller's thread. The flag write and the portType abort both happen before this
      // returns, while the worker reacts later on its own thread.
      if(this.saveCreditCardThread != null)
         this.saveCreditCardThread.cancel();
   }

   //==================================================================
   public void sendSavePreferencesRequest(Preferences preferences, byte[] sessionId, SavePreferencesResponseHandler responseHandler)
   {
      // As with the other object arguments, the preferences object is stored by reference in the
      // worker and read only when portType.savePreferences runs.
      if(this.savePreferencesThread != null && this.savePreferencesThread.isAlive())
         this.savePreferencesThread.cancel();

      this.savePreferencesThread = new SavePreferencesThread(preferences, sessionId, responseHandler);
      this.savePreferencesThread.start();
   }

   //==================================================================
    public void cancelSavePreferencesRequest()
    {
       // No isAlive check here either, so calling this twice or after completion repeats
       // portType.cancelSavePreferences.
       if(this.savePreferencesThread != null)
          this.savePreferencesThread.cancel();
    }
    
  //==================================================================
    public void sendFindDatatransConfigurationRequest(byte[] sessionId, FindDatatransConfigurationResponseHandler responseHandler)
    {
       // The lookup result is delivered to findDatatransConfigurationRequestCompleted. A second
       // lookup started while the first is alive drops the first result.
       if(this.findDatatransConfigurationThread != null && this.findDatatransConfigurationThread.isAlive())
          this.findDatatransConfigurationThread.cancel();

       this.findDatatransConfigurationThread = new FindDatatransConfigurationThread(sessionId, responseHandler);
       this.findDatatransConfigurationThread.start();
    }
    
    //==================================================================
    public void cancelFindDatatransConfigurationRequest()
    {
        // Aborts through portType.cancelFindDatatransConfiguration and silences the worker. Any
        // exception from the abort is only logged by the worker's cancel.
        if(this.findDatatransConfigurationThread != null)
            this.findDatatransConfigurationThread.cancel();
    }

  //==================================================================
    public void sendSetDefaultDeliveryAddressRequest(byte[] addressId, byte[] sessionId, SetDefaultDeliveryAddressResponseHandler responseHandler)
    {
       // The addressId identifies an existing address. Setting a default delivery address does not
       // interact with the delete or update workers, which have fields of their own.
       if(this.setDefaultDeliveryAddressThread != null && this.setDefaultDeliveryAddressThread.isAlive())
          this.setDefaultDeliveryAddressThread.cancel();

       this.setDefaultDeliveryAddressThread = new SetDefaultDeliveryAddressThread(addressId, sessionId, responseHandler);
       this.setDefaultDeliveryAddressThread.start();
    }
    
    //==================================================================
    public void cancelSetDefaultDeliveryAddressRequest()
    {
        // A request cancelled here may or may not have taken effect on the server. Neither
        // callback fires to say which.
        if(this.setDefaultDeliveryAddressThread != null)
            this.setDefaultDeliveryAddressThread.cancel();
    }
    
  //==================================================================
    public void sendSetDefaultPaymentMethodRequest(byte[] paymentMethodId, byte[] sessionId, SetDefaultPaymentMethodResponseHandler responseHandler)
    {
       // Same pattern for the default payment method. The paymentMethodId array is passed to the
       // worker by reference without copying.
       if(this.setDefaultPaymentMethodThread != null && this.setDefaultPaymentMethodThread.isAlive())
          this.setDefaultPaymentMethodThread.cancel();

       this.setDefaultPaymentMethodThread = new SetDefaultPaymentMethodThread(paymentMethodId, sessionId, responseHandler);
       this.setDefaultPaymentMethodThread.start();
    }
    
    //==================================================================
    public void cancelSetDefaultPaymentMethodRequest()
    {
        // Cancels through portType.cancelSetDefaultPaymentMethod via the worker's cancel.
        if(this.setDefaultPaymentMethodThread != null)
            this.setDefaultPaymentMethodThread.cancel();
    }
    
  //==================================================================
    public void sendUpdateAccountRequest(String username, String password, Address invoiceAddress, String cumulusNumber, byte[] sessionId, UpdateAccountResponseHandler responseHandler)
    {
       // Unlike sendSaveAccountRequest, this takes a cumulusNumber and a session id and no shopId
       // or newsletter flag. All are passed to the worker in the order given.
       if(this.updateAccountThread != null && this.updateAccountThread.isAlive())
          this.updateAccountThread.cancel();

       this.updateAccountThread = new UpdateAccountThread(username, password, invoiceAddress, cumulusNumber, sessionId, responseHandler);
       this.updateAccountThread.start();
    }
    
    //==================================================================
    public void cancelUpdateAccountRequest()
    {
        // Silences the update-account worker and aborts its portType call, whether or not it is
        // still running.
        if(this.updateAccountThread != null)
            this.updateAccountThread.cancel();
    }
    
  //==================================================================
    public void sendUpdateAddressRequest(Address address, byte[] sessionId, UpdateAddressResponseHandler responseHandler)
    {
       // Address update replaces only a running update worker. It shares nothing with the
       // save-address worker beyond the portType instance.
       if(this.updateAddressThread != null && this.updateAddressThread.isAlive())
          this.updateAddressThread.cancel();

       this.updateAddressThread = new UpdateAddressThread(address, sessionId, responseHandler);
       this.updateAddressThread.start();
    }
    
    //==================================================================
    public void cancelUpdateAddressRequest()
    {
        // Cancels through portType.cancelUpdateAddress via the worker's cancel.
        if(this.updateAddressThread != null)
            this.updateAddressThread.cancel();
    }
    
  //==================================================================
    public void updateCurrentPrivacyStatementStatusRequest(PrivacyStatementStatus currentPrivacyStatementStatus, byte[] sessionId, UpdateCurrentPrivacyStatementStatusResponseHandler responseHandler)
    {
       // This method starts its worker with the same cancel-then-start steps as the send methods.
       // The only code path that cancels this worker is a repeat call of this method.
       if(this.updateCurrentPrivacyStatementStatusThread != null && this.updateCurrentPrivacyStatementStatusThread.isAlive())
          this.updateCurrentPrivacyStatementStatusThread.cancel();

       this.updateCurrentPrivacyStatementStatusThread = new UpdateCurrentPrivacyStatementStatusThread(currentPrivacyStatementStatus, sessionId, responseHandler);
       this.updateCurrentPrivacyStatementStatusThread.start();
    }
    
    //==================================================================
    public void cancelSaveCumulusVoucherRequest()
    {
        // The voucher worker's cancel only sets its flag. The portType call is not aborted, so the
        // voucher request runs to completion and only the callback is suppressed.
        if(this.saveCumulusVoucherThread != null)
            this.saveCumulusVoucherThread.cancel();
    }
    
  //==================================================================
    public void sendSaveCumulusVoucherIdRequest(String cumulusVoucher, byte[] sessionId, byte[] warehouseId, SaveCumulusVoucherResponseHandler responseHandler)
    {
       // Arguments go in the order voucher, session id, warehouse id. The worker's constructor and
       // portType.saveCumulusVoucher keep that same order.
       if(this.saveCumulusVoucherThread != null && this.saveCumulusVoucherThread.isAlive())
          this.saveCumulusVoucherThread.cancel();

       this.saveCumulusVoucherThread = new SaveCumulusVoucherThread(cumulusVoucher, sessionId, warehouseId, responseHandler);
       this.saveCumulusVoucherThread.start();
    }

   //==================================================================
   public interface DeleteAddressResponseHandler
   {
      /**
       * Called on the worker thread. The Failed method receives any Exception thrown by the
       * portType call. It also receives one thrown by deleteAddressRequestCompleted itself, since
       * that call sits inside the same try.
       */
      public void deleteAddressRequestCompleted();
      public void deleteAddressRequestFailed(Exception exception);
   }

   //==================================================================
   public interface DeleteCreditCardResponseHandler
   {
      public void deleteCreditCardRequestCompleted();
      public void deleteCreditCardRequestFailed(Exception exception);
   }

   //==================================================================
   public interface GetPreferencesResponseHandler
   {
      /**
       * The preferences argument is exactly what portType.getPreferences returned. This class
       * passes it on without checking for null.
       */
      public void getPreferencesRequestCompleted(Preferences preferences);
      public void getPreferencesRequestFailed(Exception exception);
   }

   //==================================================================
   public interface SaveAccountResponseHandler
   {
      public void saveAccountRequestCompleted();
      public void saveAccountRequestFailed(Exception exception);
   }

   //==================================================================
   public interface SaveAddressResponseHandler
   {
      public void saveAddressRequestCompleted();
      public void saveAddressRequestFailed(Exception exception);
   }

   //==================================================================
   public interface SaveCreditCardResponseHandler
   {
      public void saveCreditCardRequestCompleted();
      public void saveCreditCardRequestFailed(Exception exception);
   }

   //==================================================================
   public interface SavePreferencesResponseHandler
   {
      public void savePreferencesRequestCompleted();
      public void savePreferencesRequestFailed(Exception exception);
   }
   
   public interface FindDatatransConfigurationResponseHandler {
	   /**
	    * The datatransConfiguration argument comes straight from
	    * portType.findDatatransConfiguration, with no checks in this class.
	    */
	   public void findDatatransConfigurationRequestCompleted(DatatransConfiguration datatransConfiguration);
	   public void findDatatransConfigurationRequestFailed(Exception exception);
   }
   
   public interface SetDefaultDeliveryAddressResponseHandler {
	   public void setDefaultDeliveryAddressRequestCompleted();
	   public void setDefaultDeliveryAddressRequestFailed(Exception exception);
   }
   
   public interface SetDefaultPaymentMethodResponseHandler
   {
      public void setDefaultPaymentMethodRequestCompleted();
      public void setDefaultPaymentMethodRequestFailed(Exception exception);
   }

   public interface UpdateAccountResponseHandler
   {
      public void updateAccountRequestCompleted();
      public void updateAccountRequestFailed(Exception exception);
   }
   
   public interface UpdateAddressResponseHandler
   {
      public void updateAddressRequestCompleted();
      public void updateAddressRequestFailed(Exception exception);
   }
   
   public interface UpdateCurrentPrivacyStatementStatusResponseHandler
   {
      /**
       * Invoked only for workers started by updateCurrentPrivacyStatementStatusRequest, on that
       * worker's thread.
       */
      public void updateCurrentPrivacyStatementStatusRequestCompleted();
      public void updateCurrentPrivacyStatementStatusRequestFailed(Exception exception);
   }
   
   public interface SaveCumulusVoucherResponseHandler
   {
      /**
       * An exception thrown by saveCumulusVoucherRequestCompleted is caught by the worker and
       * handed to saveCumulusVoucherRequestFailed.
       */
      public void saveCumulusVoucherRequestCompleted();
      public void saveCumulusVoucherRequestFailed(Exception exception);
   }

   //==================================================================
   private class DeleteAddressThread extends Thread
   {
      /**
       * Run takes no arguments, so the inputs are captured in fields when the thread is built on
       * the caller's thread.
       */
      private DeleteAddressResponseHandler responseHandler;
      private byte[] addressId;
      private byte[] sessionId;
      /**
       * Written by whichever thread calls cancel and read by the worker in run. Volatile makes
       * that write visible without locking. A cancel that lands after the check in run cannot stop
       * a callback already underway.
       */
      private volatile boolean isCancelled;

      //------------------------------------------------------------------
      public DeleteAddressThread(byte[] addressId, byte[] sessionId, DeleteAddressResponseHandler responseHandler)
      {
         this.responseHandler = responseHandler;
         this.addressId = addressId;
         this.sessionId = sessionId;
         this.isCancelled = false;
      }

      //------------------------------------------------------------------
      public void run()
      {
         try
         {
            // Blocks this worker until the server answers or the call is aborted. The callback
            // that follows stays inside the try, so an exception from the handler is reported as a
            // failure.
            portType.deleteAddress(addressId, sessionId);
            if(!this.isCancelled)
               this.responseHandler.deleteAddressRequestCompleted();
         }
         catch(Exception e)
         {
            // If cancel aborted the call, the resulting exception is swallowed here because the
            // flag was set before the abort.
            if(!this.isCancelled)
               this.responseHandler.deleteAddressRequestFailed(e);
         }
      }

      //------------------------------------------------------------------
      public void cancel()
      {
         // The flag is set before asking portType to abort. That way run, woken by an exception
         // from the aborted call, already sees isCancelled as true.
         this.isCancelled = true;

         try
         {
            // This cancel takes no argument, so it targets the delete-address operation kind on
            // the shared portType rather than this particular thread.
            portType.cancelDeleteAddress();
         }
         catch(Exception ex)
         {
            // Failures while cancelling are logged under the IFXSOAP tag and not rethrown. No
            // Exception propagates back to the send or cancel method that called cancel.
            Log.e("IFXSOAP", ex.getMessage(), ex);
         }
      }
   }

   //==================================================================
   private class DeleteCreditCardThread extends Thread
   {
      /**
       * These fields hold the credit-card delete inputs captured at construction, plus the cancel
       * flag shared with the caller's thread.
       */
      private DeleteCreditCardResponseHandler responseHandler;
      private byte[] creditCardId;
      private byte[] sessionId;
      private volatile boolean isCancelled;

      //------------------------------------------------------------------
      public DeleteCreditCardThread(byte[] creditCardId, byte[] sessionId, DeleteCreditCardResponseHandler responseHandler)
      {
         this.responseHandler = responseHandler;
         this.creditCardId = creditCardId;
         this.sessionId = sessionId;
         this.isCancelled = false;
      }

      //------------------------------------------------------------------
      public void run()
      {
         try
         {
            // The two byte arrays are handed to portType as they were received. Nothing here
            // checks them for null or length.
            portType.deleteCreditCard(creditCardId, sessionId);
            if(!this.isCancelled)
               this.responseHandler.deleteCreditCardRequestCompleted();
         }
         catch(Exception e)
         {
            if(!this.isCancelled)
               this.responseHandler.deleteCreditCardRequestFailed(e);
         }
      }

      //------------------------------------------------------------------
      public void cancel()
      {
         // As with address deletion, the flag is set before the abort so that the aborted call's
         // exception is ignored.
         this.isCancelled = true;

         try
         {
            portType.cancelDeleteCreditCard();
         }
         catch(Exception ex)
         {
            Log.e("IFXSOAP", ex.getMessage(), ex);
         }
      }
   }

   //==================================================================
   private class GetPreferencesThread extends Thread
   {
      /**
       * The preferences fetch needs only the session id, and its result travels back through the
       * handler rather than a field.
       */
      private GetPreferencesResponseHandler responseHandler;
      private byte[] sessionId;
      private volatile boolean isCancelled;

      //------------------------------------------------------------------
      public GetPreferencesThread(byte[] sessionId, GetPreferencesResponseHandler responseHandler)
      {
         this.responseHandler = responseHandler;
         this.sessionId = sessionId;
         this.isCancelled = false;
      }

      //------------------------------------------------------------------
      public void run()
      {
         try
         {
            // The result is held in a local and handed over only if the flag is still clear after
            // the call returns. A cancelled fetch's result is simply dropped.
            Preferences preferences = portType.getPreferences(sessionId);
            if(!this.isCancelled)
               this.responseHandler.getPreferencesRequestCompleted(preferences);
         }
         catch(Exception e)
         {
            if(!this.isCancelled)
               this.responseHandler.getPreferencesRequestFailed(e);
         }
      }

      //------------------------------------------------------------------
      public void cancel()
      {
         // Sets the flag first, then calls portType.cancelGetPreferences, logging rather than
         // throwing if that fails.
         this.isCancelled = true;

         try
         {
            portType.cancelGetPreferences();
         }
         catch(Exception ex)
         {
            Log.e("IFXSOAP", ex.getMessage(), ex);
         }
      }
   }

   //==================================================================
   private class SaveAccountThread extends Thread
   {
      /**
       * The address field receives the invoice address from sendSaveAccountRequest. This worker
       * keeps no session id.
       */
      private SaveAccountResponseHandler responseHandler;
      private String username;
      private String password;
      private Address address;
      private Integer shopId;
      private Boolean newsletter;
      private volatile boolean isCancelled;

      //------------------------------------------------------------------
      public SaveAccountThread(String username, String password, Address address, Integer shopId, Boolean newsletter, SaveAccountResponseHandler responseHandler)
      {
         this.responseHandler = responseHandler;
         this.username = username;
         this.password = password;
         this.address = address;
         this.shopId = shopId;
         this.newsletter = newsletter;
         this.isCancelled = false;
      }

      //------------------------------------------------------------------
      public void run()
      {
         try
         {
            // Passes the five captured values positionally. Reordering the portType parameters
            // would require changing this call.
            portType.saveAccount(this.username, this.password, this.address, this.shopId, this.newsletter);
            if(!this.isCancelled)
               this.responseHandler.saveAccountRequestCompleted();
         }
         catch(Exception e)
         {
            if(!this.isCancelled)
               this.responseHandler.saveAccountRequestFailed(e);
         }
      }

      //------------------------------------------------------------------
      public void cancel()
      {
         this.isCancelled = true;

         try
         {
            portType.cancelSaveAccount();
         }
         catch(Exception ex)
         {
            Log.e("IFXSOAP", ex.getMessage(), ex);
         }
      }
   }

   //==================================================================
   private class SaveAddressThread extends Thread
   {
      /**
       * Inputs for saving a new address under the given session.
       */
      private SaveAddressResponseHandler responseHandler;
      private Address address;
      private byte[] sessionId;
      private volatile boolean isCancelled;

      //------------------------------------------------------------------
      public SaveAddressThread(Address address, byte[] sessionId, SaveAddressResponseHandler responseHandler)
      {
         this.responseHandler = responseHandler;
         this.address = address;
         this.sessionId = sessionId;
         this.isCancelled = false;
      }

      //------------------------------------------------------------------
      public void run()
      {
         try
         {
            // Completion carries no data back. The handler learns only success or the exception.
            portType.saveAddress(address, sessionId);
            if(!this.isCancelled)
               this.responseHandler.saveAddressRequestCompleted();
         }
         catch(Exception e)
         {
            if(!this.isCancelled)
               this.responseHandler.saveAddressRequestFailed(e);
         }
      }

      //------------------------------------------------------------------
      public void cancel()
      {
         // Aborts through portType.cancelSaveAddress after setting the flag.
         this.isCancelled = true;

         try
         {
            portType.cancelSaveAddress();
         }
         catch(Exception ex)
         {
            Log.e("IFXSOAP", ex.getMessage(), ex);
         }
      }
   }

   //==================================================================
   private class SaveCreditCardThread extends Thread
   {
      /**
       * Inputs for saving a card. The CreditCard is held by reference until run uses it.
       */
      private SaveCreditCardResponseHandler responseHandler;
      private CreditCard creditCard;
      private byte[] sessionId;
      private volatile boolean isCancelled;

      //------------------------------------------------------------------
      public SaveCreditCardThread(CreditCard creditCard, byte[] sessionId, SaveCreditCardResponseHandler responseHandler)
      {
         this.responseHandler = responseHandler;
         this.creditCard = creditCard;
         this.sessionId = sessionId;
         this.isCancelled = false;
      }

      //------------------------------------------------------------------
      public void run()
      {
         try
         {
            // Any Exception from the save, checked or runtime, lands in the catch below and
            // reaches saveCreditCardRequestFailed unless cancelled.
            portType.saveCreditCard(creditCard, sessionId);
            if(!this.isCancelled)
               this.responseHandler.saveCreditCardRequestCompleted();
         }
         catch(Exception e)
         {
            if(!this.isCancelled)
               this.responseHandler.saveCreditCardRequestFailed(e);
         }
      }

      //------------------------------------------------------------------
      public void cancel()
      {
         this.isCancelled = true;

         try
         {
            portType.cancelSaveCreditCard();
         }
         catch(Exception ex)
         {
            Log.e("IFXSOAP", ex.getMessage(), ex);
         }
      }
   }

   //==================================================================
   private class SavePreferencesThread extends Thread
   {
      private SavePreferencesResponseHandler responseHandler;
      /**
       * The preferences object is the one the caller passed to sendSavePreferencesRequest, not a
       * copy made here.
       */
      private Preferences preferences;
      private byte[] sessionId;
      private volatile boolean isCancelled;

      //------------------------------------------------------------------
      public SavePreferencesThread(Preferences preferences, byte[] sessionId, SavePreferencesResponseHandler responseHandler)
      {
         this.responseHandler = responseHandler;
         this.preferences = preferences;
         this.sessionId = sessionId;
         this.isCancelled = false;
      }

      //------------------------------------------------------------------
      public void run()
      {
         try
         {
            // Blocks until portType.savePreferences returns or throws. Then the flag decides
            // whether a callback is made.
            portType.savePreferences(preferences, sessionId);
            if(!this.isCancelled)
               this.responseHandler.savePreferencesRequestCompleted();
         }
         catch(Exception e)
         {
            if(!this.isCancelled)
               this.responseHandler.savePreferencesRequestFailed(e);
         }
      }

      //------------------------------------------------------------------
      public void cancel()
      {
         this.isCancelled = true;

         try
         {
            portType.cancelSavePreferences();
         }
         catch(Exception ex)
         {
            Log.e("IFXSOAP", ex.getMessage(), ex);
         }
      }
   }
   
   //==================================================================
   private class FindDatatransConfigurationThread extends Thread
   {
      /**
       * The lookup needs only the session id, and the configuration comes back through the
       * handler.
       */
      private FindDatatransConfigurationResponseHandler responseHandler;
      private byte[] sessionId;
      private volatile boolean isCancelled;

      //------------------------------------------------------------------
      public FindDatatransConfigurationThread(byte[] sessionId, FindDatatransConfigurationResponseHandler responseHandler)
      {
         this.responseHandler = responseHandler;
         this.sessionId = sessionId;
         this.isCancelled = false;
      }

      //------------------------------------------------------------------
      public void run()
      {
         try
         {
            // The configuration is kept in a local so it can be dropped without side effects if
            // the request was cancelled meanwhile.
            DatatransConfiguration datatransConfiguration = portType.findDatatransConfiguration(sessionId);
            if(!this.isCancelled)
               this.responseHandler.findDatatransConfigurationRequestCompleted(datatransConfiguration);
         }
         catch(Exception e)
         {
            if(!this.isCancelled)
               this.responseHandler.findDatatransConfigurationRequestFailed(e);
         }
      }

      //------------------------------------------------------------------
      public void cancel()
      {
         this.isCancelled = true;

         try
         {
            portType.cancelFindDatatransConfiguration();
         }
         catch(Exception ex)
         {
            Log.e("IFXSOAP", ex.getMessage(), ex);
         }
      }
   }

   //==================================================================
   private class SetDefaultDeliveryAddressThread extends Thread
   {
      /**
       * Captures which address becomes the default delivery address and under which session.
       */
      private SetDefaultDeliveryAddressResponseHandler responseHandler;
      private byte[] addressId;
      private byte[] sessionId;
      private volatile boolean isCancelled;

      //------------------------------------------------------------------
      public SetDefaultDeliveryAddressThread(byte[] addressId, byte[] sessionId, SetDefaultDeliveryAddressResponseHandler responseHandler)
      {
         this.responseHandler = responseHandler;
         this.addressId = addressId;
         this.sessionId = sessionId;
         this.isCancelled = false;
      }

      //------------------------------------------------------------------
      public void run()
      {
         try
         {
            // Issues the default-delivery-address change on this worker thread, so the caller is
            // never blocked by it.
            portType.setDefaultDeliveryAddress(addressId, sessionId);
            if(!this.isCancelled)
               this.responseHandler.setDefaultDeliveryAddressRequestCompleted();
         }
         catch(Exception e)
         {
            if(!this.isCancelled)
               this.responseHandler.setDefaultDeliveryAddressRequestFailed(e);
         }
      }

      //------------------------------------------------------------------
      public void cancel()
      {
         this.isCancelled = true;

         try
         {
            portType.cancelSetDefaultDeliveryAddress();
         }
         catch(Exception ex)
         {
            Log.e("IFXSOAP", ex.getMessage(), ex);
         }
      }
   }
   
   //==================================================================
   private class SetDefaultPaymentMethodThread extends Thread
   {
      /**
       * Captures the payment method id and session for the default-payment change.
       */
      private SetDefaultPaymentMethodResponseHandler responseHandler;
      private byte[] paymentMethodId;
      private byte[] sessionId;
      private volatile boolean isCancelled;

      //------------------------------------------------------------------
      public SetDefaultPaymentMethodThread(byte[] paymentMethodId, byte[] sessionId, SetDefaultPaymentMethodResponseHandler responseHandler)
      {
         this.responseHandler = responseHandler;
         this.paymentMethodId = paymentMethodId;
         this.sessionId = sessionId;
         this.isCancelled = false;
      }

      //------------------------------------------------------------------
      public void run()
      {
         try
         {
            // Success and failure reach the handler only while the flag is clear, as in the other
            // workers.
            portType.setDefaultPaymentMethod(paymentMethodId, sessionId);
            if(!this.isCancelled)
               this.responseHandler.setDefaultPaymentMethodRequestCompleted();
         }
         catch(Exception e)
         {
            if(!this.isCancelled)
               this.responseHandler.setDefaultPaymentMethodRequestFailed(e);
         }
      }

      //------------------------------------------------------------------
      public void cancel()
      {
         this.isCancelled = true;

         try
         {
            portType.cancelSetDefaultPaymentMethod();
         }
         catch(Exception ex)
         {
            Log.e("IFXSOAP", ex.getMessage(), ex);
         }
      }
   }
   
   //==================================================================
   private class UpdateAccountThread extends Thread
   {
      /**
       * Holds the full set of account fields for an update, including the cumulusNumber string and
       * the session id.
       */
      private UpdateAccountResponseHandler responseHandler;
      private String username;
      private String password;
      private Address invoiceAddress;
      private String cumulusNumber;
      private byte[] sessionId;
      private volatile boolean isCancelled;

      //------------------------------------------------------------------
      public UpdateAccountThread(String username, String password, Address invoiceAddress, String cumulusNumber, byte[] sessionId, UpdateAccountResponseHandler responseHandler)
      {
         this.responseHandler = responseHandler;
         this.username = username;
         this.password = password;
         this.invoiceAddress = invoiceAddress;
         this.cumulusNumber = cumulusNumber;
         this.sessionId = sessionId;
         this.isCancelled = false;
      }

      //------------------------------------------------------------------
      public void run()
      {
         try
         {
            // Fields are passed in constructor order. The invoice address goes in place of the
            // address parameter of portType.updateAccount.
            portType.updateAccount(username, password, invoiceAddress, cumulusNumber, sessionId);
            if(!this.isCancelled)
               this.responseHandler.updateAccountRequestCompleted();
         }
         catch(Exception e)
         {
            if(!this.isCancelled)
               this.responseHandler.updateAccountRequestFailed(e);
         }
      }

      //------------------------------------------------------------------
      public void cancel()
      {
         // Aborts through portType.cancelUpdateAccount. As elsewhere, a failed abort is only
         // logged.
         this.isCancelled = true;

         try
         {
            portType.cancelUpdateAccount();
         }
         catch(Exception ex)
         {
            Log.e("IFXSOAP", ex.getMessage(), ex);
         }
      }
   }
   
   //==================================================================
   private class UpdateAddressThread extends Thread
   {
      /**
       * Inputs for updating an existing address; the address object is held by reference.
       */
      private UpdateAddressResponseHandler responseHandler;
      private Address address;
      private byte[] sessionId;
      private volatile boolean isCancelled;

      //------------------------------------------------------------------
      public UpdateAddressThread(Address address, byte[] sessionId, UpdateAddressResponseHandler responseHandler)
      {
         this.responseHandler = responseHandler;
         this.address = address;
         this.sessionId = sessionId;
         this.isCancelled = false;
      }

      //------------------------------------------------------------------
      public void run()
      {
         try
         {
            // Blocks until the update finishes or is aborted by cancel.
            portType.updateAddress(this.address, this.sessionId);
            if(!this.isCancelled)
               this.responseHandler.updateAddressRequestCompleted();
         }
         catch(Exception e)
         {
            if(!this.isCancelled)
               this.responseHandler.updateAddressRequestFailed(e);
         }
      }

      //------------------------------------------------------------------
      public void cancel()
      {
         this.isCancelled = true;

         try
         {
            portType.cancelUpdateAddress();
         }
         catch(Exception ex)
         {
            Log.e("IFXSOAP", ex.getMessage(), ex);
         }
      }
   }
   
   //==================================================================
   private class UpdateCurrentPrivacyStatementStatusThread extends Thread
   {
      /**
       * The status object given to updateCurrentPrivacyStatementStatusRequest, stored under a
       * shorter field name.
       */
      private UpdateCurrentPrivacyStatementStatusResponseHandler responseHandler;
      private PrivacyStatementStatus privacyStatementStatus;
      private byte[] sessionId;
      private volatile boolean isCancelled;

      //------------------------------------------------------------------
      public UpdateCurrentPrivacyStatementStatusThread(PrivacyStatementStatus privacyStatementStatus, byte[] sessionId, UpdateCurrentPrivacyStatementStatusResponseHandler responseHandler)
      {
         this.responseHandler = responseHandler;
         this.privacyStatementStatus = privacyStatementStatus;
         this.sessionId = sessionId;
         this.isCancelled = false;
      }

      //------------------------------------------------------------------
      public void run()
      {
         try
         {
            // Sends the stored status with the session id. Any exception here, or from the
            // Completed callback, goes to the Failed callback unless cancelled.
            portType.updateCurrentPrivacyStatementStatus(this.privacyStatementStatus, this.sessionId);
            if(!this.isCancelled)
               this.responseHandler.updateCurrentPrivacyStatementStatusRequestCompleted();
         }
         catch(Exception e)
         {
            if(!this.isCancelled)
               this.responseHandler.updateCurrentPrivacyStatementStatusRequestFailed(e);
         }
      }

      //------------------------------------------------------------------
      public void cancel()
      {
         this.isCancelled = true;

         try
         {
            // Aborts through portType.cancelUpdateCurrentPrivacyStatementStatus after the flag is
            // set.
            portType.cancelUpdateCurrentPrivacyStatementStatus();
         }
         catch(Exception ex)
         {
            Log.e("IFXSOAP", ex.getMessage(), ex);
         }
      }
   }
   
   //==================================================================
   private class SaveCumulusVoucherThread extends Thread
   {
      /**
       * The fields are declared in a different order from the constructor parameters, but each is
       * assigned by name, so the voucher, session and warehouse values stay matched.
       */
      private SaveCumulusVoucherResponseHandler responseHandler;
      private String cumulusVoucher;
      private byte[] warehouseId;
      private byte[] sessionId;
      private volatile boolean isCancelled;

      //------------------------------------------------------------------
      public SaveCumulusVoucherThread(String cumulusVoucher, byte[] sessionId, byte[] warehouseId, SaveCumulusVoucherResponseHandler responseHandler)
      {
         this.responseHandler = responseHandler;
         this.cumulusVoucher = cumulusVoucher;
         this.warehouseId = warehouseId;
         this.sessionId = sessionId;
         this.isCancelled = false;
      }

      //------------------------------------------------------------------
      public void run()
      {
         try
         {
            // The portType call receives the session id before the warehouse id, the same order
            // the send method accepted them in.
            portType.saveCumulusVoucher(cumulusVoucher, sessionId, warehouseId);
            if(!this.isCancelled)
               this.responseHandler.saveCumulusVoucherRequestCompleted();
         }
         catch(Exception e)
         {
            if(!this.isCancelled)
               this.responseHandler.saveCumulusVoucherRequestFailed(e);
         }
      }

      //------------------------------------------------------------------
      public void cancel()
      {
         // Only the flag is set here. No portType abort is made and there is no logging block, so
         // the network call continues and only its callback is suppressed.
         this.isCancelled = true;
      }
   }
}
