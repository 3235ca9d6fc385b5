package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * This class used to define the address customer type.
 * current implementation is an enumeration.
 * 
 *
 */
public final class AddressCustomerType implements Serializable {

	private static final long serialVersionUID = -5509717749394264456L;

	/**
	 * resolve only ever returns one of these two shared instances, or null.
	 */
	public static final AddressCustomerType BUSINESS = new AddressCustomerType("B");
    public static final AddressCustomerType CONSUMER = new AddressCustomerType("C");

    private String _value = null;
    
    private AddressCustomerType(String value) {
        _value = value;
    }

    /**
     * An instance made with this constructor holds a null value until setValue is called.
     */
    public AddressCustomerType() {}

    /**
     * Gets the value.
     * @return String
     */
    public String getValue()
    {
    	return _value;
    }
    
    /**
     * Sets the value.
     * @param value The value to set
     */
    public void setValue(String value)
    {
    	_value = value;
    }
    
    /**
     * Gets the char value (as Character).
     * @return the char value as Character object.
     */
    public Character toChar() {
    	// Only the first character is used. An empty value throws StringIndexOutOfBoundsException,
    	// and a null value throws NullPointerException.
    	return new Character(_value.charAt(0));
    }
    
    public static AddressCustomerType resolve(String str) {
        // A null argument throws NullPointerException. Anything longer than one character returns
        // null without scanning.
        if (str.length()>1) 
        	return null;
        AddressCustomerType[] addressCustomerTypes = new AddressCustomerType[] {

        		BUSINESS, CONSUMER};
        for (int i = 0; i < addressCustomerTypes.length; i++) {
        	AddressCustomerType addressCustomerType = addressCustomerTypes[i];
            // The match is exact and case-sensitive, so "B" gives BUSINESS but "b" gives null.
            if (addressCustomerType.getValue().equals(str)) return addressCustomerType;
        }
        return null;
    }
}
