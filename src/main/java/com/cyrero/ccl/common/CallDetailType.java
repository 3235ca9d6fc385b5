package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * The call detail type of a contract (CALL_DETAIL), sent as its first character.
 */
public final class CallDetailType implements Serializable {

	private static final long serialVersionUID = 926058599933058085L;

	/** The value sent to CMS */
	private String _value = null;

	/**
	 * Leaves the value null until setValue is called.
	 */
	public CallDetailType() {
	}

	/**
	 * Attributes Setters *
	 */
	public void setValue(String value) {
		_value = value;
	}

	/**
	 * Returns the first character of the value.
	 */
	public Character toChar() {
		return new Character(_value.charAt(0));
	}
}
