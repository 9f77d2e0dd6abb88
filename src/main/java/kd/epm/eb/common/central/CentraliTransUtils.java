/*
 * Turns a stored centralized control scheme into the form used for overlap checks. doj2dao copies
 * a platform DynamicObject and its "orgrange" entries into a ContralDao, with one cell per entry.
 * dao2bo then expands each cell's organization and dimension ranges to detail member numbers
 * through getAllDetailMember, and groups the cells by the organizations they share. The groups it
 * builds are pairwise disjoint, so each organization sits in at most one group, together with the
 * dimension ranges of every cell that covers it.
 */
package kd.epm.eb.common.central;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.model.Pair;
import kd.epm.eb.common.utils.StringUtils;

public class CentraliTransUtils {

	/**
	 * Cells with an empty organization range are collected apart in the empty list, and the others
	 * go through the grouping loop. Example: cell 1 with entities {A,B} and range D1 gives
	 * [({A,B},[D1])]. Cell 2 with {B,C} and D2 then splits that into ({A},[D1]) and ({B},[D1,D2]),
	 * and adds the leftover ({C},[D2]). Throws when the scheme has no cells.
	 */
	public static ContralBO dao2bo(IModelCacheHelper modelCache,ContralDao contralDao) {
		String accounts = contralDao.getAccounts();
		Set<String> members = CentralizedUtils.mbgRangeString(accounts);
		ContralBO currentBo = new ContralBO();
		currentBo.setControlAccounts(members);

		Dimension dimension = modelCache.getDimension(contralDao.getDimensionId());

		currentBo.setControlDimension(new kd.epm.eb.common.model.Dimension(dimension.getId() ,dimension.getName() ,dimension.getNumber()));

		List<ContralCellDao> cells = contralDao.getCells();
		if (cells == null || cells.isEmpty()) {
			throw new KDBizException(ResManager.loadKDString("请输入管控范围单据体数据。","CentralizedServiceImpl_2",  "epm-eb-common"));
		}

		List<Set<String>> empty = new ArrayList<>();

		ArrayList<Pair<Set<String>, List<Set<String>>>> controls = new ArrayList<>();
		// Scratch set reused for each group's intersection; this is why the overlap is copied
		// before a new pair keeps it.
		HashSet<String> result = new HashSet<>();

		for (int i = 0; i < cells.size(); i++) {

			ContralCellDao cellDao = cells.get(i);

			Set<String> entityMember = getAllDetailMember(modelCache,"Entity", cellDao.getEntityRange());
			Set<String> allDetailMember = getAllDetailMember(modelCache,dimension.getNumber(), cellDao.getDimensionrange());
			if (entityMember.isEmpty()) {
				empty.add(allDetailMember);
				continue;
			}
			if (controls.isEmpty()) {
				ArrayList<Set<String>> es = new ArrayList<>(16);
				es.add(allDetailMember);
				controls.add(new Pair<>(entityMember, es));
				continue;
			}

			// split existing entity groups by their overlap with this cell's entities
			ArrayList<Pair<Set<String>, List<Set<String>>>> newcontrol = new ArrayList<>();

			for (int j = 0; j < controls.size(); j++) {
				Pair<Set<String>, List<Set<String>>> pair = controls.get(j);
				Set<String> key = pair.getKey();
				result.clear();
				result.addAll(entityMember);
				result.retainAll(key);
				if (result.isEmpty()) {
					newcontrol.add(pair);
					continue;
				}

				List<Set<String>> value = pair.getValue();
				// Removing the overlap from the cell's entities leaves only organizations that no
				// existing group holds; after the loop they become a new group.
				entityMember.removeAll(result);
				// Equal sizes mean the whole group lies inside this cell, so the group keeps its
				// key and just gains the range. Otherwise the group is split, and the overlap part
				// gets a copied value list so that adding the range leaves the remainder's list
				// unchanged.
				if (key.size() == result.size()) {
					value.add(allDetailMember);
					newcontrol.add(pair);
				}else {
					key.removeAll(result);
					newcontrol.add(new Pair<>(key, value));

					HashSet<String> strings = new HashSet<>(result);
					ArrayList<Set<String>> newvalue = new ArrayList<>(value);
					newvalue.add(allDetailMember);
					newcontrol.add(new Pair<>(strings, newvalue));
				}
			}

			if (!entityMember.isEmpty()) {
				ArrayList<Set<String>> es = new ArrayList<>(16);
				es.add(allDetailMember);
				newcontrol.add(new Pair<>(entityMember, es));
			}

			controls = newcontrol;

		}

		currentBo.setEmptyControl(empty);
		currentBo.setControlMembers(controls);
		return currentBo;
	}



	/**
	 * Expands a stored range string to detail member numbers of dimension dimNumber. Each parsed
	 * number maps to all of its detail members from the model cache, or is kept as is when the
	 * cache returns none. A null or empty range yields an empty set, which dao2bo files under its
	 * empty list.
	 */
	public static Set<String> getAllDetailMember(IModelCacheHelper modelCache,String dimNumber, String dimensionrange) {
		if(dimensionrange==null || StringUtils.isEmpty(dimensionrange)){
			return new HashSet<>(0);
		}
		Set<String> dimNumbers = new HashSet<>(200);
		Set<String> dimMembers = CentralizedUtils.mbgRangeString(dimensionrange);
		dimMembers.forEach(m->{
			List<Member> memberList = modelCache.getMember(dimNumber, m, RangeEnum.ALL_DETAIL.getIndex());
			if(memberList !=null && memberList.size()>=1){
				for (Member member : memberList) {
					dimNumbers.add(member.getNumber());
				}
			}else{
				dimNumbers.add(m);
			}
		});

		return dimNumbers;
	}



	/**
	 * Returns null for a null entity. Reads the fields by property name and builds a fresh cell
	 * list from the "orgrange" entries, so an entity without entries gets an empty list.
	 */
	public static ContralDao doj2dao(DynamicObject entity) {
		if(entity==null){
			return null;
		}
		ContralDao contralDao = new ContralDao();
		contralDao.setId(entity.getLong("id"));
		contralDao.setNumber(entity.getString("number"));
		contralDao.setDescription(entity.getLocaleString("description"));
		contralDao.setModelId(entity.getLong("model.id"));
		contralDao.setDimensionId(entity.getLong("dimension.id"));
		contralDao.setBussmodelId(entity.getLong("bussmodel.id"));
		contralDao.setAccounts(entity.getString("account"));
		contralDao.setEnable(entity.getBoolean("status"));

		DynamicObjectCollection orgrange = entity.getDynamicObjectCollection("orgrange");

		ArrayList<ContralCellDao> cells = new ArrayList<>();
		contralDao.setCells(cells);

		for (DynamicObject dynamicObject : orgrange) {
			ContralCellDao cellDao = new ContralCellDao();
			cellDao.setTargetEntity(dynamicObject.getLong("entity.id"));
			cellDao.setDimensionrange(dynamicObject.getString("dimensionrange"));
			cellDao.setEntityRange(dynamicObject.getString("entityrange"));
			cells.add(cellDao);
		}

		return contralDao;
	}
}
