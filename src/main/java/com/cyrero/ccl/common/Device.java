/*
 * Serializable holder for a device's storage medium number, port number, hlCode and npCode, with
 * getters, setters and a one-line toString; every field is null until its setter runs.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

public class Device implements Serializable
{
	private static final long serialVersionUID = -1045631689465354635L;

	/*
	 * Class Members
	 */
	private String _storageMediumNumber = null;
	private String _portNumber = null;
	
	private Long _hlCode = null;
	private Long _npCode = null;

	/*
	 * Accessor Members
	 */
	public String getStorageMediumNumber() {
		return _storageMediumNumber;
	}

	public void setStorageMediumNumber(String storageMediumNumber) {
		this._storageMediumNumber = storageMediumNumber;
	}

	public String getPortNumber() {
		return _portNumber;
	}

	public void setPortNumber(String portNumber) {
		this._portNumber = portNumber;
	}

	public Long getHlCode() {
		return _hlCode;
	}

	public void setHlCode(Long hlCode) {
		this._hlCode = hlCode;
	}


	public Long getNpCode() {
		return _npCode;
	}

	public void setNpCode(Long npCode) {
		this._npCode = npCode;
	}

	

	
	
	/*
	 * toString()
	 */
	public String toString()
	{
		// Fields print in the order hlCode, npCode, storage medium, port, each with a leading
		// space, e.g. " Device.hlCode = 5 Device.npCode = null ..."; unset fields show as null.
		String dump = "";
		
		dump += " Device.hlCode = " + _hlCode;
		dump += " Device.npCode = " + _npCode;
		dump += " Device._storageMediumNumber = " + _storageMediumNumber;
		dump += " Device._portNumber = " + _portNumber;
		
		return dump;
	}
}
