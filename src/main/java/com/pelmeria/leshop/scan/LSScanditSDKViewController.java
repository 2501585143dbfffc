/*
 * Extends the Scandit scanner screen with a toolbar (done, torch toggle, manual search field) and
 * a history of searched barcodes shown as a result list. Searches go through search, which counts
 * them; searchResult records each article-resource result in _history, retrying once with the
 * variable-product barcode from BarcodeUtil before marking a barcode as not found. updateView
 * rebuilds the list from _history, newest first, sizes it and sets the status text. _barcode,
 * inherited from the base class, is shared by the field, the clear button, searchResult and the
 * history keys.
 */
package com.pelmeria.leshop.scan;

import android.content.Context;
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
import android.view.ViewGroup;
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelmeria.android.App;
import com.pelmeria.android.catalog.tableviewcells.ArticleDepartmentCellFactory;
import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.ifxcore.IFXSearchResult;
import com.pelmeria.android.model.aggregate.AggregatePosition;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.leshop.R;
import com.pelmeria.scanner.ScanditSDKViewController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LSScanditSDKViewController extends ScanditSDKViewController {
    /**
     * Insertion-ordered map from barcode to found article id, or Integer.MAX_VALUE when nothing
     * was found; remove-then-put moves a repeated barcode to the end, which the reversal in
     * updateView then lists first.
     */
    private Map<String, Integer> _history;
    /**
     * Searches since the last recorded result; reaching 2 with no hits ends the retry.
     */
    private int _searchCount;
    private boolean _torchOn;
    private EditText mSearchText;

    @Override
    public View getView() {
        FrameLayout view = (FrameLayout) super.getView();

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Insert toolbar
        view.addView(inflater.inflate(R.layout.scan_toolbar, null));

        final Button doneButton = view.findViewById(R.id.done_btn);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigationController().back();
            }
        });

        final Button torchButton = (Button) view.findViewById(R.id.torch_btn);

        torchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // toggle the torch on release only
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Consuming ACTION_DOWN is what makes the later ACTION_UP reach this listener;
                    // other actions such as moves return false.
                    return true;
                } else if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                _torchOn = !_torchOn;

                // The button stays visibly pressed while the torch is on.
                torchButton.setPressed(_torchOn);

                // The label names the next action: "off" while the torch is on, "on" while it is
                // off.
                if (_torchOn) {
                    torchButton.setText(getContext().getResources().getString(R.string.off));
                } else {
                    torchButton.setText(getContext().getResources().getString(R.string.on));
                }
                _barcodePicker.switchTorchOn(_torchOn);
                return true;
            }
        });

        mSearchText = (EditText) view.findViewById(R.id.searchText);
        mSearchText.getCompoundDrawables()[0].setColorFilter(getContext().getColor(R.color.gray3_color), PorterDuff.Mode.SRC_ATOP);

        TextView searchBtn = view.findViewById(R.id.search_btn);
        searchBtn.setVisibility(View.INVISIBLE);

        Button clear_cumulus_btn = view.findViewById(R.id.clear_cumulus);
        // Starts GONE, but the text watcher only switches it between VISIBLE and INVISIBLE, so
        // after the first edit it always takes up space.
        clear_cumulus_btn.setVisibility(View.GONE);
        clear_cumulus_btn.setOnClickListener(v -> {
            mSearchText.setText("");
            // Clearing also empties _barcode, which searchResult writes back into the field.
            _barcode = "";

            hideKeyboard();
        });

        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The text is captured now, so the click listener set below searches the text as
                // it was at this change; each change replaces that listener.
                String query = mSearchText.getText().toString();

                // Posted to the main looper, so the check runs after this callback returns and
                // reads the text as it is then.
                new Handler(getContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mSearchText.getText().toString().length() == 0) {
                            searchBtn.setVisibility(View.INVISIBLE);
                            clear_cumulus_btn.setVisibility(View.INVISIBLE);
                        } else {
                            searchBtn.setVisibility(View.VISIBLE);
                            clear_cumulus_btn.setVisibility(View.VISIBLE);
                        }
                    }
                });

                searchBtn.setOnClickListener(v -> {
                    _barcode = query;

                    hideKeyboard();
                    search(query);
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done key searches the field's text directly, without the search
                // button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.e("ScanditSDK", "searching for " + v.getText());
                    _barcode = v.getText().toString();
                    search(v.getText().toString());

                    return true;
                }
                return false;
            }
        });

        // Without a flash there is no torch to switch, so the button is removed.
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            torchButton.setVisibility(View.GONE);
        }

        // Created here, so every getView call starts with an empty history.
        _history = new LinkedHashMap<String, Integer>();

        _overlayView.setTorchEnabled(false);
        _listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // mSearchText is set only in getView; before that there is no field whose keyboard could
        // be hidden.
        if (mSearchText != null)
            imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
    }

    @Override
    public void onAppear()
    {
        super.onAppear();
        setStatusBarColor();
        // Clearing fullscreen shows the status bar that setStatusBarColor colors.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void search(String query)
    {
        // A null query is neither counted nor searched.
        if (query != null)
        {
            _searchCount++;
            super.search(query);
        }
    }

    @Override
    public synchronized void searchResult(IFXSearchResult result)
    {
        super.searchResult(result);
        // Writes _barcode back into the field on the main looper; that text change re-registers
        // the search button listener for this text.
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mSearchText.setText(_barcode);
            }
        });

        // Only results for resource 2, the article resource registered in LSResourceAccessConfig,
        // touch the history; others leave it and the count unchanged.
        if (result.getResourceId() == 2) {
            if (result.getObjectIds().length == 0) {
                if (_searchCount >= 2) {
                    // It's probably a non-existent barcode,
                    // throwing it in history anyway
                    _history.remove(_barcode);
                    _history.put(_barcode, Integer.MAX_VALUE);
                    _searchCount = 0;
                } else {
                    // The retry leaves _barcode unchanged, so the history key stays the searched
                    // code. Trace: 2123456789012 (count 1) finds nothing, so 2123456000009 is
                    // searched (count 2); if that is empty too, 2123456789012 is stored as not
                    // found.
                    search(BarcodeUtil.generateVariableProductBarcode(_barcode));
                }
            } else {
                _history.remove(_barcode);
                // Only the first matching object id is kept.
                _history.put(_barcode, result.getObjectIds()[0]);
                _searchCount = 0;
            }
        }
    }

    @Override
    protected synchronized void updateView()
    {
        // Nothing is shown until a query has been made.
        if (getQuery() == null)
        {
            return;
        }

        int historySize = _history.size();
        int hits = 0;

        // hits counts every found barcode, including any that the hideUnavailable filter below
        // drops from the list.
        for (String barcode : _history.keySet()) {
            if (_history.get(barcode) != Integer.MAX_VALUE)
                hits++;
        }

        Resources res = getContext().getResources();

        float headerHeight = res.getDimension(R.dimen.scanResultHeaderHeight) + 2;
        float itemHeight = headerHeight + res.getDimension(R.dimen.articleCellHeight);
        // Found rows take a header plus an article cell, unfound rows only a header, and the
        // height is capped at two full items. Example: a header dimension of 30 gives 32, with a
        // cell of 80 an item is 112; 3 hits and 1 miss give 368, capped to 224.
        int listHeight = (int) (hits * itemHeight + (historySize - hits) * headerHeight);

        _listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Math.min(listHeight, (int) (itemHeight * 2))));

        if (hits == 0) {
            _statusText.setText(res.getString(R.string.no_matching_articles));
        } else {
            _statusText.setText(res.getString(R.string.n_matching_articles, hits));
        }

        _resultView.setVisibility(View.VISIBLE);
        int warehouse = App.getCurrentUser().getWarehouseIndex();
        ImageSize iconSize = App.getImageSizeManager().getArticleIconSize(getContext(), 0);
        boolean hideUnavailable = App.getConfigBool(R.bool.hideUnavailableProducts);

        ArrayList<ScanResultWrapper> wrappers = new ArrayList<>();

        for(String barcode : _history.keySet()) {
            Integer id = _history.get(barcode);

            // Not-found rows show the barcode with no result.
            if (id == Integer.MAX_VALUE) {
                wrappers.add(new ScanResultWrapper(barcode, null));
            } else if (id != null) {
                Stock stock = null;

                if (hideUnavailable) {
                    // Stock is loaded synchronously per found id, and only when unavailable
                    // products are hidden.
                    stock = App.getResourceAccess().loadStockSynchronously(id);
                }

                // Found ids with no stock, or with quantity -2 in the user's warehouse, are
                // skipped.
                if (hideUnavailable && (stock == null || stock.getQuantity(warehouse) == -2)) {
                    continue;
                }

                AggregatePosition result = new AggregatePosition(id, iconSize);

                if (stock != null) {
                    result.setStock(stock, false);
                }

                wrappers.add(new ScanResultWrapper(barcode, result));
            }
        }

        // Reversed so the most recently recorded barcode is listed first.
        Collections.reverse(wrappers);

        ListAdapter adapter = createListAdapter(wrappers.toArray(new Object[wrappers.size()]));
        _listView.setAdapter(adapter);
        // Hosted by LSScanditSDKActivity there is no navigation controller, and the activity's
        // own listener stays.
        if (getNavigationController() != null) {
            _listView.setOnItemClickListener(this);
        }
    }

    @Override
    protected ListAdapter createListAdapter(Object[] objects) {
        Context context = getContext();
        ArticleDepartmentCellFactory cellFactory = new ArticleDepartmentCellFactory(context);
        cellFactory.setArticleCellType(32);
        cellFactory.setDepartmentCellType(32);
        return new ScanResultCellAdapter(context, objects, cellFactory);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        // Reads the adapter from _listView rather than parent; unfound rows carry a null result
        // and do nothing.
        ListView listView = _listView;
        ScanResultWrapper resultWrapper = (ScanResultWrapper) listView.getAdapter().getItem(position);
        AggregatePosition result = resultWrapper.getResult();

        if (result != null) {
            App.getCatalogNavigator().navigateToArticle(getNavigationController().getCurrentViewController(), 3, result.getId(), result.getArticle());
        }
    }

    @Override
    public void setStatusBarColor() {
        Window window = getActivity().getWindow();

        // Clearing translucency and letting the window draw the bar background lets the color set
        // below show; the light flag draws the status icons dark.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.leshop_color));
    }
}
