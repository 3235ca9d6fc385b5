/*
 * Serializable carrier for a customer id together with a source and a target family id. It has
 * plain getters and setters and a three-line toString for logging; nothing here checks that the
 * ids are set or that they differ.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

public class CustomerModification implements Serializable {

	private static final long serialVersionUID = -8987250354601518685L;
	
	private Long _csId			= null;
	private Long _sourceFamilyId= null;
	private Long _targetFamilyId= null;
	
	public Long getCsId() {
		return _csId;
	}
	
	public void setCsId(Long csId) {
		_csId = csId;
	}

	public Long getSourceFamilyId() {
		return _sourceFamilyId;
	}

	public void setSourceFamilyId(Long sourceFamilyId) {
		_sourceFamilyId = sourceFamilyId;
	}

	public Long getTargetFamilyId() {
		return _targetFamilyId;
	}

	public void setTargetFamilyId(Long targetFamilyId) {
		_targetFamilyId = targetFamilyId;
	}

	/**
	 * Unset ids print as null.
	 */
	public String toString() {
		
		String dump = "";
		
		dump = dump + "CustomerModification._csId = " + _csId;
		dump = dump + "\nCustomerModification._sourceFamilyId = " + _sourceFamilyId;
		dump = dump + "\nCustomerModification._targetFamilyId = " + _targetFamilyId;
		
		return(dump);
	}
	
}
