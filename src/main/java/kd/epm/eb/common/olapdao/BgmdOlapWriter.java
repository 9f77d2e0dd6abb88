/*
 * Buffers budget cell updates into an OLAP writer, one cell at a time. Each cell first passes a
 * data-lock check and then has its value coerced to the type its metric declares. Decimals are
 * then limited in scale and range. Counters and the list of deleted cells accumulate on the
 * instance across addValue calls. close() must run once after the last addValue: it flushes,
 * closes the writer and connection, writes the delete log when there are entries, and logs the
 * totals.
 */
package kd.epm.eb.common.olapdao;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapDataWriter;
import kd.epm.eb.common.bgmddatalock.IBgmdDataLockCache;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;
import kd.epm.eb.common.utils.ConvertUtils;
import kd.epm.eb.common.utils.LogStats;
import kd.epm.eb.common.utils.MetricUtils;
import kd.epm.eb.common.utils.UserUtils;
import kd.epm.eb.common.utils.param.BgParamUtils;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 预算数据更新器
 */
public final class BgmdOlapWriter implements AutoCloseable {
    private static final Log log = LogFactory.getLog(BgmdOlapWriter.class);
    private OlapConnection conn;
    private OlapDataWriter writer;
    private List<String> writeDims;
    private IBgmdDataLockCache dataLockCache;
    private IModelCacheHelper modelCache;

    /**
     * 允许的最大精度：26位
     */
    private static final BigDecimal MAX_VALUE = new BigDecimal("999999999999999999.99999999");
    private static final BigDecimal MIN_VALUE = new BigDecimal("-999999999999999999.99999999");

    /**
     * 数值精度
     */
    private static final int OLAP_DATA_SCALA = 10;

    /**
     * 删除记录列表的初始容量
     */
    private static final int REMOVE_LOG_SIZE = 5;

    /**
     * 更新数据的个数（包括删除）
     */
    private long updateSize = 0;

    /**
     * 删除数据条数
     */
    private long removeSize = 0;

    /**
     * 被删除的数据项，用于写操作日志
     */
    private List<BGCell> removes = Lists.newArrayListWithExpectedSize(REMOVE_LOG_SIZE);

    /**
     * 是否检查数据锁定，默认检查
     */
    private boolean checkDataLock = true;

    /**
     * The lock check is on by default with this constructor.
     */
    public BgmdOlapWriter(OlapConnection conn, OlapDataWriter writer,
                          List<String> writeDims, IModelCacheHelper modelCache, IBgmdDataLockCache dataLockCache) {
        this.conn = conn;
        this.writer = writer;
        this.writeDims = writeDims;
        this.dataLockCache = dataLockCache;
        this.modelCache = modelCache;
    }

    /**
     * Pass false for checkDataLock to write cells without consulting the lock cache.
     */
    public BgmdOlapWriter(OlapConnection conn, OlapDataWriter writer,
                          List<String> writeDims, IModelCacheHelper modelCache,
                          IBgmdDataLockCache dataLockCache, boolean checkDataLock) {
        this.conn = conn;
        this.writer = writer;
        this.writeDims = writeDims;
        this.dataLockCache = dataLockCache;
        this.modelCache = modelCache;
        this.checkDataLock = checkDataLock;
    }

    /**
     * 添加数据项
     * 在添加时检查一条数据是否被锁定，不将被锁定数据添加进来
     * @param cell cell
     * @return 是否写入
     */
    public boolean addValue(BGCell cell) {
        // Keeps the value as it was on entry. The deletion test further down uses this original
        // value, not the converted one.
        Object measureValue = cell.getValue();
        //检查数据是否被锁定，被锁定的数据不加进来
        if (checkDataLock) {
            // A locked cell is neither written nor counted, and false is returned. When
            // checkDataLock is false or no lock cache is given, every cell is accepted.
            if (dataLockCache != null && dataLockCache.isDataLock(cell.getMemberMap())) {
                return false;
            }
        }
        if (measureValue != null) {
            // A non-null value requires the cell to name a Metric member that exists in the model
            // cache; getDatatype is called on the lookup result.
            String metricNumber = cell.getMemberMap().get(SysDimensionEnum.Metric.getNumber());
            Member metric = modelCache.getMember(SysDimensionEnum.Metric.getNumber(), metricNumber);
            // Numeric metrics get non-Number values converted with ConvertUtils.toDecimal.
            // Non-numeric metrics get non-String values turned into their toString() text.
            if (MetricUtils.isNumeric(metric.getDatatype())) {
                if (!(measureValue instanceof Number)) {
                    cell.setValue(ConvertUtils.toDecimal(measureValue));
                }
            } else {
                if (!(measureValue instanceof String)) {
                    cell.setValue(measureValue.toString());
                }
            }
        }
        // Checks the value as converted above. When both apply, clamping overwrites the rounded
        // value.
        if (cell.getValue() instanceof BigDecimal) {
            BigDecimal decimalValue = (BigDecimal) cell.getValue();
            // Rounds half-up to 10 decimal places, so 1.123456789012 becomes 1.1234567890.
            if (decimalValue.scale() > OLAP_DATA_SCALA) {
                cell.setValue(decimalValue.setScale(OLAP_DATA_SCALA, BigDecimal.ROUND_HALF_UP));
            }
            // Values above MAX_VALUE or below MIN_VALUE are replaced by those limits.
            if (decimalValue.compareTo(MAX_VALUE) > 0) {
                cell.setValue(MAX_VALUE);
            } else if (decimalValue.compareTo(MIN_VALUE) < 0) {
                cell.setValue(MIN_VALUE);
            }
        }
        // A null value is counted as a removal but is still passed to the writer below and counted
        // in updateSize.
        if (measureValue == null) {
            removeSize++;
            // The removed cell is kept for the operation log only when that parameter is enabled.
            if (BgParamUtils.isWriteDataOperationLog()) {//打开写出参数则记录
                removes.add(cell);
            }
        }
        // Builds the row from the cell in writeDims order.
        writer.setValues(BGCells.toArray(cell, writeDims));
        updateSize++;
        return true;
    }

    /**
     * 关闭连接并提交刷新数据
     */
    @Override
    public void close() {
        // Rows handed over by addValue are flushed before the writer and connection are closed.
        writer.flush();
        // Clears the thread's save-data context before closing.
        OlapContext.clearSaveDataContext();
        ShrekOlapUtils.close(writer, conn);
        // Summary line holding the user, the total update count and the removal count.
        LogStats stats = new LogStats("budget-shrek-log : ");
        stats.addInfo("saveData.user:" + UserUtils.getUserName() + "; userId:" + UserUtils.getUserId());
        stats.addInfo("all-update-size=" + updateSize);
        stats.addInfo("remove-size=" + removeSize);
        // The delete log is written only when removed cells were collected.
        if (CollectionUtils.isNotEmpty(removes)) {
            DeleteOlapDataLog.getInstance().log(modelCache, removes);
        }
        log.info(stats.toString());
    }

}
