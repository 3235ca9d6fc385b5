/*
 * Serves the v9 login path. loginI checks the user, and the Factory it activates gives
 * ServiceObjects only for the one name and version held in StandInServer, throwing
 * UnknownComponentExceptionI otherwise. A ServiceObject decodes its input with V9Codec and runs
 * StandInServer.execute with the first flag false. Any CmsError is thrown as a
 * ComponentExceptionI, and commit and rollback are calls of their own on the shared session.
 */
package cmsstandin;

import com.lhs.ccb.soi.ComponentExceptionI;
import com.lhs.ccb.soi.ErrorInfoI;
import com.lhs.ccb.soi.SecurityExceptionI;
import com.lhs.ccb.soi.ServiceFactoryI;
import com.lhs.ccb.soi.ServiceFactoryIHelper;
import com.lhs.ccb.soi.ServiceFactoryIPOA;
import com.lhs.ccb.soi.ServiceObjectI;
import com.lhs.ccb.soi.ServiceObjectIHelper;
import com.lhs.ccb.soi.ServiceObjectIPOA;
import com.lhs.ccb.soi.ServiceRootIPOA;
import com.lhs.ccb.soi.UnknownComponentExceptionI;
import com.lhs.ccb.soi.types.DateI;
import com.lhs.ccb.soi.types.DateIHelper;
import com.lhs.ccb.soi.types.MoneyI;
import com.lhs.ccb.soi.types.MoneyIHelper;
import com.lhs.ccb.soi.types.NvElementI;
import com.lhs.ccb.soi.types.NvElementListListIHelper;
import com.lhs.ccb.soi.types.StringSequenceIHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;

/**
 * Stand-in for the CMS server: its v9 SOI interface. A login gives a service factory, which gives
 * the service object of the SOI it serves; each has its own session and transaction.
 */
final class V9Server extends ServiceRootIPOA {

    private final StandInServer _server;
    private final V9Codec _codec;

    V9Server(StandInServer server, ORB orb) {
        _server = server;
        _codec = new V9Codec(orb);
    }

    public ServiceFactoryI loginI(String user, String password, org.omg.CORBA.Object callback,
            NvElementI[] properties) throws SecurityExceptionI {
        if (!_server.isLoginOk(user, password)) {
            throw new SecurityExceptionI("Login refused for " + user);
        }
        return ServiceFactoryIHelper.narrow(_server.activate(new Factory(new Session(user))));
    }

    /** A logged-in session's factory */
    private final class Factory extends ServiceFactoryIPOA {
        private final Session _session;

        Factory(Session session) {
            _session = session;
        }

        public ServiceObjectI getServiceObjectI(String name, String version) throws UnknownComponentExceptionI {
            checkServed(name, version);
            return ServiceObjectIHelper.narrow(_server.activate(new ServiceObject(_session)));
        }

        public String[] getComponentVersionsI(String name) throws UnknownComponentExceptionI {
            checkServed(name, StandInServer.SOI_VERSION);
            return new String[] {StandInServer.SOI_VERSION};
        }

        public void disposeI() {
            _server.dispose(this, _session);
        }
    }

    private static void checkServed(String name, String version) throws UnknownComponentExceptionI {
        if (!StandInServer.SOI_NAME.equals(name) || !StandInServer.SOI_VERSION.equals(version)) {
            throw new UnknownComponentExceptionI(name, version);
        }
    }

    /** The service object of a session */
    private final class ServiceObject extends ServiceObjectIPOA {
        private final Session _session;

        ServiceObject(Session session) {
            _session = session;
        }

        public NvElementI[] getInArgumentListI(String command) throws ComponentExceptionI {
            try {
                return descriptors(_server.catalog().command(false, command).keys);
            } catch (CmsError e) {
                throw error(e);
            }
        }

        public NvElementI[] executeI(String command, NvElementI[] input) throws ComponentExceptionI {
            try {
                Map<String, Object> out = _server.execute(false, _session, command, _codec.decodeList(input));
                return (NvElementI[]) _codec.encodeList(out);
            } catch (CmsError e) {
                throw error(e);
            }
        }

        public void commitI() {
            _server.commit(_session);
        }

        public void rollbackI() {
            _server.rollback(_session);
        }

        public void disposeI() {
            _server.dispose(this, null);
        }
    }

    private static ComponentExceptionI error(CmsError e) {
        return new ComponentExceptionI(e.getMessage(), false,
                new ErrorInfoI[] {new ErrorInfoI(e.getMessage(), e.code, e.args, "")});
    }

    /**
     * The input descriptors of a command: a sample value of the expected type, the longest string,
     * and flags even for a mandatory key, odd for an optional one.
     */
    private NvElementI[] descriptors(List<Catalog.Key> keys) {
        List<NvElementI> descriptors = new ArrayList<NvElementI>();
        for (Catalog.Key key : keys) {
            // Output-only keys and keys without a v9 name are skipped. A PUB key is described by a
            // pair of strings under an empty name, and a LIST key by one nested row of descriptors
            // built recursively.
            if (key.v9 == null || key.type.equals(Catalog.OUT)) {
                continue;
            }
            Any sample = _codec._orb.create_any();
            String name = key.v9;
            if (key.type.equals(Catalog.PUB)) {
                StringSequenceIHelper.insert(sample, new String[] {key.v9, key.v9 + "_PUB"});
                name = "";
            } else if (key.type.equals(Catalog.LIST)) {
                NvElementListListIHelper.insert(sample, new NvElementI[][] {descriptors(key.row)});
            } else {
                sample = _codec.encode(SAMPLES.get(key.type));
            }
            descriptors.add(new NvElementI(name, sample, (short) key.length, key.mandatory ? 0 : 1));
        }
        return descriptors.toArray(new NvElementI[descriptors.size()]);
    }

    /** A value of each type, for the descriptors */
    private static final Map<String, Object> SAMPLES = new LinkedHashMap<String, Object>();

    static {
        SAMPLES.put(Catalog.LONG, Long.valueOf(0));
        SAMPLES.put(Catalog.INT, Integer.valueOf(0));
        SAMPLES.put(Catalog.STRING, "");
        SAMPLES.put(Catalog.CHAR, Character.valueOf(' '));
        SAMPLES.put(Catalog.BOOL, Boolean.FALSE);
        SAMPLES.put(Catalog.DOUBLE, Double.valueOf(0));
        SAMPLES.put(Catalog.DATE, Calendar.getInstance());
        SAMPLES.put(Catalog.MONEY, new Catalog.Money(0, "EUR"));
    }

    /** The v9 types: DateI {day, month, year}, MoneyI, NvElementI with length and flags */
    private static final class V9Codec extends Codec {

        V9Codec(ORB orb) {
            super(orb);
        }

        Object decodeOther(Any any) throws CmsError {
            if (any.type().equal(DateIHelper.type())) {
                DateI date = DateIHelper.extract(any);
                return day(date.year, date.month, date.day);
            } else if (any.type().equal(MoneyIHelper.type())) {
                MoneyI money = MoneyIHelper.extract(any);
                return new Catalog.Money(money.amount, money.currency);
            } else if (any.type().equal(NvElementListListIHelper.type())) {
                return decodeRows(NvElementListListIHelper.extract(any));
            }
            throw new CmsError("WRONG_TYPE", "Unsupported type " + any.type().kind().value(), "Any");
        }

        void insertDate(Any any, Calendar date) {
            DateIHelper.insert(any, new DateI(date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH) + 1,
                    date.get(Calendar.YEAR)));
        }

        void insertMoney(Any any, Catalog.Money money) {
            MoneyIHelper.insert(any, new MoneyI(money.amount, money.currency));
        }

        String name(Object element) {
            return ((NvElementI) element).name;
        }

        Any value(Object element) {
            return ((NvElementI) element).value;
        }

        Object element(String name, Any value) {
            return new NvElementI(name, value, (short) 0, 0);
        }

        Object[] newList(int size) {
            return new NvElementI[size];
        }

        Object[][] newLists(int size) {
            return new NvElementI[size][];
        }

        void insertLists(Any any, Object[][] lists) {
            NvElementListListIHelper.insert(any, (NvElementI[][]) lists);
        }
    }
}
