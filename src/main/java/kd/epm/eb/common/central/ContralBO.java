package kd.epm.eb.common.central;

import java.util.List;
import java.util.Set;

import kd.epm.eb.common.model.Dimension;
import kd.epm.eb.common.model.Pair;

/**
 * A control scheme expanded to member numbers for the overlap checks: the controlled accounts, the
 * ranges that apply to every entity (emptyControl) and, per disjoint entity group, the ranges that
 * apply to it (controlMembers).
 */
public class ContralBO {

	/**
	 * Account member numbers the scheme controls, already expanded from its stored account range.
	 */
	private Set<String> controlAccounts;
	private Dimension controlDimension;
	private List<Set<String>> emptyControl;
	/**
	 * Pair key: the entity member numbers of one group; value: the ranges of the control dimension
	 * that hold for that group, each range one set of member numbers.
	 */
	private List<Pair<Set<String>, List<Set<String>>>> controlMembers;

	public Set<String> getControlAccounts() {
		return controlAccounts;
	}

	public void setControlAccounts(Set<String> controlAccounts) {
		this.controlAccounts = controlAccounts;
	}

	public Dimension getControlDimension() {
		return controlDimension;
	}

	public void setControlDimension(Dimension controlDimension) {
		this.controlDimension = controlDimension;
	}

	public List<Set<String>> getEmptyControl() {
		return emptyControl;
	}

	public void setEmptyControl(List<Set<String>> emptyControl) {
		this.emptyControl = emptyControl;
	}

	public List<Pair<Set<String>, List<Set<String>>>> getControlMembers() {
		return controlMembers;
	}

	public void setControlMembers(List<Pair<Set<String>, List<Set<String>>>> controlMembers) {
		this.controlMembers = controlMembers;
	}
}
