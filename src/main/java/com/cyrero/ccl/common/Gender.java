/*
 * Defines the constants MALE "M" and FEMALE "F"; resolve finds one from a one-letter code, and
 * toChar converts one to a Character.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

public final class Gender implements Serializable
{
	private static final long serialVersionUID = 4599215707809513723L;

	public static final Gender MALE = new Gender("M");
	public static final Gender FEMALE = new Gender("F");

	private String _value = null;

	private Gender(String value)
	{
		_value = value;
	}

	public Gender() {}

	public String getValue()
	{
		return _value;
	}

	public void setValue(String value)
	{
		_value = value;
	}

	public Character toChar()
	{
		// Takes only the first character; an unset or empty value throws.
		return new Character(_value.charAt(0));
	}
	
	public static Gender resolve(String name) {
		// Same one-letter, case-sensitive lookup as the other resolve methods: "F" gives FEMALE,
		// while "f" or "" gives null.
		if(name.length()>1) return null;
		
		Gender[] array = { MALE, FEMALE };
		Gender gender;
		
		for(int i=0;i<array.length;i++) {
			 gender = array[i];
			 if(gender.getValue().equals(name)) return gender;
		}
		
		return null;
	}

} // Gender
