package com.cyrero.ccl.client;

import java.io.Serializable;

/**
 * One error returned by CMS for a command: its code, its arguments and any additional text.
 */
public class CMSErrorInfo implements Serializable {

	private static final long serialVersionUID = -7735229614380462981L;

	/** The CMS error code */
	private String _errorCode = null;

	/** The arguments of the error, e.g. the name of the parameter in error */
	private String[] _errorArgs = null;

	/** The additional information CMS gave with the error */
	private String _additionalInfo = null;

	public CMSErrorInfo(String errorCode, String[] errorArgs, String additionalInfo) {
		_errorCode = errorCode;
		_errorArgs = errorArgs;
		_additionalInfo = additionalInfo;
	}

	/**
	 * Attributes Getters *
	 */
	public String getErrorCode() {
		return _errorCode;
	}

	/**
	 * Returns the error on one line, e.g. "ERR1 [CS_ID] incorect parameter name".
	 */
	public String toString() {
		String dump = _errorCode + " [";
		if (_errorArgs != null) {
			for (int nArg = 0; nArg < _errorArgs.length; nArg++) {
				dump += (nArg == 0 ? "" : ", ") + _errorArgs[nArg];
			}
		}
		return dump + "] " + _additionalInfo;
	}
}
