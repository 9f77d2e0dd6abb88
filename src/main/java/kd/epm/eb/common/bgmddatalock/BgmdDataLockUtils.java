package kd.epm.eb.common.bgmddatalock;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.lazytree.bgmdDatalock.BgmdEntityTree;
import kd.epm.eb.common.lazytree.datalock.EntityTree;
import kd.epm.eb.common.utils.StringUtils;

/**
 * Lock keys and lock values of budget-model data locks. A lock value holds one bit per period of
 * the year (BgmdDataLockPeriodPolymer); a set bit means the period is locked.
 */
public class BgmdDataLockUtils {

    /**
     * Key of the year, version, data type and audit trail numbers, or null when one is missing.
     */
    public static String getCacheKey(String yearNumber, String versionNumber, String dataTypeNumber, String auditTrailNumber) {
        if (StringUtils.isEmpty(yearNumber) || StringUtils.isEmpty(versionNumber) || StringUtils.isEmpty(dataTypeNumber)
                || StringUtils.isEmpty(auditTrailNumber)) {
            return null;
        }
        // Example: "Y1!V1!D1!A1". A number that itself holds "!" can give the same key as other
        // numbers.
        return yearNumber + "!" + versionNumber + "!" + dataTypeNumber + "!" + auditTrailNumber;
    }

    /**
     * Key of the members the user picked (by id), or null when one of them is unknown.
     */
    public static String getCacheKey(IModelCacheHelper modelCache, DataLockPageUserSelect select) {
        // Any id that matches no member in its dimension gives a null key.
        return getCacheKey(number(modelCache, SysDimensionEnum.BudgetPeriod, select.getPeriod()),
                number(modelCache, SysDimensionEnum.Version, select.getVersion()),
                number(modelCache, SysDimensionEnum.DataType, select.getDataType()),
                number(modelCache, SysDimensionEnum.AuditTrail, select.getAuditTrail()));
    }

    private static String number(IModelCacheHelper modelCache, SysDimensionEnum dimension, Long memberId) {
        Member member = modelCache.getMember(dimension.getNumber(), memberId);
        return member == null ? null : member.getNumber();
    }

    /**
     * Locking a period locks it with every period below it, and a parent whose children are now all
     * locked; unlocking frees it with every period below and above it.
     */
    public static int getNewValue(boolean lock, String periodNumber, int value) {
        BgmdDataLockPeriodTreeNode node = getPeriodTreeNode(periodNumber);
        if (node == null) {
            // An unknown or null period leaves the lock value unchanged.
            return value;
        }
        if (!lock) {
            // Unlocking clears the node, everything below it and everything above it, so no parent
            // stays locked over an unlocked period.
            return value & ~(node.getPeriodsCascadeChildren() | node.getPeriodsCascadeParents());
        }
        value |= node.getPeriodsCascadeChildren();
        // Climb while all of the node's check periods are set, locking each parent in turn. The
        // loop stops at the first parent whose check periods are not all set, or at the root.
        while (node.getParent() != null && (value & node.getCheckPeriods()) == node.getCheckPeriods()) {
            node = node.getParent();
            value |= node.getPeriods();
        }
        return value;
    }

    /**
     * Collects the lock value of every node of the tree. Leaves and the root go to lockData; other
     * nodes too, unless the view is an analysis view (usage "1"), whose locks are kept on detail
     * entities only: then they go to noLeafLockData.
     */
    public static void buildLockDataMap(BgmdEntityTree tree, Map<String, Integer> lockData, Map<String, Integer> noLeafLockData, String usage) {
        collect(tree, true, lockData, noLeafLockData, "1".equals(usage));
    }

    private static void collect(EntityTree node, boolean root, Map<String, Integer> lockData, Map<String, Integer> noLeafLockData, boolean detailOnly) {
        // Only BgmdEntityTree nodes carry a lock value. Any other node is skipped together with
        // its whole subtree.
        if (!(node instanceof BgmdEntityTree)) {
            return;
        }
        int value = ((BgmdEntityTree) node).getPeriodInteger();
        // The root always goes to lockData, even in an analysis view.
        if (root || node.isLeaf() || !detailOnly) {
            lockData.put(node.getNumber(), value);
        } else {
            noLeafLockData.put(node.getNumber(), value);
        }
        for (EntityTree child : node.getChildren()) {
            collect(child, false, lockData, noLeafLockData, detailOnly);
        }
    }

    /**
     * Position of each lock dimension in a member row checked by IBgmdDataLockCache: budget period
     * ("year.period"), version, data type, audit trail, entity.
     */
    public static Map<String, Integer> getControlDimNumberMap() {
        // Insertion order is kept, so iteration follows positions 0 to 4.
        Map<String, Integer> map = new LinkedHashMap<>(8);
        map.put(SysDimensionEnum.BudgetPeriod.getNumber(), 0);
        map.put(SysDimensionEnum.Version.getNumber(), 1);
        map.put(SysDimensionEnum.DataType.getNumber(), 2);
        map.put(SysDimensionEnum.AuditTrail.getNumber(), 3);
        map.put(SysDimensionEnum.Entity.getNumber(), 4);
        return map;
    }

    /**
     * The period node of a number such as "M01" or "q1" (any case), or null.
     */
    public static BgmdDataLockPeriodTreeNode getPeriodTreeNode(String periodNumber) {
        if (periodNumber == null) {
            return null;
        }
        // Locale.ENGLISH keeps the lower-casing independent of the default locale, e.g. "M01"
        // gives "m01".
        return BgmdDataLockPeriodPolymer.getTreeNodeMap().get(periodNumber.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Whether one of the period bits is set in the lock value.
     */
    public static boolean checkLock(Integer periodInteger, int periods) {
        // A null lock value counts as unlocked.
        return periodInteger != null && (periodInteger & periods) != 0;
    }
}
