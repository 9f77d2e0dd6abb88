package kd.epm.eb.common.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.cache.impl.AbstractTree;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.cache.impl.View;
import kd.epm.eb.common.enums.RangeEnum;

/**
 * Loads models into the cache and answers member range questions (RangeEnum) on cached trees.
 */
public class ModelCacheServiceHelper {

	/**
	 * One shared instance; the helper keeps no state of its own, so every caller can use it.
	 */
	private static final ModelCacheServiceHelper instance = new ModelCacheServiceHelper();

	public static ModelCacheServiceHelper getInstance() {
		return instance;
	}

	/**
	 * Reads the model header (epm_model) and its dimensions and share members; member trees are read
	 * later, per dimension, on first use. Returns null when the model does not exist.
	 */
	public Model initModel(Long modelId) {
		// An id of 0 is treated like a missing id, so no query is issued for it.
		if (modelId == null || modelId == 0L) {
			return null;
		}
		DynamicObject object = BusinessDataServiceHelper.loadSingle(modelId, "epm_model");
		if (object == null) {
			return null;
		}
		Model model = Model.of(object);
		model.buildDimensions();
		model.buildShareMembers();
		return model;
	}

	/**
	 * The tree the members are read from: the view when one is given and has its own members,
	 * otherwise the dimension.
	 */
	public static AbstractTree getTree(Dimension dimension, Long viewId) {
		if (dimension == null) {
			return null;
		}
		View view = dimension.getView(viewId);
		// When no view is found for viewId, the dimension's own tree is used.
		return view != null ? view : dimension;
	}

	/**
	 * Members in the given range (a RangeEnum index) around the member with the given id. They come
	 * in tree order whether or not sort is asked.
	 */
	public static List<Member> getMemberById(Model model, Dimension dimension, Long viewId, Long memberId, Integer range, boolean sort) {
		AbstractTree tree = getTree(dimension, viewId);
		if (tree == null || range == null) {
			return Collections.emptyList();
		}
		// An unknown memberId gives a null member and so an empty list.
		return getMembersByRange(tree.getMember(memberId), range);
	}

	/**
	 * Members in the given range (a RangeEnum index) around a member, in tree order.
	 */
	public static List<Member> getMembersByRange(Member member, int range) {
		List<Member> members = new ArrayList<>();
		if (member == null) {
			return members;
		}
		RangeEnum rangeEnum = RangeEnum.getRangeByVal(range);
		switch (rangeEnum) {
			case ONLY:
				members.add(member);
				break;
			case DIRECTSUB:
				members.add(member);
				members.addAll(member.getChildren());
				break;
			case DIRECTSUB_EXCLUDE:
				members.addAll(member.getChildren());
				break;
			case ALL:
				members.addAll(member.getAllMembers());
				break;
			case ALL_EXCLUDE:
				members.addAll(member.getAllMembers());
				// getAllMembers always lists the member itself first, so removing index 0 drops
				// just that member.
				members.remove(0);
				break;
			case PEERS:
			case PEERS_EXCLUDE:
				// A root has no siblings and counts as its own only peer, so PEERS_EXCLUDE on a
				// root gives an empty list.
				List<Member> peers = member.getParent() == null ? Collections.singletonList(member) : member.getParent().getChildren();
				for (Member peer : peers) {
					if (peer != member || rangeEnum == RangeEnum.PEERS) {
						members.add(peer);
					}
				}
				break;
			case ALL_DETAIL:
			case ALL_DETAIL_INCLUDE:
				for (Member m : member.getAllMembers()) {
					// && binds tighter than ||: this keeps leaves other than the member, and the
					// member itself only for ALL_DETAIL_INCLUDE. A leaf asked with ALL_DETAIL
					// gives an empty list.
					if (m.isLeaf() && m != member || m == member && rangeEnum == RangeEnum.ALL_DETAIL_INCLUDE) {
						members.add(m);
					}
				}
				break;
			case ALL_NOTDETAIL:
				for (Member m : member.getAllMembers()) {
					if (!m.isLeaf() && m != member) {
						members.add(m);
					}
				}
				break;
			case ANCESTOR:
			case ANCESTOR_EXCLUDE:
				// ANCESTOR starts at the member itself; either way the list runs upward and ends
				// at the root.
				Member m = rangeEnum == RangeEnum.ANCESTOR ? member : member.getParent();
				while (m != null) {
					members.add(m);
					m = m.getParent();
				}
				break;
			default:
				break;
		}
		return members;
	}
}
