/*
 * Event payload carrying a data set id and a map of Long keys to String values, read and written
 * through plain accessors without any checks.
 */
package kd.epm.eb.common.eventbus.event;

import java.util.Map;

public class DataSetAddDimEvent {
    private Long dataSetId;
    private Map<Long,String> dims;

    public Long getDataSetId() {
        return dataSetId;
    }

    public void setDataSetId(Long dataSetId) {
        this.dataSetId = dataSetId;
    }



    public Map<Long, String> getDims() {
        return dims;
    }

    public void setDims(Map<Long, String> dims) {
        this.dims = dims;
    }


}
