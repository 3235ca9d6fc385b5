package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * This class defines the action code of a transaction.
 * 
 * The value determines whether a given transaction 
 * is an insertion (I) or deletion (D).
 *
 */
public final class ActionCode implements Serializable {

	private static final long serialVersionUID = -8826519832531286818L;
	
	/**
	 * resolve only ever returns one of these two shared instances, or null.
	 */
	public static final ActionCode INSERT = new ActionCode("I");
    public static final ActionCode DELETE = new ActionCode("D");
    
    private String _value = null;
    
    private ActionCode(String value) {
        _value = value;
    }

    /**
     * An instance made with this constructor holds a null value until setValue is called. Until
     * then, toChar and a match in resolve are not possible.
     */
    public ActionCode() {}
    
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
    
    public static ActionCode resolve(String str) {
        // A null argument throws NullPointerException. Anything longer than one character returns
        // null without scanning.
        if (str.length()>1) 
        	return null;
        ActionCode[] actionCodes = new ActionCode[] {INSERT, DELETE};
        for (int i = 0; i < actionCodes.length; i++) {
        	ActionCode actionCode = actionCodes[i];
            // The match is exact and case-sensitive, so "I" gives INSERT but "i" gives null.
            if (actionCode.getValue().equals(str)) return actionCode;
        }
        return null;
    }
}
