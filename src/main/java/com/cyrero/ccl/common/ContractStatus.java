package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * The status of a contract (CO_STATUS), as CMS reads and writes it.
 * Compare getValue() results rather than references: equals is not overridden and deserialized
 * copies are new objects.
 */
public final class ContractStatus implements Serializable {

	private static final long serialVersionUID = 1390662058471339065L;

	/** The contract is on hold. */
	public static final ContractStatus ON_HOLD = new ContractStatus(1);
	/** The contract is active. */
	public static final ContractStatus ACTIVATION = new ContractStatus(2);
	/** The contract is deactivated. */
	public static final ContractStatus DEACTIVE = new ContractStatus(4);

	/** The value sent to CMS */
	private Integer _value = null;

	/**
	 * Constructor of the constants.
	 */
	private ContractStatus(int value) {
		_value = new Integer(value);
	}

	/**
	 * Attributes Getters *
	 */
	public Integer getValue() {
		return _value;
	}

	/**
	 * Returns the value as text; throws NullPointerException while it is null.
	 */
	public String toString() {
		return _value.toString();
	}
}
