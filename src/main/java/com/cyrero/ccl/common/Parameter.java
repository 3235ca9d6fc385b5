package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * A service parameter, identified by its PRM_ID and PRM_NO, with the values to write (each with
 * its description at the same index) and the sequence numbers of the values to delete. Every
 * field starts null; arrays are stored and returned by reference.
 */
public class Parameter implements Serializable {

	private static final long serialVersionUID = -4589596647759473578L;

	/** The parameter id (PRM_ID) */
	private Long _prmId = null;
	/** The parameter number (PRM_NO) */
	private Long _prmNo = null;
	/** The values to write */
	private String[] _value = null;
	/** The descriptions of the values, at the same index */
	private String[] _valueDes = null;
	/** The sequence numbers of the values to delete */
	private Long[] _seqnoTab = null;

	/**
	 * Attributes Getters and Setters *
	 */
	public Long getPrmId() {
		return _prmId;
	}
	public void setPrmId(Long prmId) {
		this._prmId = prmId;
	}
	public Long getPrmNo() {
		return _prmNo;
	}
	public void setPrmNo(Long prmNo) {
		this._prmNo = prmNo;
	}
	public String[] getValue() {
		return _value;
	}
	public void setValue(String[] value) {
		this._value = value;
	}
	public String[] getValueDes() {
		return _valueDes;
	}
	public void setValueDes(String[] valueDes) {
		this._valueDes = valueDes;
	}
	public Long[] getSeqnoTab() {
		return _seqnoTab;
	}
	public void setSeqnoTab(Long[] seqnoTab) {
		this._seqnoTab = seqnoTab;
	}
	/**
	 * Returns the value at the given index.
	 */
	public String getValue(int index) {
		return _value[index];
	}
	/**
	 * Returns the description of the value at the given index.
	 */
	public String getValueDes(int index) {
		return _valueDes[index];
	}
	/**
	 * Returns the sequence number at the given index.
	 */
	public Long getSeqno(int index) {
		return _seqnoTab[index];
	}
}
