/*
 * Defines five fee class constants numbered 1 to 5, and resolve maps a numeric string back to the
 * matching shared constant.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

public final class FeeClass implements Serializable
{
	private static final long serialVersionUID = -5699672808617515643L;

	public static final FeeClass INVOICE = new FeeClass(1);
	public static final FeeClass CALL = new FeeClass(2);
	public static final FeeClass EVS_OCC = new FeeClass(3);
	public static final FeeClass EVS_SYS = new FeeClass(4);
	public static final FeeClass FU = new FeeClass(5);

	private Integer _value = null;

	private FeeClass(int value)
	{
		_value = new Integer(value);
	}

	public FeeClass() {}

	public Integer getValue()
	{
		return _value;
	}

	public void setValue(Integer value)
	{
		this._value = value;
	}
	
	public String toString()
	{
		return _value.toString();
	}
	
	/**
	 * Parses the string, then scans the five constants in order, comparing with Integer.equals:
	 * "3" gives EVS_OCC and "9" gives null. Inputs such as "x", " 1" or null fail parsing and also
	 * give null.
	 */
	public static FeeClass resolve(String name) {
		int intArg=0;
		
		try {
			intArg = Integer.parseInt(name); 
		}
		catch(NumberFormatException nfe) {
			return null;			
		}
		
		Integer feeC = new Integer(intArg);
		
		FeeClass[] array = { INVOICE, CALL, EVS_OCC, EVS_SYS, FU };
		FeeClass feeClass;
		
		for(int i=0;i<array.length;i++) {
			 feeClass = array[i];
			 if(feeClass.getValue().equals(feeC)) return feeClass;
		}
		return null;
	}

} // FeeClass
