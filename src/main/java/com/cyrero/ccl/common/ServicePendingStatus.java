package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * This class represents the value for the Service Pending Status.
 */
public final class ServicePendingStatus implements Serializable
{
   /** Used for serialization */
   private static final long serialVersionUID = 1854210763664236918L;

   /**
     This service is undefined.
   */
   public static final ServicePendingStatus UNDEFINED =
      new ServicePendingStatus(0);

   /**
     This service is on hold.
   */
   public static final ServicePendingStatus ON_HOLD =
      new ServicePendingStatus(1);

   /**
     This service is active.
   */
   public static final ServicePendingStatus ACTIVE =
      new ServicePendingStatus(2);

   /**
     This service is suspended.
   */
   public static final ServicePendingStatus SUSPENDED =
     new ServicePendingStatus(3);

   /**
     This service is deactive.
   */
   public static final ServicePendingStatus DEACTIVE =
      new ServicePendingStatus(4);

   /**
     This service is invisible.
   */
    public static final ServicePendingStatus INVISIBLE =
      new ServicePendingStatus(5);

   /**
     The service pending status integer value.
   */
   private Integer _value = null;

   /**
    * Constructor.
    */
   private ServicePendingStatus(int value)
   {
      // The constants hold 0 to 5, the same numbers ServiceStatus uses, but the two classes are
      // separate types.
      _value = new Integer(value);
   }

   /**
    * Public default constructor.
    */
   public ServicePendingStatus()
   {
   }

   /**
    * Get the value
    *
    * @return Integer
    */
   public Integer getValue()
   {
      // equals is not overridden and a deserialized instance is a new object, so compare
      // getValue() results rather than using == against the constants.
      return _value;
   }

   /**
    * Set the value
    *
    * @param value - Integer
    */
   public void setValue(Integer value)
   {
      _value = value;
   }

   /**
    * Returns a textual representation of this class
    */
   public String toString()
   {
      // Throws NullPointerException when _value is null, as after the public no-arg constructor;
      // ACTIVE prints "2".
      return _value.toString();
   }
}
