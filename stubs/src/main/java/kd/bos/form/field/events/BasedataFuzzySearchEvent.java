// Stand-in for the host platform: event carrying the rows found by typing into a reference field.
package kd.bos.form.field.events;

import java.util.List;

public class BasedataFuzzySearchEvent {

    private final Object source;

    private final List<Object> queryData;

    /** Each row of queryData is a list or array: id, number, name. */
    public BasedataFuzzySearchEvent(Object source, List<Object> queryData) {
        this.source = source;
        this.queryData = queryData;
    }

    public Object getSource() {
        return source;
    }

    public List<Object> getQueryData() {
        return queryData;
    }
}
