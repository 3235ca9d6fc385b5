/*
 * Serves the v8 login path over CORBA. loginI checks the user through StandInServer and activates
 * a Factory holding a new Session, and every ServiceObject that Factory gives out shares that
 * session. executeI decodes the input with V8Codec, runs the command through StandInServer.execute
 * with the first flag true, and encodes the answer. A CmsError becomes a single ErrorInfoI, empty
 * output and a false result, so callers must check the boolean.
 */
package cmsstandin;

import com.semagroup.targys.framework.common.corba.DateI;
import com.semagroup.targys.framework.common.corba.DateIHelper;
import com.semagroup.targys.framework.common.corba.MoneyI;
import com.semagroup.targys.framework.common.corba.MoneyIHelper;
import com.semagroup.targys.framework.common.corba.NvElementI;
import com.semagroup.targys.framework.common.corba.NvElementListIHolder;
import com.semagroup.targys.framework.common.corba.NvElementListListIHelper;
import com.semagroup.targys.servicelayer.corba.ErrorInfoI;
import com.semagroup.targys.servicelayer.corba.ErrorInfoListIHolder;
import com.semagroup.targys.servicelayer.corba.LoginFailedExceptionI;
import com.semagroup.targys.servicelayer.corba.ServiceFactoryI;
import com.semagroup.targys.servicelayer.corba.ServiceFactoryIHelper;
import com.semagroup.targys.servicelayer.corba.ServiceFactoryIPOA;
import com.semagroup.targys.servicelayer.corba.ServiceLayerExceptionI;
import com.semagroup.targys.servicelayer.corba.ServiceObjectI;
import com.semagroup.targys.servicelayer.corba.ServiceObjectIHelper;
import com.semagroup.targys.servicelayer.corba.ServiceObjectIPOA;
import com.semagroup.targys.servicelayer.corba.ServiceRootIPOA;

import java.util.Calendar;
import java.util.TimeZone;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;

/**
 * Stand-in for the CMS server: its v8 service layer interface. A login gives a service factory,
 * which gives the service object of the version it serves; commands answer in the v8 key names,
 * and COMMIT and ABORT are commands.
 */
final class V8Server extends ServiceRootIPOA {

    private final StandInServer _server;
    private final V8Codec _codec;

    V8Server(StandInServer server, ORB orb) {
        _server = server;
        _codec = new V8Codec(orb);
    }

    public ServiceFactoryI loginI(String user, String password, org.omg.CORBA.Object callback,
            NvElementI[] properties) throws LoginFailedExceptionI {
        if (!_server.isLoginOk(user, password)) {
            throw new LoginFailedExceptionI("Login refused for " + user);
        }
        return ServiceFactoryIHelper.narrow(_server.activate(new Factory(new Session(user))));
    }

    /** A logged-in session's factory */
    private final class Factory extends ServiceFactoryIPOA {
        private final Session _session;

        Factory(Session session) {
            _session = session;
        }

        public ServiceObjectI getServiceI(String version) throws ServiceLayerExceptionI {
            if (!StandInServer.SERVICE_OBJECT_VERSION.equals(version)) {
                throw new ServiceLayerExceptionI("No service object of version " + version);
            }
            return ServiceObjectIHelper.narrow(_server.activate(new ServiceObject(_session)));
        }

        public void disposeI() {
            _server.dispose(this, _session);
        }
    }

    /** The service object of a session */
    private final class ServiceObject extends ServiceObjectIPOA {
        private final Session _session;

        ServiceObject(Session session) {
            _session = session;
        }

        public boolean executeI(String command, NvElementI[] input, NvElementListIHolder output,
                ErrorInfoListIHolder errors) {
            output.value = new NvElementI[0];
            errors.value = new ErrorInfoI[0];
            try {
                output.value = (NvElementI[]) _codec.encodeList(_server.execute(true, _session, command, _codec.decodeList(input)));
                return true;
            } catch (CmsError e) {
                errors.value = new ErrorInfoI[] {new ErrorInfoI(e.code, e.args, e.getMessage())};
                return false;
            }
        }

        public String getVersionI() {
            return StandInServer.SERVICE_OBJECT_VERSION;
        }

        public void disposeI() {
            _server.dispose(this, null);
        }
    }

    /** The v8 types: DateI {epoch milliseconds, time zone}, MoneyI, NvElementI {name, value} */
    private static final class V8Codec extends Codec {

        V8Codec(ORB orb) {
            super(orb);
        }

        Object decodeOther(Any any) throws CmsError {
            if (any.type().equal(DateIHelper.type())) {
                DateI date = DateIHelper.extract(any);
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(date.timezone));
                calendar.setTimeInMillis(date.date);
                return calendar;
            } else if (any.type().equal(MoneyIHelper.type())) {
                MoneyI money = MoneyIHelper.extract(any);
                return new Catalog.Money(money.amount, money.currency);
            } else if (any.type().equal(NvElementListListIHelper.type())) {
                return decodeRows(NvElementListListIHelper.extract(any));
            }
            throw new CmsError("WRONG_TYPE", "Unsupported type " + any.type().kind().value(), "Any");
        }

        void insertDate(Any any, Calendar date) {
            DateIHelper.insert(any, new DateI(date.getTimeInMillis(), date.getTimeZone().getID()));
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
            return new NvElementI(name, value);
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
