/*
 * Fills in the list-screen hooks of AbstractListViewController for the current user's shopping
 * lists, sorted by a comparator class named in a string resource. Rows open the configured detail
 * component with the list id. A delete goes straight to resource access, after which the user's
 * lists and orders are reset. A context-menu entry renames a list and an options-menu entry
 * creates one, each through an edit-text dialog whose save button stores the list and calls
 * updateView. Both dialogs reject an empty name through showErrorDialog, and creation also rejects
 * a name already present in _lists.
 */
package com.pelmeria.android.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.IdGenerator;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.contextmenu.AdapterViewContextMenuInfo;
import com.pelmeria.android.common.contextmenu.ContextMenu;
import com.pelmeria.android.common.contextmenu.MenuItem;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.MenuListItem;
import com.pelmeria.android.resources.lists.PositionList;
import com.pelmeria.android.resources.lists.ShoppingList;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.android.util.DateUtil;
import com.pelmeria.android.util.TouchDelegateUtil;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ShoppingListViewController extends AbstractListViewController {
    /**
     * Enforced as an InputFilter.LengthFilter on the rename dialog's text field.
     */
    protected static final int SHOPPING_LIST_NAME_MAX_LENGTH = 50;
    /**
     * Id of the context-menu rename item, checked in onContextMenuItemClicked only after the base
     * class declines the click.
     */
    protected static final int MENU_RENAME = 3;
    /**
     * Id of the options-menu item that opens showCreateListDialog.
     */
    protected static final int MENU_NEW = 100;

    @Override
    public void onCreate() {
        // Builds the same back-only navigation bar as the orders screen, titled with the lists
        // string.
        NavigationBar navbar = new NavigationBar(getContext(), R.layout.navigation_bar_back_next);
        navbar.setTitle(getContext().getString(R.string.lists));
        navbar.getNextButton().setVisibility(View.INVISIBLE);
        TextView backButton = navbar.getBackButton();
        TouchDelegateUtil.expandTouchArea(navbar.getView(), backButton,
                getContext().getResources().getInteger(R.integer.extraPadding));
        // Index 0 is the left compound drawable
        backButton.getCompoundDrawables()[0]
                .setColorFilter(getContext().getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
        navbar.getBackButton().setVisibility(View.VISIBLE);
        navbar.getBackButton().setOnClickListener(
                v -> {
                    getActivity().onBackPressed();
                });
        setNavigationBar(navbar);
    }

    @Override
    public void onAppear() {
        super.onAppear();
        if (getNavigationBar() == null) return;
        if (getNavigationBar().getBackButton() == null) return;
        TextView backButton = getNavigationBar().getBackButton();
        backButton.getCompoundDrawables()[0]
                .setColorFilter(getContext().getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    ArrayList<PositionList> loadLists() {
        // Sort the user's lists in place, then return them in a new list
        ArrayList<ShoppingList> cloneLists = App.getCurrentUser().getLists();
        Collections.sort(cloneLists, getListComparator());
        // A new ArrayList<PositionList> is needed because Java generics are invariant: an
        // ArrayList<ShoppingList> cannot be returned where an ArrayList<PositionList> is expected,
        // even though each element is a PositionList.
        ArrayList<PositionList> listsCopy = new ArrayList<>(cloneLists.size());
        for (int i = 0; i < cloneLists.size(); i++) {
            listsCopy.add(i, cloneLists.get(i));
        }
        return listsCopy;
    }

    @Override
    protected byte[] getListIdentifier(PositionList positionList) {
        return ((ShoppingList) positionList).getIdentifier();
    }

    @Override
    protected ListItem buildListItem(PositionList positionList) {
        String listName = getListName(positionList);
        // The timestamp is read as milliseconds since the epoch, as java.util.Date expects.
        Date date = new Date(positionList.getTimestamp());
        // The date subtitle appears only when the showDateInListOverview flag is set; otherwise
        // the row gets a null subtitle.
        String formattedDate = App.getConfigBool(R.bool.showDateInListOverview) ? DateUtil.formatDate(date) : null;
        int icon = R.drawable.my_shopping_lists;
        return new MenuListItem(getContext(), null, 0, icon, listName, formattedDate, null, true);
    }

    @Override
    String getEmptyListMessage() {
        return getContext().getString(R.string.no_existing_lists);
    }

    @Override
    Intent getIntent(PositionList positionList) {
        byte[] listId = getListIdentifier(positionList);
        Intent intent = new ComponentIntent(getContext(), R.string.classListDetailViewController);
        // The detail screen receives the list's raw identifier bytes under the listId key.
        intent.putExtra("listId", listId);
        return intent;
    }

    @Override
    void deleteList(PositionList positionList) {
        // Runs on the calling thread and returns only after the delete completes.
        App.getResourceAccess().deleteListSynchronously(((ShoppingList) positionList).getIdentifier());
        App.getCurrentUser().resetListsAndOrders();
    }

    @Override
    String getDeleteListConfirmationMessage() {
        return getContext().getString(R.string.delete_list_confirm);
    }

    @Override
    protected GAScreen getGoogleAnalyticsScreen() {
        return GAScreen.SHOPPINGLISTS;
    }

    @Override
    protected String getListName(PositionList positionList) {
        return ((ShoppingList) positionList).getName();
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu) {
        super.onCreateContextMenu(contextMenu);
        AdapterViewContextMenuInfo info = (AdapterViewContextMenuInfo) contextMenu.getMenuInfo();
        PositionList list = getList(info.position);
        // For read-only lists the rename item is still added but disabled, so it shows without
        // being selectable.
        contextMenu.add(R.string.rename, MENU_RENAME).setEnabled(!list.isReadOnly());
    }

    @Override
    public boolean onContextMenuItemClicked(MenuItem item) {
        // The base class gets the first chance at every item; rename is checked only when it
        // returns false.
        boolean handled = super.onContextMenuItemClicked(item);
        if (handled) return handled;
        if (item.getId() == MENU_RENAME) {
            AdapterViewContextMenuInfo info = (AdapterViewContextMenuInfo) item.getMenuInfo();
            renameList(info.position);
            handled = true;
        }
        return handled;
    }

    protected void renameList(int position) {
        final Context context = getContext();
        final ShoppingList list = (ShoppingList) getList(position);

        // Inflated without a parent, because setView on the dialog builder supplies the container.
        View content = LayoutInflater.from(context).inflate(R.layout.edit_text_dialog, null);
        final EditText editText = (EditText) content.findViewById(R.id.edit_text);
        // Limits typed or pasted text to SHOPPING_LIST_NAME_MAX_LENGTH characters. The filter is
        // set before setText, so a longer existing name is shown truncated.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SHOPPING_LIST_NAME_MAX_LENGTH)});
        editText.setText(list.getName());
        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open for the dialog; both buttons hide it again using the edit
        // text's window token.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(R.string.rename);
        alertBuilder.setView(content);
        alertBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CharSequence rawName = editText.getText();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                // An empty name shows an error and leaves the list unchanged. The rename dialog
                // still closes, because AlertDialog buttons dismiss it.
                if ((rawName == null) || (rawName.length() == 0)) {
                    showErrorDialog(context.getString(R.string.invalid_input));
                    return;
                }
                // The in-memory list is renamed and saved, then updateView is called so the rows
                // can pick up the new name.
                list.setName(rawName.toString());
                list.save();
                updateView();
            }
        });
        alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
        AlertDialog dialog = alertBuilder.create();
        // The rename analytics screen is sent when the dialog actually appears, not when it is
        // built.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                GoogleAnalytics.send(getContext(), GAScreen.RENAME_LIST);
            }
        });
        dialog.show();
    }

    /**
     * Plain alert whose OK button does nothing beyond dismissing it.
     */
    protected void showErrorDialog(String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
        alertBuilder.setTitle(R.string.error);
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = alertBuilder.create();
        dialog.show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Adds the create entry each time the menu is prepared; returning true lets the menu
        // display.
        menu.add(0, MENU_NEW, 0, R.string.add_new_list).setIcon(android.R.drawable.ic_menu_add);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == MENU_NEW) {
            showCreateListDialog();
        }
        // Returns false even after opening the create dialog, so the selection is never reported
        // as consumed.
        return false;
    }

    protected void showCreateListDialog() {
        final Context context = getContext();
        View content = LayoutInflater.from(context).inflate(R.layout.edit_text_dialog, null);
        final EditText editText = (EditText) content.findViewById(R.id.edit_text);
        editText.setHint(R.string.enter_list_name);
        // Capitalizes each word as the user types the new list's name.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(R.string.create_new_list);
        alertBuilder.setView(content);
        alertBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CharSequence rawName = editText.getText();
                if ((rawName == null) || (rawName.length() == 0)) {
                    showErrorDialog(context.getString(R.string.invalid_input));
                    return;
                }
                // Duplicates are found by an exact, case-sensitive match against _lists. With
                // Groceries present, entering groceries is accepted, while entering Groceries is
                // rejected and named in the error.
                if (getList(rawName.toString()) != null) {
                    showErrorDialog(context.getString(R.string.list_already_exists, rawName));
                } else {
                    // The new list is appended to the user's lists before save, so it is already
                    // in that collection when updateView runs.
                    IdGenerator idGenerator = App.getIdGenerator();
                    ShoppingList list = new ShoppingList(idGenerator.generateShoppingListId());
                    list.setName(rawName.toString());
                    App.getCurrentUser().getLists().add(list);
                    list.save();
                    updateView();
                }
            }
        });
        alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = alertBuilder.create();
        dialog.show();
    }

    /**
     * Linear scan that returns the first list whose name equals the argument, or null when none
     * does; each element of _lists is cast to ShoppingList.
     */
    private ShoppingList getList(String name) {
        for (int i = 0; i < _lists.size(); i++) {
            ShoppingList list = (ShoppingList) _lists.get(i);
            if (list.getName().equals(name)) return list;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected Comparator<ShoppingList> getListComparator() {
        return (Comparator<ShoppingList>) ComponentUtil.getComponentInstance(getContext(),
                R.string.classShoppingListComparator);
    }

    @Override
    protected int getListType() {
        return 64;
    }
}
