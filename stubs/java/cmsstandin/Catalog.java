package cmsstandin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the CMS server: the commands it serves, read from cmsstandin/commands.txt. It checks
 * the inputs of a command (names, types, lengths, mandatory keys) and turns the key names of
 * either version into the canonical ones the commands work with (the v9 names), and back for v8.
 */
final class Catalog {

    /** Types of the keys */
    static final String LONG = "L", INT = "I", STRING = "S", CHAR = "C", BOOL = "B", DOUBLE = "D",
            DATE = "DATE", MONEY = "MONEY", LIST = "LIST", PUB = "PUB", OUT = "OUT";

    /** One key of a command */
    static final class Key {
        final String v8, v9, type;
        final int length;
        final boolean mandatory;
        /** For a LIST, the keys of a row */
        final List<Key> row = new ArrayList<Key>();

        Key(String v8, String v9, String type, int length, boolean mandatory) {
            this.v8 = v8;
            this.v9 = v9;
            this.type = type;
            this.length = length;
            this.mandatory = mandatory;
        }

        /** The name all commands use: the v9 one, or the v8 one for a key only v8 has */
        String canonical() {
            return v9 != null ? v9 : v8;
        }

        String name(boolean v8Dialect) {
            return v8Dialect ? v8 : v9;
        }
    }

    /** One command */
    static final class Command {
        final String v8, v9;
        final List<Key> keys = new ArrayList<Key>();
        /** The v8 names of its output keys, by canonical name */
        final Map<String, String> outRenames = new HashMap<String, String>();

        Command(String v8, String v9) {
            this.v8 = v8;
            this.v9 = v9;
        }

        String canonical() {
            return v9 != null ? v9 : v8;
        }
    }

    private final Map<String, Command> _v8 = new HashMap<String, Command>();
    private final Map<String, Command> _v9 = new HashMap<String, Command>();

    /**
     * Reads the command list.
     */
    Catalog(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        Command command = null;
        List<List<Key>> levels = new ArrayList<List<Key>>();
        for (String line; (line = reader.readLine()) != null;) {
            if (line.trim().length() == 0 || line.startsWith("#")) {
                continue;
            }
            int depth = 0;
            while (line.startsWith("  ", depth * 2)) {
                depth++;
            }
            if (depth == 0) {
                String[] names = names(line.trim());
                command = new Command(names[0], names[1]);
                if (names[0] != null) {
                    _v8.put(names[0], command);
                }
                if (names[1] != null) {
                    _v9.put(names[1], command);
                }
                levels.clear();
                levels.add(command.keys);
                continue;
            }
            // the key name may hold spaces ("directory numbers"): the type is the first upper-case
            // word that follows it
            String[] words = line.trim().split(" ");
            int t = 1;
            while (!words[t].matches("L|I|S|C|B|D|DATE|MONEY|LIST|PUB|OUT")) {
                t++;
            }
            StringBuilder name = new StringBuilder(words[0]);
            for (int i = 1; i < t; i++) {
                name.append(' ').append(words[i]);
            }
            String[] names = names(name.toString());
            int length = 60;
            boolean mandatory = false;
            for (int i = t + 1; i < words.length; i++) {
                if (words[i].equals("M")) {
                    mandatory = true;
                } else {
                    length = Integer.parseInt(words[i]);
                }
            }
            Key key = new Key(names[0], names[1], words[t], length, mandatory);
            if (key.type.equals(OUT)) {
                command.outRenames.put(key.v9, key.v8);
            }
            while (levels.size() > depth) {
                levels.remove(levels.size() - 1);
            }
            levels.get(depth - 1).add(key);
            levels.add(key.row);
        }
    }

    /** Splits "v8|v9" (or one name for both) into the two names, null for "-" */
    private static String[] names(String spec) {
        int bar = spec.indexOf('|');
        String v8 = bar < 0 ? spec : spec.substring(0, bar);
        String v9 = bar < 0 ? spec : spec.substring(bar + 1);
        return new String[] {v8.equals("-") ? null : v8, v9.equals("-") ? null : v9};
    }

    /**
     * Finds a command by the name a version gives it.
     */
    Command command(boolean v8, String name) throws CmsError {
        Command command = (v8 ? _v8 : _v9).get(name);
        if (command == null) {
            throw new CmsError("UNKNOWN_COMMAND", "Unknown command " + name, name);
        }
        return command;
    }

    /**
     * Checks the inputs against the keys of a command and returns them under the canonical names.
     */
    Map<String, Object> toCanonical(boolean v8, List<Key> keys, Map<String, Object> in) throws CmsError {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : in.entrySet()) {
            String name = entry.getKey();
            Object value = entry.getValue();
            Key key = find(v8, keys, name);
            if (key == null) {
                throw new CmsError("UNKNOWN_PARAMETER", "Unknown parameter " + name, name);
            }
            String type = key.type;
            if (key.type.equals(PUB)) {
                type = name.endsWith("_PUB") ? STRING : LONG;
            }
            if (!isOfType(value, type)) {
                throw new CmsError("WRONG_TYPE", "Parameter " + name + " has the wrong type", name);
            }
            if (type.equals(STRING) && ((String) value).length() > key.length) {
                throw new CmsError("TOO_LONG", "Parameter " + name + " is longer than " + key.length, name);
            }
            if (type.equals(LIST)) {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Object row : (List<?>) value) {
                    rows.add(toCanonical(v8, key.row, Store.<Map<String, Object>>cast(row)));
                }
                value = rows;
            }
            String canonical = key.canonical() + (key.type.equals(PUB) && name.endsWith("_PUB") ? "_PUB" : "");
            out.put(canonical, value);
        }
        for (Key key : keys) {
            String name = key.name(v8);
            if (key.mandatory && name != null && !in.containsKey(name) && !in.containsKey(name + "_PUB")) {
                throw new CmsError("MANDATORY_MISSING", "Mandatory parameter " + name + " missing", name);
            }
        }
        return out;
    }

    /** The key of the given name in a version, null if there is none */
    private static Key find(boolean v8, List<Key> keys, String name) {
        for (Key key : keys) {
            String own = key.name(v8);
            if (own != null && !key.type.equals(OUT)
                    && (own.equals(name) || (key.type.equals(PUB) && name.equals(own + "_PUB")))) {
                return key;
            }
        }
        return null;
    }

    private static boolean isOfType(Object value, String type) {
        if (type.equals(LONG)) {
            return value instanceof Long;
        } else if (type.equals(INT)) {
            return value instanceof Integer;
        } else if (type.equals(STRING)) {
            return value instanceof String;
        } else if (type.equals(CHAR)) {
            return value instanceof Character;
        } else if (type.equals(BOOL)) {
            return value instanceof Boolean;
        } else if (type.equals(DOUBLE)) {
            return value instanceof Double;
        } else if (type.equals(DATE)) {
            return value instanceof Calendar;
        } else if (type.equals(MONEY)) {
            return value instanceof Money;
        }
        return value instanceof List;
    }

    /**
     * Renames the canonical keys of an output, at every depth, to the names v8 reads.
     */
    Map<String, Object> toDialect(boolean v8, Command command, Map<String, Object> out) {
        return !v8 || out == null ? out : rename(command.outRenames, out);
    }

    private static Map<String, Object> rename(Map<String, String> renames, Map<String, Object> map) {
        Map<String, Object> renamed = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof List) {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Object row : (List<?>) value) {
                    rows.add(rename(renames, Store.<Map<String, Object>>cast(row)));
                }
                value = rows;
            }
            String name = renames.get(entry.getKey());
            renamed.put(name != null ? name : entry.getKey(), value);
        }
        return renamed;
    }

    /** A money amount, as MoneyI carries it in both versions */
    static final class Money {
        final double amount;
        final String currency;

        Money(double amount, String currency) {
            this.amount = amount;
            this.currency = currency;
        }
    }
}
