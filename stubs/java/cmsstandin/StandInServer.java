package cmsstandin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

import com.sun.corba.se.impl.naming.cosnaming.TransientNameService;

/**
 * Stand-in for the CMS server of the billing system, which cannot be had here. It is not a billing
 * system: it keeps in memory the data the client library writes (seeded from cmsstandin/data.txt)
 * and answers from it, over the real CORBA interfaces' stand-ins. It listens on a loopback port,
 * runs a naming service there, and binds the v9 root under the server name and the v8 root under
 * "SL_" + that name.
 *
 * <pre>
 * java cmsstandin.StandInServer PORT [SERVERNAME [USER [PASSWORD]]]
 * </pre>
 */
public final class StandInServer {

    /** The SOI the v9 root serves, and its version */
    public static final String SOI_NAME = "CIL", SOI_VERSION = "2";

    /** The service object version the v8 root serves */
    public static final String SERVICE_OBJECT_VERSION = "1";

    private final ORB _orb;
    private final POA _poa;
    private final String _user;
    private final String _password;
    private final Catalog _catalog;
    private final Store _store;
    private final Commands _commands;
    /** Servants activated and not yet disposed: the two roots and each open factory and service object */
    private int _openObjects = 0;

    private StandInServer(int port, String serverName, String user, String password) throws Exception {
        _user = user;
        _password = password;
        _catalog = new Catalog(resource("commands.txt"));
        _store = new Store(resource("data.txt"));
        _commands = new Commands(_store);
        Properties props = new Properties();
        props.put("org.omg.CORBA.ORBClass", "com.sun.corba.se.impl.orb.ORBImpl");
        props.put("org.omg.CORBA.ORBInitialPort", String.valueOf(port));
        props.put("com.sun.CORBA.POA.ORBPersistentServerPort", String.valueOf(port));
        props.put("com.sun.CORBA.POA.ORBServerId", "1000000");
        props.put("com.sun.CORBA.ORBServerHost", "127.0.0.1");
        _orb = ORB.init(new String[0], props);
        _poa = POAHelper.narrow(_orb.resolve_initial_references("RootPOA"));
        _poa.the_POAManager().activate();
        NamingContextExt naming = NamingContextExtHelper.narrow(
                new TransientNameService((com.sun.corba.se.spi.orb.ORB) _orb).initialNamingContext());
        naming.rebind(new NameComponent[] {new NameComponent(serverName, "")},
                activate(new V9Server(this, _orb)));
        naming.rebind(new NameComponent[] {new NameComponent("SL_" + serverName, "")},
                activate(new V8Server(this, _orb)));
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("Missing resource cmsstandin/" + name);
        }
        return in;
    }

    /**
     * Starts a stand-in server on a loopback port; it serves until stopped.
     */
    public static StandInServer start(int port, String serverName, String user, String password) throws Exception {
        return new StandInServer(port, serverName, user, password);
    }

    /** Stops the server */
    public void stop() {
        _orb.shutdown(true);
        _orb.destroy();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StandInServer PORT [SERVERNAME [USER [PASSWORD]]]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        String serverName = args.length > 1 ? args[1] : "CMS";
        StandInServer server = start(port, serverName, args.length > 2 ? args[2] : "cmsuser",
                args.length > 3 ? args[3] : "secret");
        System.out.println("CMS stand-in ready on 127.0.0.1:" + port + ": v9 root \"" + serverName
                + "\" (SOI " + SOI_NAME + " " + SOI_VERSION + "), v8 root \"SL_" + serverName
                + "\" (service object " + SERVICE_OBJECT_VERSION + ")");
        server._orb.run();
    }

    // ------------------------------------------------------------ for the roots

    /** The number of servants activated and not yet disposed */
    public synchronized int openObjects() {
        return _openObjects;
    }

    boolean isLoginOk(String user, String password) {
        return _user.equals(user) && _password.equals(password);
    }

    Catalog catalog() {
        return _catalog;
    }

    /** A reference to a new servant */
    synchronized org.omg.CORBA.Object activate(Servant servant) {
        try {
            _openObjects++;
            return _poa.servant_to_reference(servant);
        } catch (org.omg.CORBA.UserException e) {
            throw new org.omg.CORBA.INTERNAL(e.toString());
        }
    }

    /** Ends a servant; with a session, its open transaction is rolled back */
    synchronized void dispose(Servant servant, Session session) {
        if (session != null) {
            rollback(session);
        }
        _openObjects--;
        try {
            _poa.deactivate_object(_poa.servant_to_id(servant));
        } catch (org.omg.CORBA.UserException e) {
            throw new org.omg.CORBA.INTERNAL(e.toString());
        }
    }

    /**
     * Runs a command given in a version's names, after checking its inputs, and returns its outputs
     * in that version's names.
     */
    Map<String, Object> execute(boolean v8, Session session, String name, Map<String, Object> in) throws CmsError {
        Catalog.Command command = _catalog.command(v8, name);
        Map<String, Object> canonical = _catalog.toCanonical(v8, command.keys, in);
        synchronized (_store) {
            return _catalog.toDialect(v8, command, _commands.run(session, command.canonical(), canonical));
        }
    }

    void commit(Session session) {
        synchronized (_store) {
            _store.commit(session);
        }
    }

    void rollback(Session session) {
        synchronized (_store) {
            _store.rollback(session, 0);
        }
    }
}
