package cmsstandin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the CMS server: one login. It holds the session values SESSION.CHANGE sets, the
 * customer and contract that commands without CS_ID or CO_ID act on (the last one created or
 * named), and the changes of its open transaction.
 */
final class Session {

    final String user;
    final Map<String, Object> values = new HashMap<String, Object>();
    Long customer;
    Long contract;
    /** The changes of the open transaction: {table, id, record before the change or null} */
    final List<Object[]> undo = new ArrayList<Object[]>();

    Session(String user) {
        this.user = user;
    }
}
