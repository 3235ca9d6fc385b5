package cmsstandin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the CMS server: what each command does with the tables. Inputs and outputs use the
 * canonical (v9) key names; every output is computed from the inputs and the stored data.
 */
final class Commands {

    /** Contract and service statuses */
    static final Integer ON_HOLD = Integer.valueOf(1), ACTIVE = Integer.valueOf(2), DEACTIVE = Integer.valueOf(4),
            NO_PENDING = Integer.valueOf(0);

    private final Store _store;

    Commands(Store store) {
        _store = store;
    }

    /**
     * Runs a command for a session and returns its outputs.
     */
    Map<String, Object> run(Session s, String command, Map<String, Object> in) throws CmsError {
        // a command that fails leaves nothing behind
        int changes = s.undo.size();
        try {
            return dispatch(s, command, in);
        } catch (CmsError e) {
            _store.rollback(s, changes);
            throw e;
        }
    }

    private Map<String, Object> dispatch(Session s, String command, Map<String, Object> in) throws CmsError {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        if (command.equals("COMMIT")) {
            _store.commit(s);
        } else if (command.equals("ABORT")) {
            _store.rollback(s, 0);
        } else if (command.equals("WELCOMEPROCS.READ")) {
            out.putAll(s.values);
            out.put("USER", s.user);
        } else if (command.equals("SESSION.CHANGE")) {
            for (Map<String, Object> row : rows(in, "values")) {
                s.values.put((String) row.get("KEY"), row.get("VALUE"));
            }
        } else if (command.matches("(RATEPLANS|SERVICE_PACKAGES|SERVICES|SERVICE_PARAMETERS|SERVICE_PARAMETER_TEMPLATES)"
                + "\\.READ")) {
            readCodes(command, in, out);
        } else if (command.startsWith("CUSTOMER") || command.startsWith("ADDRESS")
                || command.equals("LA_MEMBER.NEW") || command.equals("PAYMENT_ARRANGEMENT.WRITE")) {
            customerCommand(s, command, in, out);
        } else if (command.startsWith("BILLING_ACCOUNT")) {
            billingAccount(s, command, in, out);
        } else if (command.equals("BOOKING_REQUEST.WRITE") || command.equals("BOOKING_REQUESTS.SEARCH")) {
            booking(s, command, in, out);
        } else if (command.equals("TICKLER.NEW")) {
            tickler(s, in, out);
        } else if (command.startsWith("MICRO")) {
            microcell(s, command, in, out);
        } else if (command.equals("PRODUCT.CHANGE")) {
            productChange(s, in, out);
        } else if (command.startsWith("CONTRACT") || command.startsWith("INSTALLATION_ADDRESS")) {
            contractCommand(s, command, in, out);
        } else {
            resourceCommand(s, command, in, out);
        }
        return out;
    }

    // ---------------------------------------------------------------- codes

    private void readCodes(String command, Map<String, Object> in, Map<String, Object> out) throws CmsError {
        if (command.equals("RATEPLANS.READ")) {
            List<Map<String, Object>> plans = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> plan : _store.all("rateplan")) {
                plans.add(row("RPCODE", plan.get("RPCODE"), "DES", plan.get("DES")));
            }
            out.put("NUM_RP", plans);
        } else if (command.equals("SERVICE_PACKAGES.READ")) {
            need("rateplan", in.get("RPCODE"));
            out.put("NUM_SP", distinct(select(_store.all("offer"), "RPCODE", in.get("RPCODE")), "SPCODE"));
        } else if (command.equals("SERVICES.READ")) {
            need("rateplan", in.get("RPCODE"));
            out.put("NUM_SV", distinct(select(_store.all("offer"), "RPCODE", in.get("RPCODE"), "SPCODE",
                    in.get("SPCODE")), "SNCODE"));
        } else {
            Object snCode = in.get("SNCODE");
            if (select(_store.all("offer"), "SNCODE", snCode).isEmpty()) {
                throw new CmsError("NOT_FOUND", "Unknown service " + snCode, String.valueOf(snCode));
            }
            Map<String, Object> service = row("SNCODE", snCode);
            if (command.equals("SERVICE_PARAMETERS.READ")) {
                List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> param : select(_store.all("parameter"), "SNCODE", snCode)) {
                    params.add(row("PRM_ID", param.get("PRM_ID"), "PRM_NO", param.get("PRM_NO"),
                            "MULT_VALUE_IND", param.get("MULT_VALUE_IND"), "DES", param.get("DES")));
                }
                service.put("NUM_PARAM", params);
            } else {
                service.put("NUM_TEMPL", distinct(select(_store.all("template"), "SNCODE", snCode), "TEMPL_ID"));
            }
            out.put("NUM_SERV", list(service));
        }
    }

    // ---------------------------------------------------------------- customers

    private void customerCommand(Session s, String command, Map<String, Object> in, Map<String, Object> out)
            throws CmsError {
        if (command.equals("CUSTOMER.NEW") || command.equals("LA_MEMBER.NEW")) {
            if (in.get("CS_ID_HIGH") != null) {
                need("customer", in.get("CS_ID_HIGH"));
            }
            if (in.get("RPCODE") != null) {
                need("rateplan", in.get("RPCODE"));
            }
            Map<String, Object> customer = new LinkedHashMap<String, Object>(in);
            customer.put("CS_STATUS", Character.valueOf('i'));
            Long csId = _store.insert(s, "customer", customer);
            customer.put("CUSTCODE", "1." + csId);
            _store.insert(s, "billingaccount", row("CS_ID", csId, "PRIMARY_FLAG", Boolean.TRUE,
                    "BM_ID", Long.valueOf(1), "STATUS", Character.valueOf('A')));
            s.customer = csId;
            out.put("CS_ID", csId);
            return;
        }
        Map<String, Object> customer = current(s, "customer", in.get("CS_ID"));
        Long csId = (Long) customer.get("CS_ID");
        if (command.equals("CUSTOMER.READ")) {
            out.putAll(Store.copy(customer));
            out.put("billing accounts", copies(select(_store.all("billingaccount"), "CS_ID", csId)));
            out.put("ticklers", copies(select(_store.all("tickler"), "CS_ID", csId)));
            out.put("microcells", copies(select(_store.all("microcell"), "CS_ID", csId)));
        } else if (command.equals("ADDRESSES.READ")) {
            out.put("LIST_OF_ALL_ADDRESSES", Store.copy(customer).get("addresses"));
        } else if (command.equals("ADDRESS.WRITE")) {
            writeAddress(s, csId, in);
        } else if (command.equals("PAYMENT_ARRANGEMENT.WRITE")) {
            writeNumbered(s, "customer", csId, "payment arrangements", "CSP_SEQNO", in);
        } else if (command.equals("CUSTOMER_TAX_EXEMPTIONS.WRITE")) {
            for (Map<String, Object> tax : rows(in, "LIST_OF_TAX_EXEMPTIONS")) {
                double rate = ((Double) tax.get("CST_RATE")).doubleValue();
                if (rate <= 0 || rate > 1) {
                    throw new CmsError("INVALID_VALUE", "CST_RATE must be in (0, 1]", "CST_RATE");
                }
                writeNumbered(s, "customer", csId, "tax exemptions", "CST_SEQNO", tax);
            }
        } else {
            // CUSTOMER.WRITE, CUSTOMER_INFO.WRITE
            Map<String, Object> edited = _store.edit(s, "customer", csId);
            edited.putAll(in);
            edited.put("CS_ID", csId);
        }
        s.customer = csId;
    }

    private void writeAddress(Session s, Long csId, Map<String, Object> in) throws CmsError {
        String roles = (String) in.get("ADR_ROLES");
        if (((Long) in.get("ADR_SEQ")).longValue() == 0 && roles == null) {
            throw new CmsError("MANDATORY_MISSING", "A new address needs ADR_ROLES", "ADR_ROLES");
        }
        Map<String, Object> address = new LinkedHashMap<String, Object>(in);
        address.remove("CS_ID");
        Long seq = writeNumbered(s, "customer", csId, "addresses", "ADR_SEQ", address);
        if (roles != null) {
            // a role belongs to one address of a customer: the other addresses lose it
            for (Map<String, Object> other : Store.rows(_store.get("customer", csId), "addresses")) {
                String otherRoles = (String) other.get("ADR_ROLES");
                if (!seq.equals(other.get("ADR_SEQ")) && otherRoles != null) {
                    other.put("ADR_ROLES", otherRoles.replaceAll("[" + roles + "]", ""));
                }
            }
        }
    }

    /**
     * Writes a row of a numbered list of a record: a new row with the next number when the number
     * key holds 0, else the fields of the row with that number. Returns the number.
     */
    private Long writeNumbered(Session s, String table, Long id, String list, String numberKey,
            Map<String, Object> fields) throws CmsError {
        Map<String, Object> record = _store.edit(s, table, id);
        List<Map<String, Object>> rows = Store.rows(record, list);
        Long number = (Long) fields.get(numberKey);
        Map<String, Object> row = null;
        if (number.longValue() == 0) {
            long max = 0;
            for (Map<String, Object> other : rows) {
                max = Math.max(max, ((Long) other.get(numberKey)).longValue());
            }
            number = Long.valueOf(max + 1);
            row = new LinkedHashMap<String, Object>();
            rows.add(row);
        } else {
            row = first(select(rows, numberKey, number));
            if (row == null) {
                throw new CmsError("NOT_FOUND", "No " + numberKey + " " + number + " in " + table + " " + id,
                        numberKey);
            }
        }
        row.putAll(fields);
        row.put(numberKey, number);
        return number;
    }

    private void billingAccount(Session s, String command, Map<String, Object> in, Map<String, Object> out)
            throws CmsError {
        if (command.equals("BILLING_ACCOUNT_ASSIGNMENT.WRITE")) {
            Map<String, Object> contract = need("contract", in.get("CO_ID"));
            ownAccount(contract.get("CS_ID"), in.get("BILLING_ACCOUNT_ID"));
            _store.edit(s, "contract", (Long) contract.get("CO_ID")).put("BILLING_ACCOUNT_ID",
                    in.get("BILLING_ACCOUNT_ID"));
            return;
        }
        Long csId = (Long) need("customer", in.get("CS_ID")).get("CS_ID");
        if (command.equals("BILLING_ACCOUNT.SEARCH")) {
            out.put("RESULT_LIST", copies(select(_store.all("billingaccount"), "CS_ID", csId)));
            return;
        }
        Map<String, Object> fields = new LinkedHashMap<String, Object>(in);
        Long baId;
        if (Boolean.TRUE.equals(fields.remove("CREATE"))) {
            // the id sent is the caller's own reference to the new account
            fields.remove("BILLING_ACCOUNT_ID");
            baId = _store.insert(s, "billingaccount", fields);
        } else {
            baId = (Long) ownAccount(csId, in.get("BILLING_ACCOUNT_ID")).get("BILLING_ACCOUNT_ID");
            _store.edit(s, "billingaccount", baId).putAll(fields);
        }
        if (Boolean.TRUE.equals(fields.get("PRIMARY_FLAG"))) {
            for (Map<String, Object> other : select(_store.all("billingaccount"), "CS_ID", csId)) {
                if (!baId.equals(other.get("BILLING_ACCOUNT_ID")) && Boolean.TRUE.equals(other.get("PRIMARY_FLAG"))) {
                    _store.edit(s, "billingaccount", (Long) other.get("BILLING_ACCOUNT_ID")).put("PRIMARY_FLAG",
                            Boolean.FALSE);
                }
            }
        }
        out.put("BILLING_ACCOUNT_ID", baId);
    }

    /** The billing account of the given id, which must belong to the customer */
    private Map<String, Object> ownAccount(Object csId, Object baId) throws CmsError {
        Map<String, Object> account = need("billingaccount", baId);
        if (!account.get("CS_ID").equals(csId)) {
            throw new CmsError("INVALID_VALUE", "Billing account " + baId + " is not of customer " + csId,
                    "BILLING_ACCOUNT_ID");
        }
        return account;
    }

    private void booking(Session s, String command, Map<String, Object> in, Map<String, Object> out)
            throws CmsError {
        Object csId = need("customer", in.get("CS_ID")).get("CS_ID");
        List<Map<String, Object>> requests = select(_store.all("bookingrequest"), "CS_ID", csId);
        if (command.equals("BOOKING_REQUESTS.SEARCH")) {
            out.put("bookingrequests", copies(requests));
            return;
        }
        char action = ((Character) in.get("ACTION_CODE")).charValue();
        if (action == 'D') {
            Map<String, Object> request = first(select(requests, "SEQNO", in.get("SEQNO")));
            if (request == null) {
                throw new CmsError("NOT_FOUND", "No booking request " + in.get("SEQNO") + " of customer " + csId,
                        "SEQNO");
            }
            if (in.get("VALID_FROM") != null && !sameDay((Calendar) in.get("VALID_FROM"),
                    (Calendar) request.get("VALID_FROM"))) {
                throw new CmsError("INVALID_VALUE", "VALID_FROM does not match the booking request", "VALID_FROM");
            }
            _store.remove(s, "bookingrequest", (Long) request.get("SEQNO"));
            return;
        }
        if (action != 'I') {
            throw new CmsError("INVALID_VALUE", "Unknown ACTION_CODE " + action, "ACTION_CODE");
        }
        if ("R".equals(in.get("FEE_TYPE")) && in.get("NUM_PERIODS") == null) {
            throw new CmsError("MANDATORY_MISSING", "A recurring fee needs NUM_PERIODS", "NUM_PERIODS");
        }
        if (in.get("CO_ID") != null && !csId.equals(need("contract", in.get("CO_ID")).get("CS_ID"))) {
            throw new CmsError("INVALID_VALUE", "Contract " + in.get("CO_ID") + " is not of customer " + csId,
                    "CO_ID");
        }
        Map<String, Object> request = new LinkedHashMap<String, Object>(in);
        request.remove("ACTION_CODE");
        request.remove("SEQNO");
        request.put("VALID_FROM", today());
        _store.insert(s, "bookingrequest", request);
    }

    private void tickler(Session s, Map<String, Object> in, Map<String, Object> out) throws CmsError {
        Object csId = in.get("CS_ID");
        if (in.get("CO_ID") != null) {
            Object owner = need("contract", in.get("CO_ID")).get("CS_ID");
            if (csId != null && !csId.equals(owner)) {
                throw new CmsError("INVALID_VALUE", "Contract " + in.get("CO_ID") + " is not of customer " + csId,
                        "CO_ID");
            }
            csId = owner;
        } else if (csId == null) {
            throw new CmsError("MANDATORY_MISSING", "A tickler needs CS_ID or CO_ID", "CS_ID");
        }
        need("customer", csId);
        Integer priority = (Integer) in.get("TICK_PRIORITY");
        if (priority != null && (priority.intValue() < 1 || priority.intValue() > 9)) {
            throw new CmsError("INVALID_VALUE", "TICK_PRIORITY must be 1 to 9", "TICK_PRIORITY");
        }
        Map<String, Object> tickler = new LinkedHashMap<String, Object>(in);
        tickler.put("CS_ID", csId);
        tickler.put("ENTRY_DATE", today());
        out.put("TICK_NUMBER", _store.insert(s, "tickler", tickler));
    }

    // ---------------------------------------------------------------- microcells

    private void microcell(Session s, String command, Map<String, Object> in, Map<String, Object> out)
            throws CmsError {
        if (command.equals("MICRO_CELLS.WRITE")) {
            Long coId = (Long) byKeyOrPub("contract", "CO_ID", "CO_CODE", in);
            Long csId = (Long) byKeyOrPub("customer", "CS_ID", "CUSTCODE", in);
            if (coId == null && csId == null) {
                throw new CmsError("MANDATORY_MISSING", "A microcell needs CO_ID or CS_ID", "CO_ID");
            }
            for (Map<String, Object> cell : rows(in, "individual micro cells")) {
                Map<String, Object> existing = cell.get("IMC_FFCODE") != null
                        ? _store.get("microcell", (Long) cell.get("IMC_FFCODE"))
                        : first(select(_store.all("microcell"), "IMC_FFCODE_PUB", cell.get("IMC_FFCODE_PUB")));
                if (existing != null) {
                    // a microcell already there is deleted, if it is the owner's
                    if (!equal(existing.get("CO_ID"), coId) || !equal(existing.get("CS_ID"), csId)) {
                        throw new CmsError("INVALID_VALUE", "Microcell " + existing.get("IMC_FFCODE")
                                + " is not of this owner", "IMC_FFCODE");
                    }
                    _store.remove(s, "microcell", (Long) existing.get("IMC_FFCODE"));
                    continue;
                }
                Map<String, Object> added = Store.copy(cell);
                added.put("CO_ID", coId);
                added.put("CS_ID", csId);
                for (Map<String, Object> member : rows(added, "Micro cell members")) {
                    numberPlanOfPub(member, "IMC_ORIGIN_NP");
                    numberPlanOfPub(member, "IMC_DEST_NP");
                    if (member.get("IMC_SEQ") == null) {
                        member.put("IMC_SEQ", _store.nextId("microcell.members"));
                    }
                }
                Long code = _store.insert(s, "microcell", added);
                if (added.get("IMC_FFCODE_PUB") == null) {
                    added.put("IMC_FFCODE_PUB", "MC" + code);
                }
            }
            return;
        }
        // MICROCELL_MEMBERS.WRITE
        Long code = (Long) byKeyOrPub("microcell", "HRCODE", "IMC_FFCODE_PUB", in);
        if (code == null) {
            throw new CmsError("MANDATORY_MISSING", "HRCODE or HRCODE_PUB needed", "HRCODE");
        }
        List<Map<String, Object>> members = Store.rows(_store.edit(s, "microcell", code), "Micro cell members");
        char action = ((Character) in.get("ACTION")).charValue();
        for (Map<String, Object> change : rows(in, "microcellMembers")) {
            Map<String, Object> member;
            if (action == 'a') {
                member = row("IMC_SEQ", _store.nextId("microcell.members"));
                members.add(member);
            } else {
                member = first(select(members, "IMC_SEQ", change.get("MM_ID")));
                if (member == null || (action != 'd' && action != 'm')) {
                    throw new CmsError("INVALID_VALUE", "No member " + change.get("MM_ID") + " to change with "
                            + action, "MM_ID");
                }
                if (action == 'd') {
                    members.remove(member);
                    continue;
                }
            }
            putIfSet(member, "DEST_CODE", change.get("DEST_CODE"));
            putIfSet(member, "IMC_DESTINATION", change.get("DEST_NUMBER"));
            putIfSet(member, "IMC_DEST_NP", change.get("DEST_NPCODE"));
        }
    }

    /**
     * The id given under key, or the id of the record whose pubKey field holds key_PUB; null when
     * neither is given.
     */
    private Object byKeyOrPub(String table, String key, String pubKey, Map<String, Object> in) throws CmsError {
        if (in.get(key) != null) {
            need(table, in.get(key));
            return in.get(key);
        }
        Object pub = in.get(key + "_PUB");
        if (pub == null) {
            return null;
        }
        Map<String, Object> record = first(select(_store.all(table), pubKey, pub));
        if (record == null) {
            throw new CmsError("NOT_FOUND", "No " + table + " " + pub, key + "_PUB");
        }
        return Store.id(table, record);
    }

    /** Puts under key the numbering plan that key_PUB names by its short name */
    private void numberPlanOfPub(Map<String, Object> member, String key) throws CmsError {
        Object pub = member.remove(key + "_PUB");
        if (pub != null && member.get(key) == null) {
            Map<String, Object> plan = first(select(_store.all("numberingplan"), "SHDES", pub));
            if (plan == null) {
                throw new CmsError("NOT_FOUND", "No numbering plan " + pub, key + "_PUB");
            }
            member.put(key, plan.get("NPCODE"));
        }
    }

    // ---------------------------------------------------------------- contracts

    private void contractCommand(Session s, String command, Map<String, Object> in, Map<String, Object> out)
            throws CmsError {
        if (command.equals("CONTRACT.NEW")) {
            Map<String, Object> customer = need("customer", in.get("CS_ID"));
            need("rateplan", in.get("RPCODE"));
            Map<String, Object> contract = new LinkedHashMap<String, Object>(in);
            contract.put("CO_STATUS", ON_HOLD);
            contract.put("CO_PENDING_STATUS", NO_PENDING);
            contract.put("BILLING_ACCOUNT_ID", first(select(_store.all("billingaccount"), "CS_ID",
                    customer.get("CS_ID"), "PRIMARY_FLAG", Boolean.TRUE)).get("BILLING_ACCOUNT_ID"));
            Long coId = _store.insert(s, "contract", contract);
            contract.put("CO_CODE", "CONTR" + coId);
            s.contract = coId;
            s.customer = (Long) customer.get("CS_ID");
            out.put("CO_ID", coId);
            return;
        }
        if (command.equals("CONTRACTS.SEARCH")) {
            searchContracts(in, out);
            return;
        }
        Long coId = (Long) current(s, "contract", in.get("CO_ID")).get("CO_ID");
        s.contract = coId;
        if (command.equals("CONTRACT.READ")) {
            out.putAll(Store.copy(_store.get("contract", coId)));
            out.put("ticklers", copies(select(_store.all("tickler"), "CO_ID", coId)));
            out.put("microcells", copies(select(_store.all("microcell"), "CO_ID", coId)));
        } else if (command.equals("INSTALLATION_ADDRESS.READ")) {
            out.put("installation addresses", Store.copy(_store.get("contract", coId)).get("installation addresses"));
        } else if (command.equals("CONTRACT_SERVICE_PARAMETERS.READ")) {
            out.put("NUM_PARAMS", Store.copy(service(_store.get("contract", coId), in.get("SNCODE"))).get("params"));
        } else if (command.equals("CONTRACT.TAKEOVER")) {
            out.put("NEW_CO_ID", takeover(s, coId, in));
        } else {
            Map<String, Object> contract = _store.edit(s, "contract", coId);
            if (DEACTIVE.equals(contract.get("CO_STATUS"))) {
                throw new CmsError("CONTRACT_DEACTIVATED", "Contract " + coId + " is deactivated", "CO_ID");
            }
            if (command.equals("CONTRACT.WRITE")) {
                writeStatus(s, contract, in);
            } else if (command.equals("CONTRACT_INFO.WRITE")) {
                contract.putAll(in);
            } else if (command.equals("CONTRACT_DEVICE.ADD")) {
                addDevice(s, contract, in);
            } else if (command.equals("CONTRACT_SERVICES.ADD")) {
                for (Map<String, Object> row : rows(in, "services")) {
                    addService(s, contract, row);
                }
            } else if (command.equals("CONTRACT_SERVICES.WRITE")) {
                for (Map<String, Object> row : rows(in, "services")) {
                    Integer status = (Integer) row.get("COS_PENDING_STATUS");
                    if (!ACTIVE.equals(status) && !DEACTIVE.equals(status)) {
                        throw new CmsError("INVALID_VALUE", "COS_PENDING_STATUS must be 2 or 4", "COS_PENDING_STATUS");
                    }
                    Map<String, Object> service = service(contract, row.get("SNCODE"));
                    service.putAll(row);
                    service.remove("COS_PENDING_STATUS");
                    service.put("CO_SN_STATUS", status);
                }
            } else if (command.equals("CONTRACT_SERVICE_PARAMETERS.WRITE")) {
                writeParameters(contract, in);
            } else if (command.equals("CONTRACT_RESOURCES.REPLACE")) {
                for (Map<String, Object> row : rows(in, "directory numbers")) {
                    replaceNumber(s, contract, row);
                }
            } else {
                // INSTALLATION_ADDRESS.WRITE
                for (Map<String, Object> address : rows(in, "installation addresses")) {
                    if (!"m".equals(address.get("ACTION"))) {
                        throw new CmsError("INVALID_VALUE", "Unknown ACTION " + address.get("ACTION"), "ACTION");
                    }
                    address.remove("ACTION");
                    writeInstallationAddress(contract, address);
                }
            }
        }
    }

    private void searchContracts(Map<String, Object> in, Map<String, Object> out) throws CmsError {
        Object dirNum = in.get("DIRNUM");
        Object smNum = in.get("SM_NUM");
        if (dirNum == null && smNum == null) {
            throw new CmsError("MANDATORY_MISSING", "DIRNUM or SM_NUM needed", "DIRNUM");
        }
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> contract : _store.all("contract")) {
            boolean match = dirNum != null ? !select(rows(contract, "services"), "DIRNUM", dirNum).isEmpty()
                    : !select(rows(contract, "devices"), "STMEDNO", smNum).isEmpty();
            if (match) {
                found.add(row("CO_ID", contract.get("CO_ID"), "CO_STATUS", contract.get("CO_STATUS"),
                        "CS_ID", contract.get("CS_ID"), "CO_CODE", contract.get("CO_CODE")));
            }
        }
        out.put("contracts", found);
    }

    private void writeStatus(Session s, Map<String, Object> contract, Map<String, Object> in) throws CmsError {
        Integer status = (Integer) in.get("CO_STATUS");
        if (!NO_PENDING.equals(contract.get("CO_PENDING_STATUS"))) {
            throw new CmsError("PENDING_REQUEST", "Contract " + contract.get("CO_ID") + " has a pending request",
                    "CO_ID");
        }
        if (status.intValue() < ON_HOLD.intValue() || status.intValue() > DEACTIVE.intValue()) {
            throw new CmsError("INVALID_VALUE", "Unknown contract status " + status, "CO_STATUS");
        }
        if (status.equals(contract.get("CO_STATUS"))) {
            throw new CmsError("INVALID_VALUE", "Contract " + contract.get("CO_ID") + " already has status " + status,
                    "CO_STATUS");
        }
        contract.putAll(in);
        for (Map<String, Object> service : Store.rows(contract, "services")) {
            Object serviceStatus = service.get("CO_SN_STATUS");
            if (status.equals(DEACTIVE) || (status.equals(ACTIVE) && !DEACTIVE.equals(serviceStatus))
                    || ACTIVE.equals(serviceStatus)) {
                service.put("CO_SN_STATUS", status);
            }
        }
        if (status.equals(DEACTIVE)) {
            releaseResources(s, (Long) contract.get("CO_ID"));
        }
    }

    /** Frees the directory numbers and storage media of a contract */
    private void releaseResources(Session s, Long coId) {
        for (String table : new String[] {"dirnum", "storagemedium"}) {
            for (Map<String, Object> resource : select(_store.all(table), "CO_ID", coId)) {
                _store.edit(s, table, Store.id(table, resource)).remove("CO_ID");
            }
        }
    }

    private void addDevice(Session s, Map<String, Object> contract, Map<String, Object> in) throws CmsError {
        if (((Integer) in.get("RES_TYPE")).intValue() != 2) {
            throw new CmsError("INVALID_VALUE", "Only storage media (RES_TYPE 2) can be added", "RES_TYPE");
        }
        Map<String, Object> medium = free("storagemedium", in.get("RES_ID"));
        _store.edit(s, "storagemedium", (Long) medium.get("SM_ID")).put("CO_ID", contract.get("CO_ID"));
        Store.rows(contract, "devices").add(row("RES_TYPE", in.get("RES_TYPE"), "SM_ID", medium.get("SM_ID"),
                "STMEDNO", medium.get("STMEDNO")));
    }

    private void addService(Session s, Map<String, Object> contract, Map<String, Object> row) throws CmsError {
        Object snCode = row.get("SNCODE");
        offered(contract.get("RPCODE"), row.get("SPCODE"), snCode);
        if (!select(Store.rows(contract, "services"), "SNCODE", snCode).isEmpty()) {
            throw new CmsError("INVALID_VALUE", "Service " + snCode + " is already in contract " + contract.get("CO_ID"),
                    "SNCODE");
        }
        Map<String, Object> service = Store.copy(row);
        service.remove("directory numbers");
        service.put("CO_SN_STATUS", row.get("COS_ACTIVATION_DATE") != null ? ACTIVE : ON_HOLD);
        service.put("CO_SN_PENDING_STATUS", NO_PENDING);
        for (Map<String, Object> number : rows(row, "directory numbers")) {
            Map<String, Object> dn = free("dirnum", number.get("DN_ID"));
            _store.edit(s, "dirnum", (Long) dn.get("DN_ID")).put("CO_ID", contract.get("CO_ID"));
            service.putAll(number);
            service.put("DIRNUM", dn.get("DIRNUM"));
        }
        service.put("params", new ArrayList<Map<String, Object>>());
        Store.rows(contract, "services").add(service);
    }

    /** Checks that a rate plan offers the service in the service package */
    private void offered(Object rpCode, Object spCode, Object snCode) throws CmsError {
        if (select(_store.all("offer"), "RPCODE", rpCode, "SPCODE", spCode, "SNCODE", snCode).isEmpty()) {
            throw new CmsError("NOT_FOUND", "Rate plan " + rpCode + " offers no service " + snCode + " in package "
                    + spCode, "SNCODE");
        }
    }

    /** A resource (directory number, storage medium) that no contract holds */
    private Map<String, Object> free(String table, Object id) throws CmsError {
        Map<String, Object> resource = need(table, id);
        if (resource.get("CO_ID") != null) {
            throw new CmsError("RESOURCE_IN_USE", table + " " + id + " is held by contract " + resource.get("CO_ID"),
                    String.valueOf(id));
        }
        return resource;
    }

    /** The service of a contract */
    private static Map<String, Object> service(Map<String, Object> contract, Object snCode) throws CmsError {
        Map<String, Object> service = first(select(rows(contract, "services"), "SNCODE", snCode));
        if (service == null) {
            throw new CmsError("NOT_FOUND", "Service " + snCode + " is not in contract " + contract.get("CO_ID"),
                    "SNCODE");
        }
        return service;
    }

    private void writeParameters(Map<String, Object> contract, Map<String, Object> in) throws CmsError {
        Map<String, Object> service = service(contract, in.get("SNCODE"));
        if (in.get("SPCODE") != null && !in.get("SPCODE").equals(service.get("SPCODE"))) {
            throw new CmsError("INVALID_VALUE", "Service " + in.get("SNCODE") + " is not in package " + in.get("SPCODE"),
                    "SPCODE");
        }
        List<Map<String, Object>> params = Store.rows(service, "params");
        if (in.get("TEMPL_ID") != null) {
            List<Map<String, Object>> defaults = select(_store.all("template"), "TEMPL_ID", in.get("TEMPL_ID"),
                    "SNCODE", in.get("SNCODE"));
            if (defaults.isEmpty()) {
                throw new CmsError("NOT_FOUND", "No template " + in.get("TEMPL_ID") + " for service " + in.get("SNCODE"),
                        "TEMPL_ID");
            }
            params.clear();
            for (Map<String, Object> value : defaults) {
                values(parameter(params, service, value.get("PRM_NO"))).add(row("VALUE", value.get("VALUE"),
                        "VALUE_DES", value.get("VALUE_DES"), "VALUE_SEQNO", _store.nextId("value")));
            }
            return;
        }
        for (Map<String, Object> change : rows(in, "PARAM_VALUES")) {
            Map<String, Object> param = parameter(params, service, change.get("PRM_NO"));
            if (change.get("PRM_ID") != null && !change.get("PRM_ID").equals(param.get("PRM_ID"))) {
                throw new CmsError("INVALID_VALUE", "PRM_ID " + change.get("PRM_ID") + " is not parameter "
                        + change.get("PRM_NO"), "PRM_ID");
            }
            List<Map<String, Object>> values = values(param);
            char action = ((Character) change.get("COS_ACTION")).charValue();
            List<Map<String, Object>> given = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> target : rows(change, "TARGET_PARAM_VALUES")) {
                given.addAll(rows(target, "MULT_VALUES"));
            }
            if (action == 'd') {
                for (Map<String, Object> value : given) {
                    if (!values.removeAll(select(values, "VALUE_SEQNO", value.get("VALUE_SEQNO")))) {
                        throw new CmsError("NOT_FOUND", "No value " + value.get("VALUE_SEQNO") + " of parameter "
                                + change.get("PRM_NO"), "VALUE_SEQNO");
                    }
                }
                continue;
            }
            if (action == 'm') {
                values.clear();
            } else if (action != 'a') {
                throw new CmsError("INVALID_VALUE", "Unknown COS_ACTION " + action, "COS_ACTION");
            }
            for (Map<String, Object> value : given) {
                values.add(row("VALUE", value.get("VALUE"), "VALUE_DES", value.get("VALUE_DES"), "VALUE_SEQNO",
                        _store.nextId("value")));
            }
            if (values.size() > 1 && !Boolean.TRUE.equals(param.get("MULT_VALUE_IND"))) {
                throw new CmsError("INVALID_VALUE", "Parameter " + change.get("PRM_NO") + " takes one value", "PRM_NO");
            }
        }
    }

    /** The parameter of a contract service, created from the service's definition if missing */
    private Map<String, Object> parameter(List<Map<String, Object>> params, Map<String, Object> service, Object prmNo)
            throws CmsError {
        Map<String, Object> param = first(select(params, "PRM_NO", prmNo));
        if (param == null) {
            Map<String, Object> definition = first(select(_store.all("parameter"), "SNCODE", service.get("SNCODE"),
                    "PRM_NO", prmNo));
            if (definition == null) {
                throw new CmsError("NOT_FOUND", "Service " + service.get("SNCODE") + " has no parameter " + prmNo,
                        "PRM_NO");
            }
            param = row("PRM_ID", definition.get("PRM_ID"), "PRM_NO", prmNo, "MULT_VALUE_IND",
                    definition.get("MULT_VALUE_IND"));
            params.add(param);
        }
        return param;
    }

    private static List<Map<String, Object>> values(Map<String, Object> param) {
        return Store.rows(param, "MULT_VALUES");
    }

    private void replaceNumber(Session s, Map<String, Object> contract, Map<String, Object> row) throws CmsError {
        Map<String, Object> service = first(select(Store.rows(contract, "services"), "DIRNUM", row.get("OLD_DIRNUM")));
        if (service == null) {
            throw new CmsError("NOT_FOUND", "Contract " + contract.get("CO_ID") + " has no number "
                    + row.get("OLD_DIRNUM"), "OLD_DIRNUM");
        }
        Map<String, Object> dn = free("dirnum", row.get("DN_ID"));
        _store.edit(s, "dirnum", (Long) service.get("DN_ID")).remove("CO_ID");
        _store.edit(s, "dirnum", (Long) dn.get("DN_ID")).put("CO_ID", contract.get("CO_ID"));
        service.put("DN_ID", dn.get("DN_ID"));
        service.put("DIRNUM", dn.get("DIRNUM"));
        putIfSet(service, "LOWER_EXT", row.get("LOWER_EXT"));
        putIfSet(service, "UPPER_EXT", row.get("UPPER_EXT"));
    }

    private void writeInstallationAddress(Map<String, Object> contract, Map<String, Object> address)
            throws CmsError {
        List<Map<String, Object>> addresses = Store.rows(contract, "installation addresses");
        Long seq = (Long) address.get("ADR_SEQ");
        Map<String, Object> existing = first(select(addresses, "ADR_SEQ", seq));
        if (seq.longValue() == 0) {
            existing = row("ADR_SEQ", _store.nextId("installation address"));
            addresses.add(existing);
            address.remove("ADR_SEQ");
        } else if (existing == null) {
            throw new CmsError("NOT_FOUND", "No installation address " + seq, "ADR_SEQ");
        }
        existing.putAll(address);
    }

    private Long takeover(Session s, Long coId, Map<String, Object> in) throws CmsError {
        Map<String, Object> old = _store.get("contract", coId);
        Object csId = need("customer", in.get("NEW_CS_ID")).get("CS_ID");
        if (DEACTIVE.equals(old.get("CO_STATUS")) || !NO_PENDING.equals(old.get("CO_PENDING_STATUS"))) {
            throw new CmsError("INVALID_VALUE", "Contract " + coId + " is deactivated or has a pending request", "CO_ID");
        }
        if (csId.equals(old.get("CS_ID"))) {
            throw new CmsError("INVALID_VALUE", "Contract " + coId + " already belongs to customer " + csId, "NEW_CS_ID");
        }
        Map<String, Object> taken = Store.copy(old);
        taken.remove("CO_ID");
        taken.put("CS_ID", csId);
        taken.put("BILLING_ACCOUNT_ID", first(select(_store.all("billingaccount"), "CS_ID", csId, "PRIMARY_FLAG",
                Boolean.TRUE)).get("BILLING_ACCOUNT_ID"));
        Long newCoId = _store.insert(s, "contract", taken);
        taken.put("CO_CODE", "CONTR" + newCoId);
        for (String table : new String[] {"dirnum", "storagemedium"}) {
            for (Map<String, Object> resource : select(_store.all(table), "CO_ID", coId)) {
                _store.edit(s, table, Store.id(table, resource)).put("CO_ID", newCoId);
            }
        }
        Map<String, Object> ended = _store.edit(s, "contract", coId);
        ended.put("CO_STATUS", DEACTIVE);
        ended.put("REASON", in.get("REASON"));
        for (Map<String, Object> service : Store.rows(ended, "services")) {
            service.put("CO_SN_STATUS", DEACTIVE);
        }
        return newCoId;
    }

    private void productChange(Session s, Map<String, Object> in, Map<String, Object> out) throws CmsError {
        Long coId = (Long) need("contract", in.get("CO_ID")).get("CO_ID");
        Map<String, Object> contract = _store.edit(s, "contract", coId);
        Object status = contract.get("CO_STATUS");
        if ((!ACTIVE.equals(status) && !ON_HOLD.equals(status)) || !NO_PENDING.equals(contract.get("CO_PENDING_STATUS"))) {
            throw new CmsError("INVALID_VALUE", "Contract " + coId + " is not active or on hold, or has a pending request",
                    "CO_ID");
        }
        Object rpCode = in.get("NEW_RPCODE") != null ? need("rateplan", in.get("NEW_RPCODE")).get("RPCODE")
                : contract.get("RPCODE");
        Object newSp = in.get("NEW_SPCODE");
        Object oldSp = in.get("OLD_SPCODE");
        List<Map<String, Object>> wanted = cast(in.get("Sequence of services and service packages"));
        List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> dropped = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> services = Store.rows(contract, "services");
        Set<Object> kept = new HashSet<Object>();
        if (wanted != null) {
            for (Map<String, Object> service : wanted) {
                offered(rpCode, service.get("SPCODE"), service.get("SNCODE"));
                kept.add(service.get("SNCODE"));
            }
        }
        for (Iterator<Map<String, Object>> it = services.iterator(); it.hasNext();) {
            Map<String, Object> service = it.next();
            Object snCode = service.get("SNCODE");
            boolean packageChanged = newSp != null && service.get("SPCODE").equals(oldSp);
            Object spCode = packageChanged ? newSp : service.get("SPCODE");
            if (wanted != null) {
                Map<String, Object> target = first(select(wanted, "SNCODE", snCode));
                spCode = target != null ? target.get("SPCODE") : null;
            } else if (!packageChanged && select(_store.all("offer"), "RPCODE", rpCode, "SPCODE", spCode, "SNCODE", snCode).isEmpty()) {
                // a service the new rate plan offers in another package moves to that package
                Map<String, Object> offer = first(select(_store.all("offer"), "RPCODE", rpCode, "SNCODE", snCode));
                spCode = offer != null ? offer.get("SPCODE") : null;
            }
            if (spCode != null && !select(_store.all("offer"), "RPCODE", rpCode, "SPCODE", spCode, "SNCODE", snCode)
                    .isEmpty()) {
                service.put("SPCODE", spCode);
            } else {
                it.remove();
                dropped.add(row("SNCODE", snCode, "SPCODE", service.get("SPCODE")));
                if (service.get("DN_ID") != null) {
                    _store.edit(s, "dirnum", (Long) service.get("DN_ID")).remove("CO_ID");
                }
            }
            kept.remove(snCode);
        }
        if (wanted != null) {
            for (Map<String, Object> service : wanted) {
                if (kept.contains(service.get("SNCODE"))) {
                    services.add(row("SNCODE", service.get("SNCODE"), "SPCODE", service.get("SPCODE"), "CO_SN_STATUS",
                            status, "CO_SN_PENDING_STATUS", NO_PENDING, "params", new ArrayList<Object>()));
                    added.add(row("SNCODE", service.get("SNCODE"), "SPCODE", service.get("SPCODE")));
                }
            }
        }
        contract.put("RPCODE", rpCode);
        out.put("Services added", added);
        out.put("Services dropped", dropped);
    }

    // ---------------------------------------------------------------- resources

    private void resourceCommand(Session s, String command, Map<String, Object> in, Map<String, Object> out)
            throws CmsError {
        if (command.equals("GENERIC_DIRECTORY_NUMBER.CREATE")) {
            String dirNum = (String) in.get("PREFIX") + in.get("DIRNUM");
            need("numberingplan", in.get("NPCODE"));
            if (!select(_store.all("dirnum"), "DIRNUM", dirNum, "NPCODE", in.get("NPCODE")).isEmpty()) {
                throw new CmsError("INVALID_VALUE", "Directory number " + dirNum + " exists", "DIRNUM");
            }
            Map<String, Object> dn = new LinkedHashMap<String, Object>(in);
            dn.remove("PREFIX");
            dn.put("DIRNUM", dirNum);
            out.put("DN_ID", _store.insert(s, "dirnum", dn));
        } else if (command.equals("GENERIC_DIRECTORY_NUMBER.SEARCH")) {
            out.put("DirectoryNumbers", copies(select(_store.all("dirnum"), "DIRNUM", in.get("DIRNUM"), "NPCODE",
                    in.get("NPCODE"), "PLCODE", in.get("PLCODE"), "SUBM_ID", in.get("SUBM_ID"))));
        } else if (command.equals("PORTS.SEARCH")) {
            List<Map<String, Object>> ports = select(_store.all("port"), "PORTNUM", in.get("PORTNUM"), "PLCODE",
                    in.get("PLCODE"), "SUBM_ID", in.get("SUBM_ID"));
            for (String key : new String[] {"HLCODE", "PORT_NP"}) {
                if (in.get(key) != null) {
                    ports = select(ports, key, in.get(key));
                }
            }
            out.put("Returned PORTs", copies(ports));
        } else if (command.equals("STORAGE_MEDIUM.SEARCH")) {
            out.put("ALL STORAGEMEDIUMs", copies(select(_store.all("storagemedium"), "STMEDNO", in.get("STMEDNO"),
                    "PLCODE", in.get("PLCODE"), "SUBM_ID", in.get("SUBM_ID"))));
        } else {
            throw new CmsError("UNKNOWN_COMMAND", "Command " + command + " is not served", command);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The record of a table with the given id, or a NOT_FOUND error */
    private Map<String, Object> need(String table, Object id) throws CmsError {
        Map<String, Object> record = _store.get(table, (Long) id);
        if (record == null) {
            throw new CmsError("NOT_FOUND", "No " + table + " " + id, String.valueOf(id));
        }
        return record;
    }

    /** The record of the given id, or, with none given, the session's current one */
    private Map<String, Object> current(Session s, String table, Object id) throws CmsError {
        if (id == null) {
            id = table.equals("customer") ? s.customer : s.contract;
            if (id == null) {
                throw new CmsError("NO_CONTEXT", "No " + table + " given nor created in this session", table);
            }
        }
        return need(table, id);
    }

    /** The rows of a table or list whose keys hold the given values (key, value, key, value...) */
    private static List<Map<String, Object>> select(Collection<Map<String, Object>> rows, Object... keyValues) {
        List<Map<String, Object>> selected = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            boolean match = true;
            for (int i = 0; match && i < keyValues.length; i += 2) {
                match = equal(row.get(keyValues[i]), keyValues[i + 1]);
            }
            if (match) {
                selected.add(row);
            }
        }
        return selected;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static Map<String, Object> first(List<Map<String, Object>> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The distinct values of a key, as rows holding that key alone */
    private static List<Map<String, Object>> distinct(List<Map<String, Object>> rows, String key) {
        Set<Object> seen = new HashSet<Object>();
        List<Map<String, Object>> values = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            if (seen.add(row.get(key))) {
                values.add(row(key, row.get(key)));
            }
        }
        return values;
    }

    private static List<Map<String, Object>> copies(List<Map<String, Object>> rows) {
        List<Map<String, Object>> copies = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            copies.add(Store.copy(row));
        }
        return copies;
    }

    /** The rows of a list of an input or record, empty when there is none */
    private static List<Map<String, Object>> rows(Map<String, Object> in, String key) {
        List<Map<String, Object>> rows = cast(in.get(key));
        return rows != null ? rows : new ArrayList<Map<String, Object>>();
    }

    private static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    private static List<Map<String, Object>> list(Map<String, Object> row) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(row);
        return list;
    }

    private static void putIfSet(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    private static Calendar today() {
        Calendar now = Calendar.getInstance();
        return new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private static <T> T cast(Object value) {
        return Store.<T>cast(value);
    }
}
