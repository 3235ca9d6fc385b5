package com.cyrero.ccl.client;

/**
 * CMSPendingStateException is used to indicate that the target contract is in a pending state at CMS.
 */

public class CMSPendingStateException extends Exception {

	/*---------------------------------------------------------
	* SERIAL VERSION UID
	*-------------------------------------------------------*/
	private static final long serialVersionUID = -5006370040439212548L;
	
	/*---------------------------------------------------------
	* CONSTRUCTORS
	*-------------------------------------------------------*/
	public	CMSPendingStateException (String pStringMessage){
	
		// Only a message is kept, with no cause, so any underlying error must be described in the
		// text.
		super (pStringMessage);
	}
}
