/*
 * Extends Address with the personal and identity details of a customer's address holder and with
 * the roles the address plays. The roles live in an array. The one-argument constructor and the
 * single-role setters each build a fresh one-element array, getAdrRole reads its first slot, and
 * setAdrRoles stores any array as given. All other fields are plain nullable values, and toString
 * appends them to the Address dump.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;
import java.util.Calendar;

public class CustomerAddress extends Address implements Serializable {

	private static final long serialVersionUID = 2396110814975560871L;
	/**
	 * Field definition *
	 */
	private Long _csId							= null;
	/**
	 * No initializer, so it stays null after the no-arg constructor until a role setter runs.
	 */
	private AddressRole[] _adrRoles;
	private AddressCustomerType _adrCustType 	= null;
	private String _adrSocialSeNo 				= null;
	private String _adrDriveLicence 			= null;
	private Long _adrNationality 				= null;
	/**
	 * A Calendar reference stored without copying, so later changes to the caller's Calendar show
	 * here.
	 */
	private Calendar _adrBirthDt 				= null;
	private Long _masCode 						= null;
	private Gender _adrSex 						= null;
	private String _adrEmployer 				= null;
	private Boolean _adrEmployee 				= null;
	private String _adrTaxNo 					= null;
	private String _adrCompNo 					= null;
	private String _adrIdNo 					= null;
	private Long _idTypeCode 					= null;
	/**
	 * titleId is not part of the toString dump.
	 */
	private	Long titleId						= null;
	
	/**
	 * Wraps the one role in a new one-element array; a null role gives an array holding null.
	 */
	public CustomerAddress(AddressRole role){
		_adrRoles = new AddressRole[1];
		_adrRoles[0] = role;
	}
	
	public CustomerAddress(){
		
	}
	/**
	 * Attributes Getters and Setters *
	 */
	public Long getCsId() {
		return _csId;
	}
	public void setCsId(Long csId) {
		this._csId = csId;
	}
	
	public AddressCustomerType getAdrCustType() {
		return _adrCustType;
	}
	public void setAdrCustType(AddressCustomerType adrCustType) {
		this._adrCustType = adrCustType;
	}
	
	/**
	 * Returns only the first role. The result is null when the array is null or empty, or when
	 * that slot holds null. Any extra roles are reachable only through getAdrRoles.
	 */
	public AddressRole getAdrRole(){
		AddressRole role = null;
		if(_adrRoles != null && _adrRoles.length > 0)
			role = _adrRoles[0];
		return role;
	}
	
	/**
	 * Replaces the whole array, so any roles set earlier through setAdrRoles are dropped.
	 */
	public void setAdrRole(AddressRole adrRole){
		_adrRoles = new AddressRole[1];
		_adrRoles[0] = adrRole;
	}
	
	/**
	 * Same effect as setAdrRole.
	 */
	public void setType(AddressRole role){
		_adrRoles = new AddressRole[1];
		_adrRoles[0] = role;
	}
	public Calendar getAdrBirthDt() {
		return _adrBirthDt;
	}
	public void setAdrBirthDt(Calendar adrBirthDt) {
		this._adrBirthDt = adrBirthDt;
	}
	public String getAdrCompNo() {
		return _adrCompNo;
	}
	public void setAdrCompNo(String adrCompNo) {
		this._adrCompNo = adrCompNo;
	}
	public String getAdrDriveLicence() {
		return _adrDriveLicence;
	}
	public void setAdrDriveLicence(String adrDriveLicence) {
		this._adrDriveLicence = adrDriveLicence;
	}
	public String getAdrEmployer() {
		return _adrEmployer;
	}
	public void setAdrEmployer(String adrEmployer) {
		this._adrEmployer = adrEmployer;
	}
	public Boolean getAdrEmployee() {
		return _adrEmployee;
	}
	public void setAdrEmployee(Boolean adrEmployee) {
		this._adrEmployee = adrEmployee;
	}
	public Long getMasCode() {
		return _masCode;
	}
	public void setMasCode(Long masCode) {
		this._masCode = masCode;
	}
	public Long getAdrNationality() {
		return _adrNationality;
	}
	public void setAdrNationality(Long adrNationality) {
		this._adrNationality = adrNationality;
	}
	public String getAdrSocialSeNo() {
		return _adrSocialSeNo;
	}
	public void setAdrSocialSeNo(String adrSocialSeNo) {
		this._adrSocialSeNo = adrSocialSeNo;
	}
	public String getAdrTaxNo() {
		return _adrTaxNo;
	}
	public void setAdrTaxNo(String adrTaxNo) {
		this._adrTaxNo = adrTaxNo;
	}
	public Gender getAdrSex() {
		return _adrSex;
	}
	public void setAdrSex(Gender adrSex) {
		this._adrSex = adrSex;
	}
	public String getAdrIdNo() {
		return _adrIdNo;
	}
	public void setAdrIdNo(String adrIdNo) {
		this._adrIdNo = adrIdNo;
	}
	public Long getIdTypeCode() {
		return _idTypeCode;
	}
	public void setIdTypeCode(Long idTypeCode) {
		this._idTypeCode = idTypeCode;
	}

	public String toString() {
		
		// The first line here is appended with no leading newline, so it starts wherever the
		// Address text ends.
		String dump = super.toString();
		
		// The roles show as their letters, as ADR_ROLES sends them.
		dump = dump + "CustomerAddress._adrRoles = " + (_adrRoles == null ? null : AddressRole.getEncodings(_adrRoles));
		dump = dump + "\nCustomerAddress._adrCustType = " + _adrCustType;
		dump = dump + "\nCustomerAddress._adrSocialSeNo = " + _adrSocialSeNo;
		dump = dump + "\nCustomerAddress._adrDriveLicence = " + _adrDriveLicence;
		dump = dump + "\nCustomerAddress._adrNationality = " + _adrNationality;
		dump = dump + "\nCustomerAddress._adrBirthDt = " + _adrBirthDt;
		dump = dump + "\nCustomerAddress._masCode = " + _masCode;
		dump = dump + "\nCustomerAddress._adrSex = " + _adrSex;
		dump = dump + "\nCustomerAddress._adrEmployer = " + _adrEmployer;
		dump = dump + "\nCustomerAddress._adrEmployee = " + _adrEmployee;
		dump = dump + "\nCustomerAddress._adrTaxNo = " + _adrTaxNo;
		dump = dump + "\nCustomerAddress._adrCompNo = " + _adrCompNo;
		dump = dump + "\nCustomerAddress._adrIdNo = " + _adrIdNo;
		dump = dump + "\nCustomerAddress._idTypeCode = " + _idTypeCode;
			
		return(dump);
	}

	public AddressRole[] getAdrRoles() {
		return _adrRoles;
	}

	/**
	 * Stores the array as passed; getAdrRole then sees only index 0.
	 */
	public void setAdrRoles(AddressRole[] roles) {
		this._adrRoles = roles;
	}

	public Long getTitleId() {
		return titleId;
	}

	public void setTitleId(Long titleId) {
		this.titleId = titleId;
	}

}
