package com.pelmeria.android.webservice.types;

/**
 * The constant order fixes the ordinal() values, so reordering changes them.
 */
public enum PrivacyStatementStatus {

	///{@link PrivacyStatement} wurde nur gelesen
	READ, ///{@link PrivacyStatement} wurde akzeptiert
	ACCEPTED, ///{@link PrivacyStatement} wurde abgelehnt
	REFUSED;
}
