/*
 * Saves, imports and toggles centralized control schemes and rejects conflicting ones. saveContral
 * and saveImportContral map a ContralVO into a ContralDao, storing each cell's member ranges as
 * JSON, as display text and as resolved range numbers, and hand the result to CentralizedMapper.
 * Before an enabled scheme is saved, or when a scheme is enabled, checkCondition expands it with
 * CentraliTransUtils.dao2bo. It checks the scheme for overlaps within itself and then against the
 * other schemes of the same model and business model, and any conflict surfaces as a
 * KDBizException with a localized message.
 */
package kd.epm.eb.common.central;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.control.BgControlCache;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.model.Dimension;
import kd.epm.eb.common.model.Member;
import kd.epm.eb.common.model.Pair;
import kd.epm.eb.common.utils.NumberCheckUtils;
import kd.epm.eb.common.utils.StringUtils;
import kd.epm.eb.common.utils.UserUtils;

import org.apache.commons.collections.CollectionUtils;

public class CentralizedServiceImpl {

	private static final Log log = LogFactory.getLog(CentralizedServiceImpl.class);
	/**
	 * Single shared instance; the constructor is private, so getInstance is the only way to obtain
	 * it.
	 */
	private static final CentralizedServiceImpl instance = new CentralizedServiceImpl();
	private static final String ENTITYNAME = "eb_centralized_entity";
	private static final CentralizedMapper mapper = CentralizedMapper.getInstance();

	public static CentralizedServiceImpl getInstance() {
		return instance;
	}

	private CentralizedServiceImpl() {
	}

	/**
	 * Checks the number format, and its uniqueness within the model excluding the record with this
	 * id, before building anything. Each cell must have a target organization and a member range,
	 * and also an organization range unless the control dimension is Entity. The id returned by
	 * the mapper is written back into the given VO.
	 */
	public ContralVO saveContral(ContralVO contralVO) {
		String number = contralVO.getNumber();
		QFilter qFilter = new QFilter("model", "=", contralVO.getModelId());
		qFilter.and(new QFilter("number", "=", number));

		String tips = NumberCheckUtils.checkNumberRule(number);
		if (StringUtils.isNotEmpty(tips)) {
			throw new KDBizException(tips);
		}
		boolean exist = NumberCheckUtils.checkNumberExist(ENTITYNAME, qFilter.toArray(), contralVO.getId());
		if (exist) {
			throw new KDBizException(ResManager.loadKDString("编码已存在", "CentralizedServiceImpl_0", "epm-eb-common"));
		}

		IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(contralVO.getModelId());
		Map<String, Long> viewIds = modelCache.getViewsByBusModel(contralVO.getBussinessModelId());

		ContralDao contralDao = new ContralDao();
		contralDao.setNumber(contralVO.getNumber());
		contralDao.setDescription(contralVO.getDescription());
		contralDao.setBussmodelId(contralVO.getBussinessModelId());
		contralDao.setModelId(contralVO.getModelId());
		contralDao.setDimensionId(contralVO.getControlDimension().getId());
		contralDao.setEnable(contralVO.isEnable());
		contralDao.setAccounts(CentralizedUtils.toRangeJsonString(contralVO.getAccountMembers()));
		contralDao.setAccountNames(CentralizedUtils.toRangeStringShow(contralVO.getAccountMembers()));

		Long userId = UserUtils.getUserId();
		Date now = TimeServiceHelper.now();
		Long id = contralVO.getId();
		// An id of 0 marks a new scheme, so creator and creation date are set only then, while
		// modifier and modification date are set on every save.
		if(id==0L){
			contralDao.setCreatedate(now);
			contralDao.setCreater(userId);
		}

		contralDao.setId(id);
		contralDao.setModifier(userId);
		contralDao.setModifydate(now);

		ArrayList<ContralCellDao> daoCells = new ArrayList<>();
		contralDao.setCells(daoCells);

		Dimension controlDimension = contralVO.getControlDimension();
		String dimName = controlDimension.getName();

		List<ContralCell> cells = contralVO.getCells();
		for (ContralCell cell : cells) {

			ContralCellDao cellDao = new ContralCellDao();

			Long targetEntity = cell.getTargetEntity();
			List<Member> members = cell.getMembers();
			List<Member> orgMembers = cell.getOrgMembers();

			if (targetEntity==null || targetEntity==0L) {
				throw new KDBizException(ResManager.loadKDString("请输入归口组织单据体数据。", "CentralizedServiceImpl_1", "epm-eb-common"));
			}
			if (CollectionUtils.isEmpty(members)) {
				throw new KDBizException(ResManager.loadKDString("请输入管控范围单据体数据。", "CentralizedServiceImpl_2", "epm-eb-common"));
			}

			if (!SysDimensionEnum.Entity.getNumber().equals(controlDimension.getNumber())) {
				if (CollectionUtils.isEmpty(orgMembers)) {
					throw new KDBizException(ResManager.loadKDString("请输入组织范围单据体数据。", "CentralizedServiceImpl_3", "epm-eb-common"));
				}
			}

			cellDao.setTargetEntity(targetEntity);
			cellDao.setDimensionrange(CentralizedUtils.toRangeJsonString(members));
			cellDao.setDimensionrangeShow(dimName +":"+ CentralizedUtils.toRangeStringShow(members));
			// Range numbers are resolved against the view that the business model assigns to the
			// dimension, looked up by dimension number.
			String rangenumbers = CentralizedUtils.toRangeNumbers(modelCache,contralVO.getControlDimension().getNumber(), viewIds.get(contralVO.getControlDimension().getNumber()), members);
			cellDao.setRangenumbers(rangenumbers);

			// The organization range is optional for an Entity control dimension; without it the
			// cell keeps no entity range and lands in dao2bo's empty list.
			if(orgMembers!=null && !orgMembers.isEmpty()){
				cellDao.setEntityRange(CentralizedUtils.toRangeJsonString(orgMembers));
				String orgrangenumbers = CentralizedUtils.toRangeNumbers(modelCache,SysDimensionEnum.Entity.getNumber(), viewIds.get(SysDimensionEnum.Entity.getNumber()), orgMembers);
				cellDao.setEntityRangeNumbers(orgrangenumbers);
			}

			daoCells.add(cellDao);
		}

		if(contralDao.isEnable()){
			checkCondition(contralDao,modelCache);
		}

		contralDao = mapper.saveContral(contralDao);
		contralVO.setId(contralDao.getId());

		return contralVO;
	}

	/**
	 * Maps each VO the same way as saveContral but runs no number, cell or overlap checks. It
	 * calls BgControlCache.clearCentralized for each VO's model, then saves all schemes in one
	 * mapper call after the loop.
	 */
	public void saveImportContral(List<ContralVO> contralVos) {

		List<ContralDao> contralDaos = new ArrayList<>(contralVos.size());

		for (ContralVO contralVO : contralVos) {

			IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(contralVO.getModelId());
			Map<String, Long> viewIds = modelCache.getViewsByBusModel(contralVO.getBussinessModelId());

			ContralDao contralDao = new ContralDao();
			contralDao.setNumber(contralVO.getNumber());
			contralDao.setDescription(contralVO.getDescription());
			contralDao.setBussmodelId(contralVO.getBussinessModelId());
			contralDao.setModelId(contralVO.getModelId());
			contralDao.setDimensionId(contralVO.getControlDimension().getId());
			contralDao.setEnable(contralVO.isEnable());
			contralDao.setAccounts(CentralizedUtils.toRangeJsonString(contralVO.getAccountMembers()));
			contralDao.setAccountNames(CentralizedUtils.toRangeStringShow(contralVO.getAccountMembers()));

			Long userId = UserUtils.getUserId();
			Date now = TimeServiceHelper.now();
			Long id = contralVO.getId();
			if(id==0L){
				contralDao.setCreatedate(now);
				contralDao.setCreater(userId);
			}

			contralDao.setId(id);
			contralDao.setModifier(userId);
			contralDao.setModifydate(now);

			ArrayList<ContralCellDao> daoCells = new ArrayList<>();
			contralDao.setCells(daoCells);

			Dimension controlDimension = contralVO.getControlDimension();
			String dimName = controlDimension.getName();

			List<ContralCell> cells = contralVO.getCells();
			for (ContralCell cell : cells) {

				ContralCellDao cellDao = new ContralCellDao();

				Long targetEntity = cell.getTargetEntity();
				List<Member> members = cell.getMembers();
				List<Member> orgMembers = cell.getOrgMembers();

				cellDao.setTargetEntity(targetEntity);
				cellDao.setDimensionrange(CentralizedUtils.toRangeJsonString(members));
				cellDao.setDimensionrangeShow(dimName +":"+ CentralizedUtils.toRangeStringShow(members));
				String rangenumbers = CentralizedUtils.toRangeNumbers(modelCache,contralVO.getControlDimension().getNumber(), viewIds.get(contralVO.getControlDimension().getNumber()), members);
				cellDao.setRangenumbers(rangenumbers);

				if(orgMembers!=null && !orgMembers.isEmpty()){
					cellDao.setEntityRange(CentralizedUtils.toRangeJsonString(orgMembers));
					String orgrangenumbers = CentralizedUtils.toRangeNumbers(modelCache,SysDimensionEnum.Entity.getNumber(), viewIds.get(SysDimensionEnum.Entity.getNumber()), orgMembers);
					cellDao.setEntityRangeNumbers(orgrangenumbers);
				}

				daoCells.add(cellDao);
			}

			contralDaos.add(contralDao);
			BgControlCache.clearCentralized(contralVO.getModelId());
		}
		mapper.saveImportContral(contralDaos);

	}

	/**
	 * Stores the given status; enabling runs the overlap check first, and it throws if the stored
	 * scheme conflicts.
	 */
	public void changeContralStatus(Object pkId, Long modelId, boolean status) {
		// The primary key arrives as an Object and is converted through its string form, so it has
		// to print as a whole number.
		ContralDao contral = mapper.getContral(Long.valueOf(pkId.toString()));
		if (status) {
			checkCondition(contral,ModelCacheContext.getOrCreate(modelId));
		}
		mapper.changeContralStatus(contral.getId(), status);
	}

	/**
	 * Builds (organizations, merged members) pairs for this scheme and then compares them with the
	 * other schemes. For an Entity control dimension, only cells without an organization range
	 * count, and each one's member set becomes a key with an empty value. Otherwise the
	 * empty-range cells merge into one pair with an empty key, and each organization group becomes
	 * one pair. Merging throws when two cells of one group overlap, and a group that shares
	 * members with the merged empty-range cells also throws.
	 */
	private void checkCondition(ContralDao contralDao,IModelCacheHelper modelCache) {

		ContralBO contralBO = CentraliTransUtils.dao2bo(modelCache,contralDao);

		List<Set<String>> emptyControl = contralBO.getEmptyControl();
		List<Pair<Set<String>, List<Set<String>>>> controlMembers = contralBO.getControlMembers();
		boolean isCurrEntity = SysDimensionEnum.Entity.getNumber().equals(contralBO.getControlDimension().getNumber());

		List<Pair<Set<String>,Set<String>>> newControlMembers = new ArrayList<>(16);

		if(isCurrEntity){
			rebuildList(contralBO, emptyControl);
			for (Set<String> strings : emptyControl) {
				newControlMembers.add(new Pair<>(strings,new HashSet<>(0)));
			}
		}else {
			Set<String> emptyResult = null;
			if(CollectionUtils.isNotEmpty(emptyControl)){
				emptyResult = rebuildList(contralBO, emptyControl);
				newControlMembers.add(new Pair<>(new HashSet<>(0),emptyResult));
			}
			if(CollectionUtils.isNotEmpty(controlMembers)){
				for (Pair<Set<String>,List<Set<String>>> controlMember : controlMembers) {
					List<Set<String>> value = controlMember.getValue();
					Set<String> result1 = rebuildList(contralBO, value);
					if(CollectionUtils.isNotEmpty(emptyResult)){
						checkContains(contralBO.getControlDimension().getNumber(), emptyResult, result1);
					}

					newControlMembers.add(new Pair<>(controlMember.getKey(),result1));
				}
			}
		}

		Set<String> controlAccounts = contralBO.getControlAccounts();

		Dimension controlDimension = contralBO.getControlDimension();

		// The scheme being checked is skipped by id, and schemes with dimension id 0 are ignored.
		List<ContralDao> allDaos = mapper.getContralByModelId(contralDao.getModelId(), contralDao.getBussmodelId());

		for (ContralDao d : allDaos) {
			if(d.getId().equals(contralDao.getId())){
				continue;
			}
			if(d.getDimensionId()==0L){
				continue;
			}

			// Only schemes sharing at least one account with this one can conflict.
			Set<String> accountMembers = CentralizedUtils.mbgRangeString(d.getAccounts());
			accountMembers.retainAll(controlAccounts) ;
			if(accountMembers.isEmpty()){
				continue;
			}

			Long dimensionId = d.getDimensionId();
			kd.epm.eb.common.cache.impl.Dimension dimension = modelCache.getDimension(dimensionId);

			boolean daoIsEntity = SysDimensionEnum.Entity.getNumber().equals(dimension.getNumber());

			// Two non-Entity schemes that share accounts must also use the same control dimension.
			if (!daoIsEntity && !isCurrEntity) {
				if (!controlDimension.getId().equals(dimensionId)) {
					throw new KDBizException(ResManager.loadResFormat("当前归口方案与%1方案含有相同科目：%2，但控制的维度不同，代表含有相同范围，请仔细检查，重新设置。","CentralizedServiceImpl_5","epm-eb-common", new Object[]{d.getNumber(),accountMembers.toString()}));
				}
			}


			List<ContralCellDao> cells = d.getCells();
			if(CollectionUtils.isEmpty(cells)){
				continue;
			}

			for (ContralCellDao cellDao : cells) {
				Set<String> entityMember = CentraliTransUtils.getAllDetailMember(modelCache, "Entity", cellDao.getEntityRange());
				Set<String> allDetailMember = CentraliTransUtils.getAllDetailMember(modelCache, dimension.getNumber(), cellDao.getDimensionrange());

				// The other scheme's cell is shaped like this scheme's pairs. For an Entity
				// dimension, its member range is the organization key and the value is empty;
				// otherwise its organization range is the key and its member range the value.
				Pair<Set<String>,Set<String>> cellPair = null;
				if(daoIsEntity){
					cellPair = new Pair<>(allDetailMember, new HashSet<>(0));
				}else {
					cellPair = new Pair<>(entityMember, allDetailMember);
				}

				// A conflict needs both the organization sides and the member sides to meet, and
				// an empty side meets everything. Example: pair ({}, {X,Y}) against cell ({A},
				// {Y}) matches on keys because one key is empty and on values through Y, so the
				// scheme is rejected.
				for (Pair<Set<String>, Set<String>> pair : newControlMembers) {
					boolean keyRet = checkContains(cellPair.getKey(), pair.getKey());
					boolean valueRet = checkContains(cellPair.getValue(), pair.getValue());
					if(keyRet && valueRet){

						Set<String> key = pair.getKey();

						Set<String> value = pair.getValue();
						StringBuilder sb = new StringBuilder();

						// The message lists the shared members and, when any remain, the shared
						// organizations; with an empty key, the other cell's whole organization
						// set is shown. The retainAll calls below change the cell's fresh sets,
						// which are dropped once the exception is thrown.
						if(isCurrEntity){
							sb.append(key.toString());
						}else {
							Set<String> value1 = cellPair.getValue();
							value1.retainAll(value);
							sb.append(" ").append(contralBO.getControlDimension().getName()).append(" ").append(value1);

							Set<String> key1 = cellPair.getKey();
							if(!key.isEmpty()){
								key1.retainAll(key);
							}
							if(!key1.isEmpty()){
								sb.append(",").append(SysDimensionEnum.Entity.getChineseName()).append(" ").append(key1);
							}
						}
						String rangeText = sb.toString();
						throw new KDBizException(ResManager.loadResFormat("当前归口方案与%1，并且含有相同的维度成员范围%2，请仔细检查，重新设置。","CentralizedServiceImpl_6","epm-eb-common", new Object[]{d.getNumber(),rangeText}));

					}
				}
			}
		}

	}

	/**
	 * Returns true when either set is empty or the two share a member. Examples: {} and {A} give
	 * true, {A,B} and {B} give true, {A} and {C} give false. Neither argument is changed.
	 */
	private boolean checkContains(Set<String> key, Set<String> key1) {

		if(key.isEmpty() || key1.isEmpty()){
			return true;
		}
		HashSet<String> strings = new HashSet<>(key);
		strings.retainAll(key1);
		return !strings.isEmpty();
	}

	/**
	 * Throws, naming the dimension number and the shared members, when the two sets intersect; it
	 * works on a copy, so neither input changes.
	 */
	private void checkContains(String dimNumber,Set<String> result1, Set<String> result2) {
		HashSet<String> strings = new HashSet<>(result1);
		strings.retainAll(result2);
		if(!strings.isEmpty()){
			throw new KDBizException(ResManager.loadResFormat("当前归口方案自身相同归口范围，控制维度为：%1，相同范围成员为%2，请仔细检查，重新设置。","CentralizedServiceImpl_4","epm-eb-common", new Object[]{dimNumber,strings.toString()}));
		}
	}

	/**
	 * Unions the sets in order and throws as soon as a set shares a member with those before it.
	 * Example: [{X,Y},{Z}] returns {X,Y,Z}, while [{X,Y},{Y}] throws naming Y.
	 */
	private Set<String> rebuildList(ContralBO contralBO, List<Set<String>> emptyControl) {
		Set<String> result = new HashSet<>();
		for (Set<String> strings : emptyControl) {
			checkContains(contralBO.getControlDimension().getNumber(), result, strings);
			result.addAll(strings);
		}
		return result;
	}

	/**
	 * Loads the stored scheme by id through the mapper and converts it with toVO.
	 */
	public ContralVO getContral(Long id) {
		ContralDao contral = mapper.getContral(id);
		return contral.toVO();
	}

}
