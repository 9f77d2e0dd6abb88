// Stand-in for the host platform: form metadata of a label (bean).
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class LabelAp extends ControlAp<LabelAp> {
}
