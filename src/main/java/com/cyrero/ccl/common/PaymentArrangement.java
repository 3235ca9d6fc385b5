/*
 * A serializable holder for one customer payment arrangement: arrangement id, card category code,
 * account owner and number, card validity and order number, bank name and address, SWIFT code and
 * an authentication flag. Every field starts null and is read and written only through paired
 * getters and setters that store and return the given reference without checks, so calls may come
 * in any order and unset fields stay null. toString joins all seventeen fields into a
 * newline-separated text dump.
 */
package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * Payment Arrangement object.
 */
public class PaymentArrangement implements Serializable
{
   /**
    * A fixed serialVersionUID keeps the stream identity stable; changing it makes previously
    * serialized instances fail to deserialize with InvalidClassException.
    */
   private static final long serialVersionUID = 3736597786296822016L;

   /**
     * The customer payment arrangement identifier
     */
   private Long _cspPmntId = null;

   /**
     * The credit card category code.
    */
   private  Long _cspCcagCode = null;

   /**
     * The credit card owner.
     */
   private String _cspAccOwner = null;

   /**
    * The credit card valid date (MM/YYYY).
    */
   private String _cspCcValidDt = null;

   /**
    * The corporate credit card order number.
    */
   private String _cspOrderNumber = null;

   /**
    * The customer account number (credit card no., bank-account number, or
    * acceess card code of e.g., a prepaid card).
    */
   private String _cspAccNo = null;

   /**
    * The bank code.
    */
   private String _cspBankCode = null;

   /**
    * The bank name.
    */
   private String _cspBankName = null;

   /**
    * The bank street.
    */
   private String _cspBankStreet = null;

   /**
    * The bank street number.
    */
   private String _cspBankStreetNo = null;

   /**
    * The bank city.
    */
   private String _cspBankCity = null;

   /**
    * The bank zip-code.
    */
   private String _cspBankZip = null;

   /**
    * The bank state.
    */
   private String _cspBankState = null;

   /**
    * The bank county.
    */
   private String _cspBankCounty = null;

   /**
    * The bank country.
    */
   private Long _cspBankCountry = null;

   /**
    * The swift code.
    */
   private String _cspSwiftCode = null;

   /**
    * The flag for authentication.
    */
   private Boolean _authInd = null;

   /**
    * The account number is a String, so leading zeros and non-digit characters in card,
    * bank-account or access codes are kept as given.
    */
   public String getCspAccNo() {
       return _cspAccNo;
   }

   public void setCspAccNo(String cspAccNo) {
       this._cspAccNo = cspAccNo;
   }

   public String getCspAccOwner() {
       return _cspAccOwner;
   }

   public void setCspAccOwner(String cspAccOwner) {
       this._cspAccOwner = cspAccOwner;
   }

   public String getCspBankCode() {
       return _cspBankCode;
   }

   public void setCspBankCode(String cspBankCode) {
       this._cspBankCode = cspBankCode;
   }

   /**
    * Bank country is a Long, unlike the other bank address fields, which are Strings.
    */
   public Long getCspBankCountry() {
       return _cspBankCountry;
   }

   public void setCspBankCountry(Long cspBankCountry) {
       this._cspBankCountry = cspBankCountry;
   }

   public String getCspBankCounty() {
       return _cspBankCounty;
   }

   public void setCspBankCounty(String cspBankCounty) {
       this._cspBankCounty = cspBankCounty;
   }

   public String getCspBankName() {
       return _cspBankName;
   }

   public void setCspBankName(String cspBankName) {
       this._cspBankName = cspBankName;
   }

   public String getCspBankState() {
       return _cspBankState;
   }

   public void setCspBankState(String cspBankState) {
       this._cspBankState = cspBankState;
   }

   public String getCspBankStreet() {
       return _cspBankStreet;
   }

   public void setCspBankStreet(String cspBankStreet) {
       this._cspBankStreet = cspBankStreet;
   }

   public String getCspBankStreetNo() {
       return _cspBankStreetNo;
   }

   public void setCspBankStreetNo(String cspBankStreetNo) {
       this._cspBankStreetNo = cspBankStreetNo;
   }

   public String getCspBankZip() {
       return _cspBankZip;
   }

   public void setCspBankZip(String cspBankZip) {
       this._cspBankZip = cspBankZip;
   }

   public Long getCspCcagCode() {
       return _cspCcagCode;
   }

   public void setCspCcagCode(Long cspCcagCode) {
       this._cspCcagCode = cspCcagCode;
   }

   public String getCspCcValidDt() {
       return _cspCcValidDt;
   }

   /**
    * Any string, including null, is accepted; nothing here enforces the MM/YYYY form described on
    * the field.
    */
   public void setCspCcValidDt(String cspCcValidDt) {
       this._cspCcValidDt = cspCcValidDt;
   }

   /**
    * A Boolean wrapper gives three states: true, false, and null when never set. Unboxing a null
    * result into a primitive boolean throws NullPointerException.
    */
   public Boolean getAuthInd() {
       return _authInd;
   }

   public void setAuthInd(Boolean authInd) {
       this._authInd = authInd;
   }

   public String getCspOrderNumber() {
       return _cspOrderNumber;
   }

   public void setCspOrderNumber(String cspOrderNumber) {
       this._cspOrderNumber = cspOrderNumber;
   }

   public Long getCspPmntId() {
       return _cspPmntId;
   }

   public void setCspPmntId(Long cspPmntId) {
      this._cspPmntId = cspPmntId;
   }

   public String getCspSwiftCode() {
       return _cspSwiftCode;
   }

   public void setCspSwiftCode(String cspSwiftCode) {
       this._cspSwiftCode = cspSwiftCode;
   }

   public String getCspBankCity() {
       return _cspBankCity;
   }

   public void setCspBankCity(String cspBankCity) {
      this._cspBankCity = cspBankCity;
   }

   /**
    * Returns a textual representation of this class
    */
   public String toString()
   {
      // String concatenation with + renders a null field as the text "null" rather than failing,
      // so toString works on a freshly built instance.
      String dump = "";

      // The first line has no leading newline and each later line starts with one, giving
      // seventeen lines with no trailing newline. For example, with only _cspPmntId set to 5, the
      // output begins "PaymentArrangement._cspPmntId = 5" followed by
      // "PaymentArrangement._cspCcagCode = null".
      dump += "PaymentArrangement._cspPmntId = " + _cspPmntId;
      dump += "\nPaymentArrangement._cspCcagCode = " + _cspCcagCode;
      dump += "\nPaymentArrangement._cspAccOwner = " + _cspAccOwner;
      dump += "\nPaymentArrangement._cspCcValidDt = " + _cspCcValidDt;
      dump += "\nPaymentArrangement._cspOrderNumber = " + _cspOrderNumber;
      dump += "\nPaymentArrangement._cspAccNo = " + _cspAccNo;
      dump += "\nPaymentArrangement._cspBankCode = " + _cspBankCode;
      dump += "\nPaymentArrangement._cspBankName = " + _cspBankName;
      dump += "\nPaymentArrangement._cspBankStreet = " + _cspBankStreet;
      dump += "\nPaymentArrangement._cspBankStreetNo = " + _cspBankStreetNo;
      dump += "\nPaymentArrangement._cspBankCity = " + _cspBankCity;
      dump += "\nPaymentArrangement._cspBankZip = " + _cspBankZip;
      dump += "\nPaymentArrangement._cspBankState = " + _cspBankState;
      dump += "\nPaymentArrangement._cspBankCounty = " + _cspBankCounty;
      // The country is printed as its numeric code.
      dump += "\nPaymentArrangement._cspBankCountry = " + _cspBankCountry;
      dump += "\nPaymentArrangement._cspSwiftCode = " + _cspSwiftCode;
      // The flag prints as "true", "false" or "null".
      dump += "\nPaymentArrangement._authInd = " + _authInd;

      return dump;
   }
}
