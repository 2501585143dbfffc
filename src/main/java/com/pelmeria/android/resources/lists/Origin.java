/*
 * Pairs an integer origin code with an array of reason strings and writes them to a byte buffer
 * for sync. dump emits the code, then a reason count and each reason; a null array is written as a
 * count of 0, so null and empty arrays serialize the same.
 */
package com.pelmeria.android.resources.lists;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;
import com.pelmeria.android.util.HashCodeUtil;

import java.io.Serializable;

/**
 * IFXSerializable Container class.
 */
public class Origin implements Cloneable, Serializable {

	@IFXSerializableField(position = 0, type = 6)
	protected int origin;
	@IFXSerializableField(position = 1, type = 18, lengthType = 2)
	private String[] reasons;

	public Origin() {
	}
	
	public Origin(int origin, String[] reasons) {
		super();
		this.origin = origin;
		this.reasons = reasons;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public String[] getReasons() {
		return reasons;
	}

	public void setReasons(String[] reasons) {
		this.reasons = reasons;
	}

	@Override
	public Origin clone() {
		Origin o = new Origin();
		o.origin = this.origin;
		// The reasons array is shared with the clone, not copied.
		o.reasons = this.reasons;
		return o;
	}

	@Override
	public int hashCode() {
		// Starts from Object's identity hash, so two instances with the same origin and reasons
		// usually hash differently.
		int hash = HashCodeUtil.hash(super.hashCode(), this.origin);
		hash = HashCodeUtil.hash(hash, (Object[]) this.reasons);
		return hash;
	}

	@Override
	public String toString() {
		return "Origin -> " + ", origin=" + origin + ", reasons=" + this.reasons;
	}

	public byte[] dump() {
		SyncOutputStream outputStream = new SyncOutputStream();
		
		outputStream.writeInt(origin);
		
		if (reasons != null) {
			outputStream.writeInt(reasons.length);
			for (String reason : reasons) {
				outputStream.writeString(reason, FieldLength.ONE, false);
			}
		}
		else {
			outputStream.writeInt(0);
		}
		
		return outputStream.getBuffer();
	}
}
