package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * This class represents the tax exemption type.
 */
public final class TaxExemptionType
   implements Serializable {

   /**
     The tax exemption type is a specific tax.
   */
   public static final TaxExemptionType SPECIFIC_TAX =
      new TaxExemptionType("T");

   /**
     The tax exemption type is a jurisdiction.
   */
   public static final TaxExemptionType JURISDICTION =
      new TaxExemptionType("J");

   /** The serialVersionUID */
   private static final long serialVersionUID = 3479999803854250092L;

   /**
     The tax exemption type string value.
   */
   private String _value = null;

   /**
    * Constructor.
    */
   private TaxExemptionType(String value)
   {
      _value = value;
   }

   /**
    * Public default constructor.
    */
   public TaxExemptionType()
   {
   }

   /**
    * Get the string value
    *
    * @return String
    */
   public String getValue()
   {
      return _value;
   }

   /**
    * Set the string value
    *
    * @param value - String
    */
   public void setValue(String value)
   {
      _value = value;
   }

   /**
    * Converts the tax exemption type to a char object
    *
    * @return a char object matching the actual string value.
    */
   public Character toChar()
   {
      // Returns only the first character. Throws NullPointerException when _value is null and
      // StringIndexOutOfBoundsException when it is empty.
      return new Character(_value.charAt(0));
   }

   /**
    * Resolve a tax exemption type regarding the given name.
    *
    * @param name - tax exemption type name
    * @return tax exemption type,or null if not found.
    */
   static public TaxExemptionType resolve(String name) {
      // Any name longer than one character returns null without a search; a null name throws
      // NullPointerException here.
      if (name.length() > 1) {
         return null;
      }

      TaxExemptionType[] taxExemptions =
      {
        SPECIFIC_TAX,
        JURISDICTION
      };

      for (int i=0; i < taxExemptions.length; i++) {
         TaxExemptionType taxExemption = taxExemptions[i];
         // Matching is exact and case-sensitive: "T" gives SPECIFIC_TAX, "J" gives JURISDICTION,
         // and "t" or an empty string gives null.
         if (taxExemption.getValue().equals(name)) {
            return taxExemption;
         }
      }

      return null;
   }
}
