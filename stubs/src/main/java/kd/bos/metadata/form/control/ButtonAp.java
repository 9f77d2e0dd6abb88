// Stand-in for the host platform: form metadata of a button (bean).
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class ButtonAp extends ControlAp<ButtonAp> {
}
