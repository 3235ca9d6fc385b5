/*
 * Renders a HashMap as text of the form {key=value, ...}, recursing into values that are maps or
 * arrays of maps, so a nested tree of maps becomes one string.
 */
package com.cyrero.ccl.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Utilities class.
 */
public class Utilities
{

    /**
     * convert HashMap to String
     */
    public static String convertHashMapToString(HashMap hm)
    {
        String str = "";

        // A null map gives "null" instead of throwing, which also covers null slots inside a map
        // array.
        if (null == hm)
        {
            str += "null";
        } else
        {
            str += "{";
            Set keySet = hm.keySet();

            Iterator keySetIter = keySet.iterator();
            while (keySetIter.hasNext())
            {
                // Every key must be a String; any other key type throws ClassCastException here.
                String key = (String) keySetIter.next();
                str += (key + "=");

                Object value = hm.get(key);
                if (null == value)
                {
                    str += "null";

                } else if (value instanceof HashMap)
                {

                    str += (convertHashMapToString((HashMap) value));

                } else if (value instanceof HashMap[])
                {

                    // Each element is rendered recursively, so two maps give "[{a=1}, {b=2}]".
                    HashMap[] hmTab = (HashMap[]) value;

                    str += "[";
                    for (int nHm = 0; nHm < hmTab.length; nHm++)
                    {

                        if (nHm != 0)
                        {
                            str += ", ";
                        }
                        str += (convertHashMapToString(hmTab[nHm]));
                    }
                    str += "]";

                } else str += value.toString();

                // The separator is added only between entries, so no trailing comma appears; entry
                // order follows HashMap iteration, not insertion.
                if (keySetIter.hasNext())
                {
                    str += ", ";
                }
            }

            str += "}";
        }

        return str;
    }

}
