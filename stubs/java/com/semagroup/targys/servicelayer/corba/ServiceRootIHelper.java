package com.semagroup.targys.servicelayer.corba;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;

/**
 * Stand-in for the vendor's helper of the v8 ServiceRootI, written by hand because the IDL
 * compiler does not emit bind. bind stands in for the vendor ORB's look-up of an object by name
 * through its agent: it resolves the name in the naming service at ORBagentAddr:ORBagentPort.
 */
public abstract class ServiceRootIHelper {

    private static String _id = "IDL:com/semagroup/targys/servicelayer/corba/ServiceRootI:1.0";

    private static org.omg.CORBA.TypeCode _typeCode = null;

    public static void insert(org.omg.CORBA.Any a, ServiceRootI that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static ServiceRootI extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    public static synchronized org.omg.CORBA.TypeCode type() {
        if (_typeCode == null) {
            _typeCode = ORB.init().create_interface_tc(id(), "ServiceRootI");
        }
        return _typeCode;
    }

    public static String id() {
        return _id;
    }

    public static ServiceRootI read(org.omg.CORBA.portable.InputStream istream) {
        return narrow(istream.read_Object(_ServiceRootIStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, ServiceRootI value) {
        ostream.write_Object((org.omg.CORBA.Object) value);
    }

    public static ServiceRootI narrow(org.omg.CORBA.Object obj) {
        if (obj == null || obj instanceof ServiceRootI) {
            return (ServiceRootI) obj;
        }
        if (!obj._is_a(id())) {
            throw new org.omg.CORBA.BAD_PARAM();
        }
        _ServiceRootIStub stub = new _ServiceRootIStub();
        stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate());
        return stub;
    }

    /**
     * Finds the service root bound under the given name.
     *
     * @param orb an ORB created with the ORBagentAddr and ORBagentPort properties
     * @param name the name the server is bound under
     * @return the service root
     * @throws org.omg.CORBA.OBJECT_NOT_EXIST if nothing is bound under the name
     */
    public static ServiceRootI bind(ORB orb, String name) {
        com.inprise.vbroker.orb.ORB agentOrb = (com.inprise.vbroker.orb.ORB) orb;
        String corbaloc = "corbaloc::" + agentOrb.getAgentAddr() + ":" + agentOrb.getAgentPort()
                + "/NameService";
        try {
            NamingContextExt naming = NamingContextExtHelper.narrow(orb.string_to_object(corbaloc));
            return narrow(naming.resolve_str(name));
        } catch (org.omg.CORBA.UserException e) {
            org.omg.CORBA.OBJECT_NOT_EXIST notFound =
                    new org.omg.CORBA.OBJECT_NOT_EXIST("No object bound as " + name + " at " + corbaloc);
            notFound.initCause(e);
            throw notFound;
        }
    }
}
