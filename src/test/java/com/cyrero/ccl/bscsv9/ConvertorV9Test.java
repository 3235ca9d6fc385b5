/*
 * Round-trips values through ConvertorV9 with a real ORB. The PlainValues map, plus a v9 date,
 * date-time and money, is turned into a name/value list and back, and PlainValues.check verifies
 * the plain types. Each v9 type is checked by one field, and a byte array goes through
 * getAnyFromValue and getValueFromAny alone.
 */
package com.cyrero.ccl.bscsv9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cyrero.ccl.PlainValues;
import com.lhs.ccb.soi.types.DateI;
import com.lhs.ccb.soi.types.DateTimeI;
import com.lhs.ccb.soi.types.MoneyI;

import java.util.HashMap;

import org.junit.Test;
import org.omg.CORBA.ORB;

/**
 * ConvertorV9: each value the client sends comes back from a real Any as the same value.
 */
public class ConvertorV9Test {

    @Test
    public void valuesRoundTripThroughAnAny() throws Exception {
        ConvertorV9 convertor = new ConvertorV9(ORB.init(new String[0], null));
        HashMap map = PlainValues.map();
        // The v9 date is built from separate fields, and its month field is the one checked on
        // return.
        map.put("DATE", new DateI(24, 12, 2024));
        map.put("TIME", new DateTimeI(987654321L));
        map.put("MONEY", new MoneyI(3.5, "EUR"));

        HashMap back = convertor.getMapFromNvElementIList(convertor.getNvElementListFromMap(map));

        PlainValues.check(back);
        assertEquals(12, ((DateI) back.get("DATE")).month);
        assertEquals(987654321L, ((DateTimeI) back.get("TIME")).time);
        assertEquals("EUR", ((MoneyI) back.get("MONEY")).currency);
        assertArrayEquals(new byte[] {1, 2}, (byte[]) convertor.getValueFromAny(convertor.getAnyFromValue(new byte[] {1, 2})));
    }
}
