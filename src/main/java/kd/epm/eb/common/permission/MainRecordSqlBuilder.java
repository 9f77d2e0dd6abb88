/*
 * Builds queries on t_eb_membpermrecord, the member permission record table. Each setter adds one
 * filter on a fixed column: dimension, business control range, user, model or permission group.
 * Single-value and collection overloads pass the value unchanged to addFilter.
 */
package kd.epm.eb.common.permission;

import java.util.Collection;

import kd.epm.eb.common.permission.enums.PermGroupEnum;

public class MainRecordSqlBuilder extends AbstructPermRecordSqlBuilder {


    /**
     * 设置维度筛选
     */
    public void setDimFilter(Long dimId) {
        addFilter("fdimensionid", dimId);
    }


    public void setDimsFilter(Collection<Long> dimIds) {
        addFilter("fdimensionid", dimIds);
    }

    public void setBCRsFilter(Collection<Long> bizCtrlRangeIds){
        addFilter("fbizctrlrangeid", bizCtrlRangeIds);
    }

    /**
     * 设置范围筛选
     */
    public void setBCRFilter(Long bizCtrlRangeId) {
        addFilter("fbizctrlrangeid", bizCtrlRangeId);
    }

    public void setUsersFilter(Collection<Long> userIds) {
        addFilter("fuid", userIds);
    }


    public void setUserFilter(Long userId) {
        addFilter("fuid", userId);
    }

    public void setModelFilter(Long modelId) {
        addFilter("fmodelid", modelId);
    }


    public void setModelsFilter(Collection<Long> modelIds) {
        addFilter("fmodelid", modelIds);
    }

    /**
     * 设置权限组别筛选
     */
    public void setPermGroupFilter(PermGroupEnum permGroup) {
        // A null group adds no condition, so records of every group are included.
        if (permGroup != null) {
            addFilter("fpermgroup", permGroup.getValue());
        }
    }

    @Override
    public String getTable() {
        // Table name used by the shared builder logic in its SQL.
        return "t_eb_membpermrecord";
    }
}
