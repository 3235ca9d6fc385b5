/*
 * Groups an array of Microcell records under two Long ids, csId and coId. Each id has a String
 * counterpart with the Pub suffix, and all fields are null until set.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

public class MicrocellInfo implements Serializable {

	private Long csId = null;
	private String csIdPub = null;
	private Long coId = null;
	private String coIdPub = null;
	
	/**
	 * The constructor and setter store the array object as given, and the getter returns it
	 * without copying; it is null when no microcells were supplied.
	 */
	private Microcell[] microcells = null;
	
	public MicrocellInfo() {}
	
	public MicrocellInfo(Long csId, String csIdPub, Long coId, String coIdPub,
			Microcell[] microcells) {
		super();
		this.csId = csId;
		this.csIdPub = csIdPub;
		this.coId = coId;
		this.coIdPub = coIdPub;
		this.microcells = microcells;
	}

	public Long getCsId() {
		return csId;
	}

	public void setCsId(Long csId) {
		this.csId = csId;
	}

	public String getCsIdPub() {
		return csIdPub;
	}

	public void setCsIdPub(String csIdPub) {
		this.csIdPub = csIdPub;
	}

	public Long getCoId() {
		return coId;
	}

	public void setCoId(Long coId) {
		this.coId = coId;
	}

	public String getCoIdPub() {
		return coIdPub;
	}

	public void setCoIdPub(String coIdPub) {
		this.coIdPub = coIdPub;
	}

	public Microcell[] getMicrocells() {
		return microcells;
	}

	public void setMicrocells(Microcell[] microcells) {
		this.microcells = microcells;
	}
	
	
}
