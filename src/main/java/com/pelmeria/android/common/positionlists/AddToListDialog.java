/*
 * Dialog that adds a given list of positions to a shopping list, which the user either picks from
 * their editable lists or names as a new list. A standalone new-list radio button and a radio
 * group of existing lists are kept mutually exclusive through two listeners and the _clearing
 * flag, and typing a name selects the new-list option. The save button is rewired in onCreate so
 * the dialog closes only when a target list is found. A duplicate name opens a confirmation dialog
 * instead.
 */
package com.pelmeria.android.common.positionlists;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.IdGenerator;
import com.pelmeria.android.model.lists.ListUtil;
import com.pelmeria.android.resources.lists.ShoppingList;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddToListDialog extends AlertDialog {

    private static final boolean LOG_DEBUG = false;

    /**
     * Caps typed list names at 50 characters through a length filter on the name field.
     */
    protected static final int SHOPPING_LIST_NAME_MAX_LENGTH = 50;

    private List<Position> _positions;

    /**
     * Passed unchanged to ListUtil.addToList as the kind of list the positions come from.
     */
    private int _sourceListType;

    private RadioButton _radioButton;
    private RadioGroup _radioGroup;

    private EditText _editText;

    private ArrayList<ShoppingList> _lists;

    /**
     * Set when the new-list button clears the group, so the group listener's resulting callback
     * does not uncheck that button. The group listener resets it.
     */
    private boolean _clearing = false;

    public AddToListDialog(Context context, List<Position> positions,
                           int sourceListType) {
        super(context);

        _positions = positions;
        _sourceListType = sourceListType;

        setTitle(R.string.list_selection);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.add_to_list_dialog, null);

        _radioButton = (RadioButton) view.findViewById(R.id.radio);
        _radioGroup = (RadioGroup) view.findViewById(R.id.list_selection);
        _editText = (EditText) view.findViewById(R.id.list_name);
        _editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SHOPPING_LIST_NAME_MAX_LENGTH)});

        _radioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    _clearing = true;
                    _radioGroup.clearCheck();
                }
            }
        });
        _radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A real selection in the group unchecks the new-list button, unless the change
                // came from the clear started by that button.
                if (checkedId != -1 && !_clearing) {
                    _radioButton.setChecked(false);
                }
                if (_clearing) {
                    _clearing = false;
                }
            }
        });

        _editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the name selects the new-list option, and checking that option
                // clears the group again through the listener above.
                _radioGroup.clearCheck();
                _radioButton.setChecked(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // collect the lists that can be edited
        _lists = new ArrayList<ShoppingList>();
        // Read-only lists are left out, so they are neither shown nor matched by getList.
        for (ShoppingList list : App.getCurrentUser().getLists()) {
            if (!list.isReadOnly()) {
                _lists.add(list);
            }
        }

        if (_lists.size() == 0) {
            view.findViewById(R.id.text2).setVisibility(View.GONE);
        }

        // The comparator's class is named by a string resource and created through ComponentUtil.
        Collections.sort(_lists,
                (Comparator<ShoppingList>) ComponentUtil.getComponentInstance(getContext(), R.string.classShoppingListComparator)
        );

        int i = 0;
        for (ShoppingList list : _lists) {
            RadioButton rb = new RadioButton(context);
            rb.setText(list.getName());
            // Button ids are the list indices 0..n-1 after sorting, so the checked id indexes
            // _lists directly. With sorted lists A and B, checking B gives id 1, and _lists.get(1)
            // is B.
            rb.setId(i);
            _radioGroup.addView(rb);
            i++;
        }

        // A no-op listener: Cancel just closes the dialog, as AlertDialog buttons do, and Save's
        // click handling is replaced in onCreate.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        };

        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.save), listener);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), listener);

        setInverseBackgroundForced(true);

        setView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The buttons exist only after super.onCreate. Setting the button view's own click
        // listener replaces the default handling, which would close the dialog on every click.
        Button alertButton = getButton(BUTTON_POSITIVE);
        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String listName = _editText.getText().toString();
                int selectedId = _radioGroup.getCheckedRadioButtonId();

                ShoppingList list = null;

                // if the new list option is checked and the edit text is not empty
                if (_radioButton.isChecked() && listName != null && listName.length() > 0) {

                    // Names are compared exactly with equals, against editable lists only. A match
                    // closes this dialog and asks whether to add the positions to that existing
                    // list instead.
                    if (getList(listName) != null) {
                        dismiss();
                        showListAlreadyExistsDialog(listName);
                        return;
                    } else {
                        // Add new list and save
                        IdGenerator idGenerator = App.getIdGenerator();
                        // A new list gets a generated id and the typed name, and is added to the
                        // current user's lists before the positions are added.
                        byte[] id = idGenerator.generateShoppingListId();
                        list = new ShoppingList(id);
                        list.setName(listName);
                        App.getCurrentUser().getLists().add(list);
                    }
                } else if (selectedId != -1) {
                    list = _lists.get(selectedId);
                }

                // If nothing valid was chosen, such as an empty name with the new-list option
                // checked, the dialog stays open.
                if (list != null) {
                    addPositionsToList(_positions, list);
                    dismiss();
                }
            }
        });
    }

    protected void showListAlreadyExistsDialog(final String listName) {
        Builder builder = new Builder(getContext());
        builder.setTitle(R.string.list_selection);
        builder.setMessage(String.format(getContext().getString(R.string.add_to_existing_list_confirm), listName));
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming looks the list up again by name and adds the positions. No does
                // nothing, since this dialog is already dismissed.
                ShoppingList list = getList(listName);
                addPositionsToList(_positions, list);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Linear search of the editable lists by exact name; returns the first match, or null if none
     * matches.
     */
    private ShoppingList getList(String name) {
        ShoppingList list = null;
        for (int i = 0; i < _lists.size(); i++) {
            list = _lists.get(i);
            String checkName = list.getName();
            if (checkName.equals(name)) {
                return list;
            }
        }
        return null;
    }

    private void addPositionsToList(List<Position> positions, ShoppingList list) {
        ListUtil.addToList(positions, list, _sourceListType);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A screen event is sent each time the dialog is attached to a window.
        GoogleAnalytics.send(getContext(), GAScreen.SAVE_TO_LIST);
    }
}
