package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * The reason code of a contract status change or takeover. With CUSTOM, the contract's custom
 * reason code is sent instead.
 * Compare getValue() results rather than references: equals is not overridden and deserialized
 * copies are new objects.
 */
public final class ContractReasonStatus implements Serializable {

	private static final long serialVersionUID = 106663305537142428L;

	/** The reason code is the contract's custom reason. */
	public static final ContractReasonStatus CUSTOM = new ContractReasonStatus(0);

	/** The value sent to CMS */
	private Long _value = null;

	/**
	 * Constructor of the constants.
	 */
	private ContractReasonStatus(long value) {
		_value = new Long(value);
	}

	/**
	 * Attributes Getters *
	 */
	public Long getValue() {
		return _value;
	}
}
