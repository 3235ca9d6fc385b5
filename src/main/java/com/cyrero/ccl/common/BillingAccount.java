package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * A billing account of a customer (v9 only). Every field starts null.
 */
public class BillingAccount implements Serializable {

	private static final long serialVersionUID = -3517553169112762777L;

	/** The billing account id: 0 for the primary account of the customer */
	private Long _baId = null;
	/** The bill medium (BM_ID) */
	private Long _baMedium = null;
	/** The payment term code, optional */
	private Long _termcode = null;
	/** The individual tax indicator, its first character is sent */
	private String _individualtax_from_ind = null;

	/**
	 * Attributes Getters and Setters *
	 */
	public Long getBaId() {
		return _baId;
	}
	public void setBaId(Long baId) {
		this._baId = baId;
	}
	public Long getBaMedium() {
		return _baMedium;
	}
	public void setBaMedium(Long baMedium) {
		this._baMedium = baMedium;
	}
	public Long getTermcode() {
		return _termcode;
	}
	public void setTermcode(Long termcode) {
		this._termcode = termcode;
	}
	public String getIndividualtax_from_ind() {
		return _individualtax_from_ind;
	}
	public void setIndividualtax_from_ind(String individualtax_from_ind) {
		this._individualtax_from_ind = individualtax_from_ind;
	}
}
