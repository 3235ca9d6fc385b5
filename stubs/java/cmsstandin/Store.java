package cmsstandin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the CMS server: its tables, in memory. Each table maps an id to a record (a map of
 * canonical keys, whose lists hold rows). They are seeded from cmsstandin/data.txt and changed by
 * the write commands. A change is recorded in the session that made it, so that a rollback undoes
 * it; a commit keeps it.
 */
final class Store {

    /** The id key of each table */
    private static final Map<String, String> ID_KEYS = new HashMap<String, String>();

    static {
        String[] ids = {"rateplan", "RPCODE", "offer", "ROW", "parameter", "ROW", "template", "ROW",
            "numberingplan", "NPCODE", "storagemedium", "SM_ID", "port", "PORT_ID", "dirnum", "DN_ID",
            "customer", "CS_ID", "contract", "CO_ID", "billingaccount", "BILLING_ACCOUNT_ID",
            "bookingrequest", "SEQNO", "tickler", "TICK_NUMBER", "microcell", "IMC_FFCODE"};
        for (int i = 0; i < ids.length; i += 2) {
            ID_KEYS.put(ids[i], ids[i + 1]);
        }
    }

    /** First id given to a record the commands create, so it stands apart from the seeded ones */
    private static final long FIRST_NEW_ID = 1000;

    private final Map<String, TreeMap<Long, Map<String, Object>>> _tables =
            new HashMap<String, TreeMap<Long, Map<String, Object>>>();

    /** Next id of each table, and of the numbered lists inside records */
    private final Map<String, Long> _next = new HashMap<String, Long>();

    /**
     * Reads the seed data: one record a line, "table KEY=value ...", or "table.list ID=id KEY=value
     * ..." for a row of the list of a record. Values: 12 (long), 12i (int), true/false, 1980-03-15
     * (date), text or "quoted text".
     */
    Store(InputStream in) throws IOException {
        for (String table : ID_KEYS.keySet()) {
            _tables.put(table, new TreeMap<Long, Map<String, Object>>());
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        Pattern field = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S+)");
        for (String line; (line = reader.readLine()) != null;) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String target = line.split(" ")[0];
            Map<String, Object> record = new LinkedHashMap<String, Object>();
            Matcher matcher = field.matcher(line.substring(target.length()));
            while (matcher.find()) {
                record.put(matcher.group(1), parse(matcher.group(2)));
            }
            int dot = target.indexOf('.');
            if (dot < 0) {
                insert(null, target, record);
            } else {
                String table = target.substring(0, dot);
                Map<String, Object> parent = get(table, (Long) record.remove(ID_KEYS.get(table)));
                rows(parent, target.substring(dot + 1)).add(record);
            }
        }
    }

    private static Object parse(String text) {
        if (text.startsWith("\"")) {
            return text.substring(1, text.length() - 1);
        } else if (text.matches("-?\\d+")) {
            return Long.valueOf(text);
        } else if (text.matches("-?\\d+i")) {
            return Integer.valueOf(text.substring(0, text.length() - 1));
        } else if (text.equals("true") || text.equals("false")) {
            return Boolean.valueOf(text);
        } else if (text.matches("\\d{4}-\\d\\d-\\d\\d")) {
            String[] parts = text.split("-");
            return new GregorianCalendar(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
                    Integer.parseInt(parts[2]));
        }
        return text;
    }

    /**
     * The record of a table, or null. It must not be changed: use edit.
     */
    Map<String, Object> get(String table, Long id) {
        return id == null ? null : _tables.get(table).get(id);
    }

    /** All records of a table, by id; not to be changed */
    Collection<Map<String, Object>> all(String table) {
        return _tables.get(table).values();
    }

    /**
     * A record to change, within the session's transaction: a copy that replaces the record.
     */
    Map<String, Object> edit(Session session, String table, Long id) {
        Map<String, Object> old = get(table, id);
        Map<String, Object> copy = copy(old);
        _tables.get(table).put(id, copy);
        session.undo.add(new Object[] {table, id, old});
        return copy;
    }

    /**
     * Adds a record, with a new id unless it holds one, and returns the id.
     */
    Long insert(Session session, String table, Map<String, Object> record) {
        String idKey = ID_KEYS.get(table);
        Long id = (Long) record.get(idKey);
        if (id == null) {
            id = nextId(table);
            record.put(idKey, id);
        }
        Long next = _next.get(table);
        if (next == null || next.longValue() <= id.longValue()) {
            _next.put(table, Long.valueOf(Math.max(id.longValue() + 1, FIRST_NEW_ID)));
        }
        _tables.get(table).put(id, record);
        if (session != null) {
            session.undo.add(new Object[] {table, id, null});
        }
        return id;
    }

    /** Removes a record, within the session's transaction */
    void remove(Session session, String table, Long id) {
        session.undo.add(new Object[] {table, id, _tables.get(table).remove(id)});
    }

    /** A new id for a table, or for a numbered list ("customer.addresses"); ids are never reused */
    Long nextId(String sequence) {
        Long next = _next.get(sequence);
        if (next == null) {
            next = Long.valueOf(FIRST_NEW_ID);
        }
        _next.put(sequence, Long.valueOf(next.longValue() + 1));
        return next;
    }

    /** Keeps the changes of the session's transaction */
    void commit(Session session) {
        session.undo.clear();
    }

    /** Undoes the changes of the session's transaction after the first kept ones, latest first */
    void rollback(Session session, int kept) {
        for (int i = session.undo.size() - 1; i >= kept; i--) {
            Object[] change = session.undo.remove(i);
            Map<Long, Map<String, Object>> table = _tables.get(change[0]);
            if (change[2] == null) {
                table.remove(change[1]);
            } else {
                table.put((Long) change[1], cast(change[2]));
            }
        }
    }

    /** The id of a record of a table */
    static Long id(String table, Map<String, Object> record) {
        return (Long) record.get(ID_KEYS.get(table));
    }

    /** The rows of a list in a record, created empty if missing */
    static List<Map<String, Object>> rows(Map<String, Object> record, String list) {
        List<Map<String, Object>> rows = cast(record.get(list));
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            record.put(list, rows);
        }
        return rows;
    }

    /** A deep copy of a record: its lists and rows are copied too */
    static Map<String, Object> copy(Map<String, Object> record) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : record.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof List) {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Object row : (List<?>) value) {
                    rows.add(copy(Store.<Map<String, Object>>cast(row)));
                }
                value = rows;
            } else if (value instanceof Calendar) {
                value = ((Calendar) value).clone();
            }
            copy.put(entry.getKey(), value);
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    static <T> T cast(Object value) {
        return (T) value;
    }
}
