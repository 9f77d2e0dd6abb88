// Stand-in for the host platform: form metadata of an entry grid column (bean).
package kd.bos.metadata.form.control;

public class EntryFieldAp extends FieldAp {
}
