/*
 * Search criteria for adjustment records: bill number, model, show type, template, entity, data
 * set, row dimension members, apply bill type and report scheme id. model, template, entity and
 * dataSetId start at 0L, type and applyBillType start at null, and rowDimMembers starts as an
 * empty map.
 */
package kd.epm.eb.common.centralapproval;

import java.util.HashMap;
import java.util.Map;

import kd.epm.eb.common.applybill.AdjustShowTypeEnum;
import kd.epm.eb.common.applybill.ApplyBillType;

public class RecordSearchEntry{

	/**
	 * 调整单据编号
	 */
	private String billNo ;

	/**
	 * 模型id
	 */
	private Long model = 0L;

	/**
	 * 单据展示的类型
	 */
	private AdjustShowTypeEnum type = null;	
		
	/**
	 * 方案id
	 */
	private Long template  = 0L;
	
	/**
	 * 实体id：没有是0
	 */
	private Long entity = 0L;

	/**
	 * 数据源id：可以没有
	 */
	private Long dataSetId = 0L;
	
	/**
	 * 行相关的维度成员
	 */
	private Map<String,String> rowDimMembers = new HashMap<>(16);
	
	
	/**
	 * 数据调整类型
	 */
	private ApplyBillType applyBillType = null;
	
	/**
	 * reportSchemeId is the only Long here with no 0L default, so getReportSchemeId returns null
	 * until set; callers should test for null, not 0.
	 */
	private Long reportSchemeId;
	
	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public Long getModel() {
		return model;
	}

	public void setModel(Long model) {
		this.model = model;
	}

	public AdjustShowTypeEnum getType() {
		return type;
	}

	public void setType(AdjustShowTypeEnum type) {
		this.type = type;
	}

	public Long getTemplate() {
		return template;
	}

	public void setTemplate(Long template) {
		this.template = template;
	}

	public Long getEntity() {
		return entity;
	}

	public void setEntity(Long entity) {
		this.entity = entity;
	}

	/**
	 * Returns the map itself, so entries a caller adds become part of this search.
	 * setRowDimMembers replaces the map, and after setting null this getter returns null.
	 */
	public Map<String,String> getRowDimMembers() {
		return rowDimMembers;
	}

	public void setRowDimMembers(Map<String,String> rowDimMembers) {
		this.rowDimMembers = rowDimMembers;
	}

	public Long getDataSetId() {
		return dataSetId;
	}

	public void setDataSetId(Long dataSetId) {
		this.dataSetId = dataSetId;
	}

	public ApplyBillType getApplyBillType() {
		return applyBillType;
	}

	public void setApplyBillType(ApplyBillType applyBillType) {
		this.applyBillType = applyBillType;
	}

	public Long getReportSchemeId() {
		return reportSchemeId;
	}

	public void setReportSchemeId(Long reportSchemeId) {
		this.reportSchemeId = reportSchemeId;
	}

}
