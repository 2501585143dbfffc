/*
 * Base payment method holding a type name, optional info text and an availability flag, plus an
 * unannotated id byte array. Each call to getTitle, getType or getImageResource parses the name
 * into a PaymentMethodType, so the name must match a constant of that enum exactly. dump
 * serializes the three annotated fields in position order. StandardPaymentMethod reuses this
 * output unchanged, and CreditCard puts it ahead of its own fields.
 */
package com.pelmeria.android.resources.paymentmethod;

import android.content.Context;
import android.util.Log;

import com.pelmeria.android.ifxcore.annotations.IFXPolymorphicObject;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;
import com.pelmeria.android.webservice.types.PaymentMethodType;
import com.pelmeria.ifxshop.R;

@IFXPolymorphicObject(classes = { StandardPaymentMethod.class, CreditCard.class })
public class PaymentMethod {

	@IFXSerializableField(position = 0, type = 11)
	protected String _name;

	@IFXSerializableField(optional = true, position = 1, type = 11)
	protected String _info;

	@IFXSerializableField(position = 2, type = 0)
	protected boolean _isAvailable;

	// Has no serialization annotation and is not written by dump.
	private byte[] id;

	public String getInfo() {
		return _info;
	}

	public String getName() {
		return _name;
	}

	public boolean isAvailable() {
		return _isAvailable;
	}

	@Override
	public String toString() {
		return "PaymentMethod: name=" + _name + ", info=" + _info + ", isAvailable=" + _isAvailable;
	}

	public String getTitle(Context context) {
		String ret = null;
		// Enum.valueOf throws for a null name or one matching no constant. The default branch is
		// therefore reached only for constants without a case here, such as EFINPOST, and returns
		// the raw name.
		PaymentMethodType type = PaymentMethodType.valueOf(_name);
		switch (type) {
		case ECA:
			ret = "MasterCard";
			break;
		case EINVOICE:
			ret = context.getString(R.string.bill_online);
			break;
		case DIN:
			ret = "Diners Club";
			break;
		case AMX:
			ret = "American Express";
			break;
		case VIS:
			ret = "VISA";
			break;
		case INVOICE:
			ret = context.getString(R.string.bill_paper);
			break;
		default:
			Log.w("IFXShop", "unknown payment method: " + _name);
			ret = _name;
			break;
		}
		return ret;
	}

	public PaymentMethodType getType() {
		return PaymentMethodType.valueOf(_name);
	}

	// Maps the type to a drawable resource id and returns 0 for any constant without a case.
	public int getImageResource() {
		int ret = 0;
		String name = getName();
		PaymentMethodType type = PaymentMethodType.valueOf(name);
		switch (type) {
		case ECA:
			ret = R.drawable.pmt_mastercard;
			break;
		case EINVOICE:
			ret = R.drawable.pmt_onlinebill;
			break;
		case DIN:
			ret = R.drawable.pmt_diners;
			break;
		case AMX:
			ret = R.drawable.pmt_amex;
			break;
		case VIS:
			ret = R.drawable.pmt_visa;
			break;
		case INVOICE:
			ret = R.drawable.pmt_paperbill;
			break;
		case EFINPOST:
			ret = R.drawable.pmt_postfinance_efinance;
			break;
		case POSTCARD:
			ret = R.drawable.pmt_postfinance_card;
			break;
		default:
			Log.w("IFXShop", "unknown payment method: " + name);
			ret = 0;
			break;
		}
		return ret;
	}

	public String getDescription(Context context) {
		return getTitle(context);
	}

	public void setName(String name) {
		this._name = name;
	}

	public void setInfo(String info) {
		this._info = info;
	}

	public void setIsAvailable(boolean isAvailable) {
		this._isAvailable = isAvailable;
	}

	public byte[] getId() {
		return id;
	}

	public void setId(byte[] id) {
		this.id = id;
	}

	public byte[] dump() {
		SyncOutputStream sos = new SyncOutputStream();
		// The third argument is false for the required name and true for the optional info, in
		// step with their annotations.
		sos.writeString(_name, FieldLength.ONE, false);
		sos.writeString(_info, FieldLength.ONE, true);
		sos.writeBoolean(_isAvailable);
		return sos.getBuffer();
	}
}
