package cmsstandin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;

/**
 * Stand-in for the CMS server: turns the values of a name/value list (Any) into the Java values the
 * commands work with, and back. The types of one interface version (dates, money, lists) are
 * handled by its subclass.
 */
abstract class Codec {

    protected final ORB _orb;

    Codec(ORB orb) {
        _orb = orb;
    }

    /**
     * The value an Any holds: Integer, Long, String, Character, Boolean, Double, or what
     * decodeOther makes of the version's own types.
     */
    Object decode(Any any) throws CmsError {
        switch (any.type().kind().value()) {
            case TCKind._tk_long:
                return Integer.valueOf(any.extract_long());
            case TCKind._tk_longlong:
                return Long.valueOf(any.extract_longlong());
            case TCKind._tk_string:
                return any.extract_string();
            case TCKind._tk_wstring:
                return any.extract_wstring();
            case TCKind._tk_char:
                return Character.valueOf(any.extract_char());
            case TCKind._tk_wchar:
                return Character.valueOf(any.extract_wchar());
            case TCKind._tk_boolean:
                return Boolean.valueOf(any.extract_boolean());
            case TCKind._tk_double:
                return Double.valueOf(any.extract_double());
            default:
                return decodeOther(any);
        }
    }

    /**
     * An Any holding the value, as the client library expects it: strings as wstring, characters
     * as wchar.
     */
    Any encode(Object value) {
        Any any = _orb.create_any();
        if (value instanceof Integer) {
            any.insert_long(((Integer) value).intValue());
        } else if (value instanceof Long) {
            any.insert_longlong(((Long) value).longValue());
        } else if (value instanceof String) {
            any.insert_wstring((String) value);
        } else if (value instanceof Character) {
            any.insert_wchar(((Character) value).charValue());
        } else if (value instanceof Boolean) {
            any.insert_boolean(((Boolean) value).booleanValue());
        } else if (value instanceof Double) {
            any.insert_double(((Double) value).doubleValue());
        } else if (value instanceof Calendar) {
            insertDate(any, (Calendar) value);
        } else if (value instanceof Catalog.Money) {
            insertMoney(any, (Catalog.Money) value);
        } else {
            List<Map<String, Object>> rows = Store.cast(value);
            insertRows(any, rows);
        }
        return any;
    }

    /** The rows of a list of name/value lists */
    List<Map<String, Object>> decodeRows(Object[][] lists) throws CmsError {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Object[] list : lists) {
            rows.add(decodeList(list));
        }
        return rows;
    }

    /** A name/value list as a map */
    Map<String, Object> decodeList(Object[] list) throws CmsError {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Object element : list) {
            map.put(name(element), decode(value(element)));
        }
        return map;
    }

    /** A map as a name/value list, without its null values */
    Object[] encodeList(Map<String, Object> map) {
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                list.add(element(entry.getKey(), encode(entry.getValue())));
            }
        }
        return list.toArray(newList(list.size()));
    }

    private void insertRows(Any any, List<Map<String, Object>> rows) {
        Object[][] lists = newLists(rows.size());
        for (int i = 0; i < lists.length; i++) {
            lists[i] = encodeList(rows.get(i));
        }
        insertLists(any, lists);
    }

    /** A date of the given day, checked */
    static Calendar day(int year, int month, int day) throws CmsError {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setLenient(false);
        calendar.set(year, month - 1, day);
        try {
            calendar.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            throw new CmsError("INVALID_VALUE", "Invalid date " + day + "/" + month + "/" + year, "DateI");
        }
        return calendar;
    }

    /** The values of the version's own types: DateI, MoneyI and lists of name/value lists */
    abstract Object decodeOther(Any any) throws CmsError;

    abstract void insertDate(Any any, Calendar date);

    abstract void insertMoney(Any any, Catalog.Money money);

    /** The version's NvElementI: its name, its value, a new one, arrays of them */
    abstract String name(Object element);

    abstract Any value(Object element);

    abstract Object element(String name, Any value);

    abstract Object[] newList(int size);

    abstract Object[][] newLists(int size);

    abstract void insertLists(Any any, Object[][] lists);
}
