package kd.epm.eb.common.cache.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A cached dimension member, linked to its parent and children. A member without children is a
 * leaf. Long numbers join the numbers from the root down with "!".
 */
public class Member extends BaseCache implements Cloneable {

	private static final long serialVersionUID = -5419372301745187112L;

	private Dimension dimension = null;
	private String simpleName = null;
	private String longNumber = null;
	private int level = 0;
	/**
	 * The default of 0 makes an unlinked member a root in buildMemberTree unless some member has
	 * id 0.
	 */
	private Long parentId = 0L;
	private Member parent = null;
	private List<Member> children = new ArrayList<>();
	private int seq = 0;
	/**
	 * Pre-order position in the dimension's tree; the permission bit sets are indexed by it.
	 */
	private int globalSeq = 0;
	private Long creator = null;
	private String aggType = null;
	private String storageType = null;
	private Long datasetId = null;
	private String dataType = null;
	private boolean periodDistribution = false;

	public Member() {
	}

	public Member(Dimension dimension) {
		this.dimension = dimension;
	}

	public Dimension getDimension() {
		return dimension;
	}

	public void setDimension(Dimension dimension) {
		this.dimension = dimension;
	}

	public String getSimpleName() {
		return simpleName;
	}

	public void setSimpleName(String simpleName) {
		this.simpleName = simpleName;
	}

	public String getLongNumber() {
		return longNumber;
	}

	public void setLongNumber(String longNumber) {
		this.longNumber = longNumber;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Member getParent() {
		return parent;
	}

	public void setParent(Member parent) {
		this.parent = parent;
	}

	public String getParentNumber() {
		return parent == null ? null : parent.getNumber();
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getGlobalSeq() {
		return globalSeq;
	}

	public void setGlobalSeq(int globalSeq) {
		this.globalSeq = globalSeq;
	}

	public Long getCreator() {
		return creator;
	}

	public void setCreator(Long creator) {
		this.creator = creator;
	}

	public String getAggType() {
		return aggType;
	}

	public void setAggType(String aggType) {
		this.aggType = aggType;
	}

	public String getStorageType() {
		return storageType;
	}

	public void setStorageType(String storageType) {
		this.storageType = storageType;
	}

	/**
	 * Data set of an account member; null for other dimensions.
	 */
	public Long getDatasetId() {
		return datasetId;
	}

	public void setDatasetId(Long datasetId) {
		this.datasetId = datasetId;
	}

	/**
	 * Data type of a metric member; null for other dimensions.
	 */
	public String getDatatype() {
		return dataType;
	}

	public void setDatatype(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * Whether a change type member spreads its data over periods.
	 */
	public boolean hasPeriodDistribution() {
		return periodDistribution;
	}

	public void setPeriodDistribution(boolean periodDistribution) {
		this.periodDistribution = periodDistribution;
	}

	public boolean isLeaf() {
		// Reflects only linked children; until the tree is built every member is a leaf.
		return children.isEmpty();
	}

	/**
	 * The live, mutable list of direct children.
	 */
	public List<Member> getChildren() {
		return children;
	}

	/**
	 * A copy of the direct children, or the live list when a copy is not needed.
	 */
	public List<Member> getChildren(boolean copy) {
		return copy ? new ArrayList<>(children) : children;
	}

	public void setChildren(List<Member> children) {
		// Null becomes an empty list, so isLeaf and iterate never see null.
		this.children = children == null ? new ArrayList<>() : children;
	}

	public void addChild(Member child) {
		children.add(child);
		// Sets the parent but does not remove the child from a previous parent's list.
		child.setParent(this);
	}

	/**
	 * This member and all members below it, parents before children.
	 */
	public List<Member> getAllMembers() {
		List<Member> members = new ArrayList<>();
		iterate(members::add);
		return members;
	}

	/**
	 * Size of the subtree rooted here, this member included.
	 */
	public int getAllChildCount() {
		int count = 1;
		for (Member child : children) {
			// Recursive; the call depth equals the depth of the subtree.
			count += child.getAllChildCount();
		}
		return count;
	}

	/**
	 * Visits this member and then every member below it, parents before children.
	 */
	public void iterate(Consumer<Member> consumer) {
		consumer.accept(this);
		for (Member child : children) {
			// Recursion one level per tree level, so very deep trees use a deep call stack.
			child.iterate(consumer);
		}
	}

	/**
	 * A copy sharing the parent and holding its own list of the same children.
	 */
	@Override
	public Object clone() {
		// Shallow: the shared children still have the original member as their parent.
		Member member = cloneNoChild();
		member.children.addAll(children);
		return member;
	}

	/**
	 * A copy sharing the parent, without children.
	 */
	public Member cloneNoChild() {
		try {
			// Field copy: dimension and parent are shared with the original, and children is
			// replaced next.
			Member member = (Member) super.clone();
			member.children = new ArrayList<>();
			return member;
		} catch (CloneNotSupportedException e) {
			// Not reachable, since Member implements Cloneable.
			throw new IllegalStateException(e);
		}
	}
}
