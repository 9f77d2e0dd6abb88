// Stand-in for the host platform: event before a form opens; a listener may cancel the opening.
package kd.bos.form.events;

public class PreOpenFormEventArgs {

    private final Object source;

    private boolean cancel;

    private String cancelMessage;

    /** The source is the show parameter of the form being opened. */
    public PreOpenFormEventArgs(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public void setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
    }
}
