// Stand-in for the host platform: entity metadata of a check-box field (bean).
package kd.bos.metadata.entity.commonfield;

public class CheckBoxField extends Field {
}
