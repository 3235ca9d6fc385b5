package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * This class represents the value for the Service Status.
 */
public final class ServiceStatus implements Serializable
{
   /** Used for serialization */
   private static final long serialVersionUID = 8424479078607028663L;

   /**
     This service is undefined.
   */
   public static final ServiceStatus UNDEFINED =
      new ServiceStatus(0);

   /**
     This service is on hold.
   */
   public static final ServiceStatus ON_HOLD =
      new ServiceStatus(1);

   /**
     This service is active.
   */
   public static final ServiceStatus ACTIVE =
      new ServiceStatus(2);

   /**
     This service is suspended.
   */
   public static final ServiceStatus SUSPENDED =
     new ServiceStatus(3);

   /**
     This service is deactive.
   */
   public static final ServiceStatus DEACTIVE =
      new ServiceStatus(4);

   /**
     This service is invisible.
   */
    public static final ServiceStatus INVISIBLE =
      new ServiceStatus(5);

   /**
     The service status integer value.
   */
   private Integer _value = null;

   /**
    * Constructor.
    */
   private ServiceStatus(int value)
   {
      // Values run 0 to 5; for example SUSPENDED.getValue() returns 3.
      _value = new Integer(value);
   }

   /**
    * Public default constructor.
    */
   public ServiceStatus()
   {
   }

   /**
    * Get the value
    *
    * @return Integer
    */
   public Integer getValue()
   {
      // Compare by getValue(): equals is not overridden, and deserialization yields new objects
      // that are never == to these constants.
      return _value;
   }

   /**
    * Set the value
    *
    * @param value - Integer
    */
   public void setValue(Integer value)
   {
      // Setting the value on a shared constant changes it for every caller.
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
