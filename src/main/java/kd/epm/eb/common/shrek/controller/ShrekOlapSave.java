/*
 * Streams rows into an OLAP data writer for one save session and logs statistics when the session
 * ends. A row is [measure, member of dimension 1 .. n], and slot 0 holds a ValuePair whose current
 * value is the measure. add takes members and value separately, while addValues takes the whole
 * row. One row array and its ValuePair are reused for every row. close flushes, clears the save
 * context, closes writer and connection, and logs the counts with up to six sampled removals.
 */
package kd.epm.eb.common.shrek.controller;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapDataWriter;
import kd.bos.olap.dataSources.ValuePair;
import kd.epm.eb.common.constant.BgConstant;
import kd.epm.eb.common.olapdao.OlapContext;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;
import kd.epm.eb.common.utils.LogStats;
import kd.epm.eb.common.utils.UserUtils;

/**
 * 数据保存
 *
 */
public final class ShrekOlapSave extends ShrekEmptySave {

    private static final Log log = LogFactory.getLog(ShrekOlapSave.class);

    //Olap 单元格的数字精度范围
    public static final int OLAP_DATA_SCALA = 10;
    /**
     * Number of leading measure slots in a row; a row is dimensions.length plus this long, and
     * slots below this index hold ValuePair objects.
     */
    public static final int DEF_MEASURE_SIZE = 1;

    /*************************************************************
     * 构造函数和变量
     ************************************************************/
    /** Olap数据集的所有维度编码，即[维度0，维度1，...到维度n]，不含度量 */
    private String[] dimensions = null;
    /** 数据库连接 */
    private OlapConnection conn = null;
    private OlapDataWriter writer = null;
    /** 待写入的一行数据，即[度量值，维度1成员，...维度n成员] */
    private Object[] values = null;
    private Object[] copy;
    private LogStats stats;
    private long UPDATE_SIZE = 0L;
    private long REMOVE_SIZE = 0L;
    /**
     * Sample removal rows for the closing log, capped at six by the size check in add and
     * addValues.
     */
    private List<Object[]> removes = Lists.newArrayListWithExpectedSize(10);

    /**
     * The dimension order given here fixes the column order every row must follow; the session log
     * starts here with the current user.
     */
    public ShrekOlapSave(String[] dimensions, OlapConnection conn, OlapDataWriter writer) {
        this.dimensions = dimensions;
        this.conn = conn;
        this.writer = writer;
        this.removes.clear();
        this.stats = new LogStats("budget-shrek-log : ");
        this.stats.addInfo("begin-saveData.");
        this.stats.addInfo("user:" + UserUtils.getUserName() + "; userId:" + UserUtils.getUserId());
    }

    /**
     * Null or empty metas are ignored silently; otherwise metas must have one entry per dimension,
     * or a KDBizException is thrown.
     */
    @Override
    public void add(String [] metas, Object value) {
        if (null != metas && metas.length != 0) {
            if (metas.length != this.dimensions.length) {
                throw new KDBizException(ResManager.loadKDString(
                        "数据的元数据数量与数据集的维度数量不一致", "ShrekOlapServiceHelper_0", "epm-eb-common", new Object[0]));
            }
            // Reuses the row buffer after blanking it when it already has the right size, or else
            // allocates one with a fresh ValuePair in the measure slot.
            if (this.values != null && this.values.length == this.dimensions.length + 1) {
                this.clear(this.values);
            } else {
                this.values = new Object[this.dimensions.length + DEF_MEASURE_SIZE];
                for (int i=0; i<DEF_MEASURE_SIZE; ++i) {
                    this.values[i] = new ValuePair(null, null);
                }
            }

            if (value instanceof BigDecimal) {
                BigDecimal _value = (BigDecimal) value;
                // Scale is cut to ten digits with half-up rounding, e.g. 1.23456789015 (scale 11)
                // becomes 1.2345678902; the range check below still compares the unrounded number.
                if (_value.scale()>OLAP_DATA_SCALA) {
                    value = _value.setScale(OLAP_DATA_SCALA, RoundingMode.HALF_UP);
                }

                boolean check = false;
                // 超出最大最小值范围时记录警告日志
                if (_value.compareTo(BgConstant.MAX_VALUE) > 0) {
                    _value = BgConstant.MAX_VALUE;
                    check = true;
                } else if (_value.compareTo(BgConstant.MIN_VALUE) < 0) {
                    _value = BgConstant.MIN_VALUE;
                    check = true;
                }

                // Out-of-range values are only logged here, with the bound in place of the number;
                // value keeps what it had before the bound was applied.
                if (check) {
                    String dataStr = Arrays.toString(metas);
                    String valueStr = _value.stripTrailingZeros().toPlainString();
                    log.warn(ResManager.loadResFormat(
                            "最大允许输入18位数值，(%1)存在数值(%2)超出范围，请重新输入。", "CubeData_10", "epm-eb-olap", dataStr, valueStr));
                }

            }//end-if

            // Slot 0 is always a ValuePair at this point, so this stores the measure, null
            // included.
            if (values[0] instanceof ValuePair) {
                ValuePair _pair = (ValuePair) values[0];
                _pair.setCurrentValue(value);
            }

            // Members go after the measure slot, so metas[i] lands at values[i + 1].
            for (int i = 0, jn = metas.length; i < jn; ++i) {
                this.values[i+DEF_MEASURE_SIZE] = metas[i];
            }
            this.UPDATE_SIZE++;
            // A null value marks the cell for removal: it is counted, and a sample is kept while
            // removes holds at most five rows.
            if (value == null) {
                REMOVE_SIZE++;
                if (removes.size() <= 5) {
                    // Copies the row because the buffer is reused; slot 0 is set to null because
                    // the copied ValuePair is shared and would change with later rows.
                    copy = Arrays.copyOf(values, values.length);
                    copy[0] = null;
                    removes.add(copy);
                }
            }

            writer.setValues(values);
        }
    }

    /**
     *  Object[] 数组 比如2个维度：[度量值(BigDecimal)，维度1(String)，维度2（String）] 即[100.123,20230101,0001]
     *  多维度：[度量值(BigDecimal)，维度1(String)，...维度n（String）] 即[100.123,20230101,0001,...]
     * @param metaValue
     */
    @Override
    public void addValues(Object[] metaValue){
        // Expects a full row, one measure then one member per dimension, e.g. [100.123, 20230101,
        // 0001] for two dimensions; null or empty input is ignored.
        if (null != metaValue && metaValue.length != 0) {
            if (metaValue.length != this.dimensions.length + DEF_MEASURE_SIZE) {
                throw new KDBizException(ResManager.loadKDString(
                        "数据的元数据数量与数据集的维度数量不一致", "ShrekOlapServiceHelper_0", "epm-eb-common", new Object[0]));
            }
            if (this.values != null && this.values.length == this.dimensions.length + DEF_MEASURE_SIZE) {
                this.clear(this.values);
            } else {
                this.values = new Object[this.dimensions.length + DEF_MEASURE_SIZE];
                for (int i=0; i<DEF_MEASURE_SIZE; ++i) {
                    this.values[i] = new ValuePair(null, null);
                }
            }

            for (int i=0; i<DEF_MEASURE_SIZE; ++i) {
                if (metaValue[i] instanceof BigDecimal){
                    BigDecimal _value = (BigDecimal) metaValue[i];
                    if (_value.scale()>OLAP_DATA_SCALA) {
                        // The rounded measure is written back into the caller's array, so the
                        // caller sees it after the call.
                        metaValue[i] = _value.setScale(OLAP_DATA_SCALA, RoundingMode.HALF_UP);
                    }

                    boolean check = false;
                    // 超出最大最小值范围时记录警告日志
                    if (_value.compareTo(BgConstant.MAX_VALUE) > 0) {
                        _value = BgConstant.MAX_VALUE;
                        check = true;
                    } else if (_value.compareTo(BgConstant.MIN_VALUE) < 0) {
                        _value = BgConstant.MIN_VALUE;
                        check = true;
                    }

                    if (check) {
                        String dataStr = Arrays.toString(metaValue);
                        String valueStr = _value.stripTrailingZeros().toPlainString();
                        log.warn(ResManager.loadResFormat(
                                "最大允许输入18位数值，(%1)存在数值(%2)超出范围，请重新输入。", "CubeData_10", "epm-eb-olap", dataStr, valueStr));
                    }

                }//end-if

                if (values[i] instanceof ValuePair) {
                    ValuePair _pair = (ValuePair) values[i];
                    _pair.setCurrentValue(metaValue[i]);
                }
            }//end-for

            // Members are copied at the same indexes, since both arrays use the measure-first
            // layout.
            for (int i = DEF_MEASURE_SIZE, jn = metaValue.length; i < jn; ++i) {
                this.values[i] = metaValue[i];
            }
            this.UPDATE_SIZE++;

            // values[0] 始终是 ValuePair，删除与否看传入的度量值
            if ( metaValue[0] == null ) {
                REMOVE_SIZE++;
                if (removes.size() <= 5) {
                    copy = Arrays.copyOf(values, values.length);
                    copy[0] = null;
                    removes.add(copy);
                }
            }

            writer.setValues(values);
        }
    }

    /**
     * Resets the init and current value of each measure ValuePair and nulls the member slots,
     * keeping the ValuePair objects for reuse.
     */
    private void clear(Object [] values){
        if (null != values && values.length != 0) {
            for (int i=0; i<DEF_MEASURE_SIZE; ++i) {
                if (values[ i] instanceof  ValuePair) {
                    ValuePair _pair = (ValuePair) values[ i];
                    _pair.setInitValue(null);
                    _pair.setCurrentValue(null);
                }
            }
            for (int i=DEF_MEASURE_SIZE, in=values.length; i < in; i++) {
                values[ i] = null;
            }
        }

    }

    @Override
    public void close(){
        // Flushing comes first so buffered rows are passed on before the writer and connection are
        // closed.
        this.writer.flush();

        OlapContext.clearSaveDataContext();

        ShrekOlapUtils.close(this.writer, this.conn);

        stats.addInfo("all-update-size=" + UPDATE_SIZE);
        stats.addInfo("remove-size=" + REMOVE_SIZE);
        // Logs each sampled removal row, with its null measure, then empties the list.
        if (!removes.isEmpty()) {
            for (Object[] _value : removes) {
                stats.addInfo(Arrays.toString(_value));
            }
            removes.clear();
        }
        stats.addInfo("end-saveData.");
        log.info(stats.toString());
    }
}
