/*
 * A small in-memory table. The constructor fixes an ordered list of property names, and each
 * InfoObject is a row whose values are positional to those names. Lookups by name go through
 * getPropIndex to turn the name into a position, then read that position from each row. Unknown
 * names and rows too short for the position yield null or no match rather than an error.
 * InfoObject is an inner class, so its by-name methods use the props of the collection that
 * created it. Rows keep insertion order, and the remove and single-get methods act on the first
 * match only.
 */
package kd.epm.eb.common.model;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 动态配置信息集合
 *
 */
public class DynamicInfoCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private long accountId;

    private long datasetId;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getDatasetId() {
        return datasetId;
    }

    public void setDatasetId(long datasetId) {
        this.datasetId = datasetId;
    }

    public List<String> getProps() {
        return props;
    }

    /**
     * Returns the live row list, so rows added or removed through it change this collection.
     */
    public List<InfoObject> getValues() {
        if (infos == null) {
            infos = new LinkedList<>();
        }
        return infos;
    }

    /**
     * get name of infos<br>
     * ex:curr
     * 
     * @return -
     */
    public String getName() {
        return name;
    }

    /**
     * 属性
     */
    private List<String> props = new LinkedList<String>();

    /**
     * 信息集合
     */
    private List<InfoObject> infos = new LinkedList<DynamicInfoCollection.InfoObject>();

    /**
     * name of infos<br>
     * ex:curr
     */
    private String name;

    /**
     * initialize dynamicInfoCollection<br>
     * ex:new DynamicInfoCollection("operation","operator","memberA","dim");
     * 
     * @param name -
     * @param props -
     */
    public DynamicInfoCollection(String name, String... props) {
        this.name = name;
        // Property names keep the given order. A duplicate name is kept, but lookups only ever
        // find its first position.
        for (int i = 0; i < props.length; i++) {
            this.props.add(props[i]);
        }
    }

    /**
     * 移除第一个符合指定属性值的信息<br>
     * ex:<br>
     * removeInfoByOneProp("area",444)
     * 
     * @param propName 属性名
     * @param propVal 属性值
     */
    public boolean removeInfoByOneProp(String propName, Object propVal) {
        boolean result = false;
        // An unknown property name gives -1, so nothing is removed and false is returned.
        int propIndex = getPropIndex(propName);
        Object val = null;
        if (propIndex != -1) {
            Iterator<InfoObject> iterator = infos.iterator();
            while (iterator.hasNext()) {
                InfoObject info = iterator.next();
                val = info.getValueByPropIndex(propIndex);
                // Rows with null at that position are skipped, and a null propVal never matches.
                // Only the first matching row is removed.
                if (val != null && val.equals(propVal)) {
                    iterator.remove();
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 移除内容相同的信息
     * 
     * @param info 需要移除的信息对象
     */
    public boolean removeInfo(InfoObject info) {
        boolean result = false;
        if (info != null) {
            Iterator<InfoObject> iterator = infos.iterator();
            while (iterator.hasNext()) {
                InfoObject infoObject = iterator.next();
                // InfoObject does not override equals, so this compares references; only the very
                // row object passed in is removed, not a different row with the same values.
                if (info.equals(infoObject)) {
                    iterator.remove();
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 清空信息
     */
    public void clearInfo() {
        // Replaces the list rather than clearing it, so a list fetched earlier through getValues
        // still holds the old rows.
        infos = new LinkedList<DynamicInfoCollection.InfoObject>();
    }

    /**
     * 加入信息<br>
     * infoConfigCollection.addInfo("m2","be",422,"restrict");
     * 
     * @param values 值
     */
    public InfoObject addInfo(Object... values) {
        InfoObject info = new InfoObject();
        List<Object> value = info.getValues();
        // Values past the number of props are dropped, and fewer values give a shorter row.
        // Example: props (a, b) and addInfo(1, 2, 3) gives row [1, 2]; addInfo(1) gives [1], and
        // reading b then returns null.
        for (int i = 0; i < values.length && i < props.size(); i++) {
            value.add(values[i]);
        }
        getValues().add(info);
        return info;
    }

    /**
     * 通过某个属性筛选信息<br>
     * ex:OperationInfo operationInfo = (OperationInfo)operationInfoCollection.
     * getInfoByOneProp(DynamicInfoCollection.OPERATOR,57168605500065280L)
     * 
     * @param propName 属性名
     * @param propValue 属性值
     * @return 信息对象
     */
    public InfoObject getInfoByOneProp(String propName, Object propValue) {
        if (propName != null && propValue != null) {
            int propIndex = getPropIndex(propName);
            if (propIndex != -1) {
                for (InfoObject info : infos) {
                    Object value = info.getValueByPropIndex(propIndex);
                    // The stored value must have exactly the same runtime class as the one
                    // searched for. A stored 422L is not found with the Integer 422.
                    if (value != null && value.getClass() == propValue.getClass() && value.equals(propValue)) {
                        return info;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 通过某个属性筛选信息结果<br>
     * ex:List<operationInfo> operationInfoList = (List<operationInfo>)
     * operationInfoCollection.getAllInfoByOneProp(DynamicInfoCollection.
     * OPERATOR,57168605500065280L)
     * 
     * @param propName 属性名
     * @param propValue 属性值
     * @return 信息对象集合
     */
    public List<InfoObject> getAllInfoByOneProp(String propName, Object propValue) {
        List<InfoObject> infos = new LinkedList<InfoObject>();
        if (propName != null && propValue != null) {
            int propIndex = getPropIndex(propName);
            if (propIndex != -1) {
                // Collects every matching row in insertion order. An unknown name or a null
                // argument gives an empty list, never null.
                for (InfoObject info : getValues()) {
                    Object value = info.getValueByPropIndex(propIndex);
                    if (value != null && value.getClass() == propValue.getClass() && value.equals(propValue)) {
                        infos.add(info);
                    }
                }
            }
        }
        return infos;
    }

    /**
     * 获取某个属性在集合里所有的值<br>
     * ex:List<Object> operators = entry.getOptionEntry().getOperationInfos()
     * .getAllValOfOneProp(DynamicInfoCollection.OPERATOR)<br>
     * operators: 57168605500065280L，57168605500064256L...
     * 
     * @param propName 属性名
     * @return 值集合
     */
    public List<Object> getAllValOfOneProp(String propName) {
        List<Object> propVals = new LinkedList<Object>();
        int propIndex = getPropIndex(propName);
        if (propIndex != -1) {
            getValues().forEach(info -> {
                // A row too short for the position adds null, so the result has one entry per row.
                propVals.add(info.getValueByPropIndex(propIndex));
            });
        }
        return propVals;
    }

    /**
     * 通过另一个属性获得另一个属性在集合里所有的值<br>
     * ex:List<Object> operators = entry.getOptionEntry().getOperationInfos()
     * .getAllValOfOnePropByAnotherProp(DynamicInfoCollection.OPERATOR,DynamicInfoCollection.OPERATION,"caseb")<br>
     * operators: 57168605500065280L，57168605500064256L...
     * 
     * @param propName 属性名A（需要获得的属性）
     * @param anotherProp 属性名B（通过属性B获得属性A）
     * @param value 属性B的值
     * @return 值集合
     */
    public List<Object> getAllValOfOnePropByAnotherProp(String propName, String anotherProp, Object value) {
        List<Object> propVals = new LinkedList<Object>();
        // Rows are first filtered by anotherProp. An unknown propName then gives an empty list
        // even when some rows matched.
        List<InfoObject> infos = getAllInfoByOneProp(anotherProp, value);
        int propIndex = getPropIndex(propName);
        if (propIndex != -1) {
            for (InfoObject info : infos) {
                propVals.add(info.getValueByPropIndex(propIndex));
            }
        }
        return propVals;
    }

    /**
     * 通过另一个属性获得另一个属性在集合里的第一个值<br>
     * ex:Object operator = entry.getOptionEntry().getOperationInfos()
     * .getValOfOnePropByAnotherProp(DynamicInfoCollection.OPERATOR,DynamicInfoCollection.OPERATION,"caseb")<br>
     * operator: 57168605500065280L<br>
     * 
     * @param propName 属性名A（需要获得的属性）
     * @param anotherProp 属性名B（通过属性B获得属性A）
     * @param value 属性B的值
     * @return 第一个值
     */
    public <T> T getValOfOnePropByAnotherProp(String propName, String anotherProp, Object value) {
        Object propVal = null;
        InfoObject info = getInfoByOneProp(anotherProp, value);
        if (info != null) {
            propVal = info.getValueByPropName(propName);
        }
        // Unchecked cast. A mismatch with the caller's expected type only fails at the caller's
        // assignment, with a ClassCastException.
        return (T) propVal;
    }

    /**
     * 获取某个属性在集合里的下标
     * 
     * @param propName 属性名
     * @return index of props
     */
    private int getPropIndex(String propName) {
        int index = -1;
        // A linear scan that returns the first equal name. A null propName matches nothing and
        // gives -1.
        for (int i = 0; i < props.size(); i++) {
            String prop = props.get(i);
            if (prop.equals(propName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public String toString() {
        // Shows only the name and the property names, not the rows. Example: name "curr" with
        // props (a, b) gives "[curr]a,b".
        StringBuilder str = new StringBuilder();
        str.append("[");
        str.append(name);
        str.append("]");
        for (String prop : props) {
            str.append(prop);
            str.append(",");
        }
        if (!props.isEmpty()) {
            str.deleteCharAt(str.length() - 1);
        }
        return str.toString();
    }

    public boolean isEmpty() {
        return getValues().isEmpty();
    }

    /**
     * A non-static inner class with a private constructor, so rows can only be made by addInfo of
     * an enclosing collection.
     */
    public class InfoObject implements Serializable {

        private static final long serialVersionUID = 1L;

        private List<Object> values = new LinkedList<>();

        private InfoObject() {}

        public List<Object> getValues() {
            return values;
        }

        public <T> T getValueByPropName(String propName) {
            int propIndex = getPropIndex(propName);
            return (T) getValueByPropIndex(propIndex);
        }

        public void setValueByPropName(String propName, Object value) {
            int propIndex = getPropIndex(propName);
            // Only overwrites a position the row already has. It cannot grow a short row, and an
            // unknown name is ignored.
            if (values.size() > propIndex && propIndex > -1) {
                values.set(propIndex, value);
            }
        }

        public Object getValueByPropIndex(int index) {
            // Guards both ends, so -1 from an unknown property and positions past a short row both
            // read as null.
            if (values.size() > index && index > -1) {
                return values.get(index);
            } else {
                return null;
            }
        }

        @Override
        public String toString() {
            // Lists the row's values in order, for example values 1 and 2 give "[1,2]".
            StringBuilder str = new StringBuilder();
            str.append("[");
            for (Object val : values) {
                str.append(val.toString());
                str.append(",");
            }
            if (!values.isEmpty()) {
                str.deleteCharAt(str.length() - 1);
            }
            str.append("]");
            return str.toString();
        }
    }
}
