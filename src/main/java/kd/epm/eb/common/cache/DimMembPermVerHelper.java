/*
 * Keeps a version value on each (dimension, user, bizrange) row of eb_datapermversion.
 * getMembPermVersion reads a row through the cache and creates it on first use. The update methods
 * each build a QFilter for the affected rows and pass it to the private update. That method stamps
 * every matched row with one fresh id from DBServiceHelper.genGlobalLongId and logs the filters
 * and row ids. A version is never incremented; it is only replaced by a newly generated id.
 */
package kd.epm.eb.common.cache;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.enums.ViewUsageEnum;
import kd.epm.eb.common.utils.BusinessModelServiceHelper;
import kd.epm.eb.common.utils.QFBuilder;
import kd.epm.eb.common.utils.UserUtils;

public class DimMembPermVerHelper {
    private static final Log log = LogFactory.getLog(DimMembPermVerHelper.class);
    /**
     * Matches on all three keys through the cache. When no row exists, it saves one and returns
     * the new version, so a key with no row still yields a value. If several rows match, the first
     * value from the map's iterator is returned.
     */
    public static Long getMembPermVersion(Long dimensionId,Long bizRangeId,Long userId){
        QFBuilder qfBuilder=new QFBuilder();
        qfBuilder.add("dimension","=",dimensionId);
        qfBuilder.add("user","=",userId);
        qfBuilder.add("bizrange","=",bizRangeId);
        Map<Object, DynamicObject> versionObj = BusinessDataServiceHelper.loadFromCache("eb_datapermversion", "version",qfBuilder.toArrays());
        Long version;
        if (versionObj ==null ||versionObj.isEmpty()){
            version=DimMembPermVerHelper.addMembPermVersion(userId, dimensionId, bizRangeId);
        }else{
            version=versionObj.values().iterator().next().getLong("version");
        }
        return version;
    }
    /**
     * Saves at once and returns the same generated id it stored as the version.
     */
    public static Long addMembPermVersion(Long userId,Long dimensionId,Long bizRangeId){
        Long versionId = DBServiceHelper.genGlobalLongId();
        DynamicObject verObj = BusinessDataServiceHelper.newDynamicObject("eb_datapermversion");
        verObj.set("dimension",dimensionId);
        verObj.set("user",userId);
        verObj.set("bizrange",bizRangeId);
        verObj.set("version",versionId);
        SaveServiceHelper.save(new DynamicObject[] { verObj});
        return versionId;
    }
    /**
     * dimBizRangeIds maps a dimension id to the bizrange ids to refresh for it. When isUser is
     * false, userId is read as a group id, and the group's users plus that id are matched.
     * Example: {10:[1,2], 11:[3]} gives (dimension=10 and bizrange in [1,2]) or (dimension=11 and
     * bizrange in [3]), and that is combined with the user filter.
     */
    public static void updateVer4Auth(Map<Long, Set<Long>> dimBizRangeIds,Long userId,boolean isUser) {
        // Returning on an empty map means the loop below always runs at least once, so dimQfter is
        // set before it is used.
        if(dimBizRangeIds.isEmpty()) {
            return;
        }
        QFilter userQfter;
        if(!isUser){
            Set<Long> userIds = UserUtils.queryAllUserByGroupId(userId.longValue());
            userIds.add(userId);
            userQfter=new QFilter[] { new QFilter("user", "in", userIds)}[0];
        }else{
            userQfter=new QFilter[] { new QFilter("user", "=", userId)}[0];
        }
        QFilter dimQfter=null;
        QFilter qfter=null;
        for (Map.Entry<Long, Set<Long>> bizRange : dimBizRangeIds.entrySet()) {
            qfter=new QFilter("dimension", "=", bizRange.getKey());
            qfter.and("bizrange", "in", bizRange.getValue());
            // The first entry's filter becomes the accumulator, and each later entry is or-ed onto
            // it.
            if(dimQfter==null){
                dimQfter=qfter;
            }else{
                dimQfter.or(qfter);
            }
        }
        update(new QFilter[] { userQfter,dimQfter},"updateVer4Auth");
    }
    public static void updateVer(Set<Long> userIds, Set<Long> dimensionIds, Set<Long> bizCtrlRangeIds) {
        // Users found for the given group ids are added in place to the caller's userIds set
        // before the filter is built.
        Set<Long> refUserIds = UserUtils.queryAllUserByGroupId(userIds);
        if(refUserIds.size()>0){
            userIds.addAll(refUserIds);
        }
        QFilter qFilter=new QFilter("bizrange", "in", bizCtrlRangeIds);
        qFilter.and("dimension", "in", dimensionIds);
        qFilter.and("user", "in", userIds);
        update(new QFilter[] { qFilter},"updateVer");
    }
    /**
     * With a null or zero viewId, every row of the dimension is refreshed. Otherwise the bizrange
     * filter is narrowed to the business model ids that reference the view. Nothing is updated
     * when the view is not found or nothing references it.
     */
    public static void updateVer4MembChanged(Long viewId,Long modelId,Long dimensionId,String logKey) {
        QFilter qFilter=new QFilter("dimension", "=", dimensionId);
        if (viewId != null && !viewId.equals(0L)) {
            DynamicObject viewObj = (DynamicObject)BusinessDataServiceHelper.loadSingleFromCache(viewId, "eb_dimensionview", "parent,usage");
            if (viewObj == null) {
                return;
            }

            boolean isAnalysisView = ViewUsageEnum.ANALYSIS.getIndex().equals(viewObj.getString("usage"));
            // An analysis view is swapped for its parent view before the referencing business
            // models are looked up.
            if (isAnalysisView) {
                viewId = viewObj.getLong("parent.id");
            }

            List<Long> bizModelIds = BusinessModelServiceHelper.getInstance().getRefBizModelIdsByViewId(viewId, modelId);
            if (bizModelIds == null || bizModelIds.isEmpty()) {
                return;
            }
            qFilter.and("bizrange", "in", bizModelIds);
        }
        update(new QFilter[] { qFilter},logKey);
    }
    /**
     * All matched rows share one new version id and are written in a single update call. The log
     * line is written even when no row matched, holding only the filters then.
     */
    private static void update(QFilter[] qFilters,String logKey) {
        StringBuilder sb=new StringBuilder(logKey).append("->qFilters:");
        for (QFilter qFilter : qFilters) {
            sb.append(qFilter.toString()).append("---");
        }
        DynamicObject[] permVersion = BusinessDataServiceHelper.load("eb_datapermversion", "version",qFilters);
        if(permVersion!=null&&permVersion.length>0) {
            Long versionId = DBServiceHelper.genGlobalLongId();
            for (DynamicObject versionObj : permVersion) {
                versionObj.set("version", versionId);
                sb.append(versionObj.getLong("id")).append('.');
            }
            SaveServiceHelper.update(permVersion);
            sb.append("|version:").append(versionId);
        }
        log.info(sb.toString());
    }
    public static void updateVer4refViewChanged(Long bizCtrlRangeId,Set<Long> changedDimId) {
        QFilter qFilter=new QFilter("bizrange", "=", bizCtrlRangeId);
        qFilter.and("dimension", "in", changedDimId);
        update(new QFilter[] { qFilter},"updateVer4refViewChanged");

    }
    /**
     * An empty list returns early. Otherwise every row for the listed dimensions is refreshed,
     * whatever its user or bizrange.
     */
    public static void upateVer4BatDimension(List<Long> dimensionIds) {
        if(dimensionIds.isEmpty()) {
            return;
        }
        QFilter qFilter=new QFilter("dimension", "in", dimensionIds);
        update(new QFilter[] { qFilter},"upateVer4BatDimension");

    }

}
