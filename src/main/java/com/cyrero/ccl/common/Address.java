/*
 * Holds one address as a serializable bean of independent nullable properties, each read and
 * written through a plain getter and setter pair with no validation or conversion. Nothing is
 * derived or checked between fields, so any mix of set and unset values is allowed. toString
 * renders most of the properties one per line.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * This class is used to identify a contract (customer) address
 * 
 */
public class Address implements Serializable {

	/**
	 * Changing this value makes streams written with the old value fail to deserialize into this
	 * class.
	 */
	private static final long serialVersionUID = -5306955865656001226L;
	
	/**
	 * Every field starts as null, and the numeric ones are boxed Long or Integer so that they too
	 * can stay null. _adrSeqNo is one of four fields that toString leaves out.
	 */
	private Long _adrSeqNo = null;
    private String _adrStreet = null;
    private String _adrStreetNo = null;
    private String _adrZip = null;
    private String _adrCity = null;
    private String _adrState = null;
    private Long _countryId = null;
    private String _adrNote1 = null;
    private String _adrNote2 = null;
    private String _adrNote3 = null;
    private String _adrName = null;
    private String _adrFName = null;
    private String _adrMName = null;
    private String _adrLName = null;
    /**
     * Fax, both phone numbers and their area fields are stored separately, and this class never
     * joins an area with its number.
     */
    private String _adrFax = null;
    private String _adrFaxArea = null;
    private String _adrPhn1 = null;
    private String _adrPhn1Area = null;
    private String _adrPhn2 = null;
    private String _adrPhn2Area = null;
    private String _adrEmail = null;
    /**
     * _adrYears is the only Integer field; the other numeric fields are Long.
     */
    private Integer _adrYears = null;
    private String _adrSmsNo = null;
    private String _adrJbDes = null;
    private String _adrRemark = null;
    private Long _lngCode = null;

	/**
	 * @param adrSeqNo
	 */
	public void setAdrSeqNo(Long adrSeqNo) {
		// Setters store the argument as given, including null, which clears a value set before.
		// Nothing trims or validates it.
		_adrSeqNo = adrSeqNo;
	}

	/**
	 * @return Long
	 */
	public Long getAdrSeqNo() {
		// Getters return the stored value directly, so an unset field reads as null and callers
		// must handle that.
		return _adrSeqNo;
	}

	/**
	 * @return String
	 */
	public String getAdrNote1() {
		return _adrNote1;
	}

	/**
	 * @param adrNote1
	 */
	public void setAdrNote1(String adrNote1) {
		_adrNote1 = adrNote1;
	}

	/**
	 * @return String
	 */
	public String getAdrNote2() {
		return _adrNote2;
	}

	/**
	 * @param adrNote2
	 */
	public void setAdrNote2(String adrNote2) {
		_adrNote2 = adrNote2;
	}

	/**
	 * @return String
	 */
	public String getAdrNote3() {
		return _adrNote3;
	}

	/**
	 * @param adrNote3
	 */
	public void setAdrNote3(String adrNote3) {
		_adrNote3 = adrNote3;
	}

	/**
	 * @return String
	 */
	public String getAdrCity() {
		return _adrCity;
	}

	/**
	 * @param adrCity
	 */
	public void setAdrCity(String adrCity) {
		_adrCity = adrCity;
	}

	/**
	 * @return Long
	 */
	public Long getCountryId() {
		return _countryId;
	}

	/**
	 * @param countryId
	 */
	public void setCountryId(Long countryId) {
		_countryId = countryId;
	}

	/**
	 * @return String
	 */
	public String getAdrStreetNo() {
		return _adrStreetNo;
	}

	/**
	 * @param adrStreetNo
	 */
	public void setAdrStreetNo(String adrStreetNo) {
		_adrStreetNo = adrStreetNo;
	}

	/**
	 * @return String
	 */
	public String getAdrState() {
		return _adrState;
	}

	/**
	 * @param adrState
	 */
	public void setAdrState(String adrState) {
		_adrState = adrState;
	}

	/**
	 * @return String
	 */
	public String getAdrStreet() {
		return _adrStreet;
	}

	/**
	 * @param adrStreet
	 */
	public void setAdrStreet(String adrStreet) {
		_adrStreet = adrStreet;
	}

	/**
	 * @return String
	 */
	public String getAdrZip() {
		return _adrZip;
	}

	/**
	 * @param adrZip
	 */
	public void setAdrZip(String adrZip) {
		_adrZip = adrZip;
	}

	/**
	 * @return String
	 */
	public String getAdrName() {
		return _adrName;
	}

	/**
	 * @param adrName
	 */
	public void setAdrName(String adrName) {
		_adrName = adrName;
	}
	/**
	 * @return String
	 */
	public String getAdrFName() {
		return _adrFName;
	}

	/**
	 * @param adrFName
	 */
	public void setAdrFName(String adrFName) {
		_adrFName = adrFName;
	}

	/**
	 * @return String
	 */
	public String getAdrLName() {
		return _adrLName;
	}

	/**
	 * @param adrLName
	 */
	public void setAdrLName(String adrLName) {
		_adrLName = adrLName;
	}

	/**
	 * @return String
	 */
	public String getAdrMName() {
		return _adrMName;
	}

	/**
	 * @param adrMName
	 */
	public void setAdrMName(String adrMName) {
		_adrMName = adrMName;
	}

	/**
	 * @return String
	 */
	public String getAdrPhn1() {
		return _adrPhn1;
	}

	/**
	 * @param adrPhn1
	 */
	public void setAdrPhn1(String adrPhn1) {
		_adrPhn1 = adrPhn1;
	}

	/**
	 * @return String
	 */
	public String getAdrPhn1Area() {
		return _adrPhn1Area;
	}

	/**
	 * @param phn1Area
	 */
	public void setAdrPhn1Area(String phn1Area) {
		// The parameter name drops the adr prefix used by the field, but the value lands in
		// _adrPhn1Area like any other setter.
		_adrPhn1Area = phn1Area;
	}

	/**
	 * @return String
	 */
	public String getAdrPhn2() {
		return _adrPhn2;
	}

	/**
	 * @param adrPhn2
	 */
	public void setAdrPhn2(String adrPhn2) {
		_adrPhn2 = adrPhn2;
	}

	/**
	 * @return String
	 */
	public String getAdrPhn2Area() {
		return _adrPhn2Area;
	}

	/**
	 * @param phn2Area
	 */
	public void setAdrPhn2Area(String phn2Area) {
		_adrPhn2Area = phn2Area;
	}
	
	/**
	 * @return String
	 */
	public String getAdrEmail() {
		return _adrEmail;
	}
	
	/**
	 * @param email
	 */
	public void setAdrEmail(String email) {
		_adrEmail = email;
	}

	/**
	 * @return String
	 */
	public String getAdrFax()
	{
		return _adrFax;
	}
	
	/**
	 * @param fax
	 */
	public void setAdrFax(String fax)
	{
		_adrFax = fax;
	}

	/**
	 * @return String
	 */
	public String getAdrFaxArea() 
	{
		// The fax area can be read here but does not appear in toString output.
		return _adrFaxArea;
	}

	/**
	 * @param faxArea
	 */
	public void setAdrFaxArea(String faxArea)
	{
		_adrFaxArea = faxArea;
	}
	
	/**
	 * @return String
	 */
	public String getAdrJbDes() {
		return _adrJbDes;
	}
	
	/**
	 * @param adrJbDes
	 */
	public void setAdrJbDes(String adrJbDes) {
		_adrJbDes = adrJbDes;
	}

	/**
	 * @return Long
	 */
	public Long getLngCode() {
		return _lngCode;
	}
	
	/**
	 * @param lngCode
	 */
	public void setLngCode(Long lngCode) {
		// _lngCode is also a Long and may be left null, which toString prints as the word null.
		_lngCode = lngCode;
	}
	
	/**
	 * @return String
	 */
	public String getAdrSmsNo() {
		return _adrSmsNo;
	}
	
	/**
	 * @param adrSmsNo
	 */
	public void setAdrSmsNo(String adrSmsNo) {
		_adrSmsNo = adrSmsNo;
	}
    
	/**
	 * @return String
	 */
    public String getAdrRemark() {
		return _adrRemark;
	}
    
    /**
     * @param adrRemark
     */
    public void setAdrRemark(String adrRemark) {
		_adrRemark = adrRemark;
	}
    
    /**
     * @return Integer
     */
    public Integer getAdrYears() {
		return _adrYears;
	}
    
    /**
     * @param adrYears
     */
    public void setAdrYears(Integer adrYears) {
		_adrYears = adrYears;
	}
    
    /**
     * @return String - Concatenation of ordered property names and their values
     */
    public String toString() {
    	// Builds the dump by string concatenation from an empty string. With every field unset,
    	// the result is 22 lines, each ending in "= null".
    	String dump = "";
    	
    	// The first entry has no leading line break and each later one starts with one, so the
    	// result has no trailing newline. Fields print in declaration order, with _adrSeqNo,
    	// _adrFaxArea, _adrPhn1Area and _adrPhn2Area skipped.
    	dump += "Address._adrStreet = " + _adrStreet;
    	dump += "\nAddress._adrStreetNo = " + _adrStreetNo;
    	dump += "\nAddress._adrZip = " + _adrZip;
    	dump += "\nAddress._adrCity = " + _adrCity;
    	dump += "\nAddress._adrState = " + _adrState;
    	dump += "\nAddress._countryId = " + _countryId;
    	dump += "\nAddress._adrNote1 = " + _adrNote1;
    	dump += "\nAddress._adrNote2 = " + _adrNote2;
    	dump += "\nAddress._adrNote3 = " + _adrNote3;
    	dump += "\nAddress._adrName = " + _adrName;
    	dump += "\nAddress._adrFName = " + _adrFName;
    	dump += "\nAddress._adrMName = " + _adrMName;
    	dump += "\nAddress._adrLName = " + _adrLName;
    	dump += "\nAddress._adrFax = " + _adrFax;
    	// Phone numbers are printed without their area fields. For example, setting _adrPhn1 to
    	// 1234 and _adrPhn1Area to 089 yields only the line "Address._adrPhn1 = 1234".
    	dump += "\nAddress._adrPhn1 = " + _adrPhn1;
    	dump += "\nAddress._adrPhn2 = " + _adrPhn2;
    	dump += "\nAddress._adrEmail = " + _adrEmail;
    	// Numeric fields print through string conversion of the boxed value, so an Integer 5
    	// prints as "Address._adrYears = 5" and an unset one as null.
    	dump += "\nAddress._adrYears = " + _adrYears;
    	dump += "\nAddress._adrSmsNo = " + _adrSmsNo;
    	dump += "\nAddress._adrJbDes = " + _adrJbDes;
    	dump += "\nAddress._adrRemark = " + _adrRemark;
    	dump += "\nAddress._lngCode = " + _lngCode;

        return dump;
    }
}
