// Stand-in for the host platform: the configuration of a form: its plugin class names.
package kd.bos.form;

import java.util.ArrayList;
import java.util.List;

public class FormConfig {

    private final List<String> plugins = new ArrayList<>();

    public List<String> getPlugins() {
        return plugins;
    }
}
