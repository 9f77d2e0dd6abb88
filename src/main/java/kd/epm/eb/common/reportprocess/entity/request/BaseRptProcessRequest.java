/*
 * Carries one model, entity view, period, data type and version plus a list of template-entity
 * pairs, and turns them into keys, id sets and a select over report-process rows. Entity sets
 * expand each pair: range VALUE_10 keeps the entity id, and any other range asks MemberHelper for
 * the view's members through the model cache from ModelCacheContext.getOrCreate(modelId).
 * getQuerySql joins the fixed period, data type and version filter with template and entity IN
 * lists built from those sets.
 */
package kd.epm.eb.common.reportprocess.entity.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.db.SqlBuilder;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.reportprocess.entity.dto.TemplateEntityDto;
import kd.epm.eb.common.reportprocess.helper.MemberHelper;

import org.apache.commons.collections4.CollectionUtils;
import org.jetbrains.annotations.NotNull;

public class BaseRptProcessRequest {

    private Long modelId;

    private Long entityViewId;

    private Long periodId;

    private Long dataTypeId;

    private Long versionId;

    /**
     * Must not be null: getTemplateIdSet, getEntityIdSet and getEntityRangeMap loop over it
     * without a check; only getTemplateEntityMap guards the empty or null case and returns an
     * empty map.
     */
    private List<TemplateEntityDto> templateEntityDtoList;

    public BaseRptProcessRequest(Long modelId, Long entityViewId, Long periodId, Long dataTypeId, Long versionId, @NotNull List<TemplateEntityDto> templateEntityDtoList) {
        this.modelId = modelId;
        this.entityViewId = entityViewId;
        this.periodId = periodId;
        this.dataTypeId = dataTypeId;
        this.versionId = versionId;
        this.templateEntityDtoList = templateEntityDtoList;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Long getEntityViewId() {
        return entityViewId;
    }

    public void setEntityViewId(Long entityViewId) {
        this.entityViewId = entityViewId;
    }

    public Long getPeriodId() {
        return periodId;
    }

    public void setPeriodId(Long periodId) {
        this.periodId = periodId;
    }

    public Long getDataTypeId() {
        return dataTypeId;
    }

    public void setDataTypeId(Long dataTypeId) {
        this.dataTypeId = dataTypeId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public List<TemplateEntityDto> getTemplateEntityDtoList() {
        return templateEntityDtoList;
    }

    public void setTemplateEntityDtoList(List<TemplateEntityDto> templateEntityDtoList) {
        this.templateEntityDtoList = templateEntityDtoList;
    }

    /**
     * Wraps this request in a new one-element list for callers that take a list of requests.
     */
    public List<BaseRptProcessRequest> toList() {
        List<BaseRptProcessRequest> result = new ArrayList<>(16);
        result.add(this);
        return result;
    }

    /**
     * Joins the three ids with '#', e.g. period 1, data type 2, version 3 gives "1#2#3"; a null id
     * prints as "null".
     */
    public String getPdvStr(){
        return periodId + "#" + dataTypeId + "#" + versionId;
    }

    public Set<Long> getTemplateIdSet(){
        Set<Long> result = new HashSet<>(16);
        for (TemplateEntityDto templateEntityDto : this.templateEntityDtoList){
            result.add(templateEntityDto.getTemplateId());
        }
        return result;
    }

    /**
     * Union over all pairs: VALUE_10 adds the entity id alone, other ranges add only the looked-up
     * members and not the entity itself. The cache helper is fetched once per call, and repeats
     * across pairs collapse in the set.
     */
    public Set<Long> getEntityIdSet(){
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(this.modelId);
        Set<Long> result = new HashSet<>(16);
        for (TemplateEntityDto templateEntityDto : this.templateEntityDtoList){
            if (RangeEnum.VALUE_10.getValue() == templateEntityDto.getEntityRange()){
                result.add(templateEntityDto.getEntityId());
            }else {
                List<Member> entityMemberByView = MemberHelper.getEntityMemberByView(modelCacheHelper, this.entityViewId, templateEntityDto.getEntityId(), templateEntityDto.getEntityRange());
                for (Member member : entityMemberByView){
                    result.add(member.getId());
                }
            }
        }
        return result;
    }

    /**
     * Groups the expanded entities by template; computeIfAbsent makes pairs that share a template
     * write into one set. Example: (T1, E1, VALUE_10) and (T1, E2, another range) give {T1: {E1,
     * members of E2}}.
     */
    public Map<Long, Set<Long>> getTemplateEntityMap(){
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(this.modelId);
        Map<Long, Set<Long>> result = new HashMap<>(16);
        if (CollectionUtils.isEmpty(this.templateEntityDtoList)){
            return result;
        }
        for (TemplateEntityDto templateEntityDto : this.templateEntityDtoList){
            Set<Long> entityIds = result.computeIfAbsent(templateEntityDto.getTemplateId(), t -> new HashSet<>(16));
            if (RangeEnum.VALUE_10.getValue() == templateEntityDto.getEntityRange()){
                entityIds.add(templateEntityDto.getEntityId());
            }else {
                List<Member> entityMemberByView = MemberHelper.getEntityMemberByView(modelCacheHelper, this.entityViewId, templateEntityDto.getEntityId(), templateEntityDto.getEntityRange());
                for (Member member : entityMemberByView){
                    entityIds.add(member.getId());
                }
            }
        }
        return result;
    }

    /**
     * Keyed by entity id, so when one entity appears in several pairs with different ranges, the
     * pair later in the list wins because put overwrites.
     */
    public Map<Long, Integer> getEntityRangeMap(){
        Map<Long, Integer> result = new HashMap<>(16);
        for (TemplateEntityDto templateEntityDto : this.templateEntityDtoList){
            result.put(templateEntityDto.getEntityId(), templateEntityDto.getEntityRange());
        }
        return result;
    }

    /**
     * Period, data type and version are bound as parameters. The template and entity IN filters
     * are appended only when their sets are non-empty, so an empty set leaves that column
     * unfiltered. getEntityIdSet runs the member lookups each time this is called. Rows come back
     * newest created first.
     */
    public SqlBuilder getQuerySql(){
        SqlBuilder sqlBuilder = ReportProcess.getSelectAllFieldSql();
        sqlBuilder.append(" where fperiod = ? ", this.periodId);
        sqlBuilder.append(" and fdatatype = ? ", this.dataTypeId);
        sqlBuilder.append(" and fversion = ? ", this.versionId);

        Set<Long> templateIdSet = getTemplateIdSet();
        Set<Long> entityIdSet = getEntityIdSet();

        if (CollectionUtils.isNotEmpty(templateIdSet)){
            sqlBuilder.append(" and ");
            sqlBuilder.appendIn("ftemplate", templateIdSet.toArray());
        }
        if (CollectionUtils.isNotEmpty(entityIdSet)){
            sqlBuilder.append(" and");
            sqlBuilder.appendIn("fentity", entityIdSet.toArray());
        }

        sqlBuilder.append(" order by fcreatedate desc");
        return sqlBuilder;
    }
}
