package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * This class represents a tax exemption.
 */
public class TaxExemption
   implements Serializable {

   /** The serialVersionUID */
   private static final long serialVersionUID = -1573179877868604275L;

   /**
    * The sequence number.
    */
   private Long _seqNo = null;

   /**
    * The tax code or jurisdiction.
    */
   private Long _code = null;

   /**
    * The tax exemption type.
    */
   private TaxExemptionType _type = null;

   /**
    * The exemption rate.
    */
   private Double _rate = null;

   /**
    * Sets the sequence number
    *
    * @param seqNo - the sequence number
    */
   public void setSeqNo(Long seqNo) {
      // Fields start null and setters store values without checks, so seqNo, code, type and rate
      // may each be null on read.
      _seqNo = seqNo;
   }

   /**
    * Gets the sequence number
    *
    * @return the sequence number
    */
   public Long getSeqNo() {
      return _seqNo;
   }

   /**
    * Sets the tax code
    *
    * @param code - the tax code
    */
   public void setCode(Long code) {
      _code = code;
   }

   /**
    * Gets the tax code
    *
    * @return the tax code
    */
   public Long getCode() {
      return _code;
   }

   /**
    * Sets the tax exemption type
    *
    * @param type - the tax exemption type
    */
   public void setType(TaxExemptionType type) {
      // Holds the reference as given; one of the shared TaxExemptionType constants is kept, not
      // copied.
      _type = type;
   }

   /**
    * Gets the tax exemption type
    *
    * @return the tax exemption type
    */
   public TaxExemptionType getType() {
      return _type;
   }

   /**
    * Sets the tax exemption rate
    *
    * @param rate - the exemption rate
    */
   public void setRate(Double rate) {
      // No range is enforced on the rate; any Double, including null, is stored.
      _rate = rate;
   }

   /**
    * Gets the tax exemption rate
    *
    * @return the exemption rate
    */
   public Double getRate() {
      return _rate;
   }
}
