package kd.epm.eb.common.cache.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import kd.epm.eb.common.enums.SysDimensionEnum;

/**
 * A dimension view of a cached model; its members are read on first use.
 */
public class View extends AbstractView {

	private static final long serialVersionUID = -2253307936227516398L;

	/**
	 * Dimensions whose members are never shown through views.
	 */
	public static final Set<String> NoViewDimNums = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
			SysDimensionEnum.Version.getNumber(), SysDimensionEnum.DataType.getNumber(),
			SysDimensionEnum.AuditTrail.getNumber(), SysDimensionEnum.Currency.getNumber(),
			SysDimensionEnum.Metric.getNumber())));

	public View() {
	}

	public View(Long viewId) {
		// Hands the view id on to AbstractView.
		super(viewId);
	}
}
