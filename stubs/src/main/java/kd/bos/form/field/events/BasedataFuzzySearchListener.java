// Stand-in for the host platform: listener that may change the rows found by a fuzzy search.
package kd.bos.form.field.events;

public interface BasedataFuzzySearchListener {

    void handleData(BasedataFuzzySearchEvent event);
}
