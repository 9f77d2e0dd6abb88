package kd.epm.eb.common.olapdao;

import kd.epm.eb.common.elasticsearch.OlapDataAuditEventEnum;

/**
 * What the current save of cube data is for, as recorded in the data audit.
 */
public class SaveDataContext {

    /**
     * Fixed at construction; one context describes the purpose of one save.
     */
    private final OlapDataAuditEventEnum eventEnum;

    public SaveDataContext(OlapDataAuditEventEnum eventEnum) {
        this.eventEnum = eventEnum;
    }

    public OlapDataAuditEventEnum getEventEnum() {
        return eventEnum;
    }
}
