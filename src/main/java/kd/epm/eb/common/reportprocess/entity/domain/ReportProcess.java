/*
 * Maps report process rows between the database and Java objects. Two factories build an instance
 * from a plain SQL row or from an ORM query object. Static methods give the select, insert, update
 * and delete SQL on t_eb_reportprocess, and instance methods give the matching parameter arrays in
 * column order. addOtherMessage runs one extra query to fill the display names of a list of
 * processes by id. Identity rests on the combination string, not on the id, so equal processes may
 * carry different ids.
 */
package kd.epm.eb.common.reportprocess.entity.domain;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;

/**
 * One row of t_eb_reportprocess: the fill progress of a template for an entity at a period, data
 * type and version of a model. Two processes are equal when their combination
 * (model#template#entity#period#dataType#version) is. The entity view is not stored; it is known
 * only for processes built with the constructor. Ids that are not set are written as 0.
 */
public class ReportProcess {

    /**
     * Order matters: getInsertSql lists these sixteen columns, and getInsertParams returns its
     * values in the same sixteen positions. Reordering one without the other writes values into
     * the wrong columns.
     */
    private static final String COLUMNS = "fid, fentity, fversion, fdatatype, fperiod, ftemplate, fstatus, fmodel, fcreater,"
            + " fcreatedate, fmodifier, fmodifydate, fsubmitentity, fsubmitdate, fsubmituser, fapprovebill";

    /** The fields of eb_reportprocess read for the names shown with a process. */
    private static final String OTHER_FIELDS = "id, template.id, template.number, template.isReadOnly, template.name,"
            + " entity.id, entity.number, entity.name, version.id, datatype.id, period.id, status, model.id, submitdate,"
            + " submituser.id, submituser.name, submitentity.id, submitentity.name, creater.id, createdate, modifier.id,"
            + " modifydate, approvebill.id, approvebill.billno";

    private Long id;
    private Long modelId;
    /**
     * Set only by the public constructor. Neither factory reads it, so it stays null for processes
     * loaded from the database.
     */
    private Long entityViewId;
    private Long templateId;
    private Long entityId;
    private Long periodId;
    private Long dataTypeId;
    private Long versionId;
    private String status;
    private Long creater;
    private Date createDate;
    private Long modifier;
    private Date modifyDate;
    private Long submitEntity;
    private Date submitDate;
    private Long submitUser;
    private Long approveBillId;

    /**
     * Display values that setOtherMessage fills. They stay null, and templateReadOnly stays false,
     * until the DynamicObject factory or addOtherMessage sets them.
     */
    private String templateNumber;
    private String templateName;
    private boolean templateReadOnly;
    private String entityNumber;
    private String entityName;
    private String submitUserName;
    private String submitEntityName;
    private String approveBillNo;

    /**
     * Used by the factories, which then assign the fields directly.
     */
    private ReportProcess() {
    }

    public ReportProcess(Long modelId, Long entityViewId, Long templateId, Long entityId, Long periodId, Long dataTypeId,
                         Long versionId) {
        this.modelId = modelId;
        this.entityViewId = entityViewId;
        this.templateId = templateId;
        this.entityId = entityId;
        this.periodId = periodId;
        this.dataTypeId = dataTypeId;
        this.versionId = versionId;
    }

    /** A process from a row selected with the columns of getSelectAllFieldSql. */
    public static ReportProcess createProcessFromDataSetRow(Row row) {
        // Leaves the entity view and the display names unset; addOtherMessage can fill the names
        // afterwards.
        ReportProcess p = new ReportProcess();
        p.id = row.getLong("fid");
        p.entityId = row.getLong("fentity");
        p.versionId = row.getLong("fversion");
        p.dataTypeId = row.getLong("fdatatype");
        p.periodId = row.getLong("fperiod");
        p.templateId = row.getLong("ftemplate");
        p.status = row.getString("fstatus");
        p.modelId = row.getLong("fmodel");
        p.creater = row.getLong("fcreater");
        p.createDate = row.getDate("fcreatedate");
        p.modifier = row.getLong("fmodifier");
        p.modifyDate = row.getDate("fmodifydate");
        p.submitEntity = row.getLong("fsubmitentity");
        p.submitDate = row.getDate("fsubmitdate");
        p.submitUser = row.getLong("fsubmituser");
        p.approveBillId = row.getLong("fapprovebill");
        return p;
    }

    /** A process from a row of eb_reportprocess queried with the fields of getReportProcessDynamicList. */
    public static ReportProcess createProcessFromDataSetRow(DynamicObject row) {
        ReportProcess p = new ReportProcess();
        p.id = row.getLong("id");
        p.templateId = row.getLong("template.id");
        p.entityId = row.getLong("entity.id");
        p.versionId = row.getLong("version.id");
        p.dataTypeId = row.getLong("datatype.id");
        p.periodId = row.getLong("period.id");
        p.status = row.getString("status");
        p.modelId = row.getLong("model.id");
        p.submitDate = row.getDate("submitdate");
        p.submitUser = row.getLong("submituser.id");
        p.submitEntity = row.getLong("submitentity.id");
        p.creater = row.getLong("creater.id");
        p.createDate = row.getDate("createdate");
        p.modifier = row.getLong("modifier.id");
        p.modifyDate = row.getDate("modifydate");
        p.approveBillId = row.getLong("approvebill.id");
        // The ORM object already holds the display fields, so the names are filled here without a
        // second query.
        p.setOtherMessage(row);
        return p;
    }

    /** Fills the template, entity, submitter and approve bill names of the processes (by id). */
    public static void addOtherMessage(List<ReportProcess> processes) {
        // A null or empty list returns at once, without querying.
        if (processes == null || processes.isEmpty()) {
            return;
        }
        // The ids are gathered into a set, so one query with an in filter covers the whole list
        // and a repeated id is asked for once.
        Set<Long> ids = new HashSet<>(processes.size());
        for (ReportProcess p : processes) {
            ids.add(p.getId());
        }
        Map<Long, DynamicObject> rows = new HashMap<>(ids.size());
        for (DynamicObject row : QueryServiceHelper.query("eb_reportprocess", OTHER_FIELDS,
                new QFilter[]{new QFilter("id", "in", ids)})) {
            rows.put(row.getLong("id"), row);
        }
        for (ReportProcess p : processes) {
            DynamicObject row = rows.get(p.getId());
            // A process whose id matches no returned row keeps its current names.
            if (row != null) {
                p.setOtherMessage(row);
            }
        }
    }

    private void setOtherMessage(DynamicObject row) {
        templateNumber = row.getString("template.number");
        templateName = row.getString("template.name");
        templateReadOnly = row.getBoolean("template.isReadOnly");
        entityNumber = row.getString("entity.number");
        entityName = row.getString("entity.name");
        submitUserName = row.getString("submituser.name");
        submitEntityName = row.getString("submitentity.name");
        approveBillNo = row.getString("approvebill.billno");
    }

    /** Select of every column of t_eb_reportprocess; callers append the where clause. */
    public static SqlBuilder getSelectAllFieldSql() {
        SqlBuilder sql = new SqlBuilder();
        // COLUMNS holds the same names that the Row factory reads, so rows of this select can go
        // straight to createProcessFromDataSetRow(Row).
        sql.append("select " + COLUMNS + " from t_eb_reportprocess");
        return sql;
    }

    /** Insert of one row; its parameters are getInsertParams. */
    public static StringBuilder getInsertSql() {
        return new StringBuilder("insert into t_eb_reportprocess (").append(COLUMNS)
                .append(") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    }

    /** Update of the state of one row by id; its parameters are getUpdateParams. */
    public static String getUpdateSql() {
        // Only the state columns change; the combination columns and the creater fields keep their
        // inserted values.
        return "update t_eb_reportprocess set fstatus = ?, fmodifier = ?, fmodifydate = ?, fsubmitentity = ?,"
                + " fsubmitdate = ?, fsubmituser = ?, fapprovebill = ? where fid = ?";
    }

    public static SqlBuilder getDeleteSql(Set<Long> ids) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("delete from t_eb_reportprocess where");
        // Adds the in condition on fid after the where keyword.
        sql.appendIn("fid", ids.toArray());
        return sql;
    }

    /** The insert parameters; a process not created yet is created now by the current user. */
    public Object[] getInsertParams() {
        // Creater and create date are stored on the object itself, so a later call reuses the same
        // user and time instead of taking new ones.
        if (creater == null) {
            creater = RequestContext.get().getCurrUserId();
        }
        if (createDate == null) {
            createDate = TimeServiceHelper.now();
        }
        // The id, the status and the dates go in unchanged and may be null, while every other id
        // column goes through idOrZero.
        return new Object[]{id, idOrZero(entityId), idOrZero(versionId), idOrZero(dataTypeId), idOrZero(periodId),
                idOrZero(templateId), status, idOrZero(modelId), idOrZero(creater), createDate, idOrZero(modifier),
                modifyDate, idOrZero(submitEntity), submitDate, idOrZero(submitUser), idOrZero(approveBillId)};
    }

    public Object[] getUpdateParams() {
        // The id comes last, for the where clause. Under SQL rules a null id matches no row, so
        // the update changes nothing.
        return new Object[]{status, idOrZero(modifier), modifyDate, idOrZero(submitEntity), submitDate,
                idOrZero(submitUser), idOrZero(approveBillId), id};
    }

    /**
     * Turns null into 0L; for example, a process with no approve bill stores 0 in fapprovebill.
     */
    private static Long idOrZero(Long id) {
        return id == null ? 0L : id;
    }

    /** period#dataType#version. */
    public String getPdvStr() {
        // String concatenation writes a null part as "null": period 1, data type 2 and version 3
        // give "1#2#3", and with no version the result is "1#2#null".
        return periodId + "#" + dataTypeId + "#" + versionId;
    }

    /** model#template#entity#period#dataType#version. */
    public String getReportProcessCombination() {
        return modelId + "#" + templateId + "#" + entityId + "#" + getPdvStr();
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the combination, so the id, status, dates and entity view are ignored. A
        // process loaded from the database therefore equals one built with the constructor for the
        // same six ids.
        return o instanceof ReportProcess && getReportProcessCombination().equals(((ReportProcess) o).getReportProcessCombination());
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, so equal processes land in the same bucket
        // of a set or map.
        return Objects.hashCode(getReportProcessCombination());
    }

    @Override
    public String toString() {
        // Id, combination and status joined by colons; a process without an id shows "null" first.
        return id + ":" + getReportProcessCombination() + ":" + status;
    }

    public Long getId() {
        return id;
    }

    /**
     * Insert and update both pass this id unchanged, with no zero default.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getModelId() {
        return modelId;
    }

    public Long getEntityViewId() {
        return entityViewId;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public Long getEntityId() {
        return entityId;
    }

    public Long getPeriodId() {
        return periodId;
    }

    public Long getDataTypeId() {
        return dataTypeId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Status, modifier, modify date and the submit and approve bill fields are the values
     * getUpdateParams writes, so these setters prepare an update.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public Long getModifier() {
        return modifier;
    }

    public void setModifier(Long modifier) {
        this.modifier = modifier;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public Long getSubmitEntity() {
        return submitEntity;
    }

    public void setSubmitEntity(Long submitEntity) {
        this.submitEntity = submitEntity;
    }

    public Date getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(Date submitDate) {
        this.submitDate = submitDate;
    }

    public Long getSubmitUser() {
        return submitUser;
    }

    public void setSubmitUser(Long submitUser) {
        this.submitUser = submitUser;
    }

    public Long getApproveBillId() {
        return approveBillId;
    }

    public void setApproveBillId(Long approveBillId) {
        this.approveBillId = approveBillId;
    }

    public String getTemplateNumber() {
        return templateNumber;
    }

    public String getTemplateName() {
        return templateName;
    }

    public boolean isTemplateReadOnly() {
        return templateReadOnly;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getSubmitUserName() {
        return submitUserName;
    }

    public String getSubmitEntityName() {
        return submitEntityName;
    }

    public String getApproveBillNo() {
        return approveBillNo;
    }
}
