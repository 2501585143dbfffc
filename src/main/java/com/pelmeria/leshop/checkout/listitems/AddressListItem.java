/*
 * Builds the checkout row for one delivery address, showing the formatted recipient and postal
 * address, the optional entrance, floor and other-instructions fields, and a deliverability state.
 * The constructor stores the address, its id and three display flags. getView reads them each time
 * it builds a fresh row, so deliverability must be set with set_isDeliverable before the row is
 * rendered. The static addressToString joins person and postal data into a multi-line string, and
 * denormalizeStreetName reorders a "name, type" street value. getAddress and getAddressId let the
 * owning list hand the chosen address back to checkout.
 */
package com.pelmeria.leshop.checkout.listitems;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.resources.Address;
import com.pelmeria.android.resources.LSAddress;
import com.pelmeria.android.resources.PostalAddress;
import com.pelmeria.android.resources.person.NaturalPerson;
import com.pelmeria.android.resources.person.Person;
import com.pelmeria.android.webservice.types.AddressPrefix;
import com.pelmeria.leshop.R;

public class AddressListItem extends ListItem {
	private Address _address;
	private byte[] _addressId;
	/**
	 * Starts true, so a row counts as deliverable until set_isDeliverable(false) is called.
	 */
	private boolean _isDeliverable = true;
	private boolean _showOtherInstructions;
	private boolean _showOtherInstructionsAsterisk;
	private boolean _showOtherInstructionsError;
	
	/**
	 * @param showOtherInstructions If set to false the other instructions are hidden.
	 * @param showOtherInstructionsAsterisk If set to true an asterisk will be displayed after the label.
	 * @param showOtherInstructionsError If true the label is displayed red when the other instructions are truncated.
	 */
	public AddressListItem(Context context, Address address, byte[] addressId, boolean showOtherInstructions, boolean showOtherInstructionsAsterisk, boolean showOtherInstructionsError) {
		super(context, null);
		_address = address;
		_addressId = addressId;
		_showOtherInstructions = showOtherInstructions;
		_showOtherInstructionsAsterisk = showOtherInstructionsAsterisk;
		_showOtherInstructionsError = showOtherInstructionsError;
	}

	@Override
	public View getView() {
		// A new view is inflated on every call and nothing is cached, so later field changes
		// appear the next time the row is drawn.
		View itemView = LayoutInflater.from(_context).inflate(R.layout.list_item_address, null);
		
		// Address string
		((TextView) itemView.findViewById(R.id.delivery_address)).setText(addressToString(_context, (LSAddress) _address));
		
		// getView casts the stored address to LSAddress, so any other Address subtype makes these
		// casts throw ClassCastException.
		final String entranceCode = ((LSAddress) _address).getEntranceCode();
		final String floor = ((LSAddress) _address).getFloor();
		final String otherInstructions = ((LSAddress) _address).getOtherInstructions();
		
		// When all three instruction fields are null or blank, the section label switches to its
		// empty-state text, and each container below is hidden on its own.
		if (isEmpty(entranceCode) && isEmpty(floor) && isEmpty(otherInstructions)) {
			((TextView) itemView.findViewById(R.id.delivery_instructions_label)).setText(R.string.other_instructions_label_empty);
		}
		
		// Entrance and floor
		if (!isEmpty(entranceCode)) {
			((TextView) itemView.findViewById(R.id.entrance_code_label)).setText(_context.getString(R.string.entrance) + ": ");
			((TextView) itemView.findViewById(R.id.entrance_code)).setText(entranceCode);
		} else {
			// GONE, not INVISIBLE, so an absent entrance code takes up no space in the row.
			itemView.findViewById(R.id.entrance_container).setVisibility(View.GONE);
		}
		if (!isEmpty(floor)) {
			((TextView) itemView.findViewById(R.id.floor_label)).setText(_context.getString(R.string.floor) + ": ");
			((TextView) itemView.findViewById(R.id.floor)).setText(floor);
		} else {
			itemView.findViewById(R.id.floor_container).setVisibility(View.GONE);
		}
		
		// Other instructions
		if (!isEmpty(otherInstructions) && _showOtherInstructions) {
			// This branch runs only when the instructions have non-blank text and the constructor
			// flag allows them; otherwise the whole container is hidden below.
			TextView otherInstructionsLabelView = (TextView) itemView.findViewById(R.id.other_instructions_label);
			
			// Add an asterisk to the label if needed.
			String asterisk = "";
			if (_showOtherInstructionsAsterisk) {
				asterisk = "*";
			}
			String otherInstructionsLabelText = _context.getString(R.string.other_instructions) + asterisk + ": ";
			otherInstructionsLabelView.setText(otherInstructionsLabelText);
			
			// If the other instructions are too long they are truncated and the label's color may be changed.
			if (otherInstructions.length() > 34) {
				// Only the first 34 characters are shown; for example, a 40-character instruction
				// shows characters 0 to 33 and drops the last 6.
				String validTextPortion = otherInstructions.substring(0, 34);
				if (_showOtherInstructionsError) {
					// The label turns red only when text was cut and the error flag is set; the
					// span covers the whole label, asterisk included.
					SpannableStringBuilder str = new SpannableStringBuilder(otherInstructionsLabelText);
					int redId = _context.getColor(R.color.red);
					str.setSpan(new ForegroundColorSpan(redId), 0, otherInstructionsLabelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					otherInstructionsLabelView.setText(str);
				}
				((TextView) itemView.findViewById(R.id.other_instructions)).setText(validTextPortion);
			} else {
				((TextView) itemView.findViewById(R.id.other_instructions)).setText(otherInstructions);
			}
		} else {
			itemView.findViewById(R.id.other_instructions_container).setVisibility(View.GONE);
		}
		
		// A deliverable row hides the warning area. An undeliverable row hides its radio button,
		// so it cannot be chosen, and shows a red notice instead.
		if (_isDeliverable) {
			itemView.findViewById(R.id.is_deliverable_container).setVisibility(View.GONE);
		} else {
			itemView.findViewById(R.id.radiobutton).setVisibility(View.GONE);
			TextView isDeliverableView = (TextView) itemView.findViewById(R.id.is_deliverable);
			isDeliverableView.setText(R.string.delivery_address_undeliverable);
			isDeliverableView.setTextColor(Color.RED);
		}
		return itemView;
	}
	
	public Address getAddress() {
		return _address;
	}
	
	public byte[] getAddressId() {
		return _addressId;
	}
	
	
	/**
	 * Returns an address string.
	 */
	public static String addressToString(Context context, Address address) {
		// Builds at most four lines: a person line when the person is a NaturalPerson, then street
		// with number, then zip and town. Any part that is absent is skipped.
		final StringBuilder result = new StringBuilder();
		final Person person = address.getPerson();
		if (person != null && person instanceof NaturalPerson) {
			final NaturalPerson nPerson = (NaturalPerson) person;
			
			String prefix = nPerson.getPrefixString(context);
			// Company prefixes print the name, a newline, then the attention string followed by
			// the first name. For example, a company named "Acme" with first name "Jo" gives
			// "Acme", then the attn text plus "Jo".
			if (nPerson.getPrefix() != null && (nPerson.getPrefix().equals(AddressPrefix.COMPANY_MR.name()) || nPerson.getPrefix().equals(AddressPrefix.COMPANY_MS.name()))) {
				result.append(nPerson.getName());
				result.append("\n");
				result.append(context.getResources().getString(R.string.attn) + nPerson.getFirstName());
			} else {
				// For a private person a null prefix is simply left out, so the line starts with
				// the first name.
				if (prefix != null) {
					result.append(prefix);
					result.append(" ");
				}
				result.append(nPerson.getFirstName());
	            result.append(" ");
				result.append(nPerson.getName());
			}
			
			result.append("\n");
		}
		final PostalAddress pa = address.getPostalAddress();
		if (pa != null) {
			// StreetName comes in the format "name, type"
			result.append(denormalizeStreetName(pa.getStreet()));
			
			// The street number is appended as returned, with no null check, right after a single
			// space.
			result.append(" ");
			result.append(pa.getStreetNumber());
			result.append("\n");
			String town = pa.getTown();
			String zip = pa.getZip();
			
			// Zip and town are each optional; when the zip is null the town starts the line
			// without a leading space.
			if (zip != null) {
				result.append(zip);
				result.append(" ");
			}
			
			if (town != null) {
				result.append(town);
			}
		}
		return result.toString();
	}
	
	/**
	 * Turns "name, type" into "type name". For example, "Main, Rue" splits into "Main" and " Rue";
	 * a trailing space is added and the leading space removed, giving "Rue Main".
	 */
	private static String denormalizeStreetName(String street) {
		String result = street;
		
		String[] tokens = street.split(",");
		// Only a value with exactly one comma is rewritten; with no comma or with several commas
		// the street is returned unchanged.
		if (tokens.length == 2) {
			final String name = tokens[0];
			String type = tokens[1];
			
			// A type ending in "-" or "." gets no separating space, so "Gare, de la-" becomes "de
			// la-Gare".
			final boolean typeEndsWithDash = type.endsWith("-") || type.endsWith(".");
			
			if (!typeEndsWithDash) {
				type = type + " ";
			}
			final boolean typeBeginsWithSpace = type.startsWith(" ");
			
			// Only one leading space is removed, which matches the single space that normally
			// follows the comma.
			if (typeBeginsWithSpace) {
				type = type.substring(1);
			}
			
			result = (type + name);
		}
		
		return result;
	}
	
	private boolean isEmpty(String value) {
		// Whitespace-only text counts as empty, so a field holding only spaces is hidden like a
		// null one.
		return (value == null || value.trim().length() == 0);
	}

	public boolean is_isDeliverable() {
		return _isDeliverable;
	}

	public void set_isDeliverable(boolean isDeliverable) {
		this._isDeliverable = isDeliverable;
	}
	
}
