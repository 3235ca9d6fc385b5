/*
 * A serializable amount paired with a currency string, with a toString that prints both.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

public class Money implements Serializable
{
	private static final long serialVersionUID = 6087768860661973126L;

	/**
	 * A primitive double, so a fresh Money reads 0.0 with a null currency and prints "0.0 null".
	 */
	private double _amount = 0;
	private String _currency = null;

	public Money() {}

	public Money(double amount, String currency)
	{
		_amount = amount;
		_currency = currency;
	}

	public double getAmount()
	{
		return _amount;
	}

	public void setAmount(double amount)
	{
		this._amount = amount;
	}

	public String getCurrency()
	{
		return _currency;
	}

	public void setCurrency(String currency)
	{
		this._currency = currency;
	}

	public String toString()
	{
		String dump = "";

		// For example, new Money(12.5, "EUR") prints "12.5 EUR".
		dump += _amount + " " + _currency;

		return dump;
	}
}
