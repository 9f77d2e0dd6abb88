// Stand-in for the host platform: the form operation being run, if any, set by the caller.
package kd.bos.context;

public class OperationContext {

    private static volatile OperationContext current;

    private String appId;

    private String formId;

    private String opMethod;

    private String opKey;

    /** Null when no operation is running. */
    public static OperationContext get() {
        return current;
    }

    public static void set(OperationContext context) {
        current = context;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getOpMethod() {
        return opMethod;
    }

    public void setOpMethod(String opMethod) {
        this.opMethod = opMethod;
    }

    public String getOpKey() {
        return opKey;
    }

    public void setOpKey(String opKey) {
        this.opKey = opKey;
    }
}
