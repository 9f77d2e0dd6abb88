// Stand-in for the host platform: entity metadata of a decimal field (bean).
package kd.bos.metadata.entity.commonfield;

public class DecimalField extends Field {
}
