// Stand-in for the host platform: the data behind a form page: head values and entry rows.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IDataModel {

    DynamicObject getDataEntity();

    Object getValue(String key);

    void setValue(String key, Object value);

    void setDataChanged(boolean dataChanged);

    DynamicObjectCollection getEntryEntity(String entryKey);

    DynamicObject getEntryRowEntity(String entryKey, int rowIndex);

    int getEntryRowCount(String entryKey);

    int getEntryCurrentRowIndex(String entryKey);

    void deleteEntryData(String entryKey);

    /** Appends count new rows; returns their indexes. */
    int[] batchCreateNewEntryRow(String entryKey, int count);

    /** Inserts count new rows right after the row at rowIndex; returns their indexes. */
    int[] batchInsertEntryRow(String entryKey, int rowIndex, int count);

    void beginInit();

    void endInit();
}
