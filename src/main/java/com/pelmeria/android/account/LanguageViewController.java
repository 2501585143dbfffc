/*
 * Lists every selectable shop with a radio button and switches the app to the shop the user
 * confirms. _selectedId holds the id whose radio is checked, and every row's getView reads it. A
 * tap sets _selectedId and redraws the list. If the tapped shop is not the current one, a dialog
 * asks for confirmation. OK stores the previous shop, saves the new id, clears the user session
 * and restarts the app. Cancel puts the old id back and redraws.
 */
package com.pelmeria.android.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.ListItemAdapter;
import com.pelmeria.android.common.lists.StaticListView;
import com.pelmeria.android.common.tableviewcells.TableCellUtil;
import com.pelmeria.android.model.User;
import com.pelmeria.android.resources.ShopSpecifier;
import com.pelmeria.android.util.TouchDelegateUtil;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;

/**
 * ViewController that shows all selectable shops and lets the user switch
 * to another one.
 */
public class LanguageViewController extends ViewController implements OnItemClickListener {

    @SuppressWarnings("unused")
    private static final boolean LOG_DEBUG = false;

    private StaticListView _listView;
    /**
     * Id of the shop shown as checked. While the dialog is open it can differ from
     * App.getSelectedShopId().
     */
    private int _selectedId;

    @Override
    public void onCreate() {
        NavigationBar navigationBar = new NavigationBar(getContext(), R.layout.navigation_bar_back_next);
        setNavigationBar(navigationBar);
        navigationBar.setTitle(getContext().getString(R.string.shop_selection));

        // INVISIBLE, unlike GONE, keeps the hidden next button's space in the bar layout.
        navigationBar.getNextButton().setVisibility(View.INVISIBLE);
        TextView backButton = navigationBar.getBackButton();
            // Enlarges the back button's touch area by the extraPadding resource value.
            TouchDelegateUtil.expandTouchArea(navigationBar.getView(), backButton,
                    getContext().getResources().getInteger(R.integer.extraPadding));
        // Index 0 of getCompoundDrawables is the left drawable, so the layout must give the back
        // button a left icon or this dereferences null. SRC_ATOP tints that icon with the colour.
        backButton.getCompoundDrawables()[0].setColorFilter(
                getContext().getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
        navigationBar.getBackButton().setVisibility(View.VISIBLE);
        // Back is delegated to the activity's own back handling.
        navigationBar.getBackButton().setOnClickListener(view -> { getActivity().onBackPressed(); });
        setNavigationBar(navigationBar);
    }


    @Override
    public View getView() {
        Context context = getContext();
        NavigationController controller = getNavigationController();
        View view = LayoutInflater.from(context).inflate(R.layout.scrollable_list_view, null);

        _listView = (StaticListView) view.findViewById(R.id.list);

        // One row is added per selectable shop specifier, in array order.
        ShopSpecifier[] selectableShopSpecifiers = App.getResourceAccess().loadShopSpecifierList().getSelectableShopSpecifiers();

        ArrayList<ListItem> listItems = new ArrayList<ListItem>();
        for (int i = 0; i < selectableShopSpecifiers.length; i++) {
            listItems.add(new ShopSpecifierItem(context, selectableShopSpecifiers[i]));
        }

        ListItemAdapter adapter = new ListItemAdapter(context, controller, listItems);

        // Starts out as the app's current shop so that shop's row is checked.
        _selectedId = App.getSelectedShopId();

        _listView.setAdapter(adapter);
        _listView.setOnItemClickListener(this);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }


    @Override
    protected GAScreen getGoogleAnalyticsScreen() {
        return GAScreen.LANGUAGE_DEFAULT;
    }


    /**
     * Flow: save the old selection, mark the tapped shop, redraw, then stop if it is already the
     * app's shop. Otherwise show the confirmation dialog.
     */
    public void onItemClick(AdapterView<?> list, View view, int position, long id) {
        Context context = getContext();

        // Kept so Cancel can restore the previous radio state.
        final int backupSelectedId = _selectedId;

        ShopSpecifier shopSpecifier = ((ShopSpecifierItem) _listView.getAdapter().getItem(position)).getShopSpecifier();

        // The redraw on the next line makes every ShopSpecifierItem.getView compare against this
        // new id, which moves the check mark before the user confirms.
        _selectedId = shopSpecifier.getShopId();

        ((BaseAdapter)_listView.getAdapter()).notifyDataSetChanged();

        // Tapping the shop that is already active only redraws the list; no dialog is shown.
        if (_selectedId == App.getSelectedShopId()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.shop_selection);
        // language_dialog_message is used as a format string, with the shop name filling its
        // placeholder.
        builder.setMessage(
                String.format(
                        context.getResources().getString(R.string.language_dialog_message),
                        shopSpecifier.getName()
                )
        );
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The current specifier is recorded as the previous one before the id is
                // overwritten, otherwise the old shop would be lost.
                App.setPreviousShopSpecifier(App.getSelectedShopSpecifier());
                App.setSelectedShopId(_selectedId);
                dialog.dismiss();

                restart();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Reverts to the saved id and redraws, so the check mark returns to the shop that
                // is still active.
                _selectedId = backupSelectedId;
                ((BaseAdapter) _listView.getAdapter()).notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * The session id is cleared and saved before the restart. Logout happens only when the
     * logoutOnShopChange flag is set.
     */
    private void restart() {
        User user = App.getCurrentUser();
        user.setSessionId(null);
        user.save();

        // Logout if configured
        if (App.getConfigBool(R.bool.logoutOnShopChange)) {
            App.getCurrentUser().logout(true);
        }

        App.restart(getActivity());
    }

    /**
     * Row for one shop. It reads the outer _selectedId, so redrawing the adapter is enough to move
     * the check mark.
     */
    private class ShopSpecifierItem extends ListItem {

        private ShopSpecifier _shopSpecifier;
        private LayoutInflater _layoutInflater;

        public ShopSpecifierItem(Context context, ShopSpecifier shopSpecifier) {
            super(context);
            _shopSpecifier = shopSpecifier;
            _layoutInflater = LayoutInflater.from(_context);
        }


        /**
         * The recycled view is ignored, and a cell from TableCellUtil is used on every call. Only
         * the row whose shop id equals _selectedId gets setChecked(true).
         */
        public View getView(View recycled, ViewGroup parent) {
            View view = TableCellUtil.buildTextSingleChoiceCell(
                    _layoutInflater,
                    _shopSpecifier.getName()
            );
            if (_shopSpecifier.getShopId() == _selectedId) {
                RadioButton button = (RadioButton) view.findViewById(R.id.radiobutton);
                button.setChecked(true);
            }
            return view;
        }


        public ShopSpecifier getShopSpecifier() {
            return _shopSpecifier;
        }
    }
}
