package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * This class represents the one-time charges.
 */
public class OCC implements Serializable
{
   /** Used for serialization */
   private static final long serialVersionUID = -381697479813263632L;

   /**
     The customer id.
   */
   private Long _csId = null;

   /**
     The contract id.
   */
   private Long _coId = null;

   /**
     The contract identifier type.
   */
   private ContractIdentifierType _identifierType = null;
   /**
     The contract identifier value or null if not used.
   */
   private String _identifierValue = null;

   /**
    * The invoice id.
    */
    private Long _invId = null;

   /**
    * The one-time charge unique identifier (sequence number).
    */
   private Long _seqNo = null;

   /**
    * The one-time charges action code. It specifies which action
    * performed on the one-time charges record
    * (I=Insert, D=Delete, or null for periodical fee).
    */
   private ActionCode _actionCode = null;

   /**
    * The one-time charges amount.
    */
   private Money _amount = null;

   /**
    * The device object.
    */
   private Device _device = null;

   /**
    * The telephone number of the utility or fee.
    */
   private String _dirNum = null;

   /**
    * The one-time charges fee class.
    */
   private FeeClass _feeClass = null;

   /**
    * The one-time charges fee type.
    */
   private FeeType _feeType = null;

   /**
    * The number of free units (to be deducted from the actually
    * recorded number of units). Relative to the rating
    * package fu_pack_id.
    */
   private Integer _freeUnits = null;

   /**
    * Free units package id for the subscriber.
   */
   private Integer _fuPackId = null;

   /**
    * The number of periods this AMOUNT applies to.
    */
   private Integer _numPeriods = null;

   /**
    * The one-time charges record id for free units package
    * (applicable only to fee class UTILITIES).
    */
   private Integer _recordId = null;

   /**
    * The one-time charges record sub id for free units package
    * (applicable only to fee class UTILITIES).
    */
   private Integer _recordSubId = null;

   /**
    * The rateplan version id.
    */
   private Long _rpVsCode = null;

   /**
    * The rateplan code.
    */
   private Long _rpCode = null;

   /**
    * The service package code.
    */
   private Long _spCode = null;

   /**
    * The service code.
    */
   private Long _snCode = null;

   /**
    * The basic part id (if not possible to charge dynamically).
    */
   private Integer _basePartId = null;

   /**
    * The charge part id (if not possible to charge dynamically).
    */
   private Integer _chargePartId = null;

   /**
    * The one-time charges remark.
    */
   private String _remark = null;

   /**
    * The event code.
    */
   private Long _evCode = null;

   /**
    * GL code for event OCC.
    */
   private String _glCode = null;

   /**
    * GL code/discount for event OCC.
    */
   private String _glCodeDisc = null;

   /**
    * GL code/minutes for event OCC.
    */
   private String _glCodeMin = null;

   /**
    * Service code for event OCC.
    */
   private String _servCode = null;

   /**
    * Service type for event OCC.
    */
   private String _servType = null;

   /**
    * Service category code for event OCC.
    */
   private String _servCatCode = null;

   /**
    * Every field is a nullable wrapper or reference that stays null until its setter runs, and no
    * setter validates or copies its argument. Serializing an OCC also requires the classes of all
    * non-null object fields, such as Money and Device, to be Serializable, or writing it fails
    * with NotSerializableException.
    */
   public Long getCsId() {
       return _csId;
   }

   public void setCsId(Long csId) {
       this._csId = csId;
   }

   public Long getCoId() {
       return _coId;
   }

   public void setCoId(Long coId) {
       this._coId = coId;
   }

   /**
    * The parameter has the same name as the field, so the this. prefix is required; without it the
    * assignment would only overwrite the parameter and the field would stay null.
    */
   public void setIdentifierType(ContractIdentifierType _identifierType) {
       this._identifierType = _identifierType;
   }

   public ContractIdentifierType getIdentifierType() {
       return _identifierType;
   }

   /**
    * Same shadowing as setIdentifierType: the this. prefix is what makes this store the value.
    */
   public void setIdentifierValue(String _identifierValue) {
       this._identifierValue = _identifierValue;
   }

   public String getIdentifierValue() {
       return _identifierValue;
   }

   public Long getInvId() {
       return _invId;
   }

   public void setInvId(Long invId) {
       _invId = invId;
   }

   public Long getSeqNo() {
       return _seqNo;
   }

   public void setSeqNo(Long seqNo) {
       _seqNo = seqNo;
   }

   public ActionCode getActionCode() {
       return _actionCode;
   }

   /**
    * Null is accepted; per the field comment it stands for a periodical fee.
    */
   public void setActionCode(ActionCode actionCode) {
       _actionCode = actionCode;
   }

   public Money getAmount() {
       return _amount;
   }

   /**
    * The given Money object is stored as is, not copied.
    */
   public void setAmount(Money amount) {
       _amount = amount;
   }

   public Device getDevice() {
       return _device;
   }

   public void setDevice(Device device) {
       _device = device;
   }

   public String getDirNum() {
       return _dirNum;
   }

   public void setDirNum(String dirNum) {
       _dirNum = dirNum;
   }

   public FeeClass getFeeClass() {
       return _feeClass;
   }

   public void setFeeClass(FeeClass feeClass) {
       _feeClass = feeClass;
   }

   public FeeType getFeeType() {
       return _feeType;
   }

   public void setFeeType(FeeType feeType) {
       _feeType = feeType;
   }

   public Integer getFreeUnits() {
       return _freeUnits;
   }

   /**
    * Free units, periods and record ids are stored as given; nothing here rejects null, zero or
    * negative values.
    */
   public void setFreeUnits(Integer freeUnits) {
       _freeUnits = freeUnits;
   }

   public Integer getFuPackId() {
       return _fuPackId;
   }

   public void setFuPackId(Integer fuPackId) {
       _fuPackId = fuPackId;
   }

   public Integer getNumPeriods() {
       return _numPeriods;
   }

   public void setNumPeriods(Integer numPeriods) {
       _numPeriods = numPeriods;
   }

   public Integer getRecordId() {
       return _recordId;
   }

   /**
    * The field comment limits record ids to fee class UTILITIES, but this setter does not look at
    * _feeClass; callers keep the two consistent.
    */
   public void setRecordId(Integer recordId) {
       _recordId = recordId;
   }

   public Integer getRecordSubId() {
       return _recordSubId;
   }

   public void setRecordSubId(Integer recordSubId) {
       _recordSubId = recordSubId;
   }

   public Long getRpVsCode() {
       return _rpVsCode;
   }

   public void setRpVsCode(Long rpVsCode) {
       _rpVsCode = rpVsCode;
   }

   public Long getRpCode() {
       return _rpCode;
   }

   public void setRpCode(Long rpCode) {
       _rpCode = rpCode;
   }

   public Long getSpCode() {
       return _spCode;
   }

   public void setSpCode(Long spCode) {
       _spCode = spCode;
   }

   public Long getSnCode() {
       return _snCode;
   }

   public void setSnCode(Long snCode) {
       _snCode = snCode;
   }

   public Integer getBasePartId() {
       return _basePartId;
   }

   public void setBasePartId(Integer basePartId) {
       _basePartId = basePartId;
   }

   public Integer getChargePartId() {
       return _chargePartId;
   }

   public void setChargePartId(Integer chargePartId) {
       _chargePartId = chargePartId;
   }

   public String getRemark() {
       return _remark;
   }

   public void setRemark(String remark) {
       _remark = remark;
   }

   public Long getEvCode() {
       return _evCode;
   }

   public void setEvCode(Long evCode) {
       _evCode = evCode;
   }

  public String getGlCode() {
       return _glCode;
   }

   public void setGlCode(String code) {
       _glCode = code;
   }

   public String getGlCodeDisc() {
       return _glCodeDisc;
   }

   public void setGlCodeDisc(String codeDisc) {
       _glCodeDisc = codeDisc;
   }

   public String getGlCodeMin() {
       return _glCodeMin;
   }

   public void setGlCodeMin(String codeMin) {
       _glCodeMin = codeMin;
   }

   public String getServCode() {
       return _servCode;
   }

   public void setServCode(String code) {
       _servCode = code;
   }

   public String getServType() {
       return _servType;
   }

   public void setServType(String type) {
       _servType = type;
   }

   public String getServCatCode() {
       return _servCatCode;
   }

   public void setServCatCode(String catCode) {
       _servCatCode = catCode;
   }

   /**
    * Returns a textual representation of this class
    */
   public String toString()
   {
      // Each line is appended with +=, which builds a new String per field. Fields are separated
      // by "\n" with no trailing newline, and a null field prints as "null", for example
      // "OCC._csId = null".
      String dump = "";

      dump += "OCC._csId = " + _csId;
      dump += "\nOCC._coId = " + _coId;
      dump += "\nOCC._invId = " + _invId;
      dump += "\nOCC._seqNo = " + _seqNo;
      dump += "\nOCC._actionCode = " + _actionCode;
      dump += "\nOCC._amount = " + _amount;
      dump += "\nOCC._device = " + _device;
      dump += "\nOCC._dirNum = " + _dirNum;
      dump += "\nOCC._feeClass = " + _feeClass;
      dump += "\nOCC._feeType = " + _feeType;
      dump += "\nOCC._freeUnits = " + _freeUnits;
      dump += "\nOCC._fuPackId = " + _fuPackId;
      dump += "\nOCC._numPeriods = " + _numPeriods;
      dump += "\nOCC._recordId = " + _recordId;
      dump += "\nOCC._recordSubId = " + _recordSubId;
      dump += "\nOCC._rpVsCode = " + _rpVsCode;
      dump += "\nOCC._rpCode = " + _rpCode;
      dump += "\nOCC._spCode = " + _spCode;
      dump += "\nOCC._snCode = " + _snCode;
      dump += "\nOCC._basePartId = " + _basePartId;
      dump += "\nOCC._chargePartId = " + _chargePartId;
      dump += "\nOCC._remark = " + _remark;
      // Output stops at _evCode: the identifier type and value and the GL and service fields are
      // not printed, so a field appears in this dump only if a line is added for it.
      dump += "\nOCC._evCode = " + _evCode;

      return dump;
   }
}
