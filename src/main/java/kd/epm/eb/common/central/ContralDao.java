/*
 * Holds one control scheme as read from storage and turns it into a ContralVO for use against the
 * model cache. toVO looks up the model cache of modelId and the dimension of dimensionId in it,
 * copies the plain fields, and reads the accounts text and each cell's two range texts back into
 * members through CentralizedUtils.mbgRangeString. So modelId and dimensionId must be set before
 * toVO is called. The audit fields (creater, createdate, modifier, modifydate) and accountNames
 * stay on this object and are not passed to the VO.
 */
package kd.epm.eb.common.central;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.ILocaleString;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.model.Dimension;

/**
 * A control scheme as stored in eb_centralized_entity (see CentralizedMapper). Ranges are kept as
 * the "@{json}" text of CentralizedUtils.
 */
public class ContralDao {

	private Long id;
	private String number;
	private ILocaleString description;
	private Long modelId;
	private Long dimensionId;
	/**
	 * A primitive long, so a scheme read without a business model carries 0 here and in the VO,
	 * not null.
	 */
	private long bussmodelId;
	private String accounts;
	private String accountNames;
	private boolean enable;
	private Date createdate;
	private Long creater;
	private Long modifier;
	private Date modifydate;
	/**
	 * Null is allowed: toVO then gives the VO an empty cell list, not null.
	 */
	private List<ContralCellDao> cells;

	/**
	 * The scheme with its ranges read back into members of the model cache; numbers no longer in
	 * the dimension are left out.
	 */
	public ContralVO toVO() {
		IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
		// The cached dimension is used in two ways: its number decides which dimension each cell's
		// member range is read against, and its id, name and number become the VO's control
		// dimension.
		kd.epm.eb.common.cache.impl.Dimension dimension = modelCache.getDimension(dimensionId);
		ContralVO vo = new ContralVO();
		vo.setId(id);
		vo.setNumber(number);
		vo.setDescription(description);
		vo.setModelId(modelId);
		vo.setBussinessModelId(bussmodelId);
		vo.setEnable(enable);
		// A new model Dimension is built from the cached one, so the VO carries only its id, name
		// and number.
		vo.setControlDimension(new Dimension(dimension.getId(), dimension.getName(), dimension.getNumber()));
		// The accounts text is always read against the Account system dimension, whichever
		// dimension the scheme controls.
		vo.setAccountMembers(CentralizedUtils.mbgRangeString(modelCache, SysDimensionEnum.Account.getNumber(), accounts));
		List<ContralCell> voCells = new ArrayList<>();
		// Without this check a scheme stored with no cells would fail here; it gets an empty list
		// instead.
		if (cells != null) {
			for (ContralCellDao cellDao : cells) {
				ContralCell cell = new ContralCell();
				cell.setTargetEntity(cellDao.getTargetEntity());
				// Of each stored cell only the target entity and the two range texts reach the VO.
				// Members come from the controlled dimension and org members from Entity. The show
				// and number texts of the cell are not read.
				cell.setMembers(CentralizedUtils.mbgRangeString(modelCache, dimension.getNumber(), cellDao.getDimensionrange()));
				cell.setOrgMembers(CentralizedUtils.mbgRangeString(modelCache, SysDimensionEnum.Entity.getNumber(), cellDao.getEntityRange()));
				voCells.add(cell);
			}
		}
		vo.setCells(voCells);
		return vo;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public ILocaleString getDescription() {
		return description;
	}

	public void setDescription(ILocaleString description) {
		this.description = description;
	}

	public Long getModelId() {
		return modelId;
	}

	public void setModelId(Long modelId) {
		this.modelId = modelId;
	}

	public Long getDimensionId() {
		return dimensionId;
	}

	public void setDimensionId(Long dimensionId) {
		this.dimensionId = dimensionId;
	}

	public long getBussmodelId() {
		return bussmodelId;
	}

	public void setBussmodelId(long bussmodelId) {
		this.bussmodelId = bussmodelId;
	}

	public String getAccounts() {
		return accounts;
	}

	public void setAccounts(String accounts) {
		this.accounts = accounts;
	}

	public String getAccountNames() {
		return accountNames;
	}

	public void setAccountNames(String accountNames) {
		this.accountNames = accountNames;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public Long getCreater() {
		return creater;
	}

	public void setCreater(Long creater) {
		this.creater = creater;
	}

	public Long getModifier() {
		return modifier;
	}

	public void setModifier(Long modifier) {
		this.modifier = modifier;
	}

	public Date getModifydate() {
		return modifydate;
	}

	public void setModifydate(Date modifydate) {
		this.modifydate = modifydate;
	}

	public List<ContralCellDao> getCells() {
		return cells;
	}

	public void setCells(List<ContralCellDao> cells) {
		this.cells = cells;
	}
}
