/*
 * Runs the Cumulus voucher scanner screen on top of the Scandit view controller. It adds a toolbar
 * with done, torch and manual-entry controls. A scanned or typed code reaches search, which sends
 * it to the save-voucher service through sendSaveCumulusVoucher. The camera is paused while that
 * request runs. Each outcome is appended to _history, and updateView redraws the list newest first
 * through ScanCumulusResultCellAdapter. The isScanning flag allows only one request at a time and
 * is cleared in both request callbacks.
 */
package com.pelmeria.leshop.scan.cumulus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.ifxcore.IFXSearchResult;
import com.pelmeria.android.webservice.leshop.SaveCumulusVoucherResponse;
import com.pelmeria.android.webservice.leshop.ValidationResult;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.requests.SaveCumulusVoucherRequestWrapper;
import com.pelmeria.leshop.scan.BarcodeUtil;
import com.pelmeria.scanner.ScanditSDKViewController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class LSScanditCumulusViewController extends ScanditSDKViewController {

    /**
     * Null until getView runs, which is why hideKeyboard checks it first.
     */
    EditText mSearchText;
    /**
     * Mirrors the torch state and flips on each release of the torch button.
     */
    private boolean _torchOn;
    /**
     * Created in getView, and each voucher attempt is appended in order, oldest first.
     */
    Vector<ScanCumulusResultWrapper> _history;
    /**
     * Set by search and cleared when the request completes or fails; any search made in between is
     * ignored.
     */
    boolean isScanning=false;




    @Override
    public View getView() {

        // The base view must be a FrameLayout. The toolbar is added last, so it is drawn over the
        // camera preview.
        FrameLayout view = (FrameLayout) super.getView();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View toolbar = layoutInflater.inflate(R.layout.scan_toolbar, null);
        view.addView(toolbar);


        Button doneBtn = (Button) view.findViewById(R.id.done_btn);
        doneBtn.setOnClickListener((View view1) -> {
                hideKeySoftboard();
                getNavigationController().back();
        });

        final Button torchBtn = (Button) view.findViewById(R.id.torch_btn);
        // ACTION_DOWN is consumed so that ACTION_UP is delivered; the toggle happens only on
        // release. The label names the action that the next tap will take: "off" while the torch
        // is on.
        torchBtn.setOnTouchListener((view1, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    _torchOn = !_torchOn;
                    torchBtn.setPressed(_torchOn);
                    if( _torchOn == true){
                        torchBtn.setText(getContext().getResources().getString(R.string.off));
                    }else{
                        torchBtn.setText(getContext().getResources().getString(R.string.on));
                    }
                    _barcodePicker.switchTorchOn(_torchOn);
                    return true;
                } else {
                    return false;
                }
        });


        mSearchText = (EditText) view.findViewById(R.id.searchText);
        // Tints the first compound drawable of the field, so the layout must give the field such a
        // drawable.
        mSearchText.getCompoundDrawables()[0].setColorFilter(getContext().getColor(R.color.gray3_color), PorterDuff.Mode.SRC_ATOP);
        Button clear_cumulus_btn = (Button) view.findViewById(R.id.clear_cumulus);
        // Hidden until text is entered; onTextChanged shows it.
        clear_cumulus_btn.setVisibility(View.GONE);
        clear_cumulus_btn.setOnClickListener((View view1) -> {
                mSearchText.setText("");
                // Clears the stored code as well as the field.
                _barcode="";
                hideKeyboard();
        });

        TextView searchBtn = (TextView) view.findViewById(R.id.search_btn);
        searchBtn.setVisibility(View.INVISIBLE);

        mSearchText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable){

            }
            public void beforeTextChanged(CharSequence text, int start, int count, int after){

            }
            // Shows the search and clear buttons only while the field has text. The search
            // listener is replaced on each change and captures the text at that moment, so a click
            // searches the latest input.
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                String str = mSearchText.getText().toString();
                if(mSearchText.getText().toString().length()==0){
                    searchBtn.setVisibility(View.INVISIBLE);
                    clear_cumulus_btn.setVisibility(View.INVISIBLE);
                }else{
                    searchBtn.setVisibility(View.VISIBLE);
                    clear_cumulus_btn.setVisibility(View.VISIBLE);
                }

                    searchBtn.setOnClickListener((View view1) -> {
                         _barcode=str;
                        hideKeyboard();
                        search(str);
                    });
                }

        });




        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.e("ScanditSDK", "searching for " + v.getText());

                    // _barcode is set first because search sends _barcode rather than its
                    // argument.
                    _barcode = v.getText().toString();
                    search(v.getText().toString());

                    return true;
                }

                return false;
            }
        });

        PackageManager pm = getContext().getPackageManager();
        // Devices without a flash get no torch button.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            torchBtn.setVisibility(View.GONE);
        }

        _history = new Vector<ScanCumulusResultWrapper>();
        // The overlay's own torch control is turned off, since the toolbar button handles the
        // torch instead.
        _overlayView.setTorchEnabled(false);
        _listView.setOnItemClickListener(this);
        hideKeySoftboard();

        return view;
    }

    @Override
    public void onAppear() {
        super.onAppear();
        hideKeySoftboard();
        setStatusBarColor();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(mSearchText!=null){
            imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
        }
    }

    @Override
    protected void search(String barcode) {
        if(barcode!=null){
            if(!isScanning){
                isScanning=true;

                sendSaveCumulusVoucher(_barcode);
                hideKeySoftboard();
            }
        }

    }

    @Override
    public synchronized void searchResult(IFXSearchResult searchResult) {
        super.searchResult(searchResult);

        if(searchResult.getResourceId() == 2){
            int[] ids = searchResult.getObjectIds();
            if(ids.length==0){
                 String generatedBarcode= BarcodeUtil.generateVariableProductBarcode(_barcode);
                 search(generatedBarcode);
            }else{
                _history.remove(_barcode);
            }
        }
    }




    /**
     * Stores the code on the current user and stops scanning so no new codes arrive during the
     * request. It then posts the request to the main looper. Both callbacks restart scanning and
     * clear isScanning.
     */
    private void sendSaveCumulusVoucher(String barcode) {
        Context context = getContext();
        App.getCurrentUser().setCumulusScannCode(barcode);
        _barcodePicker.stopScanning();
        Handler uiHandler = new Handler(getContext().getMainLooper());
        uiHandler.post(() -> {
                new SaveCumulusVoucherRequestWrapper(context, null, new ResponseHandler<SaveCumulusVoucherResponse>() {
                    @Override
                    public void onRequestCompleted(SaveCumulusVoucherResponse response) {
                        _barcodePicker.startScanning();
                        // A credit of exactly 0.0 is neither recorded in history nor added to the
                        // user's credit, but the view is still refreshed.
                        if(response.getCredit()!=0.0){
                            _history.add(new ScanCumulusResultWrapper(barcode, response.getCredit()));
                            mSearchText.setText(barcode);

                            App.getCurrentUser().addCumulusCredit(barcode,response.getCredit());
                        }
                        isScanning=false;

                        updateView();
                    }

                    @Override
                    public void onRequestFailed(final Exception exception) {
                        _barcodePicker.startScanning();
                        // A ValidationResult failure is recorded with zero credit, which the
                        // adapter shows as an invalid voucher. Any other error shows an alert
                        // worded by the checkout manager.
                        if(exception instanceof ValidationResult){
                            _history.add(new ScanCumulusResultWrapper(barcode, 0d));
                            mSearchText.setText(barcode);
                            updateView();
                        }else{
                            String alertMessage = App.getCheckoutManager().getAlertMessage(context, exception);
                            showAlertDialog(context.getString(R.string.error), alertMessage);
                        }
                        isScanning=false;
                    }
                }).execute();
            }
        );
    }


    @Override
    protected synchronized void  updateView() {
        if (getQuery() == null)
            return;

        int count = _history.size();
        if(count>2){
            count -=1;
        }

        Resources r = getContext().getResources();
        float px = r.getDimension(R.dimen.scanResultHeaderHeight)+2;
        float size = r.getDimension(R.dimen.articleCellHeight);
        float totalHeight =  px + (count * (size + px));
        int height = (int) totalHeight;
        if(count>1){
            height = Math.min(height, 2*((int) (size + px)));
        }else{
            height = Math.min(height, ((int) (size + px)));
        }

        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        _listView.setLayoutParams(listParams);

        LinearLayout statusPane = (LinearLayout) _resultView.findViewById(R.id.statuspane);
        // The status pane is hidden and the result view shown, so the history list takes the
        // visible area.
        statusPane.setVisibility(View.INVISIBLE);
        _resultView.setVisibility(View.VISIBLE);

        // Copies the Vector and reverses it, so index 0 holds the newest attempt, which the
        // adapter treats as the latest result.
        ArrayList<ScanCumulusResultWrapper> list =new ArrayList<ScanCumulusResultWrapper>();
        for (Iterator<ScanCumulusResultWrapper> it = _history.iterator(); it.hasNext(); ) {
            ScanCumulusResultWrapper obj = it.next();
            list.add(obj);
        }

        Collections.reverse(list);

        _listView.setAdapter(createListAdapter(list.toArray(new Object[list.size()])));
        // Registered again after the new adapter is set; taps reach the empty onItemClick below.
        _listView.setOnItemClickListener(this);
        hideKeySoftboard();

    }


    @Override
    protected ListAdapter createListAdapter(Object[] results) {
        final Context context = getContext();
        return new ScanCumulusResultCellAdapter(context, results);
    }





     /**
      * The OK button only closes the dialog.
      */
     final void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

     /**
      * Looks only at the overlay's direct RelativeLayout children, and within them one level down
      * for EditText views. It hides the keyboard for each EditText it finds.
      */
     private void hideKeySoftboard(){
        int countChild = _overlayView.getChildCount();

        for (int i = 0; i < countChild; i++) {
            View view = _overlayView.getChildAt(i);
            if (view instanceof RelativeLayout) {

                RelativeLayout rl=(RelativeLayout)view;
                int countRelative = rl.getChildCount();

                for (int j = 0; j < countRelative; j++) {
                    View view1 = rl.getChildAt(j);
                    if (view1 instanceof EditText) {

                        EditText et=(EditText)view1;

                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                        if(et!=null){
                            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void setStatusBarColor() {
        Window window = getActivity().getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.getDecorView().setSystemUiVisibility(8192);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.leshop_color));
    }

}
