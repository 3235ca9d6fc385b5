/*
 * Round-trips values through ConvertorV8 with a real ORB. The PlainValues map, plus a v8 date,
 * date-time and money, is turned into a name/value list and back, and PlainValues.check verifies
 * the plain types. Each v8 type is then checked by one field, and a byte array goes separately
 * through getAnyFromValue and getValueFromAny.
 */
package com.cyrero.ccl.bscsv8;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cyrero.ccl.PlainValues;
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
        // An ORB with no arguments and no properties is enough to create Anys; nothing connects to
        // a server.
        ConvertorV8 convertor = new ConvertorV8(ORB.init(new String[0], null));
        HashMap map = PlainValues.map();
        map.put("DATE", new DateI(123456789L, "UTC"));
        map.put("TIME", new DateTimeI(987654321L, "UTC"));
        map.put("MONEY", new MoneyI(3.5, "EUR"));

        HashMap back = convertor.getMapFromNvElementIList(convertor.getNvElementListFromMap(map));

        PlainValues.check(back);
        assertEquals(123456789L, ((DateI) back.get("DATE")).date);
        assertEquals(987654321L, ((DateTimeI) back.get("TIME")).time);
        assertEquals("EUR", ((MoneyI) back.get("MONEY")).currency);
        assertArrayEquals(new byte[] {1, 2}, (byte[]) convertor.getValueFromAny(convertor.getAnyFromValue(new byte[] {1, 2})));
    }
}
