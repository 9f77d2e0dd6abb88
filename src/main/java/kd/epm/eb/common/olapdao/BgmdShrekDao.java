/*
 * Reads, writes, clears and computes cube data through the single measure FMONEY. It does so by
 * turning maps from dimension number to member numbers into select, save and compute commands.
 * Each public method gets the model's data source from ConnectionManager, opens a connection to
 * the named cube and runs its command there. Read and save methods pass the still-open connection
 * to a BgmdOlapReader or BgmdOlapWriter and do not close it. delete and calcRule close their own
 * connection after computing. Save, delete and calcRule tag commands with the request trace id and
 * user id and hand them to OlapDataAuditService, calcRule only when addLog is true.
 */
package kd.epm.eb.common.olapdao;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.dataSources.ComputingCommandInfo;
import kd.bos.olap.dataSources.DimensionFilterItem;
import kd.bos.olap.dataSources.DistinctSelectCommandInfo;
import kd.bos.olap.dataSources.FelLambdaExpressionItem;
import kd.bos.olap.dataSources.FixedDimension;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapDataWriter;
import kd.bos.olap.dataSources.SaveCommandInfo;
import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.bos.olap.metadata.StringMetadataBuilder;
import kd.epm.eb.common.Pair;
import kd.epm.eb.common.bgmddatalock.IBgmdDataLockCache;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.elasticsearch.OlapDataAuditService;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

public final class BgmdShrekDao {

    /**
     * The only measure this class touches; every select, save and compute command built here names
     * it and no other.
     */
    private static final String SHREK_CUBE_MEASURE = "FMONEY";

    /**
     * Key in a command's extension properties under which the value from getTraceInfo is stored.
     */
    private static final String TRACE_INFO = "traceInfo";

    private final static Log log = LogFactory.getLog(BgmdShrekDao.class);

    /**
     * Holder idiom: the JVM creates instance only when getInstance first touches InnerClass,
     * giving one lazily created instance without explicit locking.
     */
    private static class InnerClass {
        private static BgmdShrekDao instance = new BgmdShrekDao();
    }

    public static BgmdShrekDao getInstance(){
        return InnerClass.instance;
    }

    /**
     * Private so getInstance is the only way to obtain the dao.
     */
    private BgmdShrekDao() {
    }


    /**
     * 数据读取
     * @param model 模型
     * @param cubeNumber CUBE编码
     * @param queryMemberMap QUERY范围
     * @param selectDims SELECT维度
     * @return BgmdOlapReader
     */
    public BgmdOlapReader read(Model model, String cubeNumber, Map<String,Set<String>> queryMemberMap,
                               List<String> selectDims) {
        // Same query as readNoStr; the only difference is that excludeStr is false when the reader
        // is built.
        SelectCommandInfo query = toSelectCommandInfo(queryMemberMap, selectDims);
        return read(model, cubeNumber, query, false);
    }


    /**
     * 数据读取，结果中不返回字符串
     * @param model 模型
     * @param cubeNumber CUBE编码
     * @param queryMemberMap QUERY范围
     * @param selectDims SELECT维度
     * @return BgmdOlapReader
     */
    public BgmdOlapReader readNoStr(Model model, String cubeNumber, Map<String, Set<String>> queryMemberMap,
                                          List<String> selectDims) {
        SelectCommandInfo query = toSelectCommandInfo(queryMemberMap, selectDims);
        return read(model, cubeNumber, query, true);
    }

    /**
     * 叶子 数据读取
     * @param model 模型
     * @param cubeNumber CUBE编码
     * @param queryMemberMap QUERY范围
     * @param selectDims SELECT维度
     * @return BgmdOlapReader
     */
    public BgmdOlapReader readLeaf(Model model, String cubeNumber, Map<String,Set<String>> queryMemberMap,
                               List<String> selectDims) {
        SelectCommandInfo query = toSelectCommandInfo(queryMemberMap, selectDims);
        // The only difference from read is that the query is told to exclude dynamic calculation
        // results before it runs.
        query.setExcludeDynamicCalcResult(true);
        return read(model, cubeNumber, query, Boolean.FALSE);
    }

    /**
     * 查询distinct维度成员数据读取
     * @param model 模型
     * @param cubeNumber CUBE编码
     * @param queryMemberMap QUERY范围
     * @param selectDims SELECT维度
     * @return BgmdOlapReader
     */
    public BgmdOlapReader readDistinct(Model model, String cubeNumber, Map<String,Set<String>> queryMemberMap,
                               List<String> selectDims) {
        // Uses DistinctSelectCommandInfo instead of SelectCommandInfo; both builders fill the
        // command the same way.
        SelectCommandInfo query = toDistinctSelectCommandInfo(queryMemberMap, selectDims);
        return read(model, cubeNumber, query, Boolean.FALSE);
    }

    /**
     * Each map entry becomes one filter from a dimension to its member numbers, e.g.
     * {Entity=[E1,E2]} gives one filter on Entity with E1 and E2. selectDims become the returned
     * dimensions and FMONEY the single measure. The map and every member set must be non-null,
     * since forEach and toArray are called on them.
     */
    private SelectCommandInfo toSelectCommandInfo(Map<String, Set<String>> queryMemberMap,
                                                  List<String> selectDims) {
        SelectCommandInfo sci = new SelectCommandInfo();
        queryMemberMap.forEach((k, v) -> sci.addFilter(k, v.toArray(new String[0])));

        sci.addMeasures(new String[]{SHREK_CUBE_MEASURE});
        sci.setDimensions(selectDims);
        sci.setExcludeNull(true);
        return sci;
    }

    private DistinctSelectCommandInfo toDistinctSelectCommandInfo(Map<String, Set<String>> queryMemberMap,
                                                  List<String> selectDims) {
        DistinctSelectCommandInfo sci = new DistinctSelectCommandInfo();
        queryMemberMap.forEach((k, v) -> sci.addFilter(k, v.toArray(new String[0])));

        sci.addMeasures(new String[]{SHREK_CUBE_MEASURE});
        sci.setDimensions(selectDims);
        sci.setExcludeNull(true);
        return sci;
    }

    /**
     * Repeats setExcludeNull(true) so every query reaching here excludes nulls, whichever builder
     * made it.
     */
    private BgmdOlapReader read(Model model, String cubeNumber, SelectCommandInfo query, boolean excludeStr) {
        query.setExcludeNull(true);
        ShrekDataSource ds = ConnectionManager.getInstance().getDataSource(model);
        // The connection is not closed here; it goes to BgmdOlapReader together with the executed
        // result reader.
        OlapConnection conn = ConnectionManager.getInstance().openConnection(ds, cubeNumber);
        return new BgmdOlapReader(conn,
                new OlapCommand(conn, query).executeReader(StringMetadataBuilder.INSTANCE), excludeStr);
    }


    /**
     * 写入关闭增量
     * @param modelCache 模型
     * @param cubeNumber Cube编码
     * @param writeDims 写成员
     * @param dataLockCache 数据锁缓存
     * @return BgmdOlapWriter
     */
    public BgmdOlapWriter save(IModelCacheHelper modelCache, String cubeNumber, List<String> writeDims,
                               IBgmdDataLockCache dataLockCache, List<FixMember> fixMembers) {
        // Delegates with checkDataLock set to true, so this overload always asks the writer to
        // check data locks.
        return save(modelCache, cubeNumber, writeDims, dataLockCache, true, fixMembers);
    }

    /**
     * 写入关闭增量
     * @param modelCache 模型
     * @param cubeNumber Cube编码
     * @param writeDims 写成员
     * @param checkDataLock 是否使用数据锁
     * @return BgmdOlapWriter
     */
    public BgmdOlapWriter save(IModelCacheHelper modelCache, String cubeNumber, List<String> writeDims,
                               IBgmdDataLockCache dataLockCache, boolean checkDataLock, List<FixMember> fixMembers) {
        // Non-incremental save: getSaveCommandInfo receives incr false, and that is the only
        // difference from saveIncr.
        ShrekDataSource ds = ConnectionManager.getInstance().getDataSource(modelCache.getModelobj());
        OlapConnection conn = ConnectionManager.getInstance().openConnection(ds, cubeNumber);
        SaveCommandInfo command = getSaveCommandInfo(modelCache.getModelobj().getNumber(),
                cubeNumber, writeDims, false, genFixedDimension(fixMembers));
        // The writer and its open connection are handed to BgmdOlapWriter with the write
        // dimensions, model cache and lock settings; nothing is closed here.
        OlapDataWriter writer = new OlapCommand(conn, command).CreateWriter();
        return new BgmdOlapWriter(conn, writer, writeDims, modelCache, dataLockCache, checkDataLock);
    }

    /**
     * 写入开启增量
     * @param modelCache 模型
     * @param cubeNumber Cube编码
     * @param writeDims 写成员
     * @param dataLockCache 数据锁缓存
     * @return BgmdOlapWriter
     */
    public BgmdOlapWriter saveIncr(IModelCacheHelper modelCache, String cubeNumber, List<String> writeDims,
                               IBgmdDataLockCache dataLockCache, boolean checkDataLock, List<FixMember> fixMembers) {
        ShrekDataSource ds = ConnectionManager.getInstance().getDataSource(modelCache.getModelobj());
        OlapConnection conn = ConnectionManager.getInstance().openConnection(ds, cubeNumber);
        // Passing incr true is the only difference from the non-incremental save.
        SaveCommandInfo command = getSaveCommandInfo(modelCache.getModelobj().getNumber(),
                cubeNumber, writeDims, true, genFixedDimension(fixMembers));
        OlapDataWriter writer = new OlapCommand(conn, command).CreateWriter();
        return new BgmdOlapWriter(conn, writer, writeDims, modelCache, dataLockCache, checkDataLock);
    }

    /**
     * writeDims become the command's dimensions in list order and FMONEY the one measure. Fixed
     * dimensions, trace info and audit enrichment are then added, in that order.
     */
    private SaveCommandInfo getSaveCommandInfo(String modelNumber, String cubeNumber, List<String> writeDims,
                                               boolean incr, List<kd.bos.olap.dataSources.FixedDimension> fixedDimensionList) {
        SaveCommandInfo command = new SaveCommandInfo();
        command.addDimensions(writeDims.toArray(new String[0]));
        command.setMeasures(new String[]{SHREK_CUBE_MEASURE});
        command.setIncrement(incr);
        command.setFixedDimensions(fixedDimensionList);
        // 添加追踪信息
        command.setExtProperties(ImmutableMap.of(TRACE_INFO, getTraceInfo()));
        // Audit enrichment runs last, on the command with its dimensions, fixed dimensions and
        // trace properties already set.
        OlapDataAuditService.getInstance().enhanceCommandWithAudit(modelNumber, cubeNumber, command);
        return command;
    }

    private List<FixedDimension> genFixedDimension(List<FixMember> fixMembers) {
        // A null or empty list yields an immutable empty list, so callers may pass null when no
        // dimension is fixed.
        if(CollectionUtils.isEmpty(fixMembers)) {
            return Collections.emptyList();
        }
        return fixMembers.stream().map(m -> new FixedDimension(m.getDimNumber(),
                m.getMemberNumber())).collect(Collectors.toList());
    }

    private String getTraceInfo() {
        // The trace id and current user id joined by a comma, e.g. trace t1 and user 100 give
        // "t1,100".
        return RequestContext.get().getTraceId() + "," + RequestContext.get().getCurrUserId();
    }

    /**
     * Clears cells with one compute expression that assigns null to a single member of a dimension
     * whose range has exactly one member. Every other dimension in deleteRange filters the cells
     * affected.
     */
    public void delete(Model model, String cubeNumber, Map<String, Collection<String>> deleteRange) {
        String left = null;
        String dimNumber = null;
        // Stops at the first single-member dimension in the map's iteration order; e.g.
        // {Account=[A1], Entity=[E1,E2]} gives left Account@A1, with Account as the main
        // dimension.
        for(Map.Entry<String,  Collection<String>> entry : deleteRange.entrySet()) {
            dimNumber = entry.getKey();
            // 取成员范围为1的维度作为赋值目标
            if(entry.getValue().size() == 1) {
                left = dimNumber + "@" + entry.getValue().iterator().next();
                break;
            }
        }
        // An empty map, or one where no dimension has exactly one member, fails here before any
        // connection is opened.
        if(StringUtils.isBlank(left)) {
            log.error("删除条件不正确,无成员范围为1的维度");
            throw new KDBizException(ResManager.loadKDString("删除条件不正确。",
                    "BgmdShrekDao_1", "epm-eb-commone", new Object[0]));
        }
        FelLambdaExpressionItem exp = new FelLambdaExpressionItem();
        exp.setExpressLeft(left);
        exp.setExpression("= null");

        ComputingCommandInfo command = new ComputingCommandInfo();
        List<DimensionFilterItem> filters = new ArrayList<>(16);
        if(MapUtils.isNotEmpty(deleteRange)){
            String finalDimNumber = dimNumber;
            // The chosen dimension is skipped because it is the main dimension named in the
            // expression; in the example above only Entity with [E1,E2] becomes a filter.
            deleteRange.forEach((k, v) -> {
                if(!finalDimNumber.equals(k)) {
                    filters.add(new DimensionFilterItem(k, new ArrayList(v)));
                }
            });
        }
        command.setFilter(filters);
        command.getExpressionItems().add(exp);
        command.setMainMeaName(BgmdShrekDao.SHREK_CUBE_MEASURE);
        // The main dimension must be the one used in left, which is why dimNumber keeps the value
        // it had when the loop broke.
        command.setMainDimName(dimNumber);

        // 添加追踪信息
        command.setExtProperties(ImmutableMap.of(TRACE_INFO, getTraceInfo()));
        OlapDataAuditService.getInstance().enhanceCommandWithAudit(model.getNumber(), cubeNumber, command);

        kd.epm.eb.common.olapdao.ShrekDataSource ds = ConnectionManager.getInstance().getDataSource(model);
        OlapConnection conn = ConnectionManager.getInstance().openConnection(ds, cubeNumber);
        // The connection is closed in finally, so it is released even when the compute throws; the
        // exception still reaches the caller.
        try {
            OlapCommand cmd = new OlapCommand(conn, command);
            cmd.executeCompute();
        } finally {
            ShrekOlapUtils.close(conn);
        }
    }

    /**
     * Runs caller-supplied formulas as one compute command over the filters from calcRange,
     * leaving mainDimNumber out of those filters. Each rule pair gives the assigned target (p1)
     * and its expression (p2). Unlike delete, no target is checked against mainDimNumber, and
     * audit enrichment happens only when addLog is true.
     */
    public void calcRule(Model model, String cubeNumber, String mainDimNumber,
                         Map<String, Set<String>> calcRange, List<Pair<String,String>> rules, boolean addLog) {
        ComputingCommandInfo command = new ComputingCommandInfo();
        List<DimensionFilterItem> filters = new ArrayList<>(16);
        if(MapUtils.isNotEmpty(calcRange)){
            calcRange.forEach((k, v) -> {
                if(!k.equals(mainDimNumber)) {
                    filters.add(new DimensionFilterItem(k, new ArrayList<>(v)));
                }
            });
        }
        command.setFilter(filters);
        command.setMainDimName(mainDimNumber);

        // Expression items keep the order of rules; an empty list adds none, and a null list fails
        // here.
        for(Pair<String,String> rule : rules) {
            FelLambdaExpressionItem exp = new FelLambdaExpressionItem();
            exp.setExpressLeft(rule.p1);
            exp.setExpression(rule.p2);
            command.getExpressionItems().add(exp);
        }
        command.setMainMeaName(BgmdShrekDao.SHREK_CUBE_MEASURE);

        // 添加追踪信息
        command.setExtProperties(ImmutableMap.of(TRACE_INFO, getTraceInfo()));

        if(addLog) {
            OlapDataAuditService.getInstance().enhanceCommandWithAudit(model.getNumber(), cubeNumber, command);
        }

        ShrekDataSource ds = ConnectionManager.getInstance().getDataSource(model);
        OlapConnection conn = ConnectionManager.getInstance().openConnection(ds, cubeNumber);
        try {
            OlapCommand cmd = new OlapCommand(conn, command);
            cmd.executeCompute();
        } finally {
            ShrekOlapUtils.close(conn);
        }
    }
}
