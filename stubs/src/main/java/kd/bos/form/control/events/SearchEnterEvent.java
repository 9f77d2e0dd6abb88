// Stand-in for the host platform: the user pressed enter in a search box.
package kd.bos.form.control.events;

public class SearchEnterEvent {

    private final Object source;

    private final String text;

    public SearchEnterEvent(Object source, String text) {
        this.source = source;
        this.text = text;
    }

    public Object getSource() {
        return source;
    }

    public String getText() {
        return text;
    }
}
