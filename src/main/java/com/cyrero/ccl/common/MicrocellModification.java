/*
 * Describes one change to a microcell: an ACTION string, an HRCODE with its HRCODE_PUB string, and
 * the array of MicrocellMemberModification entries it carries.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

public class MicrocellModification implements Serializable {

	/**
	 * A plain String with no check against ItemizeAction or any other set of codes, so any text is
	 * accepted.
	 */
	private String ACTION;
	private Long HRCODE;
	private String HRCODE_PUB;
	
	/**
	 * Kept as the caller's array reference; a null array and an empty array are both stored
	 * exactly as given.
	 */
	private MicrocellMemberModification[] microcellMemberModifications;
	
	public MicrocellModification() {}

	public MicrocellModification(String action, Long hrcode,
			String hrcode_pub,
			MicrocellMemberModification[] microcellMemberModifications) {
		super();
		ACTION = action;
		HRCODE = hrcode;
		HRCODE_PUB = hrcode_pub;
		this.microcellMemberModifications = microcellMemberModifications;
	}

	public String getACTION() {
		return ACTION;
	}

	public void setACTION(String action) {
		ACTION = action;
	}

	public Long getHRCODE() {
		return HRCODE;
	}

	public void setHRCODE(Long hrcode) {
		HRCODE = hrcode;
	}

	public String getHRCODE_PUB() {
		return HRCODE_PUB;
	}

	public void setHRCODE_PUB(String hrcode_pub) {
		HRCODE_PUB = hrcode_pub;
	}

	public MicrocellMemberModification[] getMicrocellMemberModifications() {
		return microcellMemberModifications;
	}

	public void setMicrocellMemberModifications(
			MicrocellMemberModification[] microcellMemberModifications) {
		this.microcellMemberModifications = microcellMemberModifications;
	}
	
	
}
