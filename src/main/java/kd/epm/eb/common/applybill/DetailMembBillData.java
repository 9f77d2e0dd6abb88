/*
 * Holds the row data of a detail bill together with two status maps: one keyed by row id, and one
 * keyed by the id in column 0 of each row. initRowStatusByRowId rebuilds the second map from the
 * first.
 */
package kd.epm.eb.common.applybill;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailMembBillData implements Serializable {

    /**
     * detailRowStatus <rowId, RowDataStatus>
     */
    private Map<String, RowDataStatus> detailRowStatus = new HashMap<>();
    /**
     * sourceDataRowStatus <sourceRowId, RowDataStatus>
     */
    private Map<Long, RowDataStatus> sourceDataRowStatus = new HashMap<>();
    /**
     * allRowData
     * 0 fid
     * 1 bizelementfield
     * 2.. tmemfromcolumn...
     * tmemtocolumn...
     * tmemmiddlecolumn...
     */
    private List<Object[]> allRowData = new ArrayList<>();

    private Map<String, Map<String, DimMemberInfo>> longNumOfDimMemb = new HashMap<>();

    public List<Object[]> getAllRowData() {
        return allRowData;
    }

    public Map<String, RowDataStatus> getDetailRowStatus() {
        return detailRowStatus;
    }

    public Map<String, Map<String, DimMemberInfo>> getLongNumOfDimMemb() {
        return longNumOfDimMemb;
    }

    public Map<Long, RowDataStatus> getSourceDataRowStatus() {
        return sourceDataRowStatus;
    }

    public void initRowStatusByRowId() {
        // Clearing first drops entries for rows no longer listed. Each status's row index selects
        // a row in allRowData, and element 0 of that row, cast to Long, becomes the key. Null rows
        // are skipped, and an index past the end of the list throws.
        sourceDataRowStatus.clear();

        for (Map.Entry<String, RowDataStatus> rowDataEntry : detailRowStatus.entrySet()) {
            RowDataStatus rowDataStatus = rowDataEntry.getValue();
            Object[] rowData = allRowData.get(rowDataStatus.getRowIndex());
            if (rowData != null) {
                Long id = (Long) rowData[0];
                sourceDataRowStatus.put(id, rowDataStatus);
            }
        }
    }


}
