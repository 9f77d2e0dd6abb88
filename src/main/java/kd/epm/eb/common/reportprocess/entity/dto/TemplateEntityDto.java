/*
 * Pairs a template id with an entity id and a range code, and expands that pair into the entity
 * ids it covers by asking MemberHelper for members of an entity view; range VALUE_10 is the
 * default when none is given.
 */
package kd.epm.eb.common.reportprocess.entity.dto;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.reportprocess.helper.MemberHelper;

public class TemplateEntityDto {

    private Long templateId;

    private Long entityId;

    private Integer entityRange;

    public TemplateEntityDto(Long templateId,Long entityId,Integer entityRange) {
        this.templateId = templateId;
        this.entityId = entityId;
        this.entityRange = entityRange;
    }

    public TemplateEntityDto(Long templateId,Long entityId) {
        this.templateId = templateId;
        this.entityId = entityId;
        this.entityRange = RangeEnum.VALUE_10.getValue();
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Integer getEntityRange() {
        return entityRange;
    }

    public void setEntityRange(Integer entityRange) {
        this.entityRange = entityRange;
    }

    /**
     * Adds the entity itself only for range VALUE_10, then adds every member id MemberHelper
     * returns for the view, entity and range, whatever the range is. The set drops repeats, so an
     * entity that is also among the returned members appears once.
     */
    public Set<Long> getEntityIdSet(Long entityViewId, IModelCacheHelper modelCacheHelper) {
        Set<Long> entityIds = new HashSet<>(16);
        if (RangeEnum.VALUE_10.getValue() == this.getEntityRange()){
            entityIds.add(this.getEntityId());
        }
        List<Member> entityMemberByView = MemberHelper.getEntityMemberByView(modelCacheHelper, entityViewId, this.getEntityId(), this.getEntityRange());
        for (Member member : entityMemberByView){
            entityIds.add(member.getId());
        }
        return entityIds;
    }
}
