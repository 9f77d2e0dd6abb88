/*
 * Tests DimensionRelationUtils on relation schemes that link Entity, as dimension1, to Account, as
 * dimension2. Relation records go into epm_dimmemberrelation, then the tests read member-to-member
 * maps, maps limited to a period, validity checks on member combinations, members kept by a
 * business-model-scoped scheme under the user's permissions, and a scheme's highest dseq. The
 * scheme helpers save one enabled epm_dimensionrelation object with two entry rows, and the order
 * of those rows fixes which dimension is dimension1.
 */
package kd.epm.eb.common.dimension.dimensionrelation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.permission.MembPermRecordUtil;
import kd.epm.eb.common.permission.PermFixture;
import kd.epm.eb.common.permission.enums.PermGroupEnum;
import kd.epm.eb.common.permission.pojo.DimMembPermDetailRecord;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;

public class DimensionRelationUtilsTest {

    @Before
    public void setUp() {
        TestHost.reset(1L);
    }

    /** Entity members related to Account members through an enabled scheme of the model. */
    @Test
    public void relatedMembersOfAMember() {
        SmallModel m = new SmallModel();
        // The default scope is "0" and no business models are listed.
        long scheme = scheme(m);
        // the root stands for all its leaves
        SmallModel.save("epm_dimmemberrelation", "relationid", scheme, "dimension1", m.id("Entity"),
                "dimension2", m.id("A1"), "status", "1");
        // E1 gets A2 on top of the A1 it inherits through the root record.
        SmallModel.save("epm_dimmemberrelation", "relationid", scheme, "dimension1", m.id("E1"),
                "dimension2", m.id("A2"), "status", "1");
        // a disabled record relates nothing
        SmallModel.save("epm_dimmemberrelation", "relationid", scheme, "dimension1", m.id("E3"),
                "dimension2", m.id("A2"), "status", "0");

        // Passing 0 as the last argument maps every Entity and Account member that a record
        // relates, keyed by dimension number.
        Map<String, Map<RelationMember, Set<RelationMember>>> map =
                DimensionRelationUtils.getRelationMemberMap(m.modelId, scheme, 0L);

        // E3's only own record is disabled, so it keeps just the root's A1. Looking from A2 back
        // to Entity finds only E1.
        assertEquals(new TreeSet<>(java.util.Arrays.asList("A1", "A2")), related("Account", "Entity", "E1", map));
        assertEquals(Collections.singleton("A1"), related("Account", "Entity", "E3", map));
        assertEquals(new TreeSet<>(Collections.singletonList("E1")), related("Entity", "Account", "A2", map));
        // the model's map holds every enabled scheme, here the one
        assertEquals(map, DimensionRelationUtils.getRelationMemberMap(m.modelId));
        // a record valid from M02 relates nothing in M01
        long period = m.dimension("BudgetPeriod", "epm_bperiodmembertree", 3);
        m.tree(period, "epm_bperiodmembertree", "BudgetPeriod", "FY2024.M01", "FY2024.M02");
        SmallModel.save("epm_dimmemberrelation", "relationid", scheme, "dimension1", m.id("E2"),
                "dimension2", m.id("A2"), "status", "1", "startperiod", m.id("FY2024.M02"));
        // Every cached model is dropped before the next read, so that read loads the model with
        // the new period tree.
        ModelCacheContext.removeAllModel();
        // The E2 record starts at M02, so a read for M01 gives the same map as before.
        assertEquals(map, DimensionRelationUtils.getRelationMemberMapByEbShareDimTreef7(m.modelId, m.id("FY2024.M01")));

        Map<String, List<String>> relationMap = DimensionRelationUtils.getRelationMap(m.modelId, 0L,
                Collections.singletonList(scheme));
        Map<String, String> combination = new HashMap<>();
        combination.put("Entity", "E2");
        combination.put("Account", "A2");
        // The combination is keyed by dimension number and reused below: putting Entity again
        // replaces E2 with E1, while Account stays A2.
        assertFalse(DimensionRelationUtils.isInvalidMemberMap(ModelCacheContext.getOrCreate(m.modelId), combination,
                relationMap, map));
        combination.put("Entity", "E1");
        assertTrue(DimensionRelationUtils.isInvalidMemberMap(ModelCacheContext.getOrCreate(m.modelId), combination,
                relationMap, map));
    }

    /** A business-model scheme keeps the members the user may read in a business model that restricts them. */
    @Test
    public void permittedMembersUnderABizModelScheme() {
        SmallModel m = new SmallModel();
        // Scope "1", with the SmallModel's business model as the scheme's only business model.
        long scheme = scheme(m, "1", m.bizModelId);
        PermFixture.user(1L);
        // user 1 may read E1 in the business model
        DimMembPermRecord record = new DimMembPermRecord(0L, m.modelId, m.entityDim, 1L, m.bizModelId,
                PermGroupEnum.DATA, 1L, new Timestamp(System.currentTimeMillis()));
        // The record grants user 1 a single detail, on E1 in the model's Entity dimension.
        record.addDetailRecord(new DimMembPermDetailRecord(0L, 1L, m.id("E1"), (byte) 28));
        MembPermRecordUtil.saveRecordAll(record);
        // The list holds one DimRelation for the one scheme id passed in.
        DimRelation relation = DimensionRelationUtils.getRelationSchemeList(m.modelId, 0L,
                Collections.singletonList(scheme)).get(0);

        // E2 and E3 exist in the model, but only E1 is left in the Entity set, because only E1 is
        // granted.
        assertEquals(Collections.singleton(m.id("E1")), DimensionRelationUtils.getDimPermMembIdMap(
                ModelCacheContext.getOrCreate(m.modelId), relation).get("Entity"));
    }

    /** The highest dseq of a scheme's records, 0 while it has none. */
    @Test
    public void maxSeqOfAScheme() {
        long scheme = scheme(new SmallModel());
        // A scheme without records gives 0; after one record with dseq 2 it gives 2.
        assertEquals(0, DimensionRelationUtils.getMaxSeq(scheme));
        SmallModel.save("epm_dimmemberrelation", "relationid", scheme, "dseq", 2);
        assertEquals(2, DimensionRelationUtils.getMaxSeq(scheme));
    }

    /**
     * Collects the member numbers related to one member into a sorted set, so a comparison with a
     * plain Set ignores order.
     */
    private static Set<String> related(String targetDim, String dim, String member,
                                       Map<String, Map<RelationMember, Set<RelationMember>>> map) {
        Set<String> numbers = new TreeSet<>();
        for (RelationMember rm : DimensionRelationUtils.getRelationDim2Mems(targetDim,
                Collections.singletonMap(dim, member), map)) {
            numbers.add(rm.getMemberNumber());
        }
        return numbers;
    }

    /** An enabled scheme of the model relating Entity (dimension1) and Account (dimension2). */
    private static long scheme(SmallModel m) {
        return scheme(m, "0");
    }

    /** The same scheme with the given scope (a DimRelationScope index) and business models. */
    private static long scheme(SmallModel m, String affectrange, long... bizModels) {
        // After the save, getPkValue holds the generated id, which callers use as relationid.
        DynamicObject scheme = BusinessDataServiceHelper.newDynamicObject("epm_dimensionrelation");
        scheme.set("number", "R1");
        scheme.set("model", m.modelId);
        scheme.set("enable", true);
        scheme.set("affectrange", affectrange);
        for (long bizModel : bizModels) {
            // Each business model id goes into its own row of the businessmodel collection; with
            // no ids the collection stays empty.
            scheme.getDynamicObjectCollection("businessmodel").addNew().set("fbasedataid_id", bizModel);
        }
        // Entity is added first and so becomes dimension1; Account becomes dimension2.
        scheme.getDynamicObjectCollection("entryentity").addNew().set("dimension", m.entityDim);
        scheme.getDynamicObjectCollection("entryentity").addNew().set("dimension", m.accountDim);
        SaveServiceHelper.save(new DynamicObject[]{scheme});
        return (Long) scheme.getPkValue();
    }
}
