/*
 * Maps the four decomposition states to the integer codes 0 to 3 and to localized labels. Each
 * constant gets its label bridge from a private static factory. getTextByValue scans the constants
 * to turn a stored code back into its label.
 */
package kd.epm.eb.common.decompose;

import kd.epm.eb.common.enums.MultiLangEnumBridge;

/**
 * @program: eb->DecomposeStatus
 * @description: 分解状态枚举
 */

public enum DecomposeStatus {

	WAIT(0, getWaitCn()),
	START(1, getStartCn()),
	DONE(2, getDoneCn()),
	/**
	 * LEAF holds the highest code, 3, so a lookup with any code outside 0 to 3 matches no
	 * constant.
	 */
	LEAF(3, getLeafCn());
	
	private final int value;
    private final MultiLangEnumBridge text;
    
    private static MultiLangEnumBridge getWaitCn() {
		return new MultiLangEnumBridge("待分解", "DecomposeStatus_1", "epm-eb-common");
	}
    
    private static MultiLangEnumBridge getStartCn() {
		return new MultiLangEnumBridge("分解中",  "DecomposeStatus_2", "epm-eb-common");
	}
    
    private static MultiLangEnumBridge getDoneCn() {
		return new MultiLangEnumBridge("已分解",  "DecomposeStatus_3", "epm-eb-common");
	}
    
    private static MultiLangEnumBridge getLeafCn() {
		return new MultiLangEnumBridge("明细数据", "DecomposeStatus_4", "epm-eb-common");
	}
    
    
    DecomposeStatus(int value, MultiLangEnumBridge text) {
        this.value = value;
        this.text = text;
    }
    
    public Integer getValue() {
        return value;
    }
    
    public String getText() {
        return text.loadKDString();
    }
    
    /**
     * 根据值获取描述
     */
    public static String getTextByValue(int value){
        DecomposeStatus[] values = DecomposeStatus.values();
        for(DecomposeStatus effStatus : values) {
            // Codes are unique, so the first match is the only one; for example, 2 returns the
            // DONE label.
            if(effStatus.value == value)return effStatus.getText();
        }
        // An unknown code returns null rather than a label, so callers must check the result.
        return null;
    }
}
