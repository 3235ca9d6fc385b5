package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * What a contract identifier value is: a CO_ID, a directory number, or (any other type) a
 * storage medium number.
 * Compare getValue() results rather than references: equals is not overridden and deserialized
 * copies are new objects.
 */
public final class ContractIdentifierType implements Serializable {

	private static final long serialVersionUID = -4539375199696568377L;

	/** The value is the CO_ID. */
	public static final ContractIdentifierType CO_ID = new ContractIdentifierType("CO_ID");
	/** The value is a directory number. */
	public static final ContractIdentifierType DIRECTORY_NUMBER = new ContractIdentifierType("DIRECTORY_NUMBER");

	/** The value sent to CMS */
	private String _value = null;

	/**
	 * Constructor of the constants.
	 */
	private ContractIdentifierType(String value) {
		_value = value;
	}

	/**
	 * Attributes Getters *
	 */
	public String getValue() {
		return _value;
	}

	/**
	 * Returns the value as text; throws NullPointerException while it is null.
	 */
	public String toString() {
		return _value.toString();
	}
}
