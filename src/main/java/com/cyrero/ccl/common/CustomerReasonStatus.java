/*
 * Numeric reason codes held as shared constants with values 1 to 7; a public no-arg constructor
 * and setValue also allow free-standing instances. There is no equals or readResolve, so compare
 * codes with getValue rather than ==. Deserialized or newly built instances are never the
 * constants themselves.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

public final class CustomerReasonStatus implements Serializable {

    private static final long serialVersionUID = 7211359919361024028L;
    
    public static final CustomerReasonStatus ACTIVATION = new CustomerReasonStatus(1);	// activation
	public static final CustomerReasonStatus SUSPENSION = new CustomerReasonStatus(2);	// suspension
	public static final CustomerReasonStatus DEACTIVATION = new CustomerReasonStatus(3);	// deactivation
	public static final CustomerReasonStatus REACTIVATION = new CustomerReasonStatus(4);	// reactivation
	public static final CustomerReasonStatus REPLACEMENT = new CustomerReasonStatus(5);	// replacement
	public static final CustomerReasonStatus PENDING = new CustomerReasonStatus(6);	// pending
	public static final CustomerReasonStatus INTERESTED = new CustomerReasonStatus(7);	// interested
	
	private Long _value = null;

	private CustomerReasonStatus(long nValue) {
		_value = new Long(nValue);
	}
	
	public CustomerReasonStatus() {

	}
	
	/**
	 * Attributes Getters and Setters *
	 */
	public Long getValue() {
		return (_value);
	}
	
	public void setValue(Long nValue) {
		_value = nValue;
	}
	
	/**
	 * Throws NullPointerException when no value was set, as after the no-arg constructor.
	 */
	public String toString() {
		return(_value.toString());
	}
}
