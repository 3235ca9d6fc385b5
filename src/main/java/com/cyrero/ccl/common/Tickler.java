package com.cyrero.ccl.common;

import java.io.Serializable;

/**
 * This class represents a tickler object.
 */
public class Tickler implements Serializable
{
    /** The serialVersionUID */
    private static final long serialVersionUID = -568588943543773146L;

    /** The tickler id. */
    private Long _ticklerId = null;

    /** The contract id. */
    private Long _coId = null;

    /** The contract identifier type. */
    private ContractIdentifierType _identifierType = null;
    /** The contract identifier value or null if not used. */
    private String _identifierValue = null;

    /** The follow up user. */
    private String _followUpUser = null;

    /** The tickler code. */
    private String _ticklerCode = null;

    /** The tickler long description. */
    private String _ticklerLDes = null;

    /** The tickler short description. */
    private String _ticklerShDes = null;

    /** The tickler priority. */
    private Integer _ticklerPriority = null;

    /** The tickler status. */
    private String _ticklerStatus = null;

    /**
     * Gets the tickler id.
     *
     * @return the tickler id.
     */
    public Long getTicklerId()
    {
        return _ticklerId;
    }

    /**
     * Sets the tickler id.
     *
     * @param id the tickler id.
     */
    public void setTicklerId(Long id)
    {
        // All fields start null until set; setters store strings and numbers as given without
        // checks.
        _ticklerId = id;
    }

   /**
    * The parameter has the field's name, so this. is required; without it only the parameter would
    * change and the field would stay null.
    */
   public void setIdentifierType(ContractIdentifierType _identifierType) {
       this._identifierType = _identifierType;
   }

   public ContractIdentifierType getIdentifierType() {
       return _identifierType;
   }

   /**
    * Same shadowing as setIdentifierType; the this. prefix is what stores the value.
    */
   public void setIdentifierValue(String _identifierValue) {
       this._identifierValue = _identifierValue;
   }

   public String getIdentifierValue() {
       return _identifierValue;
   }

    /**
     * Gets the contract id.
     *
     * @return the contract id.
     */
    public Long getCoId()
    {
        return _coId;
    }

    /**
     * Sets the contract id.
     *
     * @param id the contract id.
     */
    public void setCoId(Long id)
    {
        // Nothing ties the contract id to the identifier type and value; each is set independently
        // and may be null.
        _coId = id;
    }

    /**
     * Gets the follow up user
     *
     * @return the follow up user
     */
    public String getFollowUpUser()
    {
        return _followUpUser;
    }

    /**
     * Sets the follow up user
     *
     * @param upUser the follow up user
     */
    public void setFollowUpUser(String upUser)
    {
        _followUpUser = upUser;
    }

    /**
     * Gets the tickler code
     *
     * @return the tickler code
     */
    public String getTicklerCode()
    {
        return _ticklerCode;
    }

    /**
     * Sets the tickler code
     *
     * @param code the tickler code
     */
    public void setTicklerCode(String code)
    {
        _ticklerCode = code;
    }

    /**
     * Gets the tickler long description
     *
     * @return the tickler long description
     */
    public String getTicklerLDes()
    {
        return _ticklerLDes;
    }

    /**
     * Sets the tickler long description
     *
     * @param des the tickler long description
     */
    public void setTicklerLDes(String des)
    {
        _ticklerLDes = des;
    }

    /**
     * Gets the tickler short description
     *
     * @return the tickler short description
     */
    public String getTicklerShDes()
    {
        return _ticklerShDes;
    }

    /**
     * Sets the tickler short description
     *
     * @param shDes the tickler short description
     */
    public void setTicklerShDes(String shDes)
    {
        _ticklerShDes = shDes;
    }

    /**
     * Gets the tickler status
     *
     * @return the tickler status
     */
    public String getTicklerStatus()
    {
        return _ticklerStatus;
    }

    /**
     * Sets the tickler status
     *
     * @param status the tickler status
     */
    public void setTicklerStatus(String status)
    {
        _ticklerStatus = status;
    }

    /**
     * Gets the tickler priority
     *
     * @return the tickler priority
     */
    public Integer getTicklerPriority()
    {
        return _ticklerPriority;
    }

    /**
     * Sets the tickler priority
     *
     * @param priority - the tickler priority
     */
    public void setTicklerPriority(Integer priority)
    {
        // The priority is stored as given, null included; no ordering or range is enforced here.
        _ticklerPriority = priority;
    }

    /**
     * Returns a string representation of the tickler
     * object.
     *
     * @return String representation
     */
    public String toString()
    {
        // StringBuffer collects the lines, each after a "\n" except the first, so the result has
        // no trailing newline. A null field prints as "null", for example "Contract id = null".
        StringBuffer dump = new StringBuffer();

        dump.append("Tickler id = " + _ticklerId);
        dump.append("\nContract id = " + _coId);
        dump.append("\nFollow up user = " + _followUpUser);
        dump.append("\nTickler code = " + _ticklerCode);
        dump.append("\nTickler long description = " + _ticklerLDes);
        dump.append("\nTickler short description = " + _ticklerShDes);
        dump.append("\nTickler priority= " + _ticklerPriority);
        // Output ends with the status; the identifier type and value are not printed, so a field
        // shows up here only if a line is added for it.
        dump.append("\nTickler status = " + _ticklerStatus);

        return dump.toString();
    }
}
