package kd.epm.eb.common.cache.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.utils.LogStats;

/**
 * A member tree loaded on first use: a dimension's own members or the members of one of its views.
 * Members are found by id and by number.
 */
public abstract class AbstractTree extends BaseCache {

	private static final long serialVersionUID = 4817295004519327462L;

	private Long version = 0L;
	/**
	 * Volatile for the unlocked check in init.
	 */
	private volatile boolean init = false;
	private Map<Long, Member> refMember = new ConcurrentHashMap<>();
	private Map<String, Member> numberMember = new ConcurrentHashMap<>();
	private List<Member> roots = new ArrayList<>();

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		// A null version is stored as 0.
		this.version = version == null ? 0L : version;
	}

	public boolean isInit() {
		return init;
	}

	public void setInit(boolean init) {
		this.init = init;
	}

	/**
	 * Loads the members unless they are loaded already.
	 */
	protected abstract void init();

	protected abstract Member createMember();

	/**
	 * Whether members of the tree hanging outside the dimension root are offered as virtual members.
	 */
	protected abstract boolean canLoadVirtualMember();

	protected abstract Long getDimIdByVirtualMember();

	protected abstract String getDimNum();

	protected void afterInit() {
	}

	/**
	 * Drops the loaded members; the next read loads them again.
	 */
	protected void clear() {
		refMember.clear();
		numberMember.clear();
		// A new list rather than clearing the old one, so a getAllMembers already iterating the
		// old roots keeps a stable list.
		roots = new ArrayList<>();
		init = false;
	}

	/**
	 * Members by id.
	 */
	public Map<Long, Member> getRefMember() {
		return refMember;
	}

	/**
	 * Links the loaded members to their parents (by parent id), orders children by seq and numbers
	 * the tree in pre-order. In the account dimension each branch under the root is numbered from 1
	 * on its own, since every data set keeps its own copy of the accounts.
	 */
	protected void buildMemberTree(List<Member> members, LogStats stats) {
		// Sized to twice the count so the maps do not need to grow while filling.
		Map<Long, Member> byId = new HashMap<>(members.size() * 2);
		Map<String, Member> byNumber = new HashMap<>(members.size() * 2);
		for (Member member : members) {
			// Links are reset first, so a rebuild from the same members does not add children
			// twice.
			member.getChildren().clear();
			member.setParent(null);
			byId.put(member.getId(), member);
			byNumber.put(member.getNumber(), member);
		}
		List<Member> _roots = new ArrayList<>();
		for (Member member : members) {
			Member parent = member.getParentId() == null ? null : byId.get(member.getParentId());
			// A member becomes a root when its parent is null, is not in the list (parentId 0
			// unless some member has id 0) or is the member itself.
			if (parent == null || parent == member) {
				_roots.add(member);
			} else {
				parent.addChild(member);
			}
		}
		Comparator<Member> bySeq = Comparator.comparingInt(Member::getSeq);
		for (Member member : members) {
			member.getChildren().sort(bySeq);
		}
		String dimNum = getDimNum();
		// false sorts before true, so the dimension root comes first and the other roots follow by
		// seq.
		_roots.sort(Comparator.comparing((Member m) -> !m.getNumber().equals(dimNum)).thenComparing(bySeq));
		int[] seq = {0};
		boolean account = SysDimensionEnum.Account.getNumber().equals(dimNum);
		for (Member root : _roots) {
			if (account && root.getNumber().equals(dimNum)) {
				root.setGlobalSeq(seq[0]++);
				for (Member branch : root.getChildren()) {
					// Example: the root gets 0, a branch of 5 gets 1 to 5 and a branch of 3 gets 1
					// to 3. seq becomes 6, so later roots start at 6.
					int[] branchSeq = {1};
					branch.iterate(m -> m.setGlobalSeq(branchSeq[0]++));
					seq[0] = Math.max(seq[0], branchSeq[0]);
				}
			} else {
				root.iterate(m -> m.setGlobalSeq(seq[0]++));
			}
		}
		// Lookups switch to the new members only here, after linking and numbering are complete.
		refMember.clear();
		refMember.putAll(byId);
		numberMember.clear();
		numberMember.putAll(byNumber);
		roots = _roots;
		if (stats != null) {
			stats.addInfo("tree built, members = " + byId.size() + ", roots = " + _roots.size());
		}
	}

	public Member getMember(String number) {
		init();
		return number == null ? null : numberMember.get(number);
	}

	public Member getMember(Long id) {
		init();
		return id == null ? null : refMember.get(id);
	}

	public List<Member> getMemberByIds(Collection<Long> ids) {
		init();
		List<Member> members = new ArrayList<>();
		if (ids != null) {
			for (Long id : ids) {
				Member member = refMember.get(id);
				if (member != null) {
					members.add(member);
				}
			}
		}
		return members;
	}

	/**
	 * Ids of the known numbers, in the order given; unknown numbers are skipped.
	 */
	public List<Long> getMemberId(Collection<String> numbers) {
		init();
		List<Long> ids = new ArrayList<>();
		if (numbers != null) {
			for (String number : numbers) {
				Member member = numberMember.get(number);
				if (member != null) {
					ids.add(member.getId());
				}
			}
		}
		return ids;
	}

	/**
	 * Numbers of the leaves at or below the given members.
	 */
	public Set<String> getLeaf(Set<String> numbers) {
		init();
		Set<String> leaves = new LinkedHashSet<>();
		if (numbers != null) {
			for (String number : numbers) {
				Member member = numberMember.get(number);
				if (member != null) {
					member.iterate(m -> {
						if (m.isLeaf()) {
							leaves.add(m.getNumber());
						}
					});
				}
			}
		}
		return leaves;
	}

	/**
	 * Every member, parents before children, the dimension root first.
	 */
	public List<Member> getAllMembers() {
		init();
		List<Member> members = new ArrayList<>(refMember.size());
		for (Member root : roots) {
			// Pre-order per root, so parents come before children and the dimension root leads.
			root.iterate(members::add);
		}
		return members;
	}

	/**
	 * Members that hang outside the dimension root (their parent is not in the tree). Permission
	 * trees show them under the root.
	 */
	public List<Member> getVirtualMember(Long viewId) {
		List<Member> members = new ArrayList<>();
		if (!canLoadVirtualMember()) {
			return members;
		}
		init();
		Long dimId = getDimIdByVirtualMember();
		for (Member root : roots) {
			// A root with no dimension, or no dimension id, counts as belonging to this dimension.
			boolean sameDim = root.getDimension() == null || root.getDimension().getId() == null || root.getDimension().getId().equals(dimId);
			if (sameDim && !root.getNumber().equals(getDimNum())) {
				members.add(root);
			}
		}
		return members;
	}
}
