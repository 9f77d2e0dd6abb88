/*
 * Holds a dataset's id, number and name, its dimensions ordered by sequence, and a map from
 * dimension number to view id. The of factories build it from platform records. The single-record
 * form reads the header and the datasetdim of each entryentity row. The collection and map forms
 * apply it to every record and drop null results.
 */
package kd.epm.eb.common.cache.impl;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class Dataset implements Serializable {

    private static final long serialVersionUID = -1519547396994405910L;

    public Dataset(){}

    public Dataset(Long id, String number){
        this.id = id;
        this.number = number;
    }

    public Dataset(Long id, String number, Long bus){
    	this.id = id;
    	this.number = number;
    }

    private Long id = null;
    
    public void setId(Long id) { this.id = id; }

    public Long getId() { return id; }

    private String number = null;

    public void setNumber(String number) { this.number = number; }

    public String getNumber() { return number; }

    private String name = null;
    
    public void setName(String name) { this.name = name; }

    public String getName() { return name; }

    /**
     * Dimensions stay in ascending seq order, so seqs added as 3, 1, 2 come back as 1, 2, 3; two
     * dimensions with the same seq keep only the later one.
     */
    private Map<Integer, Dimension> dimensionMap = new TreeMap<Integer, Dimension>(new Comparator<Integer>() {
		@Override
		public int compare(Integer o1, Integer o2) {
			return (o1 - o2);
		}
	});

    public List<Dimension> getDimensions() {
        // Returns a read-only snapshot, so later additions do not appear in an earlier result.
        return Collections.unmodifiableList(new ArrayList<>(dimensionMap.values()));
    }

    public void addDimension(Dimension dimension) {
        if (dimension != null) {
            dimensionMap.put(dimension.getSeq(), dimension);
        }
    }

	private Map<String, Long> viewIds = Maps.newHashMapWithExpectedSize(16);

	/**
	 * Merges entries into the existing map, skipping null keys, null ids and id 0, so a dimension
	 * without a view has no entry and getViewId returns null for it.
	 */
	public void addViewIds(Map<String, Long> viewIds) {
    	if (viewIds == null || viewIds.isEmpty()) {
    		return;
		}
    	for (Map.Entry<String, Long> entry: viewIds.entrySet()) {
    		if (entry.getKey() == null || entry.getValue() == null || entry.getValue() == 0) {
    			continue;
			}
			this.viewIds.put(entry.getKey(), entry.getValue());
		}
	}

	public Long getViewId(String dimensionNumber) {
    	return this.viewIds.get(dimensionNumber);
	}

    public static Dataset of(DynamicObject dataset) {
        if (dataset == null) {
            return null;
        }
        Dataset _dataset = new Dataset();
        _dataset.setId(dataset.getLong("id"));
        _dataset.setNumber(dataset.getString("number"));
        // The name is read only when the record's entity type declares that property; otherwise it
        // stays null.
        if(dataset.getDataEntityType().getProperties().contains("name")){
        	_dataset.setName(dataset.getString("name"));
        }  
        // Records without an entryentity property, or with no rows in it, give a dataset with no
        // dimensions.
        if (dataset.getDataEntityType().getProperties().get("entryentity") == null) {
            return _dataset;
        }
        DynamicObjectCollection entrys = dataset.getDynamicObjectCollection("entryentity");
        if (entrys == null || entrys.isEmpty()) {
            return _dataset;
        }
        Dimension dimension = null;
        DynamicObject _dimension = null;
        for (DynamicObject entry : entrys) {
            _dimension = entry.getDynamicObject("datasetdim");
            // Rows without a linked dimension are skipped; each dimension built here carries only
            // id, number and seq.
            if (_dimension == null) {
                continue;
            }
            dimension = new Dimension();
            dimension.setId(_dimension.getLong("id"));
            dimension.setNumber(_dimension.getString("number"));
            dimension.setSeq(_dimension.getInt("dseq"));
            _dataset.addDimension(dimension);
        }
        return _dataset;
    }

    public static List<Dataset> of(DynamicObjectCollection datasets) {
        // A null or empty collection gives an immutable empty list, whereas the map form below
        // returns null for a null map.
        if (datasets == null || datasets.isEmpty()) {
            return Collections.emptyList();
        }
        List<Dataset> _datasets = new ArrayList<>(datasets.size());
        for (DynamicObject obj : datasets) {
            Dataset dataset = of(obj);
            if (dataset != null) {
                _datasets.add(dataset);
            }
        }
        return _datasets;
    }
    
    public static List<Dataset> of(Map<Object,DynamicObject> datasetMap){
    	if(datasetMap==null) return null;    	
    	Dataset dataset = null;
    	List<Dataset> datasets = new ArrayList<Dataset>(datasetMap.size());
    	for(DynamicObject obj : datasetMap.values()) {
    		dataset = of(obj);
    		if(dataset!=null) datasets.add(dataset);
    	}
    	return datasets;
    }
        
}
