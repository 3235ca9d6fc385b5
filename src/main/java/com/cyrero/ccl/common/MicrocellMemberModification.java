/*
 * Serializable holder of one member change, made of DEST_CODE, DEST_NUMBER, NUMBERING_PLAN and
 * MM_ID. These are filled through either the four-argument constructor or the setters.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

public class MicrocellMemberModification implements Serializable {

	/**
	 * These fields have no initializer, so they default to null, just like the fields the other
	 * holders set to null explicitly.
	 */
	private Long DEST_CODE;
	private String DEST_NUMBER;
	private Long NUMBERING_PLAN;
	private Long MM_ID;
	
	public MicrocellMemberModification() {}

	public MicrocellMemberModification(Long dest_code, String dest_number,
			Long numbering_plan, Long mm_id) {
		super();
		DEST_CODE = dest_code;
		DEST_NUMBER = dest_number;
		NUMBERING_PLAN = numbering_plan;
		MM_ID = mm_id;
	}

	public Long getDEST_CODE() {
		return DEST_CODE;
	}

	public void setDEST_CODE(Long dest_code) {
		DEST_CODE = dest_code;
	}

	public String getDEST_NUMBER() {
		return DEST_NUMBER;
	}

	public void setDEST_NUMBER(String dest_number) {
		DEST_NUMBER = dest_number;
	}

	public Long getNUMBERING_PLAN() {
		return NUMBERING_PLAN;
	}

	public void setNUMBERING_PLAN(Long numbering_plan) {
		NUMBERING_PLAN = numbering_plan;
	}

	public Long getMM_ID() {
		return MM_ID;
	}

	public void setMM_ID(Long mm_id) {
		MM_ID = mm_id;
	}
	
	
}
