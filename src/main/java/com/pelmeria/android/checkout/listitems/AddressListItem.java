/*
 * Shows an address as multiline text in a checkable list row. setAddress formats the person and
 * postal address into the inherited _text, which CheckableListItem.getView puts into its text
 * view. When the row is not checkable it becomes a navigation entry: getView adds an arrow to the
 * widget frame if the row is enabled, and onClick pushes the stored intent onto the
 * NavigationController. The enabled state comes from the checkable flag and the address read-only
 * flag.
 */
package com.pelmeria.android.checkout.listitems;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.resources.Address;
import com.pelmeria.android.resources.PostalAddress;
import com.pelmeria.android.resources.person.JuristicPerson;
import com.pelmeria.android.resources.person.NaturalPerson;
import com.pelmeria.android.resources.person.Person;
import com.pelmeria.android.webservice.types.AddressPrefix;
import com.pelmeria.ifxshop.R;

/**
 * An AddressListItem can be driven by a {@link CheckableListItem} for address selection or
 * a {@link NavigationController} for editing ({@link #setNavigationController}).
 * Both {@link NavigationController} and {@link #setIntent(Intent)} intent must be set in this case.
 */
public class AddressListItem extends CheckableListItem {

	private Address _address;
	/**
	 * Boxed so that null means "not yet computed". isEnabled fills it on the first call and
	 * returns the cached value afterwards.
	 */
	private Boolean _isEnabled;

	private Intent _intent;
	private NavigationController _navigationController;

	public AddressListItem(Context context) {
		super(context);
	}

	public void setAddress(Address address) {
		this._address = address;
		// Call this before getView, because CheckableListItem.getView copies _text into the view
		// only when it first builds it.
		_text = addressToString(address);
	}

	public void setNavigationController(NavigationController navigationController) {
		this._navigationController = navigationController;
	}

	public void setIntent(Intent intent) {
		this._intent = intent;
	}

	/**
	 * {@inheritDoc}
	 */
	public View getView() {

		if (_view == null) {
			// Builds the base layout into _view. The arrow goes only into enabled, non-checkable
			// rows, because checkable rows hold a radio button in the same frame.
			super.getView();

			if (isEnabled() && !_isCheckable) {
				ViewGroup frame = (ViewGroup) _view.findViewById(R.id.widget_frame);
				if (frame != null) {
					frame.addView(LayoutInflater.from(_context).inflate(R.layout.list_arrow, null));
				}
			}
		}
		return _view;
	}

    @Override
    protected void onClick() {
        // if the ListItem is not used as a checkable item, navigate
        if (!_isCheckable) {
            // Both must be set, otherwise a click on a non-checkable row does nothing.
            if (_navigationController != null && _intent != null)
                _navigationController.addViewController(_intent);
        }
    }

	public Address getAddress() {
		return _address;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled() {

		if (_isEnabled == null) {

			// Example: a non-checkable row for a read-only address is disabled and gets no arrow,
			// while a checkable row is enabled whatever its address.
			if (_address != null && !_isCheckable) {
				_isEnabled = !_address.isReadOnly();
			}
			else if (_isCheckable) {
				_isEnabled = true;
			}
			else{
				_isEnabled = false;
			}
		}
		return _isEnabled;
	}

	protected String addressToString(Address address) {

		StringBuilder sb = new StringBuilder();
		Person person = address.getPerson();
		if (person != null) {
			if (person instanceof JuristicPerson) {
				sb.append(format(((JuristicPerson) person).getName(), " "));
			} else if (person instanceof NaturalPerson) {
				NaturalPerson natPerson = (NaturalPerson) person;
				// With a company prefix only the first-name field is shown, with no trailing
				// space.
				if (natPerson.getPrefix().equals(AddressPrefix.COMPANY_MR.name()) || natPerson.getPrefix().equals(AddressPrefix.COMPANY_MS.name())) {
					sb.append(natPerson.getFirstName());
				} else {
					sb.append(format(natPerson.getFirstName(), " "));
					sb.append(format(natPerson.getName(), " "));
				}
			}
			// The line break follows any person, even when the name parts were blank, so the
			// postal lines start on their own line.
			sb.append("\n");
		}

		PostalAddress postalAddress = address.getPostalAddress();
		if (postalAddress != null) {
			sb.append(format(postalAddress.getStreet(), " "));
			sb.append(format(postalAddress.getStreetNumber(), " "));
			sb.append("\n");
			sb.append(format(postalAddress.getZip(), " "));
			// Example: street "Main", number "5", zip "1234" and town "Town" give "Main 5 \n1234
			// Town". The town gets no separator, so the text does not end in a space.
			sb.append(format(postalAddress.getTown(), null));
		}

		return sb.toString();
	}

	/**
	 * Returns the string followed by the separator, or an empty string if the string is blank.
	 */
	protected String format(String string, String separator) {
		// Whitespace-only strings count as blank and become "", so missing parts add no stray
		// separators. A non-blank string keeps its own spaces.
		if (string != null && string.trim().length() > 0) {
			if (separator != null) {
				string += separator;
			}
		} else {
			string = "";
		}
		return string;
	}

}
