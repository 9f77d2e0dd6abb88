package kd.epm.eb.common.cache.impl;

/**
 * A member as placed in a dimension view. Its id is the id of the dimension member it shows.
 */
public class ViewMember extends Member {

	private static final long serialVersionUID = 3902318720593319516L;

	public ViewMember(Dimension dimension) {
		// Keeps a dimension reference only; the view itself is not recorded on the member.
		super(dimension);
	}
}
