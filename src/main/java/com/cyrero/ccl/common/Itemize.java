/*
 * Serializable pair of an ItemizeAction and a String value, both null until set; nothing checks
 * the value against the action.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

public class Itemize implements Serializable
{
	private static final long serialVersionUID = 3144615937696204019L;
	
	private ItemizeAction _action = null;
	private String _value = null;
	
	public void setAction(ItemizeAction _action) {
		this._action = _action;
	}
	public ItemizeAction getAction() {
		return _action;
	}
	public void setValue(String _value) {
		this._value = _value;
	}
	public String getValue() {
		return _value;
	}
}
