package kd.epm.eb.common.enums;

import java.io.Serializable;

import kd.bos.dataentity.resource.ResManager;

/**
 * Label of an enum constant: the default text with its resource key and project, loaded in the
 * current language on every call.
 */
public class MultiLangEnumBridge implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The fields are final, so a bridge held by an enum constant never changes.
     */
    private final String text;
    private final String resId;
    private final String project;

    public MultiLangEnumBridge(String text, String resId, String project) {
        this.text = text;
        this.resId = resId;
        this.project = project;
    }

    public String loadKDString() {
        // Nothing is cached: each call loads again, so the label follows the current language.
        return ResManager.loadKDString(text, resId, project);
    }

    /**
     * Callers concatenate the bridge with "+", so the text is the loaded label.
     */
    @Override
    public String toString() {
        return loadKDString();
    }
}
