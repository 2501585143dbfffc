/*
 * Shows catalog sync progress and decides where the app goes once the data is ready. When the
 * screen resumes, it runs a differential sync, a full sync, or extraction of a bundled zip
 * followed by a sync, and it acts as the sync listener for the callbacks that follow. After a
 * successful sync it records the hash of the selectable shops and, unless two stored flags
 * suppress it, queries a version endpoint. doContinue then picks a deprecated-server dialog, a
 * shop-changed prompt, a repeat sync to drop the basket, or the privacy statement flow. Every exit
 * path ends in startMainActivity, finish or the store. Progress and decisions pass through fields
 * and SharedPreferences keys that several callbacks read and write.
 */
package com.pelmeria.android.sync;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmeria.android.App;
import com.pelmeria.android.common.AlertDialogBuilder;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.common.widgets.BaseActivity;
import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.ifxcore.IFXSyncInfo;
import com.pelmeria.android.ifxcore.IFXSyncListener;
import com.pelmeria.android.ifxcore.ProgressListener;
import com.pelmeria.android.login.LogoutRequest;
import com.pelmeria.android.model.User;
import com.pelmeria.android.resources.ResourceAccess;
import com.pelmeria.android.resources.ShopSpecifier;
import com.pelmeria.android.resources.ShopSpecifierList;
import com.pelmeria.android.resources.ShopSpecifierUtil;
import com.pelmeria.android.space.SDCardStateChangedListener;
import com.pelmeria.android.util.FileUtil;
import com.pelmeria.android.webservice.types.PrivacyStatementStatus;
import com.pelmeria.ifxshop.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Receives willSync, doesSync, setSyncProgress, syncFinished and syncFailed from the SyncRequest
 * started in startSync, because it passes itself as the listener.
 */
public class SyncActivity extends BaseActivity implements IFXSyncListener {
    /**
     * Screen modes for showGUI. Full sync and extraction hide the cancel button; differential sync
     * shows it unless showCancel was cleared.
     */
    private static final int GUI_FULL_SYNC = 0;
    private static final int GUI_DIFF_SYNC = 1;
    private static final int GUI_EXTRACTING_DATA = 2;

   /**
    * 500 KB
    */
   private static final int STORAGE_WARN_THRESHOLD = 500 * 1024;

   /**
    * Intent extra: when true, startMainActivity also logs out, and syncFinished skips the
    * service-mode topic subscription.
    */
   public static final String EXTRA_LOGOUT = "logout";
   /**
    * Read once in onCreate. When true, onResume starts a differential sync even while the privacy
    * statement is pending.
    */
   public static final String EXTRA_APP_ALREADY_OPEN = "appAlreadyOpen";
   /**
    * When present and true, onResume treats the launch as not normal and takes the once-only
    * full-sync or zip branch, even if the sync versions match.
    */
   public static final String EXTRA_APP_ALREADY_OPEN_FROM_LOGIN = "appAlreadyOpenFromLogin";

   private static final int MENU_QUIT = 0;

   /**
    * Guards startMainActivity so the next activity is launched and this one finished only once,
    * even if several dialog buttons or callbacks call it.
    */
   private boolean _appStarted;
   private boolean _appAlreadyOpen;
   /**
    * Set by cancelSync. After that, requestCancel ignores further cancel presses.
    */
   private boolean _syncCancelled;

   private static final boolean LOG_DEBUG = false;

   private TextView _syncTextView;
   private ProgressBar _progressBar;
    /**
     * Static and replaced in every onCreate. saveDate writes with this pattern and
     * showPopupNewVersion parses with it, so both must keep the same format.
     */
    private static SimpleDateFormat formatter;
   private ImageView _cancelButton;
   private SDCardStateChangedListener _sdcardListener;
   /**
    * Filled by doContinue just before showShopsChangedDialog. showShopSelectionDialog indexes it,
    * so it must be set before that dialog opens.
    */
   private ShopSpecifier[] _shopSpecifiers;
   private boolean _isSyncing;
   /**
    * Start time of the latest startSync. startMainActivity uses it to keep the screen visible for
    * a minimum time; it stays 0 if no sync was started.
    */
   private long _start;
   private boolean _isViewInitialized;
   /**
    * Last sync type reported by the listener callbacks. syncFailed checks it against 1 to decide
    * whether to fall back to the previous shop.
    */
   private int _syncType;
   /**
    * Hash stored on the user before syncFinished overwrote it. doContinue compares it with the
    * freshly loaded shop list, and 0 means there is nothing to compare against.
    */
   private int _previousShopSpecifierHash;
    /**
     * Makes the full-sync or zip branch of onResume run at most once per activity instance, since
     * onResume runs again after every dialog or background return.
     */
    private boolean _isSyncActivityStarted = false;
    /**
     * True while the privacy statement popup is pending. It blocks back presses and stops onResume
     * from starting another differential sync.
     */
    private boolean showDataPrivacy=false;

    /**
     * Cleared once zip extraction completes, so the differential sync that follows offers no
     * cancel button.
     */
    private boolean showCancel=true;

   /**
    * Shown instead of the generic sync error when zip extraction fails with the exact message
    * "Sync version".
    */
   private static final String SYNC_VERSION_ERROR = "Wrong catalog zip loaded in the app.";

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Sets the window pixel format before super.onCreate, ahead of any content view.
      getWindow().setFormat(PixelFormat.RGBA_8888);
      super.onCreate(savedInstanceState);
       formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
      _isSyncing = false;
       setStatusBarColor();
          Bundle extras = getIntent().getExtras();
          // Extras may be absent on a plain launch, and then _appAlreadyOpen keeps its default
          // false.
          if (extras != null) {
              _appAlreadyOpen = extras.getBoolean(EXTRA_APP_ALREADY_OPEN);
          }


      // Stops setup early when the app is not ready. onResume repeats the same check before doing
      // any work.
      if (!App.assertAppReady(this))
          return;

      // set locale
      User user = App.getCurrentUser();
      // Applies the user's language only when a concrete shop is selected, not the autosense shop
      // id.
      if (user.getSelectedShopId() != App.AUTOSENSE_SHOPID) {
         App.setUILanguage(getBaseContext(), user.getLanguage());
      }

      // The SD card listener exists only with external storage, which is why onDestroy checks it
      // for null before unregistering.
      if (App.isUsingExternalStorage()) {
         _sdcardListener = new SDCardStateChangedListener(this);
         _sdcardListener.register();
      }
       subscribeToServiceModeTopic();

       // Keeps the display on during the potentially long sync and extraction.
       getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
   }

   @Override
   protected void onStart() {
      super.onStart();

   }
   /**
    * Asks the version endpoint whether an update popup is needed. Every outcome, whether an HTTP
    * error, a network failure, a missing JSON field or no newer version, ends in doContinue unless
    * the store dialog is shown.
    */
   public void checkLatestVersion(){
     String webserviceUrl = getApplicationContext().getResources().getString(R.string.webserviceUrl);
     Retrofit retrofit = new Retrofit.Builder()
             .baseUrl(webserviceUrl)
             .addConverterFactory(ScalarsConverterFactory.create())
             // doContinue resets the user: on the main thread, not while syncFinished reads it
             .callbackExecutor(this::runOnUiThread)
             .build();

     VersionService service = retrofit.create(VersionService.class);
     // The request path is "sync-" followed by the configured webservice version string.
     Call<String> call = service.getVersion("sync-" + getApplicationContext().getResources().getString(R.string.webserviceVersion));
     call.enqueue(new Callback<String>() {
       @Override
       public void onResponse(Call<String> call, Response<String> response) {
         if (response.isSuccessful()) {
           // A null body becomes an empty string. Parsing that yields no JSON object, so the cast
           // or field access throws and the catch below continues normally.
           String responseString=response.body()==null?"":response.body();
           JsonParser parser = new JsonParser();
           Double lastestVersion;
           String message;
           boolean forceUpdate;
           Double forceUpdateFromVersion;
           int timeFrame;
           try {
             JsonObject infoVersion =(JsonObject) parser.parse(responseString);
             String cLanguage = App.getLanguage();
             Double versionNumber = infoVersion.get("version").getAsDouble();
             lastestVersion = versionNumber;
             // The message key is "popupMessage" plus the app language with its first letter
             // capitalised; for example, language "de" reads "popupMessageDe". A missing field
             // makes get return null, and the following call throws into the catch.
             message = infoVersion.get("popupMessage"+cLanguage.substring(0, 1).toUpperCase() + cLanguage.substring(1)).getAsString();
             forceUpdate = infoVersion.get("forceUpdate").getAsBoolean();
             forceUpdateFromVersion = infoVersion.get("forceUpdateFromVersion").getAsDouble();
             timeFrame = infoVersion.get("timeFrame").getAsInt();
           } catch (RuntimeException e) {
             Log.e("IFXShop", "~~~~~~~Failure check Latest Version~~~~~~~~~~~~~~~" + e);
             doContinue();
             return;
           }
           PackageManager packageManager = getApplicationContext().getPackageManager();
           PackageInfo packageInfo = null;
           try {
             packageInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), 0);
           } catch (PackageManager.NameNotFoundException e) {
             Log.e("IFXShop", "~~~~~~~Failure check Latest Version~~~~~~~~~~~~~~~" + e);
           }
           // Compares the remote version with the integer versionCode as doubles. If the package
           // info lookup failed, the current version counts as 0.
           Double currentVersionNumber = Double.valueOf(packageInfo != null ? packageInfo.versionCode:0);
           // The dialog appears only when the remote version is newer, the popup is not
           // suppressed, and the installed version is at least forceUpdateFromVersion. For
           // example, with latest 120, forceUpdateFromVersion 100 and installed 110 the dialog
           // shows, while installed 90 just continues.
           if (lastestVersion > currentVersionNumber && showPopupNewVersion(timeFrame,forceUpdate) ){
             if (currentVersionNumber >= forceUpdateFromVersion) {
               String finalMessage = message;
               showGoToPlayStoreDialog(finalMessage, forceUpdate);
             } else {
               doContinue();
             }
           } else {
               doContinue();
             }

         }
         else {
           doContinue();
          }
       }

       @Override
       public void onFailure(Call<String> call, Throwable t) {
         Log.d("IFXShop", "~~~~~~~Failure check Latest Version~~~~~~~~~~~~~~~" + t.getMessage());
         doContinue();
       }
     });
   }
   /**
    * Decides the next step after sync and any version dialog. The checks go in order: deprecated
    * server first, then a changed shop list, then a pending basket deletion, and finally the
    * privacy statement.
    */
   protected void doContinue(){
     User user = App.getCurrentUser();

     //check if shops has changed, if so user shop need to be reselected
     user.reset();
     int lastHash = _previousShopSpecifierHash;
     ShopSpecifierList shopSpecifierList = App.getResourceAccess().loadShopSpecifierList();
     ShopSpecifier[] shopSpecifiers = shopSpecifierList != null ? shopSpecifierList.getSelectableShopSpecifiers() : null;
     // Without a shop list the hash falls back to lastHash, so a missing list never counts as a
     // change.
     int hash = shopSpecifierList != null ? ShopSpecifierUtil.getShopSpecifierHash(shopSpecifiers) : lastHash;

     if (shopSpecifierList != null && shopSpecifierList.isDeprecated()) {
       showServerDeprecatedDialog();
     } else if ( (lastHash != 0) && (lastHash != hash)) {
       _shopSpecifiers = shopSpecifiers; // cache them
       showShopsChangedDialog();
     }else {
       SharedPreferences prefs = getSharedPreferences("com.pelmeria.preferences", MODE_PRIVATE);
       boolean shouldDeleteBasket = prefs.getBoolean("deleteBasket", false);

       // The deleteBasket flag is cleared before the new sync, so the repeat sync happens only
       // once. Its syncFinished leads back here with the flag already false.
       if (shouldDeleteBasket && App.getCurrentUser().isLoggedIn()) {
         SharedPreferences.Editor prefsEditor = prefs.edit();
         prefsEditor.putBoolean("deleteBasket", false);
         prefsEditor.apply();

         Log.d("IFXShop", "PREFERENCES_SYNC_DELETE_BASKET is set to false");
         showGUI(GUI_DIFF_SYNC);
         startSync();
       } else {
            showDataPrivacyDialog();
        }
     }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // The same readiness guard as onCreate; resume can happen without a fresh onCreate.
      if (!App.assertAppReady(this)) {
          return;
      }
      boolean syncZipAvailable = App.getResourceAccess().isSyncZipAvailable(this);
      SharedPreferences prefs = getSharedPreferences("com.pelmeria.preferences", MODE_PRIVATE);
      SharedPreferences.Editor prefsEditor = prefs.edit();
      boolean extractingZip = prefs.getBoolean("extracting", false);

      Log.d("IFXShop", "extractingZip: "+extractingZip);

      // While a zip is present and the extracting flag is still set, nothing starts. The
      // extraction listener clears that flag on success or failure.
      if(syncZipAvailable && extractingZip){
         Log.d("IFXShop", "There is a zip available and zip is still extracting, so we should wait...");
         return;
      }


      // Firebase notifications > subscribe to topic
      String cLanguage = "en";
      if(App.getCurrentUser() != null && App.getCurrentUser().getLanguage() != null ){
          cLanguage = App.getCurrentUser().getLanguage();
      }
      // Drops the subscriptions for all three language topics before subscribing only to the
      // current one, so the device stays on a single language topic. The language defaults to "en"
      // when there is no user or language.
      String[] languageNot= new String[]{"en", "fr", "de"};
      for (String lang : languageNot) {
          FirebaseMessaging.getInstance().unsubscribeFromTopic(lang);
      }
      FirebaseMessaging.getInstance().subscribeToTopic(cLanguage).addOnCompleteListener(task -> {
          String msg = "Subscribe to Topic :" + ((!task.isSuccessful())?"failed":"successed");
          Log.d("IFXShop", msg);
      });


      ResourceAccess resourceAccess = App.getResourceAccess();
      IFXSyncInfo syncInfo = resourceAccess.getSyncInfo();
      if (syncInfo.getState() == 2) {
         syncInfo.getTimeStamp();
      }

      App.getConfigInt(R.integer.syncExpiresInterval);
      long now = System.currentTimeMillis();

      int syncVersion = syncInfo.getVersion();
      Bundle extras = getIntent().getExtras();
      // Normal means the from-login extra is missing or false. Only when it is true does the
      // launch take the once-only branch, even with matching sync versions.
      boolean appStartedNormally = (extras == null || !getIntent().hasExtra(EXTRA_APP_ALREADY_OPEN_FROM_LOGIN)) || !extras.getBoolean(EXTRA_APP_ALREADY_OPEN_FROM_LOGIN);
      // Matching sync versions allow a differential sync. Any mismatch, or a launch from login,
      // goes to the branch that may extract the bundled zip or run a full sync.
      if (appStartedNormally && syncVersion == App.getSyncVersion()) {
          if (!showDataPrivacy || _appAlreadyOpen) {
              // must show gui before calling sync, since it might return sync done > immediately
              showGUI(GUI_DIFF_SYNC);
              startSync();
          }
      } else {

          if (!_isSyncActivityStarted) {
              _isSyncActivityStarted = true;

              // Stores the time of this attempt under "lastSyncAttempt" before any sync or
              // extraction starts.
              prefsEditor.putLong("lastSyncAttempt", now);
              prefsEditor.apply();

              // The extracted flag is keyed by the app version name, so a new app version extracts
              // its bundled zip again.
              boolean isSyncZipExtracted = prefs.getBoolean("syncZipExtracted_" + App.getVersionName(), false);

              Log.d("IFXShop", "isSyncZipExtracted: " + isSyncZipExtracted);

              // Extraction runs only if a zip is present and this version has not extracted it
              // yet. Otherwise a full sync runs directly.
              if (syncZipAvailable && !isSyncZipExtracted) {
                  showGUI(GUI_EXTRACTING_DATA);
                  initSyncDataWithZip();
              } else {
                  showGUI(GUI_FULL_SYNC);
                  startSync();
              }
          }
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onDestroy() {
      if (_sdcardListener != null) {
         _sdcardListener.unregister();
      }
      super.onDestroy();
   }
   
   /**
    * Extracts the bundled sync zip through the resource layer. On success, setProgress reaching 1
    * chains into a differential sync, so the zip data is then brought up to date.
    */
   private void initSyncDataWithZip() {
       ProgressListener pListener = new UIProgressListener(new ProgressListener(){

         @Override
         public void progressFailed(Exception details) {
          Log.e("IFXShop",details.getMessage(),details);
           // Clears the extracting flag on failure, so the next onResume does not wait forever for
           // an extraction that has stopped.
           SharedPreferences prefs = App.getInstance().getSharedPreferences("com.pelmeria.preferences", MODE_PRIVATE);
           SharedPreferences.Editor prefsEditor = prefs.edit();
           prefsEditor.putBoolean("extracting", false);
           prefsEditor.apply();
            // The error text depends on an exact match of the exception message; any other failure
            // shows the generic sync error.
            if ("Sync version".equals(details.getMessage())) {
                showErrorDialog(SYNC_VERSION_ERROR, false);
            } else {
                showErrorDialog(getString(R.string.sync_error), false);
            }
         }

         @Override
         public void setProgress(float progress) {
        	 updateProgress(progress * 100);
        	 
        	 // Extraction counts as done only when progress is exactly 1. This listener, like
        	 // setSyncProgress, multiplies progress by 100 before updateProgress.
        	 if(progress == 1){
        		 SharedPreferences prefs = getSharedPreferences("com.pelmeria.preferences", MODE_PRIVATE);
        		 SharedPreferences.Editor prefsEditor = prefs.edit();
        		 // Marks the zip for this app version as extracted and clears the extracting flag
        		 // together, so later resumes neither wait nor extract again.
        		 prefsEditor.putBoolean("syncZipExtracted_" + App.getVersionName(), true);
                 prefsEditor.putBoolean("extracting", false);
        		 prefsEditor.apply();
                 showCancel=false;

                 Log.d("IFXShop", "PREFERENCES_SYNC_ZIP_EXTRACTED is set to true");
        		 showGUI(GUI_DIFF_SYNC);
            	 startSync();
        	 }
         }
      });
      ResourceAccess resourceAccess = App.getResourceAccess();
      resourceAccess.initSyncDataWithZip(this, pListener);
   }

   private void startSync() {
      // _start and _isSyncing must be set before execute, since the listener callbacks and
      // requestCancel read them.
      _start = System.currentTimeMillis();
      _isSyncing = true;
      SyncRequest sync=new SyncRequest(this, this, false);
     sync.execute();
   }
   
   /**
    * Handles the cancel button and back key. A running sync is cancelled. With no sync running,
    * the autosense shop just closes the screen and any other shop opens the main activity.
    */
   private void requestCancel() {
      if (!_syncCancelled) {
         if (_isSyncing) {
            cancelSync();
         } else {
             if (App.getCurrentUser().getSelectedShopId() == App.AUTOSENSE_SHOPID){
                 finish();
             } else {
                 startMainActivity();
             }
         }
      }
   }
   
   synchronized private void cancelSync() {
      _syncCancelled = true;
      ResourceAccess resourceAccess = App.getResourceAccess();
      resourceAccess.cancelSync();
   }

   // IFXSyncListener
   
   @Override
   public void willSync(int syncType, int numFiles) {
      _syncType = syncType;
   }
   
   @Override
   public void doesSync(int syncType) {
      _syncType = syncType;
      // Type 1 switches to the full-sync screen, which hides cancel, and type 0 to the
      // differential screen. Any other value leaves the screen as it is.
      if (_syncType == 1) {
         showGUI(GUI_FULL_SYNC);
      } else if (_syncType == 0) {
         showGUI(GUI_DIFF_SYNC);
      }
   }
   
   @Override
   public void setSyncProgress(float progress) {
      // Progress arrives as a fraction and is scaled to percent. For example, 0.425 becomes 42.5,
      // which updateProgress rounds to 43.
      updateProgress(progress * 100);
   }

   /**
    * Checks free space on every progress tick, so a shrinking disk stops the sync while it runs.
    * The label shows the rounded value over the bar's max, for example "43/100" when the max is
    * 100.
    */
   private void updateProgress(float progress) {
       checkAvailableSpace();
       _progressBar.setProgress(Math.round(progress));
       _syncTextView.setText(String.format("%d/%d", Math.round(progress), _progressBar.getMax()));
   }
   
   @Override
   synchronized public void syncFinished() {
      _isSyncing = false;
      long now = System.currentTimeMillis();
      
      User user = App.getCurrentUser();
      user.reset();
      
      // Read after reset, so this is the hash saved by the previous sync, before it is overwritten
      // below.
      int previousShopSpecifierHash = user.getShopSpecifierHash();
      _previousShopSpecifierHash = previousShopSpecifierHash;

      ShopSpecifierList shopSpecifierList = App.getResourceAccess().loadShopSpecifierList();
      if (shopSpecifierList != null) {
         ShopSpecifier[] selectableShopSpecifiers = shopSpecifierList.getSelectableShopSpecifiers();
         int newHash = ShopSpecifierUtil.getShopSpecifierHash(selectableShopSpecifiers);
         user.setShopSpecifierHash(newHash);
      } else {
         user.setShopSpecifierHash(previousShopSpecifierHash);
      }
      
      user.save();
      App.setPreviousShopSpecifier(null);

      App.onSyncFinished();

      SharedPreferences sharedPrefs = App.getInstance().getSharedPreferences("Migros",
              Context.MODE_PRIVATE);
      Boolean isSkipCheckLatestVersion = sharedPrefs.getBoolean("skipCheckLatestVersion" ,false);
      Boolean isMigros = sharedPrefs.getBoolean("isMigros" ,false);

      // The version check, and with it doContinue, is skipped only when both flags in this
      // preferences file are true.
      if(!isMigros || !isSkipCheckLatestVersion){
      checkLatestVersion();
      }
      boolean isLogout = getIntent().getBooleanExtra(EXTRA_LOGOUT, false);
      if(!isLogout){
          subscribeToServiceModeTopic();
      }

   }

   @Override
   synchronized public void syncFailed(IFXError err) {
      Log.e("IFXShop", "Sync failed: code=" + err.getCode() + " message=" + err.getMessage());

      _isSyncing = false;
      ResourceAccess resourceAccess = App.getResourceAccess();
      if (resourceAccess.getConfig().isUserBidiSyncEnabled()) {
         IFXSyncInfo syncInfo = resourceAccess.getUserSyncInfo();
         // user has not been synced yet > log out
         if (syncInfo.getState() != 2 || syncInfo.getTimeStamp() == 0) {
            App.getCurrentUser().logout(false);
         }
      }
      switch (err.getCode()) {
      case 0:
      case 2:
      case 4:
      case 5:
      case 6:
         // go on with the existing data, or fall back to the previous shop if it was never synced
         ResourceAccess access = App.getResourceAccess();
         IFXSyncInfo syncInfo = access.getSyncInfo();
         boolean syncStateFlag = (syncInfo.getState() == 2);
         
         // A failed full sync (type 1) with sync info not in state 2 leaves no usable data. The
         // previous shop is restored and the app reset if one was kept; otherwise the screen just
         // closes.
         if (_syncType == 1 && !syncStateFlag) {
            if (App.getPreviousShopSpecifier() == null) {
               finish();
            } else {
               setSelectedShop(App.getPreviousShopSpecifier());
               App.setPreviousShopSpecifier(null);
               App.reset(false);
               startMainActivity();
            }
         } else {
            startMainActivity();
         }
         break;
        case 7:
            showOutOfServiceErrorDialog();
            break;
      case 3:
         // Reuses the shared message text and swaps the store name it contains before showing it.
         showErrorDialog(getString(R.string.update_application_due_to_sync_error).replace("App Store", "Play Store"), false);
         break;
      default:
         showErrorDialog(getString(R.string.close_application_due_to_sync_error), false);
         break;
      }
   }
   
   private void showShopsChangedDialog() {
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
      alertDialog.setTitle(R.string.shop_selection);
      alertDialog.setMessage(R.string.change_shop_confirm);
      
      // Yes opens shop selection from the _shopSpecifiers cached in doContinue. No keeps the
      // current shop and goes on.
      alertDialog.setPositiveButton(R.string.yes, (dialog, which) -> showShopSelectionDialog());
      
      alertDialog.setNegativeButton(R.string.no, (dialog, which) -> startMainActivity());

       alertDialog.create().show();
   }
   
   /**
    * Removes the braces from the view's text and marks every occurrence of textToUnderline as
    * underlined, bold and clickable. The view text is cast to String, so it must be a plain
    * String. For example, "Read our {privacy policy}" becomes "Read our privacy policy" with spans
    * over characters 9 to 23.
    */
   private void changeTextInView(TextView tv, String textToUnderline) {
       String originalText = (String) tv.getText();
        SpannableStringBuilder spannableInfo;

       originalText = originalText.replace("{", "");
       originalText = originalText.replace("}", "");

       spannableInfo = new SpannableStringBuilder(originalText);

       int strat = 0;
       int endat;
        ClickableSpan cs = new ClickableSpan() {
           @Override
           public void onClick(View textView) {
               // Builds the link from the configured website URL, the app language and a fixed
               // legal path, then opens it with ACTION_VIEW.
               String url = String.format("%s/%s/help/legal/protection",
                       getBaseContext().getString(R.string.websiteUrl),
                       App.getLanguage());
               Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
               startActivity(i);
           }
       };
        while((strat = originalText.indexOf(textToUnderline,strat)) >= 0) {
            endat = strat + textToUnderline.length();
            spannableInfo.setSpan(new UnderlineSpan(), strat, endat,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(cs, strat, endat,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableInfo.setSpan(new StyleSpan(Typeface.BOLD),
                    strat, endat, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search goes on after the end of each match, so matches never overlap.
            strat = endat;
        }

        tv.setText(spannableInfo);
        // Sets the link color explicitly, and the movement method makes the clickable span respond
        // to taps.
        tv.setLinkTextColor(Color.parseColor("#46a538"));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
   }
   
   /**
    * Lists the cached shops with the current shop preselected; if the current id is not in the
    * list, index 0 is preselected. Picking a different shop asks for confirmation, and any other
    * choice opens the main activity.
    */
   private void showShopSelectionDialog() {
      int selectedShopId = App.getSelectedShopId();
      final String[] shopNames = new String[_shopSpecifiers.length];
      int selected = 0;
      
      for (int i = 0; i < _shopSpecifiers.length; i++) {
         shopNames[i] = _shopSpecifiers[i].getName();
         if (_shopSpecifiers[i].getShopId() == selectedShopId) {
            selected = i;
         }
      }

      AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
      alertDialog.setTitle(R.string.shop_selection);
      alertDialog.setSingleChoiceItems(shopNames, selected, null);
      
      final int previousShopIndex = selected;
      
      alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
         // Reads the checked row from the dialog's list, because no item listener was given to
         // setSingleChoiceItems.
         int checkedIndex = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
         ShopSpecifier shop = _shopSpecifiers[checkedIndex];

         if (checkedIndex != previousShopIndex) { // shop changed > show confirm
            confirmShopChangeDialog(shop);
         } else {
            startMainActivity();
         }
      });
      
      alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> {
    	  startMainActivity();
      });

       alertDialog.create().show();
   }
   
   /**
    * Confirming stores the new shop id and restarts the app through App.restart instead of
    * continuing with the current data.
    */
   private void confirmShopChangeDialog(final ShopSpecifier newShopSpecifier) {
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
      alertDialog.setTitle(R.string.shop_selection);
      alertDialog.setMessage(String.format(getResources().getString(R.string.language_dialog_message), newShopSpecifier.getName()));
      
      alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
          // store new shop id and restart
          App.setSelectedShopId(newShopSpecifier.getShopId());

          dialog.dismiss();
          App.restart(this);
      });
      
      alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> {
    	  startMainActivity();
      });

       alertDialog.create().show();
   }
   
   /**
    * Also applies the shop's language to the UI at once, so screens after the fallback in
    * syncFailed use it.
    */
   private void setSelectedShop(ShopSpecifier selectedShopSpecifier) {
      User user = App.getCurrentUser();
      user.setSelectedShopId(selectedShopSpecifier.getShopId());
      user.setLanguage(selectedShopSpecifier.getLanguage());
      user.save();
      App.setUILanguage(getBaseContext(), user.getLanguage());
   }

    /**
     * Offers an app update. A blank message falls back to the selected shop's deprecated message.
     * Without forceUpdate an OK button records the dismissal time and continues. With forceUpdate
     * only the store button or the back key remains.
     */
    private void showGoToPlayStoreDialog(String message, Boolean forceUpdate) {
        ShopSpecifier shopSpecifier = App.getSelectedShopSpecifier();
        String infoMessage = message;
        if (message == null || message.trim().length() == 0)
            infoMessage = shopSpecifier != null ? shopSpecifier.getDeprecatedMessage() : null;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.server_deprecated_title);
        alertDialog.setMessage(infoMessage);

        if (!forceUpdate) {
            alertDialog.setNegativeButton(R.string.ok, (dialog, which) -> {
                saveDate();
                doContinue();
            });
        }

        alertDialog.setPositiveButton(R.string.go_to_play_store, (dialog, which) -> {
            // Records the close time first, so showPopupNewVersion can suppress the popup on later
            // runs.
            saveDate();
            finish();
            App.gotoPlayStore(this);
        });

        Dialog dialog = alertDialog.create();
        // A single back press closes both the dialog and the activity. Repeated key events are
        // passed on.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dialog1.dismiss();
                finish();
                return true;
            } else {
                return false;
            }
        });
        // Touches outside the dialog do not dismiss it, so one of its buttons or the back key must
        // be used.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

   /**
    * The selected shop's deprecated message takes priority, with the app's default text when it is
    * missing or blank. OK continues to the main activity and the store button closes the screen.
    */
   private void showServerDeprecatedDialog() {
      ShopSpecifier shopSpecifier = App.getSelectedShopSpecifier();
      String deprecatedMessage = shopSpecifier != null ? shopSpecifier.getDeprecatedMessage() : null;
      if (deprecatedMessage == null || deprecatedMessage.trim().length() == 0)
         deprecatedMessage = getString(R.string.server_deprecated_message);
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
      alertDialog.setTitle(R.string.server_deprecated_title);
      alertDialog.setMessage(deprecatedMessage);
      
      alertDialog.setNegativeButton(R.string.ok, (dialog, which) -> startMainActivity());

      alertDialog.setPositiveButton(R.string.go_to_play_store, (dialog, which) -> {
    	  finish();
          App.gotoPlayStore(this);
      });
      
      Dialog dialog = alertDialog.create();
      dialog.setOnKeyListener((dialog1, keyCode, event) -> {
          if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
              dialog1.dismiss();
              finish();
              return true;
          } else {
              return false;
          }
      });
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
   }

    /**
     * Offers only the store button or the back key, and both close this screen.
     */
    private void showOutOfServiceErrorDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.server_out_of_service_title);
        alertDialog.setMessage(R.string.server_out_of_service_message);

        alertDialog.setPositiveButton(R.string.go_to_play_store, (dialog, which) -> {
            finish();
            App.gotoPlayStore(this);
        });

        Dialog dialog = alertDialog.create();
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dialog1.dismiss();
                finish();
                return true;
            } else {
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

   /**
    * Inflates the sync layout only on first use. Afterwards it only changes cancel button
    * visibility. _isViewInitialized is cleared when the privacy popup replaces the layout, so the
    * next call inflates the layout again.
    */
   private void showGUI(int guiType) {
      if (!_isViewInitialized) {
         setContentView(R.layout.syncscreen);
         _progressBar = (ProgressBar) findViewById(R.id.progressBar);
         _syncTextView = (TextView) findViewById(R.id.textView);
         _syncTextView.setText(String.format("%d/%d", _progressBar.getProgress(), _progressBar.getMax()));
         _cancelButton = (ImageView) findViewById(R.id.cancel);
          _cancelButton.setOnClickListener(v -> requestCancel());
         _isViewInitialized = true;
      }

      switch (guiType) {
      case GUI_FULL_SYNC:
         _cancelButton.setVisibility(View.INVISIBLE);
         break;
      case GUI_DIFF_SYNC:
        if(showCancel){
            _cancelButton.setVisibility(View.VISIBLE);
        } else {
            _cancelButton.setVisibility(View.INVISIBLE);
        }
         break;
      case GUI_EXTRACTING_DATA:
         _cancelButton.setVisibility(View.INVISIBLE);
         break;   
      default:
         // Only the three GUI constants are accepted.
         throw new IllegalArgumentException("Invalid GUI mode: " + guiType);
      }
   }

   @Override
   public void onBackPressed() {
       // Back is ignored while the privacy popup is up, so it can only be left through its
       // buttons.
       if (!showDataPrivacy)
           requestCancel();
   }
   
   /**
    * The common exit of this screen. It marks data as available, handles a requested logout, and
    * starts the next activity only once.
    */
   protected synchronized void startMainActivity() {
      App.setDataAvailable(true);
      boolean isLogout = getIntent().getBooleanExtra(EXTRA_LOGOUT, false);
      // With the logout extra, the server logout runs without a loading indicator, the local
      // logout follows, the flag in the second preferences file is cleared, and the topic is
      // chosen again for the logged-out user.
      if (isLogout){
          LogoutRequest logoutRequest = new LogoutRequest(this, null);
          logoutRequest.setShowLoadingIndicator(false);
          logoutRequest.execute((Void[]) null);
          App.getCurrentUser().logout(true);

          SharedPreferences sharedPrefs = getSharedPreferences("Migros",
                  Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = sharedPrefs.edit();
          editor.putBoolean("isMigros", false);
          editor.apply();

          subscribeToServiceModeTopic();
      }

      if (!_appStarted) {
        Context context = getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
        Boolean firstOpenAfterMigrate = prefs.getBoolean("firstOpenAfterMigrate", false);
        ComponentIntent intent;
        // When the migration flag is set, an activity named by class string is started instead of
        // the main activity; only the main activity gets CLEAR_TOP.
        if (firstOpenAfterMigrate){
          intent = new ComponentIntent(getApplicationContext(), "com.pelmeria.leshop.CumulusLinkActivity");
        }else{
          intent = new ComponentIntent(getApplicationContext(), R.string.classMainActivity);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

         startActivity(intent);

         _appStarted = true;
         finish();

         // always show the activity for at least 500ms
         long end = System.currentTimeMillis();
         // For example, if _start is 1000 and the end time is 1200, diff is 200 and the sleep
         // lasts 300 ms. When _start is still 0, diff is huge and the max gives 0.
         long diff = end - _start;
         try {
            Thread.sleep(Math.max(0, 500 - diff));
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }
   
   private void checkAvailableSpace() {
      boolean cancel = false;
      String availableAt = App.getDataDirectory().getPath();
      long space = FileUtil.getAvailableSpace(availableAt);
      // The threshold is 500 * 1024 = 512000 bytes of free space in the data directory.
      if (space < STORAGE_WARN_THRESHOLD) {
         cancel = true;
      }

      if (cancel) {
          // Cancels the sync first, then shows the error dialog, whose OK button closes the
          // activity.
          cancelSync();
          showErrorDialog(getString(R.string.not_enough_space), false);
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      menu.add(0, MENU_QUIT, 0, R.string.quit).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
      return super.onCreateOptionsMenu(menu);
   }
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
      case MENU_QUIT:
         finish();
         return true;
      default:
         return super.onOptionsItemSelected(item);
      }
   }

    /**
     * Shows an error whose OK button finishes the activity. isPrivacyError only changes the title.
     */
    private void showErrorDialog(String error, boolean isPrivacyError) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        // Binds the back key to the positive button, so back also ends up in finish.
        builder.setBackKeyAsButtonClick(AlertDialog.BUTTON_POSITIVE);
        String title = getString(R.string.sync_error);
        if (isPrivacyError){
            title = getString(R.string.close_application_update_privacy_statement_title);
        }
        builder.setTitle(title);
        builder.setMessage(error);
        builder.setPositiveButton(R.string.ok,  (dialog, whichButton) -> finish());
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

   @Override
   public void syncDataAvailable() {
       // Nothing to do here.
   }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Applies the user's UI language before super, so the configuration change is handled with
        // it in place.
        App.setUserUILanguage(this);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Marks the privacy statement as read on the server. Only after that succeeds does it replace
     * the screen with the popup, whose checkbox gates the agree button.
     */
    private void updateDataPrivacyStatusToRead(){
        UpdateCurrentPrivacyStatementStatusWrapper updateCurrentPrivacyStatementStatusWrapper = new UpdateCurrentPrivacyStatementStatusWrapper(this, new ResponseHandler<UpdateCurrentPrivacyStatementStatusResponse>() {
            @Override
            public void onRequestCompleted(UpdateCurrentPrivacyStatementStatusResponse response) {
                setContentView(R.layout.data_privacy_popup);
                LayoutInflater inflater = LayoutInflater.from(SyncActivity.this);
                // This view is not shown; it is inflated only to reach a context for the button
                // colors.
                View popupView = inflater.inflate(R.layout.data_privacy_popup, null);

                CheckBox cb = (CheckBox) findViewById(R.id.checkBox);
                Button buttonRefuse = (Button) findViewById(R.id.button6);
                Button buttonAgree = (Button) findViewById(R.id.button5);
                
                /// set a listener on the check box
                cb.setOnClickListener((View v) ->
                {
                    // if the checkbox is not checked, disable the button and change the button color
                    if (cb.isChecked() == false) {
                        // Unchecking disables agree and greys its text. Checking enables it and
                        // shows it in green.
                        buttonAgree.setEnabled(false);
                        buttonAgree.setTextColor(popupView.getContext().getColor(R.color.tabbar_text_unselected));
                    }
                    else {
                        buttonAgree.setEnabled(true);
                        buttonAgree.setTextColor(popupView.getContext().getColor(R.color.green_start_dark));
                    }
                });

                buttonRefuse.setOnClickListener((View v) -> refuseDataPrivacy());
                buttonAgree.setOnClickListener((View v) -> {
                    // The sync layout is no longer on screen, so a later showGUI must inflate it
                    // again.
                    _isViewInitialized=false;
                    acceptDataPrivacyStatus();
                });
                TextView textView = (TextView) findViewById(R.id.textView4);
                String originalText = textView.getText().toString();
                // Extracts the text between the first "{" and the next "}" as the link text for
                // changeTextInView, which then removes the braces.
                originalText = originalText.substring(originalText.indexOf("{")+1,  originalText.indexOf("}"));
                changeTextInView(textView, originalText);
            }

            @Override
            public void onRequestFailed(Exception cause) {
                showErrorDialog(getString(R.string.close_application_update_privacy_statement_error), true);
            }
        });
        updateCurrentPrivacyStatementStatusWrapper.setStatus(PrivacyStatementStatus.READ);
        updateCurrentPrivacyStatementStatusWrapper.execute();
    }



    /**
     * Records the refusal. The user is logged out only after the server accepts it, and the app
     * then continues without the user.
     */
    private void refuseDataPrivacy(){
        UpdateCurrentPrivacyStatementStatusWrapper updateCurrentPrivacyStatementStatusWrapper = new UpdateCurrentPrivacyStatementStatusWrapper(this, new ResponseHandler<UpdateCurrentPrivacyStatementStatusResponse>() {
            @Override
            public void onRequestCompleted(UpdateCurrentPrivacyStatementStatusResponse response) {
                App.getCurrentUser().logout(true);
                startMainActivity();
            }
            @Override
            public void onRequestFailed(Exception cause) {
                showErrorDialog(getString(R.string.close_application_update_privacy_statement_error), true);
            }
        });
        updateCurrentPrivacyStatementStatusWrapper.setStatus(PrivacyStatementStatus.REFUSED);
        updateCurrentPrivacyStatementStatusWrapper.execute();
    }

    private void acceptDataPrivacyStatus(){
        UpdateCurrentPrivacyStatementStatusWrapper updateCurrentPrivacyStatementStatusWrapper = new UpdateCurrentPrivacyStatementStatusWrapper(this, new ResponseHandler<UpdateCurrentPrivacyStatementStatusResponse>() {
            @Override
            public void onRequestCompleted(UpdateCurrentPrivacyStatementStatusResponse response) {
                // After the server confirms, the acceptance is also recorded on the local synced
                // user, so showDataPrivacyDialog will not ask again.
                App.getCurrentUser().getSyncedUser().setCurrentPrivacyStatementAccepted(true);
                startMainActivity();
            }
            @Override
            public void onRequestFailed(Exception cause) {
                showErrorDialog(getString(R.string.close_application_update_privacy_statement_error), true);
            }
        });
        updateCurrentPrivacyStatementStatusWrapper.setStatus(PrivacyStatementStatus.ACCEPTED);
        updateCurrentPrivacyStatementStatusWrapper.execute();
    }

    private void showDataPrivacyDialog(){
        // Anonymous users, and users who already accepted, skip the popup. Everyone else gets the
        // read update and the popup, and showDataPrivacy blocks back presses and resume-triggered
        // syncs meanwhile.
        if (!App.getCurrentUser().isLoggedIn() || App.getCurrentUser().getSyncedUser().currentPrivacyStatementAccepted()) {
            startMainActivity();
            showDataPrivacy = false;
        }else{
            updateDataPrivacyStatusToRead();
            showDataPrivacy = true;
        }
    }
    /**
     * Draws an opaque status bar in the app background color with dark icons, replacing any
     * translucent status bar flag.
     */
    public void setStatusBarColor(){
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.leshop_background));
    }
    public void saveDate(){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Stores the current time as text under "dateClosingPopup"; showPopupNewVersion parses it
        // back with the same formatter.
        prefsEditor.putString("dateClosingPopup",formatter.format(new Date()));
        prefsEditor.apply();
    }
    /**
     * Shows the popup unless a close time is saved, the update is not forced, and fewer than
     * timeFrame whole hours have passed. Closing at 10:00 and checking at 13:30 gives 3 hours,
     * which suppresses the popup for timeFrame 24 but not for timeFrame 3.
     */
    public boolean showPopupNewVersion(int timeFrame ,boolean forceUpdate){
           boolean showPopup = true;
            String dateEnd = formatter.format(new Date());
            try {
                // Formatting and parsing again cuts the current time to whole seconds, so both
                // sides are compared at the same precision.
                Date endDate = formatter.parse(dateEnd);
                String datePopup = "";
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);
                datePopup = prefs.getString("dateClosingPopup", "");
                if (!datePopup.isEmpty() && !forceUpdate) {
                    Date startDate = formatter.parse(datePopup);
                    long total = endDate.getTime() - startDate.getTime();
                    // Integer division counts whole hours only, so 3 h 59 min counts as 3.
                    if ((total / (1000 * 60 * 60)) < timeFrame){
                        showPopup= false;
                    }
                }
            } catch ( ParseException e) {
                // If a date cannot be parsed, showPopup stays true.
                Log.e("IFXShop", "filter date can’t format a datetime >>>" + e.getCause());
            }
            return showPopup;
    }

    /**
     * Keeps the device in exactly one service-mode topic by leaving all three before joining the
     * one for the user's store type. Pickup takes precedence, then box, and home is the default,
     * including when there is no store.
     */
    public void subscribeToServiceModeTopic(){
            String serviceMode = "";
            String[] serviceModesTopics = new String[]{"home","pickup","pickmup_box"};
            for (String s : serviceModesTopics) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(s);
            }

            boolean pickup = App.getCurrentUser().getStore() !=null && App.getCurrentUser().getStore().getType().isPickMup();
            boolean pickmup_box = App.getCurrentUser().getStore() != null && App.getCurrentUser().getStore().getType().isPickMupBox();

            if(pickup) {
                serviceMode = "pickup";
            } else if (pickmup_box) {
                serviceMode = "pickmup_box";
            } else {
                serviceMode = "home";
            }
            FirebaseMessaging.getInstance().subscribeToTopic(serviceMode).addOnCompleteListener(task -> {
                String msg = "Subscribe to Topic :" + ((!task.isSuccessful())?"failed":"successed");
                Log.d("IFXShop", msg);
            });
    }
}
