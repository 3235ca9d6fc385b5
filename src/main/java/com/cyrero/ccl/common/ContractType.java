package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * The type of a contract, for access configuration (v9 TYPE).
 */
public final class ContractType implements Serializable {

	private static final long serialVersionUID = 1886916107245272453L;

	/** The value sent to CMS */
	private String _value = null;

	/**
	 * Leaves the value null until setValue is called.
	 */
	public ContractType() {
	}

	/**
	 * Attributes Getters and Setters *
	 */
	public String getValue() {
		return _value;
	}
	public void setValue(String value) {
		_value = value;
	}
}
