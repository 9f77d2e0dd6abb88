package kd.epm.eb.common.central;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.exception.KDBizException;
import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.model.Dimension;
import kd.epm.eb.common.model.Member;

public class CentralizedServiceImplTest {

    private final CentralizedServiceImpl service = CentralizedServiceImpl.getInstance();
    private SmallModel m;

    @Before
    public void setUp() {
        TestHost.reset(7L);
        m = new SmallModel();
    }

    /** Save a scheme, refuse an overlapping one, check a status change, read the scheme back. */
    @Test
    public void saveCheckAndReadBack() {
        // The scheme goes in with id 0 and comes back with its assigned id.
        long s1 = service.saveContral(scheme("S1", true, "A1", "E1", "E2")).getId();
        assertNotEquals(0L, s1);

        try {
            service.saveContral(scheme("S2", true, "A1", "E2"));
            fail("E2 is controlled by S1 for the same account");
        } catch (KDBizException e) {
            // The error names the scheme that already controls the entity.
            assertTrue(e.getMessage(), e.getMessage().contains("S1"));
        }
        try {
            // The number alone decides here; the account and entity differ from S1's.
            service.saveContral(scheme("S1", true, "A2", "E3"));
            fail("the number is taken");
        } catch (KDBizException expected) {
        }
        // another account, or a disabled scheme, is no conflict
        service.saveContral(scheme("S3", true, "A2", "E2"));
        // A disabled scheme is saved without the overlap check failing.
        long s4 = service.saveContral(scheme("S4", false, "A1", "E1")).getId();
        // enabling S4 runs the overlap check against S1
        try {
            service.changeContralStatus(s4, m.modelId, true);
            fail("S4 overlaps S1");
        } catch (KDBizException expected) {
        }
        // the status is stored, and a disabled scheme is no conflict
        service.changeContralStatus(s1, m.modelId, false);
        service.changeContralStatus(s4, m.modelId, true);
        assertTrue(service.getContral(s4).isEnable());

        ContralVO read = service.getContral(s1);
        assertEquals("S1", read.getNumber());
        assertEquals("Entity", read.getControlDimension().getNumber());
        assertEquals("A1", read.getAccountMembers().get(0).getNumber());
        // scheme() always makes E1 the target, whatever entities it lists.
        assertEquals(m.id("E1"), (long) read.getCells().get(0).getTargetEntity());
        List<String> members = new ArrayList<>();
        for (Member member : read.getCells().get(0).getMembers()) {
            members.add(member.getNumber());
        }
        // Sorted so the check does not depend on the order members come back in.
        Collections.sort(members);
        assertEquals(java.util.Arrays.asList("E1", "E2"), members);
    }

    /** A scheme on a user dimension is compared entity by entity, over all its cells. */
    @Test
    public void userDimensionSchemesCompareEachEntity() {
        long project = m.dimension("Project", "epm_userdefinedmembertree", 3);
        m.tree(project, "epm_userdefinedmembertree", "Project", "P1", "P2");
        // R1 controls P1 for E3 on account A1.
        service.saveContral(projectScheme("R1", "A1", project, cell("P1", "E3")));
        // (E1, E2) covers the group of E1 whole; no entity is shared with R1
        service.saveContral(projectScheme("R2", "A1", project, cell("P1", "E1"), cell("P2", "E1", "E2")));

        service.saveContral(projectScheme("Q1", "A2", project, cell("P2", "E3")));
        try {
            // the last cell splits the first group; the E3 group after it still meets Q1
            service.saveContral(projectScheme("Q2", "A2", project, cell("P1", "E1", "E2"), cell("P2", "E3"), cell("P2", "E2")));
            fail("Q2 controls E3/P2 as Q1 does");
        } catch (KDBizException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Q1"));
        }
    }

    /**
     * scheme() without entities gives one empty cell, which setCells replaces.
     */
    private ContralVO projectScheme(String number, String account, long project, ContralCell... cells) {
        ContralVO vo = scheme(number, true, account);
        vo.setControlDimension(new Dimension(project, "Project", "Project"));
        vo.setCells(java.util.Arrays.asList(cells));
        return vo;
    }

    /** A cell controlling the project member for the given entities, the first one its target. */
    private ContralCell cell(String project, String... entities) {
        ContralCell cell = new ContralCell();
        cell.setTargetEntity(m.id(entities[0]));
        // The controlled member is the project member, and the entities go in as org members.
        cell.setMembers(Collections.singletonList(member(project)));
        List<Member> orgs = new ArrayList<>();
        for (String entity : entities) {
            orgs.add(member(entity));
        }
        cell.setOrgMembers(orgs);
        return cell;
    }

    /** A scheme controlling the Entity dimension: one cell targeting E1 over the given entities. */
    private ContralVO scheme(String number, boolean enable, String account, String... entities) {
        ContralVO vo = new ContralVO();
        // Id 0 marks a new scheme for saveContral.
        vo.setId(0L);
        vo.setNumber(number);
        vo.setDescription(new LocaleString(number));
        vo.setModelId(m.modelId);
        vo.setBussinessModelId(m.bizModelId);
        vo.setControlDimension(new Dimension(m.entityDim, "Entity", "Entity"));
        vo.setEnable(enable);
        vo.setAccountMembers(Collections.singletonList(member(account)));
        List<Member> members = new ArrayList<>();
        for (String entity : entities) {
            members.add(member(entity));
        }
        ContralCell cell = new ContralCell();
        // The target is E1 even when E1 is not among the members, as in S3.
        cell.setTargetEntity(m.id("E1"));
        cell.setMembers(members);
        vo.setCells(Collections.singletonList(cell));
        return vo;
    }

    private Member member(String number) {
        return new Member(m.id(number), number + " name", number);
    }
}
