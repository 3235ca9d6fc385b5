package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * This class is used to define details about a specific field
 * identified by a string value.
 * 
 */
public class AdditionalInfo implements Serializable {

	private static final long serialVersionUID = -4858884683073785128L;
    
	/** The name of the field to set. */
    private String _fieldName;
    /** The field value. */
    private String _value;
    
    /**
     * Creates a new AdditionalInfo object
     */
    public AdditionalInfo()
    {
    }
    
    /**
     * Creates a new AdditionalInfo object
     * 
     * @param fieldName The name of the field to set
     * @param value The new value of the field
     */
    public AdditionalInfo(String fieldName, String value)
    {
    	// Neither argument is checked, so both fields may stay null.
    	_fieldName = fieldName;
    	_value = value;
    }
    
    /**
     * Gets the fieldName.
     * @return String
     */
    public String getFieldName()
    {
        return _fieldName;
    }

    /**
     * Sets the fieldName.
     * @param fieldName The fieldName to set
     */
    public void setFieldName(String fieldName)
    {
        _fieldName = fieldName;
    }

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
     * @return String - Concatenation of ordered property names and  their values
     */
    public String toString()
    {
        // Gives two lines, for example fieldName "x" and value "1" give "AdditionalInfo._fieldName
        // = x\nAdditionalInfo._value = 1". A null field prints as "null".
        String dump = "";

        dump = dump + "AdditionalInfo._fieldName = " + _fieldName;
        dump = dump + "\nAdditionalInfo._value = " + _value;

        return dump;
    }
}
