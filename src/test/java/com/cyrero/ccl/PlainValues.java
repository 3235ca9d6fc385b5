package com.cyrero.ccl;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

/**
 * Test helper: the plain Java values both convertors carry in a name/value list, and the check
 * that they came back unchanged (a Float comes back as a Double, a null value is left out).
 */
public final class PlainValues {

    private PlainValues() {
    }

    /** A map of one value of each plain type, and a list of one row */
    public static HashMap map() {
        HashMap row = new HashMap();
        row.put("VALUE", "x");
        HashMap map = new HashMap();
        map.put("I", Integer.valueOf(7));
        map.put("L", Long.valueOf(1L << 40));
        map.put("S", "text");
        map.put("C", Character.valueOf('m'));
        map.put("B", Boolean.TRUE);
        map.put("D", Double.valueOf(0.25));
        map.put("F", Float.valueOf(1.5f));
        map.put("ROWS", new HashMap[] {row});
        map.put("NONE", null);
        return map;
    }

    /** Checks that the values of map() came back */
    public static void check(HashMap back) {
        assertEquals(Integer.valueOf(7), back.get("I"));
        assertEquals(Long.valueOf(1L << 40), back.get("L"));
        assertEquals("text", back.get("S"));
        assertEquals(Character.valueOf('m'), back.get("C"));
        assertEquals(Boolean.TRUE, back.get("B"));
        assertEquals(Double.valueOf(0.25), back.get("D"));
        assertEquals(Double.valueOf(1.5), back.get("F"));
        assertEquals("x", ((HashMap[]) back.get("ROWS"))[0].get("VALUE"));
        assertEquals(false, back.containsKey("NONE"));
    }
}
