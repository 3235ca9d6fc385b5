package com.cyrero.ccl;

import static org.junit.Assert.assertEquals;

import com.cyrero.ccl.client.CMSClient;
import com.cyrero.ccl.common.Microcell;
import com.cyrero.ccl.common.MicrocellInfo;
import com.cyrero.ccl.common.MicrocellMember;
import com.cyrero.ccl.common.MicrocellMemberModification;
import com.cyrero.ccl.common.MicrocellModification;
import com.cyrero.ccl.common.Service;

import java.util.HashMap;

import org.junit.Test;

/**
 * Microcell jobs: add, delete and modify the microcells of a contract.
 */
public class MicrocellTest extends StandIn {

    /** A microcell of the contract, with one member */
    private static MicrocellInfo microcell(Long coId) {
        MicrocellMember member = new MicrocellMember();
        member.setDESTINATION("0612345678");
        member.setIMC_DEST_NP_PUB("MSISDN");
        Microcell cell = new Microcell();
        cell.setIMC_DES("Family");
        cell.setMicrocellMembers(new MicrocellMember[] {member});
        // Only the contract id and the one cell are given, so the cell has no IMC_FFCODE and the
        // call adds it.
        return new MicrocellInfo(null, null, coId, null, new Microcell[] {cell});
    }

    @Test
    public void addDeleteMicrocellAddsThenDeletesIt() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Long coId = newActiveContract(client, new Service[] {service(101)});
            MicrocellInfo info = microcell(coId);

            client.addDeleteMicrocell(info);

            HashMap added = microcells(client, coId)[0];
            assertEquals(version, "Family", added.get("IMC_DES"));
            // The member was sent with the public plan name in IMC_DEST_NP_PUB, and the read gives
            // it back as the numeric IMC_DEST_NP, here 1.
            assertEquals(version, Long.valueOf(1), ((HashMap[]) added.get("Micro cell members"))[0].get("IMC_DEST_NP"));

            // The code from the read makes the same info delete the microcell on the next call;
            // the read returns it as a Long, hence the cast.
            info.getMicrocells()[0].setIMC_FFCODE((Long) added.get("IMC_FFCODE"));
            client.addDeleteMicrocell(info);

            assertEquals(version, 0, microcells(client, coId).length);
            client.disconnect();
        }
    }

    @Test
    public void modifyMicrocellAddsAMember() throws Exception {
        for (String version : VERSIONS) {
            CMSClient client = connect(version);
            Long coId = newActiveContract(client, new Service[] {service(101)});
            client.addDeleteMicrocell(microcell(coId));
            HashMap added = microcells(client, coId)[0];
            MicrocellMemberModification more = new MicrocellMemberModification();
            more.setDEST_NUMBER("0698765432");
            more.setNUMBERING_PLAN(Long.valueOf(1));

            // The microcell is named by both its IMC_FFCODE and its IMC_FFCODE_PUB as read back,
            // and the single modification adds a member on numbering plan 1.
            client.modifyMicrocell(new MicrocellModification("a", (Long) added.get("IMC_FFCODE"),
                    (String) added.get("IMC_FFCODE_PUB"), new MicrocellMemberModification[] {more}));

            HashMap[] members = (HashMap[]) microcells(client, coId)[0].get("Micro cell members");
            assertEquals(version, 2, members.length);
            // The new member comes after the original one, at index 1.
            assertEquals(version, "0698765432", members[1].get("IMC_DESTINATION"));
            client.disconnect();
        }
    }

    /**
     * After a delete the read gives an empty array rather than null, which the first test checks
     * by length; the other callers index [0] directly.
     */
    private static HashMap[] microcells(CMSClient client, Long coId) throws Exception {
        return (HashMap[]) read(client, "CONTRACT.READ", "CO_ID", coId).get("microcells");
    }
}
