package kd.epm.eb.common.enums;

import kd.epm.eb.common.cache.impl.AbstractView;

/**
 * Usage of a dimension view (field usage of eb_dimensionview), as AbstractView reads it.
 */
public enum ViewUsageEnum {

    /**
     * The index is AbstractView.USAGE_ANALYSE itself, so the enum and the view always agree.
     */
    ANALYSIS(AbstractView.USAGE_ANALYSE);

    private final String index;

    ViewUsageEnum(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }
}
