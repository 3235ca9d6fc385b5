package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * The pending status of a contract: any value but UNDEFINED means a request is pending.
 * Compare getValue() results rather than references: equals is not overridden and deserialized
 * copies are new objects.
 */
public final class ContractPendingStatus implements Serializable {

	private static final long serialVersionUID = 450996718274612112L;

	/** No request is pending. */
	public static final ContractPendingStatus UNDEFINED = new ContractPendingStatus(0);

	/** The value sent to CMS */
	private Integer _value = null;

	/**
	 * Constructor of the constants.
	 */
	private ContractPendingStatus(int value) {
		_value = new Integer(value);
	}

	/**
	 * Attributes Getters *
	 */
	public Integer getValue() {
		return _value;
	}
}
