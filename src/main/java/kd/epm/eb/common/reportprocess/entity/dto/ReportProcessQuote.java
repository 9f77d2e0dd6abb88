package kd.epm.eb.common.reportprocess.entity.dto;

import java.util.Objects;

import kd.epm.eb.common.enums.ProcessTypeEnum;

/**
 * One place where a report process is referenced. For a task (TASK) the source is the task list,
 * the quote the task process and the report-or-task id the task; for a report scheme (REPORT) the
 * source is the scheme, the quote the scheme assignment and the report-or-task id the scheme.
 */
public class ReportProcessQuote {

    /**
     * The key fields are final and set only by the constructor; reportOrTaskId is the one field
     * that can change after construction.
     */
    private final ProcessTypeEnum processType;
    private final Long reportProcessId;
    private final Long sourceId;
    private final Long quoteId;
    private final Long viewId;
    private Long reportOrTaskId;

    public ReportProcessQuote(ProcessTypeEnum processType, Long reportProcessId, Long sourceId, Long quoteId, Long viewId) {
        this.processType = processType;
        this.reportProcessId = reportProcessId;
        this.sourceId = sourceId;
        this.quoteId = quoteId;
        this.viewId = viewId;
    }

    public ProcessTypeEnum getProcessType() {
        return processType;
    }

    public Long getReportProcessId() {
        return reportProcessId;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public Long getQuoteId() {
        return quoteId;
    }

    public Long getViewId() {
        return viewId;
    }

    public Long getReportOrTaskId() {
        return reportOrTaskId;
    }

    /**
     * equals and hashCode include reportOrTaskId, so set it before the quote goes into a hash set
     * or used as a map key. Changing it afterwards changes the hash.
     */
    public void setReportOrTaskIdLong(Long reportOrTaskId) {
        this.reportOrTaskId = reportOrTaskId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ReportProcessQuote)) {
            return false;
        }
        ReportProcessQuote q = (ReportProcessQuote) o;
        // All six fields must match. The type compares by identity, so two quotes of different
        // process types are never equal.
        return processType == q.processType && Objects.equals(reportProcessId, q.reportProcessId)
                && Objects.equals(sourceId, q.sourceId) && Objects.equals(quoteId, q.quoteId)
                && Objects.equals(viewId, q.viewId) && Objects.equals(reportOrTaskId, q.reportOrTaskId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(processType, reportProcessId, sourceId, quoteId, viewId, reportOrTaskId);
    }
}
