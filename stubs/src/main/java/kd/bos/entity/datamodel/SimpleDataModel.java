// Stand-in for the host platform: a data model held in memory: head values and entry rows.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SimpleDataModel implements IDataModel {

    /** Head values live here when there is no data entity. */
    private final DynamicObject dataEntity;

    private final Map<String, Object> values = new HashMap<>();

    /** Reference fields: key to the entity they point to. */
    private final Map<String, String> references = new HashMap<>();

    private final Map<String, DynamicObjectCollection> entries = new HashMap<>();

    private final Map<String, Supplier<DynamicObject>> rowFactories = new HashMap<>();

    private final Map<String, Integer> currentRows = new HashMap<>();

    private boolean dataChanged;

    private boolean initializing;

    /** A model whose head values live in a map. */
    public SimpleDataModel() {
        this(null);
    }

    /** A model whose head values are the properties of the data entity. */
    public SimpleDataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    /** Declares a reference field: setting it to an id loads the object of the entity. */
    public void addReference(String key, String entityNumber) {
        references.put(key, entityNumber);
    }

    /** Declares an entry; the factory makes its new rows. */
    public void addEntry(String entryKey, Supplier<DynamicObject> rowFactory) {
        rowFactories.put(entryKey, rowFactory);
        entries.computeIfAbsent(entryKey, k -> new DynamicObjectCollection());
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public Object getValue(String key) {
        return dataEntity != null ? dataEntity.get(key) : values.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        String entityNumber = references.get(key);
        if (entityNumber != null && value != null && !(value instanceof DynamicObject)) {
            value = BusinessDataServiceHelper.loadSingle(value, entityNumber);
        }
        if (dataEntity != null) {
            dataEntity.set(key, value);
        } else {
            values.put(key, value);
        }
        markChanged();
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    @Override
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return entries.computeIfAbsent(entryKey, k -> new DynamicObjectCollection());
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int rowIndex) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        return rowIndex >= 0 && rowIndex < rows.size() ? rows.get(rowIndex) : null;
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    /** The focused row; 0 unless set, -1 when the entry has no rows. */
    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        if (getEntryRowCount(entryKey) == 0) {
            return -1;
        }
        Integer row = currentRows.get(entryKey);
        return row == null ? 0 : row;
    }

    public void setEntryCurrentRowIndex(String entryKey, int rowIndex) {
        currentRows.put(entryKey, rowIndex);
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        currentRows.remove(entryKey);
        markChanged();
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        return insertRows(entryKey, getEntryRowCount(entryKey), count);
    }

    @Override
    public int[] batchInsertEntryRow(String entryKey, int rowIndex, int count) {
        return insertRows(entryKey, Math.min(rowIndex + 1, getEntryRowCount(entryKey)), count);
    }

    private int[] insertRows(String entryKey, int at, int count) {
        Supplier<DynamicObject> factory = rowFactories.get(entryKey);
        if (factory == null) {
            throw new IllegalStateException("No row factory for entry " + entryKey);
        }
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int[] indexes = new int[count];
        for (int i = 0; i < count; i++) {
            rows.add(at + i, factory.get());
            indexes[i] = at + i;
        }
        markChanged();
        return indexes;
    }

    /** Changes made between beginInit and endInit fill the page and do not count as edits. */
    private void markChanged() {
        if (!initializing) {
            dataChanged = true;
        }
    }

    @Override
    public void beginInit() {
        initializing = true;
    }

    @Override
    public void endInit() {
        initializing = false;
    }
}
