package com.inprise.vbroker.orb;

import java.util.Properties;

/**
 * Stand-in for the vendor ORB class that CMSClientV8 selects as ORB and ORB singleton class (the
 * vendor ORB cannot be had here). It is the openjdk-orb ORB, and it keeps the smart agent address
 * and port it is given, which ServiceRootIHelper.bind uses to find the naming service.
 */
public class ORB extends com.sun.corba.se.impl.orb.ORBImpl {

    /** Name of the property holding the host of the agent */
    public static final String AGENT_ADDR_PROPERTY = "ORBagentAddr";

    /** Name of the property holding the port of the agent */
    public static final String AGENT_PORT_PROPERTY = "ORBagentPort";

    /** Host of the agent, null until the ORB is initialized with properties */
    private String _agentAddr = null;

    /** Port of the agent, null until the ORB is initialized with properties */
    private String _agentPort = null;

    /**
     * Initializes the ORB and keeps the agent properties.
     */
    protected void set_parameters(String[] args, Properties props) {
        super.set_parameters(args, props);
        if (props != null) {
            _agentAddr = props.getProperty(AGENT_ADDR_PROPERTY);
            _agentPort = props.getProperty(AGENT_PORT_PROPERTY);
        }
    }

    /**
     * @return the host of the agent
     */
    public String getAgentAddr() {
        return _agentAddr;
    }

    /**
     * @return the port of the agent
     */
    public String getAgentPort() {
        return _agentPort;
    }
}
