package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * A service of a contract, with its directory number and parameters. Every field starts null,
 * so callers treat null as "not set".
 */
public class Service implements Serializable {

	private static final long serialVersionUID = 1825526639434196372L;

	/** The service code (SNCODE) */
	private Long _snCode = null;
	/** The service package code (SPCODE); looked up from the rate plan when null */
	private Long _spCode = null;
	/** The directory number of the service, optional */
	private String _dirNum = null;
	/** The numbering plan code of the directory number */
	private Long _npCode = null;
	/** Whether the directory number is the main one of the contract */
	private Boolean _mainDirNum = null;
	/** Whether a directory number missing in CMS is created */
	private Boolean _createDirNumIfUnexisting = null;
	/** The length of the LAC prefix of the directory number, to create it */
	private Long _lacLengh = null;
	/** The HLR code, to create the directory number */
	private Long _hlCode = null;
	/** The HMCODE, to create the directory number */
	private Long _hmCode = null;
	/** The lower extension of the directory number, optional */
	private String _lowerExt = null;
	/** The upper extension of the directory number, optional */
	private String _upperExt = null;
	/** The subscription fee override (v9 only), sent with its type */
	private Double _cosSubfeeOvw = null;
	/** The subscription fee override type (v9 only), sent with the override */
	private String _cosSubfeeOvwType = null;
	/** The service parameters, optional */
	private Parameter[] _parameters = null;

	/**
	 * Attributes Getters and Setters *
	 */
	public Long getSnCode() {
		return _snCode;
	}
	public void setSnCode(Long snCode) {
		this._snCode = snCode;
	}
	public Long getSpCode() {
		return _spCode;
	}
	public void setSpCode(Long spCode) {
		this._spCode = spCode;
	}
	public String getDirNum() {
		return _dirNum;
	}
	public void setDirNum(String dirNum) {
		this._dirNum = dirNum;
	}
	public Long getNpCode() {
		return _npCode;
	}
	public void setNpCode(Long npCode) {
		this._npCode = npCode;
	}
	public Boolean getMainDirNum() {
		return _mainDirNum;
	}
	public void setMainDirNum(Boolean mainDirNum) {
		this._mainDirNum = mainDirNum;
	}
	public Boolean getCreateDirNumIfUnexisting() {
		return _createDirNumIfUnexisting;
	}
	public void setCreateDirNumIfUnexisting(Boolean createDirNumIfUnexisting) {
		this._createDirNumIfUnexisting = createDirNumIfUnexisting;
	}
	public Long getLacLengh() {
		return _lacLengh;
	}
	public void setLacLengh(Long lacLengh) {
		this._lacLengh = lacLengh;
	}
	public Long getHlCode() {
		return _hlCode;
	}
	public void setHlCode(Long hlCode) {
		this._hlCode = hlCode;
	}
	public Long getHmCode() {
		return _hmCode;
	}
	public void setHmCode(Long hmCode) {
		this._hmCode = hmCode;
	}
	public String getLowerExt() {
		return _lowerExt;
	}
	public void setLowerExt(String lowerExt) {
		this._lowerExt = lowerExt;
	}
	public String getUpperExt() {
		return _upperExt;
	}
	public void setUpperExt(String upperExt) {
		this._upperExt = upperExt;
	}
	public Double getCosSubfeeOvw() {
		return _cosSubfeeOvw;
	}
	public void setCosSubfeeOvw(Double cosSubfeeOvw) {
		this._cosSubfeeOvw = cosSubfeeOvw;
	}
	public String getCosSubfeeOvwType() {
		return _cosSubfeeOvwType;
	}
	public void setCosSubfeeOvwType(String cosSubfeeOvwType) {
		this._cosSubfeeOvwType = cosSubfeeOvwType;
	}
	public Parameter[] getParameters() {
		return _parameters;
	}
	public void setParameters(Parameter[] parameters) {
		this._parameters = parameters;
	}
}
