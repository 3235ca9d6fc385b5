package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * The role of a customer address, encoded as one letter. An address with several roles sends
 * their letters one after the other in ADR_ROLES.
 * Compare getValue() results rather than references: equals is not overridden and deserialized
 * copies are new objects.
 */
public final class AddressRole implements Serializable {

	private static final long serialVersionUID = 1800524019442670598L;

	/** The address bills are sent to. */
	public static final AddressRole BILL_ADDRESS = new AddressRole("B");

	/** The value sent to CMS */
	private String _value = null;

	/**
	 * Constructor of the constants.
	 */
	private AddressRole(String value) {
		_value = value;
	}

	/**
	 * Attributes Getters *
	 */
	public String getValue() {
		return _value;
	}

	/**
	 * Returns the ADR_ROLES encoding of the given roles: their letters one after the other.
	 */
	public static String getEncodings(AddressRole[] roles) {
		StringBuffer encodings = new StringBuffer();
		for (int i = 0; i < roles.length; i++) {
			encodings.append(roles[i].getValue());
		}
		return encodings.toString();
	}
}
