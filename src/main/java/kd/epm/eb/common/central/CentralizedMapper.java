/*
 * Saves and reads control schemes through a single shared instance. Both save methods build their
 * objects with toDynamicObject, which loads the stored scheme when the dao has a non-zero id and
 * otherwise starts a new one. It then overwrites the header fields and rebuilds the orgrange
 * entries from the dao's cells. After saving, the ids of the saved objects are copied back into
 * the daos. Reads turn each loaded object into a dao with CentraliTransUtils.doj2dao.
 */
package kd.epm.eb.common.central;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Persistence of control schemes: one eb_centralized_entity object per scheme, one orgrange entry
 * row per cell.
 */
public class CentralizedMapper {

	private static final String ENTITYNAME = "eb_centralized_entity";
	private static final CentralizedMapper instance = new CentralizedMapper();

	public static CentralizedMapper getInstance() {
		return instance;
	}

	private CentralizedMapper() {
	}

	/**
	 * Inserts the scheme (id null or 0) or updates the stored one; the dao gets the saved id.
	 */
	public ContralDao saveContral(ContralDao contralDao) {
		DynamicObject obj = toDynamicObject(contralDao);
		SaveServiceHelper.save(new DynamicObject[]{obj});
		// The id is read from the object after the save, so the dao carries the id the stored
		// scheme ends up with.
		contralDao.setId(obj.getLong("id"));
		return contralDao;
	}

	public void saveImportContral(List<ContralDao> contralDaos) {
		List<DynamicObject> objs = new ArrayList<>(contralDaos.size());
		for (ContralDao contralDao : contralDaos) {
			objs.add(toDynamicObject(contralDao));
		}
		// One save call covers the whole batch; an empty list saves an empty array.
		SaveServiceHelper.save(objs.toArray(new DynamicObject[0]));
		// Ids are copied back by index, which relies on objs being built in the same order as
		// contralDaos.
		for (int i = 0; i < objs.size(); i++) {
			contralDaos.get(i).setId(objs.get(i).getLong("id"));
		}
	}

	/**
	 * The stored scheme, or null when there is none with this id.
	 */
	public ContralDao getContral(Long id) {
		return CentraliTransUtils.doj2dao(BusinessDataServiceHelper.loadSingle(id, ENTITYNAME));
	}

	/**
	 * Stores the status of the scheme with this id.
	 */
	public void changeContralStatus(Long id, boolean status) {
		DynamicObject obj = BusinessDataServiceHelper.loadSingle(id, ENTITYNAME);
		obj.set("status", status);
		SaveServiceHelper.save(new DynamicObject[]{obj});
	}

	public List<ContralDao> getContralByModelId(Long modelId, long bizModelId) {
		QFilter filter = new QFilter("model", "=", modelId);
		filter.and(new QFilter("bussmodel", "=", bizModelId));
		// Only enabled schemes of this model and business model are returned. The selected fields
		// include the orgrange entry fields, so each dao's cells are filled from the same load.
		filter.and(new QFilter("status", "=", true));
		DynamicObject[] objs = BusinessDataServiceHelper.load(ENTITYNAME,
				"id,number,description,model,dimension,bussmodel,account,status,orgrange.entity,orgrange.dimensionrange,orgrange.entityrange",
				filter.toArray());
		List<ContralDao> daos = new ArrayList<>(objs.length);
		for (DynamicObject obj : objs) {
			daos.add(CentraliTransUtils.doj2dao(obj));
		}
		return daos;
	}

	private DynamicObject toDynamicObject(ContralDao contralDao) {
		DynamicObject obj = null;
		// An id of 0 is treated like null, so no load is attempted.
		if (contralDao.getId() != null && contralDao.getId() != 0L) {
			obj = BusinessDataServiceHelper.loadSingle(contralDao.getId(), ENTITYNAME);
		}
		if (obj == null) {
			obj = BusinessDataServiceHelper.newDynamicObject(ENTITYNAME);
			// A new object takes the dao's id whenever it is not null, including 0 or a non-zero
			// id that was not found, rather than leaving it unset.
			if (contralDao.getId() != null) {
				obj.set("id", contralDao.getId());
			}
		}
		obj.set("number", contralDao.getNumber());
		obj.set("description", contralDao.getDescription());
		obj.set("model", contralDao.getModelId());
		obj.set("dimension", contralDao.getDimensionId());
		obj.set("bussmodel", contralDao.getBussmodelId());
		obj.set("account", contralDao.getAccounts());
		obj.set("accountname", contralDao.getAccountNames());
		obj.set("status", contralDao.isEnable());
		// Without a creator, a loaded object keeps its stored creator and create date.
		if (contralDao.getCreater() != null) {
			obj.set("creator", contralDao.getCreater());
			obj.set("createdate", contralDao.getCreatedate());
		}
		obj.set("modifier", contralDao.getModifier());
		obj.set("modifydate", contralDao.getModifydate());
		DynamicObjectCollection rows = obj.getDynamicObjectCollection("orgrange");
		// The entries are cleared and rebuilt, so stored cells missing from the dao are dropped,
		// and null cells leave the scheme with no entries.
		rows.clear();
		if (contralDao.getCells() != null) {
			for (ContralCellDao cell : contralDao.getCells()) {
				DynamicObject row = rows.addNew();
				row.set("entity", cell.getTargetEntity());
				row.set("dimensionrange", cell.getDimensionrange());
				row.set("dimensionrangeshow", cell.getDimensionrangeShow());
				row.set("rangenumbers", cell.getRangenumbers());
				row.set("entityrange", cell.getEntityRange());
				row.set("entityrangenumbers", cell.getEntityRangeNumbers());
			}
		}
		return obj;
	}
}
