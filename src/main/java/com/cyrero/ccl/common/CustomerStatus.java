/*
 * One-letter customer status codes held as four shared constants; setValue can change any
 * instance, including those constants, for every holder.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

public final class CustomerStatus implements Serializable {

    private static final long serialVersionUID = -526146169917590472L;
    
    public static final CustomerStatus ACTIVE = new CustomerStatus("a");
    public static final CustomerStatus DEACTIVE = new CustomerStatus("d");
    public static final CustomerStatus INTERESTED = new CustomerStatus("i");
    public static final CustomerStatus SUSPENDED = new CustomerStatus("s");

	private String _value = null;
	
	private CustomerStatus(String sValue) {
		_value = sValue;
	}
	
	public CustomerStatus() {

	}
	
	/**
	 * Attributes Getters and Setters *
	 */
	public String getValue() {
		return (_value);
	}
	
	public void setValue(String sValue) {
		_value = sValue;
	}
	
	/**
	 * Returns the first character of the code; a null value throws NullPointerException and an
	 * empty one throws StringIndexOutOfBoundsException.
	 */
	public Character toChar() {
		return(new Character(_value.charAt(0)));
	}
}
