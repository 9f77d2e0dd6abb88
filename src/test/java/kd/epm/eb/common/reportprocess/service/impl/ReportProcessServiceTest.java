/*
 * Drives ReportProcessAggService against the model, view, members and templates built by
 * ReportProcessData. Processes are created from scheme assignments or direct requests, moved
 * through states by status updates, deleted, and traced to the tasks and schemes that use them.
 * Most tests compare statuses(), a sorted template#entity=status string over the model's
 * processes, so one assertion covers all of them. The helpers save schemes, tasks and bills with
 * the data's period, data type and version, so those records match the processes created by
 * request().
 */
package kd.epm.eb.common.reportprocess.service.impl;

import static kd.epm.eb.common.SmallModel.save;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.enums.BgTaskStateEnum;
import kd.epm.eb.common.enums.ProcessTypeEnum;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.reportprocess.ReportProcessData;
import kd.epm.eb.common.reportprocess.entity.domain.ReportProcess;
import kd.epm.eb.common.reportprocess.entity.dto.ReportProcessQuote;
import kd.epm.eb.common.reportprocess.entity.dto.TemplateEntityDto;
import kd.epm.eb.common.reportprocess.entity.request.BaseRptProcessRequest;
import kd.epm.eb.common.reportprocess.entity.request.UpdateRptProcessStatusRequest;
import kd.epm.eb.common.reportprocess.helper.BgTaskProcessHelper;
import kd.epm.eb.common.reportprocess.utils.ReportProcessUtil;

/** Report processes created, read, deleted, moved through their states and traced to their users. */
public class ReportProcessServiceTest {

    /**
     * One shared service instance, taken when the test object is built, before setUp runs.
     */
    private final ReportProcessAggService service = ReportProcessAggService.getInstance();
    private ReportProcessData d;

    @Before
    public void setUp() {
        // The reset comes before ReportProcessData, whose constructor saves this test's model and
        // members.
        TestHost.reset(7L);
        d = new ReportProcessData();
    }

    @Test
    public void processesOfASchemeAssignmentAreCreatedAndOnlyUnreferencedOnesDeleted() {
        long scheme = scheme(d.t1, d.root, RangeEnum.ALL);
        // A second template row on the same scheme puts read-only T2 on E1 alone, giving T2#E1
        // with status 9 next to T1 on the root and both children from the ALL range.
        save("eb_templateorg", "scheme", scheme, "template", d.t2, "org", d.e1, "orgrange", RangeEnum.ONLY.getIndex(), "templatetype", "0");
        long assign = save("eb_schemeassign", "model", d.modelId, "scheme", scheme, "year", d.year, "datatype", d.dataType,
                "version", d.version, "applyscope", "0");

        service.createReportProcessBySchemeAssign(d.modelId, Collections.singleton(assign));
        assertEquals("{T1#E1=0, T1#E2=0, T1#Entity=0, T2#E1=9}", statuses());

        // The task is saved before the delete, so the delete finds T1/E1 referenced.
        task(d.t1, d.e1);
        service.deleteReportProcess(request(new TemplateEntityDto(d.t1, d.e1), new TemplateEntityDto(d.t1, d.e2)));
        // E1 is also used by a task, so only E2 goes.
        assertEquals("{T1#E1=0, T1#Entity=0, T2#E1=9}", statuses());
    }

    @Test
    public void requestsOfOneTemplateInOneListAddUp() {
        service.saveReportProcess(request(new TemplateEntityDto(d.t1, d.e1), new TemplateEntityDto(d.t1, d.e2)));
        // Two single-entry requests for one template, one per entity, return both processes in one
        // list.
        assertEquals(2, service.getReportProcessList(Arrays.asList(request(new TemplateEntityDto(d.t1, d.e1)),
                request(new TemplateEntityDto(d.t1, d.e2)))).size());
    }

    @Test
    public void aReadOnlyProcessStaysReadOnlyWhenSavedAgain() {
        service.saveReportProcess(request(new TemplateEntityDto(d.t2, d.e1)));
        // Saving the same pair again leaves status 9 in place.
        service.saveReportProcess(request(new TemplateEntityDto(d.t2, d.e1)));
        assertEquals("{T2#E1=9}", statuses());
    }

    @Test
    public void aNewProcessTakesTheStateOfTheNearestParentWithABill() {
        // Default range, so only the process on the root exists before the bill.
        service.saveReportProcess(request(new TemplateEntityDto(d.t1, d.root)));
        long bill = bill(d.root);
        // The root process goes under the bill in state UNDERWAY; E2, saved afterwards, takes
        // status "3" and this bill id from it.
        service.updateReportProcessStatus(update(d.root, bill, BgTaskStateEnum.UNDERWAY));

        service.saveReportProcess(request(new TemplateEntityDto(d.t1, d.e2)));
        ReportProcess child = service.getReportProcessList(d.modelId, d.e2).get(0);
        assertEquals("3", child.getStatus());
        assertEquals(Long.valueOf(bill), child.getApproveBillId());
    }

    @Test
    public void statusFollowsSaveSubmitApproveAndRollback() {
        // RangeEnum.ALL creates a process for the root and for each child, all starting at 0.
        service.saveReportProcess(request(new TemplateEntityDto(d.t1, d.root, RangeEnum.ALL.getIndex())));
        assertEquals("{T1#E1=0, T1#E2=0, T1#Entity=0}", statuses());

        // TEMPSAVE with true on E1 moves only that process to 7.
        service.updateReportProcessStatus(new UpdateRptProcessStatusRequest(d.modelId, d.viewId, Collections.singleton(d.t1),
                d.e1, d.year, d.dataType, d.version, BgTaskStateEnum.TEMPSAVE, true));
        assertEquals("{T1#E1=7, T1#E2=0, T1#Entity=0}", statuses());

        long bill = bill(d.root);
        // UNDERWAY on the root reaches all three processes, including E1 at 7.
        service.updateReportProcessStatus(update(d.root, bill, BgTaskStateEnum.UNDERWAY));
        assertEquals("{T1#E1=3, T1#E2=3, T1#Entity=3}", statuses());

        // The bill was saved with status B; its row is set to C before the COMPLETED update, which
        // then moves all three to 5.
        DB.update(DBRoute.of("epm"), "update t_eb_approvebill set fbillstatus = 'C' where fid = ?", bill);
        service.updateReportProcessStatus(update(d.root, bill, BgTaskStateEnum.COMPLETED));
        assertEquals("{T1#E1=5, T1#E2=5, T1#Entity=5}", statuses());

        service.updateReportProcessStatus(new UpdateRptProcessStatusRequest(d.modelId, d.viewId, Collections.singleton(d.t1),
                d.root, d.year, d.dataType, d.version, BgTaskStateEnum.TEMPSAVE, false));
        // A process that was edited goes back to "being prepared", the others to "not prepared".
        assertEquals("{T1#E1=7, T1#E2=0, T1#Entity=0}", statuses());
        // The rollback also resets E1's bill id to 0.
        assertEquals(Long.valueOf(0L), service.getReportProcessList(d.modelId, d.e1).get(0).getApproveBillId());
    }

    @Test
    public void aSubmitLeavesAProcessUnderAnotherLiveBill() {
        service.saveReportProcess(request(new TemplateEntityDto(d.t1, d.e1)));
        long bill = bill(d.e1);
        service.updateReportProcessStatus(update(d.e1, bill, BgTaskStateEnum.UNDERWAY));
        // A second UNDERWAY update with a new bill, while the first bill is still in status B,
        // leaves the first bill on the process.
        service.updateReportProcessStatus(update(d.e1, bill(d.e1), BgTaskStateEnum.UNDERWAY));
        assertEquals(Long.valueOf(bill), service.getReportProcessList(d.modelId, d.e1).get(0).getApproveBillId());
    }

    @Test
    public void aRollbackKeepsReadOnlyProcesses() {
        service.saveReportProcess(request(new TemplateEntityDto(d.t1, d.e1), new TemplateEntityDto(d.t2, d.e1)));
        // T1's bill was deleted, so the rollback also resets its bill.
        DB.update(DBRoute.of("epm"), "update t_eb_reportprocess set fapprovebill = 99 where ftemplate = ?", d.t1);
        // Rollback over both templates on E1: T1, pointing at bill id 99, goes to 0 while T2 keeps
        // 9.
        service.updateReportProcessStatus(new UpdateRptProcessStatusRequest(d.modelId, d.viewId, new HashSet<>(Arrays.asList(d.t1, d.t2)),
                d.e1, d.year, d.dataType, d.version, BgTaskStateEnum.TEMPSAVE, false));
        assertEquals("{T1#E1=0, T2#E1=9}", statuses());
    }

    @Test
    public void theTasksAndSchemesUsingAProcessAreFound() {
        service.saveReportProcess(request(new TemplateEntityDto(d.t1, d.e1)));
        long process = service.getReportProcessList(d.modelId, d.e1).get(0).getId();
        long scheme = scheme(d.t1, d.root, RangeEnum.ALL);
        long assign = save("eb_schemeassign", "model", d.modelId, "scheme", scheme, "year", d.year, "datatype", d.dataType,
                "version", d.version, "applyscope", "0");
        // A second assignment of the same scheme for version 14, not the data's 13; the REPORT
        // quote below covers only the first assignment.
        save("eb_schemeassign", "model", d.modelId, "scheme", scheme, "year", d.year, "datatype", d.dataType, "version", 14L, "applyscope", "0");
        long[] task = task(d.t1, d.e1);

        Map<ProcessTypeEnum, Set<ReportProcessQuote>> quotes = ReportProcessQuoteService.getInstance().getReportProcessQuote(process, d.modelId);
        // A TASK quote holds the task list and task process ids with the task id set on its own; a
        // REPORT quote holds scheme and assignment with the scheme id repeated.
        ReportProcessQuote byTask = new ReportProcessQuote(ProcessTypeEnum.TASK, process, task[0], task[2], d.viewId);
        byTask.setReportOrTaskIdLong(task[1]);
        ReportProcessQuote byScheme = new ReportProcessQuote(ProcessTypeEnum.REPORT, process, scheme, assign, d.viewId);
        byScheme.setReportOrTaskIdLong(scheme);
        assertEquals(Collections.singleton(byTask), quotes.get(ProcessTypeEnum.TASK));
        assertEquals(Collections.singleton(byScheme), quotes.get(ProcessTypeEnum.REPORT));

        // Key is the entity, template and task ids joined by #, mapped to the task process id.
        assertEquals(Collections.singletonMap(d.e1 + "#" + d.t1 + "#" + task[1], task[2]),
                BgTaskProcessHelper.getTaskProcessIdSetFromRptProcess(Collections.singleton(task[0]), Collections.singleton(process), d.modelId));
        // Task process ids as strings, each mapped to status "0" of the process it uses.
        assertEquals(Collections.singletonMap(String.valueOf(task[2]), "0"), ReportProcessUtil.getReportProcessStatus(d.modelId, null, false));
    }

    @Test
    public void everyTaskProcessOfATaskListHasItsStatus() {
        service.saveReportProcess(request(new TemplateEntityDto(d.t1, d.e1)));
        long[] first = task(d.t1, d.e1);
        // A second task under the first task list, with its own process for the same template and
        // org.
        long second = save("eb_taskprocess", "task", save("eb_task", "tasklist", first[0]), "org", d.e1, "orgview", d.viewId,
                "template", d.t1, "templatetype", "eb_templateentity");
        Map<String, String> expected = new HashMap<>();
        expected.put(String.valueOf(first[2]), "0");
        expected.put(String.valueOf(second), "0");
        assertEquals(expected, ReportProcessUtil.getReportProcessStatus(d.modelId, null, false));
    }

    /**
     * Period, data type and version always come from d, so requests meet the same processes as the
     * helpers' records.
     */
    private BaseRptProcessRequest request(TemplateEntityDto... dtos) {
        return new BaseRptProcessRequest(d.modelId, d.viewId, d.year, d.dataType, d.version, Arrays.asList(dtos));
    }

    /**
     * Status updates here are always for T1 alone, with the given entity, bill and state.
     */
    private UpdateRptProcessStatusRequest update(long entity, long bill, BgTaskStateEnum state) {
        return new UpdateRptProcessStatusRequest(d.modelId, d.viewId, Collections.singleton(d.t1), entity, d.year,
                d.dataType, d.version, bill, state);
    }

    private long scheme(long template, long org, RangeEnum range) {
        // Each call saves a new scheme numbered S1 with one template row of the given range.
        long scheme = save("eb_rptscheme", "number", "S1", "model", d.modelId, "orgview", d.viewId);
        save("eb_templateorg", "scheme", scheme, "template", template, "org", org, "orgrange", range.getIndex(), "templatetype", "0");
        return scheme;
    }

    /** A task list, its task and the task's process for the template and org: their ids. */
    private long[] task(long template, long org) {
        // Task list on the data's period, then one task and its process, returned as {taskList,
        // task, taskProcess}.
        long taskList = save("eb_tasklist", "model", d.modelId, "year", d.year, "datatype", d.dataType, "version", d.version);
        long task = save("eb_task", "tasklist", taskList);
        long taskProcess = save("eb_taskprocess", "task", task, "org", org, "orgview", d.viewId, "template", template,
                "templatetype", "eb_templateentity");
        return new long[]{taskList, task, taskProcess};
    }

    private long bill(long org) {
        return d.bill(org, "B");
    }

    /** The status of every process of the model by template#entity number. */
    private String statuses() {
        // Ids to numbers; an id missing here would show as null in the key.
        Map<Long, String> numbers = new TreeMap<>();
        numbers.put(d.t1, "T1");
        numbers.put(d.t2, "T2");
        numbers.put(d.root, "Entity");
        numbers.put(d.e1, "E1");
        numbers.put(d.e2, "E2");
        // Sorted keys put E1 and E2 before Entity ('1' and '2' sort below 'n'); two processes with
        // the same template and entity would share one key, the later one kept.
        Map<String, String> result = new TreeMap<>();
        List<ReportProcess> processes = service.getReportProcessList(d.modelId);
        for (ReportProcess p : processes) {
            result.put(numbers.get(p.getTemplateId()) + "#" + numbers.get(p.getEntityId()), p.getStatus());
        }
        return result.toString();
    }
}
