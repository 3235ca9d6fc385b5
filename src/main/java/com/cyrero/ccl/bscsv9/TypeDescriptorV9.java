package com.cyrero.ccl.bscsv9;

/**
 * This class is used to maintain the input paramter attribute value types, and its max size to validate the same with bscs interface input parameter types.
 */

class TypeDescriptorV9 {
	/**
	 * Only string values are checked against this limit.
	 */
	public int _maxLength;
	public boolean _isMandatory;
	/**
	 * The runtime class of this value is the expected parameter type.
	 */
	public Object _value;

	public TypeDescriptorV9() {

	}
	
	/**
	 * Constructs the object of type descriptor.
	 * @param maxLength length
	 * @param isMandatory whether the attribute is mandatory attribute
	 * @param value value to be set
	 **/

	public TypeDescriptorV9(int maxLength, boolean isMandatory, Object value) {

		_maxLength = maxLength;
		_isMandatory = isMandatory;
		_value = value;

	}

}
