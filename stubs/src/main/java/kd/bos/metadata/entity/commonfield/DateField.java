// Stand-in for the host platform: entity metadata of a date field (bean).
package kd.bos.metadata.entity.commonfield;

public class DateField extends Field {
}
