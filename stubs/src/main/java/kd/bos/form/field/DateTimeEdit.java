// Stand-in for the host platform: a date-time field control.
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class DateTimeEdit extends Control {

    public DateTimeEdit(String key) {
        super(key);
    }
}
