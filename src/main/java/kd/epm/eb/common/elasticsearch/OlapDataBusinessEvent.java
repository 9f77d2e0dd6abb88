/*
 * Holds the audit record of one cube data change, filled through setters and written to JSON by
 * Jackson from its fields. The annotation makes every field visible, private ones included, and
 * hides getters. So getEsIndex adds no property of its own, and each field below becomes a
 * property under its field name. Only esIndex can be read back in code; all other fields are
 * write-only here.
 */
package kd.epm.eb.common.elasticsearch;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.Date;

/**
 * The audit document of one change of cube data: who changed which cube, when, from where, through
 * which operation. Written as JSON from its fields.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class OlapDataBusinessEvent {

    /**
     * Like every other field it is written into the JSON, and it is the only one with a getter.
     */
    private String esIndex;
    private String cubeNumber;
    private String traceId;
    private String eventId;
    private String ip;
    private String operateType;
    /**
     * Any field left unset is written as JSON null under Jackson's default inclusion.
     */
    private Date operateTime;
    private String userId;
    private String userName;
    private String appId;
    private String formId;
    private String opMethod;
    private String opKey;

    public String getEsIndex() {
        return esIndex;
    }

    public void setEsIndex(String esIndex) {
        this.esIndex = esIndex;
    }

    public void setCubeNumber(String cubeNumber) {
        this.cubeNumber = cubeNumber;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setOpMethod(String opMethod) {
        this.opMethod = opMethod;
    }

    public void setOpKey(String opKey) {
        this.opKey = opKey;
    }
}
