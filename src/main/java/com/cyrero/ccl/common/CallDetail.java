package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * The call detail level of a contract: its type and the bill medium it goes to. Both start null.
 */
public class CallDetail implements Serializable {

	private static final long serialVersionUID = -202532756755523904L;

	/** The call detail type (CALL_DETAIL) */
	private CallDetailType _type = null;
	/** The bill medium (BM_ID) */
	private Long _medium = null;

	/**
	 * Attributes Getters and Setters *
	 */
	public CallDetailType getType() {
		return _type;
	}
	public void setType(CallDetailType type) {
		this._type = type;
	}
	public Long getMedium() {
		return _medium;
	}
	public void setMedium(Long medium) {
		this._medium = medium;
	}
}
