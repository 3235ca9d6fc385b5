package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * This class represents the value for retention mode.
 */
public final class RetentionMode implements Serializable
{
   /** Used for serialization */
   private static final long serialVersionUID = 1853879106719330483L;

   /**
     The no retention value.
   */
   public static final RetentionMode NO_RETENTION =
      new RetentionMode(0);

   /**
     The with hold value.
   */
   public static final RetentionMode WITH_HOLD =
      new RetentionMode(1);

   /**
     The return to dealer value.
   */
   public static final RetentionMode RETURN_TO_SAME_DEALER =
      new RetentionMode(2);

   /**
     The return to other dealer value.
   */
   public static final RetentionMode RETURN_TO_DIFFERENT_DEALER =
      new RetentionMode(3);

   /**
     The retention mode integer value.
   */
   private Integer _value = null;

   /**
    * Constructor.
    */
   private RetentionMode(int value)
   {
      // The four constants hold 0 to 3; for example WITH_HOLD.getValue() returns 1 and its
      // toString() gives "1".
      _value = new Integer(value);
   }

   /**
    * Public default constructor.
    */
   public RetentionMode()
   {
   }

   /**
    * Get the value
    *
    * @return Integer
    */
   public Integer getValue()
   {
      return _value;
   }

   /**
    * Set the value
    *
    * @param value - Integer
    */
   public void setValue(Integer value)
   {
      // Calling this on one of the shared constants changes that constant for every caller.
      _value = value;
   }

   /**
    * Returns a textual representation of this class
    */
   public String toString()
   {
      // Throws NullPointerException when _value is null, as after the public no-arg constructor.
      return _value.toString();
   }
}
