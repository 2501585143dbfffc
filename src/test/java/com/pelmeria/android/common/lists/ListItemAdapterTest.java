package com.pelmeria.android.common.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.RadioButton;

import com.pelmeria.android.checkout.listitems.CheckableListItem;
import com.pelmeria.ifxshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Checkout choices (delivery address, payment method) are single-choice StaticListViews over a
 * ListItemAdapter: checking a row shows its radio button checked and clears the one checked
 * before, through the frame the adapter puts around each row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListItemAdapterTest {

    @Test
    public void checkingARowMovesTheRadioButton() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        items.add(new CheckableListItem(context, "Home", true));
        items.add(new CheckableListItem(context, "Office", true));
        StaticListView list = new StaticListView(context);
        list.setAdapter(new ListItemAdapter(context, null, items));
        list.setChoiceMode(StaticListView.CHOICE_MODE_SINGLE);

        list.setItemChecked(0, true);
        list.setItemChecked(1, true);

        assertEquals(1, list.getCheckedItemPosition());
        assertFalse(radioButton(list, 0).isChecked());
        assertTrue(radioButton(list, 1).isChecked());
        assertTrue(list.getCheckedItemPositions().get(1));
    }

    private static RadioButton radioButton(StaticListView list, int position) {
        return (RadioButton) list.getItem(position).findViewById(R.id.radiobutton);
    }
}
