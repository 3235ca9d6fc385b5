package com.cyrero.ccl.bscsv8;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.semagroup.targys.framework.common.corba.DateI;
import com.semagroup.targys.framework.common.corba.DateTimeI;
import com.semagroup.targys.framework.common.corba.MoneyI;

import java.util.HashMap;

import org.junit.Test;
import org.omg.CORBA.ORB;

/**
 * ConvertorV8: each value the client sends comes back from a real Any as the same value.
 */
public class ConvertorV8Test {

    @Test
    public void valuesRoundTripThroughAnAny() throws Exception {
        ConvertorV8 convertor = new ConvertorV8(ORB.init(new String[0], null));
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
        map.put("DATE", new DateI(123456789L, "UTC"));
        map.put("TIME", new DateTimeI(987654321L, "UTC"));
        map.put("MONEY", new MoneyI(3.5, "EUR"));
        map.put("ROWS", new HashMap[] {row});

        HashMap back = convertor.getMapFromNvElementIList(convertor.getNvElementListFromMap(map));

        assertEquals(Integer.valueOf(7), back.get("I"));
        assertEquals(Long.valueOf(1L << 40), back.get("L"));
        assertEquals("text", back.get("S"));
        assertEquals(Character.valueOf('m'), back.get("C"));
        assertEquals(Boolean.TRUE, back.get("B"));
        assertEquals(Double.valueOf(0.25), back.get("D"));
        assertEquals(Double.valueOf(1.5), back.get("F"));
        assertEquals(123456789L, ((DateI) back.get("DATE")).date);
        assertEquals(987654321L, ((DateTimeI) back.get("TIME")).time);
        assertEquals("EUR", ((MoneyI) back.get("MONEY")).currency);
        assertEquals("x", ((HashMap[]) back.get("ROWS"))[0].get("VALUE"));
        assertArrayEquals(new byte[] {1, 2}, (byte[]) convertor.getValueFromAny(convertor.getAnyFromValue(new byte[] {1, 2})));
    }
}
