package kd.epm.eb.common.enums.dimensionEnums;

import kd.epm.eb.common.enums.MultiLangEnumBridge;

/**
 * Where a dimension relation scheme applies (its affectrange): the whole model, or only the
 * business models listed on the scheme.
 */
public enum DimRelationScope {
    /**
     * The index is the affectrange value stored on the scheme: "0" for the whole model, "1" for
     * the listed business models.
     */
    MODEL(new MultiLangEnumBridge("体系", "DimRelationScope_0", "epm-eb-common"), "0"),
    BIZMODEL(new MultiLangEnumBridge("业务模型", "DimRelationScope_1", "epm-eb-common"), "1");

    private MultiLangEnumBridge bridge;
    private String index;

    DimRelationScope(MultiLangEnumBridge bridge, String index) {
        this.bridge = bridge;
        this.index = index;
    }

    public String getName() {
        return bridge.loadKDString();
    }

    public String getIndex() {
        return index;
    }
}
