package kd.epm.eb.common.central;

/**
 * One stored row of a control scheme: the target entity, the controlled dimension range and the
 * organisation range, each as the "@{json}" text of CentralizedUtils plus display and number forms.
 */
public class ContralCellDao {

	/**
	 * Id of the entity the row controls; ContralDao.toVO passes it to the cell unchanged.
	 */
	private Long targetEntity;
	/**
	 * Read back by toVO against the scheme's controlled dimension, so its numbers must be members
	 * of that dimension.
	 */
	private String dimensionrange;
	private String dimensionrangeShow;
	private String rangenumbers;
	/**
	 * Read back by toVO against the Entity dimension, whatever dimension the scheme controls.
	 */
	private String entityRange;
	private String entityRangeNumbers;

	public Long getTargetEntity() {
		return targetEntity;
	}

	public void setTargetEntity(Long targetEntity) {
		this.targetEntity = targetEntity;
	}

	public String getDimensionrange() {
		return dimensionrange;
	}

	public void setDimensionrange(String dimensionrange) {
		this.dimensionrange = dimensionrange;
	}

	public String getDimensionrangeShow() {
		return dimensionrangeShow;
	}

	public void setDimensionrangeShow(String dimensionrangeShow) {
		this.dimensionrangeShow = dimensionrangeShow;
	}

	public String getRangenumbers() {
		return rangenumbers;
	}

	public void setRangenumbers(String rangenumbers) {
		this.rangenumbers = rangenumbers;
	}

	public String getEntityRange() {
		return entityRange;
	}

	public void setEntityRange(String entityRange) {
		this.entityRange = entityRange;
	}

	public String getEntityRangeNumbers() {
		return entityRangeNumbers;
	}

	public void setEntityRangeNumbers(String entityRangeNumbers) {
		this.entityRangeNumbers = entityRangeNumbers;
	}
}
