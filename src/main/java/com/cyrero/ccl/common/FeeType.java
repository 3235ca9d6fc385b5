/*
 * Defines two fee type constants, RECURRING with code "R" and NON_RECURRING with code "N", and
 * resolve turns a one-letter code back into the shared constant.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

public final class FeeType implements Serializable
{
	private static final long serialVersionUID = 2654594049163186191L;

	public static final FeeType RECURRING = new FeeType("R");
	public static final FeeType NON_RECURRING = new FeeType("N");

	private String _value = null;

	private FeeType(String value)
	{
		_value = new String(value);
	}

	public FeeType() {}

	public String getValue()
	{
		return _value;
	}

	public void setValue(String value)
	{
		_value = value;
	}

	public String toString()
	{
		return _value;
	}
	
	public static FeeType resolve(String name) {
		// Longer names return null at once. The match is case-sensitive, so "r" and "" both fall
		// through to null, and a null name throws NullPointerException here.
		if(name.length()>1) return null;
        
        FeeType[] array = { RECURRING, NON_RECURRING };
		FeeType feeType;
		
		for(int i=0;i<array.length;i++) {
			 feeType = array[i];
			 if(feeType.getValue().equals(name)) return feeType;
		}
		return null;
	}

}
