package com.cyrero.ccl.common;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A contract of a customer, as created or changed in CMS. Every field starts null, so callers
 * treat null as "not set". Arrays are stored and returned by reference.
 */
public class Contract implements Serializable {

	private static final long serialVersionUID = 4417022847668826435L;

	/** The contract id (CO_ID) */
	private Long _coId = null;
	/** How identifierValue identifies the contract when the CO_ID is not known */
	private ContractIdentifierType _identifierType = null;
	/** The contract identifier value */
	private String _identifierValue = null;
	/** The rate plan code (RPCODE) */
	private Long _rpCode = null;
	/** The network code (PLCODE) */
	private Long _plCode = null;
	/** The market code (SCCODE) */
	private Long _scCode = null;
	/** The submarket id (SUBM_ID) */
	private Long _submId = null;
	/** The dealer id, sent only when set */
	private Long _dealerId = null;
	/** The contract type (v9 only) */
	private ContractType _type = null;
	/** The call detail level, optional */
	private CallDetail _callDetail = null;
	/** The billing account id: 0 for the primary account, -1 for none (v9 only) */
	private Long _baId = null;
	/** The contract status to set */
	private ContractStatus _coStatus = null;
	/** The reason of the status change */
	private ContractReasonStatus _reason = null;
	/** The reason code sent when the reason is CUSTOM */
	private Long _customReason = null;
	/** What becomes of the directory number on deactivation */
	private RetentionMode _coDnRetention = null;
	/** What becomes of the device on deactivation, the DN retention when null */
	private RetentionMode _coDevRetention = null;
	/** What becomes of the port on deactivation, the DN retention when null */
	private RetentionMode _coPortRetention = null;
	/** The date the status change is valid from, optional */
	private Calendar _validFrom = null;
	/** The rate plan code to change to */
	private Long _targetRpCode = null;
	/** The service package code to change to */
	private Long _targetSpCode = null;
	/** The service package code to change from */
	private Long _sourceSpCode = null;
	/** The device of a new contract, optional */
	private Device _device = null;
	/** The services of the contract */
	private Service[] _services = null;
	/** The installation address, optional */
	private Address _installationAddress = null;
	/** The additional contract infos, optional */
	private AdditionalInfo[] _additionalInfos = null;

	/**
	 * Attributes Getters and Setters *
	 */
	public Long getCoId() {
		return _coId;
	}
	public void setCoId(Long coId) {
		this._coId = coId;
	}
	public ContractIdentifierType getIdentifierType() {
		return _identifierType;
	}
	public void setIdentifierType(ContractIdentifierType identifierType) {
		this._identifierType = identifierType;
	}
	public String getIdentifierValue() {
		return _identifierValue;
	}
	public void setIdentifierValue(String identifierValue) {
		this._identifierValue = identifierValue;
	}
	public Long getRpCode() {
		return _rpCode;
	}
	public void setRpCode(Long rpCode) {
		this._rpCode = rpCode;
	}
	public Long getPlCode() {
		return _plCode;
	}
	public void setPlCode(Long plCode) {
		this._plCode = plCode;
	}
	public Long getScCode() {
		return _scCode;
	}
	public void setScCode(Long scCode) {
		this._scCode = scCode;
	}
	public Long getSubmId() {
		return _submId;
	}
	public void setSubmId(Long submId) {
		this._submId = submId;
	}
	public Long getDealerId() {
		return _dealerId;
	}
	public void setDealerId(Long dealerId) {
		this._dealerId = dealerId;
	}
	public ContractType getType() {
		return _type;
	}
	public void setType(ContractType type) {
		this._type = type;
	}
	public CallDetail getCallDetail() {
		return _callDetail;
	}
	public void setCallDetail(CallDetail callDetail) {
		this._callDetail = callDetail;
	}
	public Long getBaId() {
		return _baId;
	}
	public void setBaId(Long baId) {
		this._baId = baId;
	}
	public ContractStatus getCoStatus() {
		return _coStatus;
	}
	public void setCoStatus(ContractStatus coStatus) {
		this._coStatus = coStatus;
	}
	public ContractReasonStatus getReason() {
		return _reason;
	}
	public void setReason(ContractReasonStatus reason) {
		this._reason = reason;
	}
	public Long getCustomReason() {
		return _customReason;
	}
	public void setCustomReason(Long customReason) {
		this._customReason = customReason;
	}
	public RetentionMode getCoDnRetention() {
		return _coDnRetention;
	}
	public void setCoDnRetention(RetentionMode coDnRetention) {
		this._coDnRetention = coDnRetention;
	}
	public RetentionMode getCoDevRetention() {
		return _coDevRetention;
	}
	public void setCoDevRetention(RetentionMode coDevRetention) {
		this._coDevRetention = coDevRetention;
	}
	public RetentionMode getCoPortRetention() {
		return _coPortRetention;
	}
	public void setCoPortRetention(RetentionMode coPortRetention) {
		this._coPortRetention = coPortRetention;
	}
	public Calendar getValidFrom() {
		return _validFrom;
	}
	public void setValidFrom(Calendar validFrom) {
		this._validFrom = validFrom;
	}
	public Long getTargetRpCode() {
		return _targetRpCode;
	}
	public void setTargetRpCode(Long targetRpCode) {
		this._targetRpCode = targetRpCode;
	}
	public Long getTargetSpCode() {
		return _targetSpCode;
	}
	public void setTargetSpCode(Long targetSpCode) {
		this._targetSpCode = targetSpCode;
	}
	public Long getSourceSpCode() {
		return _sourceSpCode;
	}
	public void setSourceSpCode(Long sourceSpCode) {
		this._sourceSpCode = sourceSpCode;
	}
	public Device getDevice() {
		return _device;
	}
	public void setDevice(Device device) {
		this._device = device;
	}
	public Service[] getServices() {
		return _services;
	}
	public void setServices(Service[] services) {
		this._services = services;
	}
	public Address getInstallationAddress() {
		return _installationAddress;
	}
	public void setInstallationAddress(Address installationAddress) {
		this._installationAddress = installationAddress;
	}
	public AdditionalInfo[] getAdditionalInfos() {
		return _additionalInfos;
	}
	public void setAdditionalInfos(AdditionalInfo[] additionalInfos) {
		this._additionalInfos = additionalInfos;
	}
}
