// Stand-in for the host platform: form metadata of a flex panel (bean).
package kd.bos.metadata.form.container;

import kd.bos.metadata.form.ControlAp;

public class FlexPanelAp extends ControlAp<FlexPanelAp> {
}
