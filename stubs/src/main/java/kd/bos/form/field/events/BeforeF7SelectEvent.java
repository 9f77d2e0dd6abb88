// Stand-in for the host platform: event before the F7 list of a reference field opens.
package kd.bos.form.field.events;

import kd.bos.form.FormShowParameter;

public class BeforeF7SelectEvent {

    private final Object source;

    private final Object originalValue;

    private final FormShowParameter formShowParameter;

    public BeforeF7SelectEvent(Object source, Object originalValue, FormShowParameter formShowParameter) {
        this.source = source;
        this.originalValue = originalValue;
        this.formShowParameter = formShowParameter;
    }

    public Object getSource() {
        return source;
    }

    /** The field's value before selecting. */
    public Object getOriginalValue() {
        return originalValue;
    }

    /** How the F7 list will be shown. */
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }
}
