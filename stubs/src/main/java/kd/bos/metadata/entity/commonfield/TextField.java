// Stand-in for the host platform: entity metadata of a text field (bean).
package kd.bos.metadata.entity.commonfield;

public class TextField extends Field {
}
