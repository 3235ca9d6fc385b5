package com.cyrero.ccl.client;

/**
 * CMSException reports a failed CMS operation: a refused input, a CORBA failure, or the errors
 * CMS itself returned for a command, which the exception keeps for the caller.
 */
public class CMSException extends Exception {

	/*---------------------------------------------------------
	* SERIAL VERSION UID
	*-------------------------------------------------------*/
	private static final long serialVersionUID = 4915364750215330107L;

	/** The errors returned by CMS, or null when CMS returned none */
	private CMSErrorInfo[] _errorInfos = null;

	/*---------------------------------------------------------
	* CONSTRUCTORS
	*-------------------------------------------------------*/
	public CMSException(String message) {
		super(message);
	}

	public CMSException(String message, Throwable cause) {
		super(message, cause);
	}

	public CMSException(String message, CMSErrorInfo[] errorInfos) {
		super(message);
		_errorInfos = errorInfos;
	}

	public CMSException(String message, Throwable cause, CMSErrorInfo[] errorInfos) {
		super(message, cause);
		_errorInfos = errorInfos;
	}

	/**
	 * @return the errors returned by CMS, or null when CMS returned none
	 */
	public CMSErrorInfo[] getErrorInfos() {
		return _errorInfos;
	}
}
