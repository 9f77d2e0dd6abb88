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

    /** J37: save a scheme, refuse an overlapping one, check a status change, read the scheme back. */
    @Test
    public void saveCheckAndReadBack() {
        long s1 = service.saveContral(scheme("S1", true, "A1", "E1", "E2")).getId();
        assertNotEquals(0L, s1);

        try {
            service.saveContral(scheme("S2", true, "A1", "E2"));
            fail("E2 is controlled by S1 for the same account");
        } catch (KDBizException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("S1"));
        }
        try {
            service.saveContral(scheme("S1", true, "A2", "E3"));
            fail("the number is taken");
        } catch (KDBizException expected) {
        }
        // another account, or a disabled scheme, is no conflict
        service.saveContral(scheme("S3", true, "A2", "E2"));
        long s4 = service.saveContral(scheme("S4", false, "A1", "E1")).getId();
        // enabling S4 runs the overlap check against S1
        try {
            service.changeContralStatus(s4, m.modelId, true);
            fail("S4 overlaps S1");
        } catch (KDBizException expected) {
        }

        ContralVO read = service.getContral(s1);
        assertEquals("S1", read.getNumber());
        assertEquals("Entity", read.getControlDimension().getNumber());
        assertEquals("A1", read.getAccountMembers().get(0).getNumber());
        assertEquals(m.id("E1"), (long) read.getCells().get(0).getTargetEntity());
        List<String> members = new ArrayList<>();
        for (Member member : read.getCells().get(0).getMembers()) {
            members.add(member.getNumber());
        }
        Collections.sort(members);
        assertEquals(java.util.Arrays.asList("E1", "E2"), members);
    }

    /** A scheme controlling the Entity dimension: one cell targeting E1 over the given entities. */
    private ContralVO scheme(String number, boolean enable, String account, String... entities) {
        ContralVO vo = new ContralVO();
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
        cell.setTargetEntity(m.id("E1"));
        cell.setMembers(members);
        vo.setCells(Collections.singletonList(cell));
        return vo;
    }

    private Member member(String number) {
        return new Member(m.id(number), number + " name", number);
    }
}
