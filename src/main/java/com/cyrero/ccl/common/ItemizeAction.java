/*
 * Defines three itemize action constants coded "A", "D" and "M", and resolve maps a code back to
 * the shared instance. Instances made with the public constructor are separate objects, even when
 * given the same code.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

public final class ItemizeAction implements Serializable
{
	private static final long serialVersionUID = -3427014148278489106L;
	
	public static final ItemizeAction ACTIVATE = new ItemizeAction("A");
	public static final ItemizeAction DEACTIVATE = new ItemizeAction("D");
	public static final ItemizeAction MODIFY = new ItemizeAction("M");
	
	private String _value = null;
	
	private ItemizeAction(String value) {
		_value = value;
	}
	
	public ItemizeAction() {}
	
	public String getValue() {
		return _value;
	}
	public void setValue(String value) {
		this._value = value;
	}
	
	public static ItemizeAction resolve(String name)
	{
		// "M" gives MODIFY. Codes longer than one character, lowercase letters or an empty string
		// give null, and a null name throws.
		if(name.length()>1) return null;
		
		ItemizeAction[] array = { ACTIVATE, DEACTIVATE, MODIFY };
		ItemizeAction itemizeAction;
		
		for(int i=0;i<array.length;i++) {
			 itemizeAction = array[i];
			 if(itemizeAction.getValue().equals(name)) return itemizeAction;
		}
		return null;
	}
}
