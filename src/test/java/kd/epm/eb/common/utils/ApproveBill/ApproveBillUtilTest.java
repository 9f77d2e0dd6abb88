/*
 * Checks how the approval-bill helpers decode sets of task-process ids and limit id collection to
 * the clicked panel. The second test shows that getPanelKey also records the active panel. After
 * it maps "submittednum", only that panel's calls collect; after an unknown key, none do.
 */
package kd.epm.eb.common.utils.ApproveBill;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.utils.ObjectSerialUtil;

/** Task-process ids kept as serialized bytes or as JSON, and collected for the clicked panel. */
public class ApproveBillUtilTest {

    @Before
    public void setUp() {
        TestHost.reset(1L);
    }

    @Test
    public void idSetsDecodeFromBytesAndFromJson() {
        HashSet<String> ids = new HashSet<>(Arrays.asList("11", "12"));
        // A serialized set of strings decodes to a set of longs.
        assertEquals(new HashSet<>(Arrays.asList(11L, 12L)),
                ApproveBillUtil.getTaskProcessIdSet(ObjectSerialUtil.toByteSerialized(ids)));
        assertEquals(new HashSet<>(Arrays.asList(11L, 12L)), ApproveBillUtil.getTaskProcessIdSet("[11,12]"));
        // A blank string gives an empty set rather than an error.
        assertEquals(0, ApproveBillUtil.getTaskProcessIdSet(" ").size());
    }

    @Test
    public void onlyTheClickedPanelCollects() {
        assertEquals("submittedpanel", ApproveBillUtil.getPanelKey("submittednum"));
        List<String> collected = new ArrayList<>();
        ApproveBillUtil.collectTaskProcessIds(collected, "submittedpanel", "7");
        ApproveBillUtil.collectTaskProcessIds(collected, "allpanel", "8");
        // Asking for an unknown key clears the active panel, so the later call for submittedpanel
        // does not add 9.
        ApproveBillUtil.getPanelKey("unknown");
        ApproveBillUtil.collectTaskProcessIds(collected, "submittedpanel", "9");
        assertEquals(Arrays.asList("7"), collected);
    }
}
