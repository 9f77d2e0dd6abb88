package kd.epm.eb.common.permission.pojo;

/**
 * A question the permission form asks the user before saving; the answer comes back under the
 * callback key.
 */
public class ShowConfirmInfo {

    private String message;
    /**
     * Names the question, so the callback that receives the answer can tell which confirmation was
     * replied to.
     */
    private String callBackKey;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCallBackKey() {
        return callBackKey;
    }

    public void setCallBackKey(String callBackKey) {
        this.callBackKey = callBackKey;
    }
}
