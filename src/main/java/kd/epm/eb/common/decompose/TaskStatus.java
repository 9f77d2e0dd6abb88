/*
 * Maps task states to the integer codes -1 to 2 and to localized labels, each built by a private
 * factory. getTextByValue scans the constants to turn a stored code back into its label.
 */
package kd.epm.eb.common.decompose;

import kd.epm.eb.common.enums.MultiLangEnumBridge;

/**
 * @program: eb->TaskStatus
 * @description: 任务状态枚举
 */

public enum TaskStatus {
	
	/**
	 * CANCEL takes -1, which leaves 0 to 2 for WAIT, START and DONE, the same codes
	 * DecomposeStatus gives its constants of those names.
	 */
	CANCEL(-1, getCancelCn()),
	WAIT(0, getWaitCn()),
	START(1, getStartCn()),
	DONE(2, getDoneCn());
	
	private final int value;
    private final MultiLangEnumBridge text;
    
    private static MultiLangEnumBridge getCancelCn() {
		return new MultiLangEnumBridge("已取消", "TaskStatus_1", "epm-eb-common");
	}
    
    private static MultiLangEnumBridge getWaitCn() {
		return new MultiLangEnumBridge("待处理", "TaskStatus_2", "epm-eb-common");
	}
    
    private static MultiLangEnumBridge getStartCn() {
		return new MultiLangEnumBridge("处理中",  "TaskStatus_3", "epm-eb-common");
	}
    
    private static MultiLangEnumBridge getDoneCn() {
		return new MultiLangEnumBridge("已处理",  "TaskStatus_4", "epm-eb-common");
	}
    
    TaskStatus(int value, MultiLangEnumBridge text) {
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
    public static String getTextByValue(Integer value){
        TaskStatus[] values = TaskStatus.values();
        for(TaskStatus effStatus : values) {
            // The argument is unboxed to int for this comparison, so a null argument throws
            // NullPointerException instead of returning null.
            if(effStatus.value == value)return effStatus.getText();
        }
        // Reached when no constant has the code, for example 3.
        return null;
    }
}
