package kd.epm.eb.common.eventbus.event;

/**
 * when application is running and some one change the member
 */
public class MemberChangeEvent {

	/**Model ID*/
	private Long modelId;

	/**Dimension ID*/
	private Long dimensionId;

	/**
	 * The no-argument form leaves both ids null, and there are no setters to fill them later.
	 */
	public MemberChangeEvent() {
	}

	public MemberChangeEvent(Long modelId, Long dimensionId) {
		this.modelId = modelId;
		this.dimensionId = dimensionId;
	}

	public Long getModelId() {
		return modelId;
	}

	public Long getDimensionId() {
		return dimensionId;
	}
}
