/*
 * Defines two device kind constants, PORT with value 1 and STORAGE_MEDIUM with value 2. The public
 * no-arg constructor and the setter also allow instances whose value is set later or never.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

public final class DeviceType implements Serializable
{
	private static final long serialVersionUID = -5129728611278225358L;

    public static final DeviceType PORT = new DeviceType(1);
    public static final DeviceType STORAGE_MEDIUM = new DeviceType(2);

	private Integer _value = null;

	private DeviceType(int value)
	{
		_value = new Integer(value);
	}

	public DeviceType() {}


	public Integer getValue()
	{
		return _value;
	}

	public void setValue(Integer value)
	{
		_value = value;
	}

	public String toString()
	{
		// Throws NullPointerException when the value was never set.
		return _value.toString();
	}
}
