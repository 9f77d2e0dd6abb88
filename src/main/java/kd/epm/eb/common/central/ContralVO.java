/*
 * Mutable bean for one control rule row. It holds an id, code, localized description, model and
 * business model ids, the controlled dimension, account members, a list of ContralCell, an enabled
 * flag and a row index. Setters store the references they are given, and getters return them
 * directly, so lists shared with callers change in both places.
 */
package kd.epm.eb.common.central;

import java.util.List;

import kd.bos.dataentity.entity.ILocaleString;
import kd.epm.eb.common.model.Dimension;
import kd.epm.eb.common.model.Member;

public class ContralVO {
	/**
	 * 主表id
	 */
	private Long id;
	/**
	 * 编码
	 */
	private String number;
	/**
	 * 描述
	 */
	private ILocaleString description;
	/**
	 * 模型id
	 */
	private Long modelId;

	/**
	 *  业务模型id
	 */
	private long bussinessModelId;

	/**
	 * 被管控维度
	 */
	private Dimension controlDimension;
	/**
	 * 科目范围
	 */
	private List<Member> accountMembers;
	
	/**
	 * 管控单元
	 */
	private List<ContralCell> cells;
	
	/**
	 * 是否启用
	 */
	private boolean enable;
	
	/**
	 * 行号
	 */
	private Integer rowIndex;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * enable is a primitive boolean, so a new instance reads as disabled through isEnable until
	 * setEnable(true) is called.
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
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

	/**
	 * bussinessModelId is a primitive long: an unset value reads as 0, and passing a null Long
	 * here throws on unboxing, whereas getModelId can return null.
	 */
	public void setBussinessModelId(long bussinessModelId) {
		this.bussinessModelId = bussinessModelId;
	}


	public long getBussinessModelId(){
		return this.bussinessModelId;
	}

	public Dimension getControlDimension() {
		return controlDimension;
	}

	public void setControlDimension(Dimension controlDimension) {
		this.controlDimension = controlDimension;
	}

	public List<Member> getAccountMembers() {
		return accountMembers;
	}

	public void setAccountMembers(List<Member> accountMembers) {
		this.accountMembers = accountMembers;
	}

	public List<ContralCell> getCells() {
		return cells;
	}

	public void setCells(List<ContralCell> cells) {
		this.cells = cells;
	}

	public boolean isEnable() {
		return enable;
	}

	/**
	 * rowIndex is boxed and returns null until it is set.
	 */
	public Integer getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(Integer rowIndex) {
		this.rowIndex = rowIndex;
	}


}
