/*
 * Answers dimension, member, view, dataset and business-model questions for one cached model. A
 * member lookup resolves a dimension by number and then a tree for that dimension and view through
 * ModelCacheServiceHelper.getTree. Hierarchy questions walk the Member parent and children links,
 * and dimension, dataset and view questions go straight to the Model. The model field is the only
 * state; setModelobj swaps it, and later calls see the new model. When a dimension, tree or member
 * can't be found, most methods return an empty list, null or false rather than throwing.
 */
package kd.epm.eb.common.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.eb.common.cache.impl.AbstractTree;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;

/**
 * Read access to one cached model. A null or 0 view id means the dimension's own tree; the "Sort"
 * variants return the same lists, which always come in tree order (parents before children,
 * siblings by seq).
 */
public class ModelCacheHelper implements IModelCacheHelper {

	/**
	 * Used only by logModelVersion.
	 */
	private static final Log log = LogFactory.getLog(ModelCacheHelper.class);

	/**
	 * Every lookup reads this at call time; results taken before setModelobj keep pointing at the
	 * old model's objects.
	 */
	private Model model;

	public ModelCacheHelper(Model model) {
		this.model = model;
	}

	@Override
	public Model getModelobj() {
		return model;
	}

	@Override
	public void setModelobj(Model model) {
		this.model = model;
	}

	private AbstractTree getTree(String dimNumber, Long viewId) {
		// The dimension is looked up by number first; an unknown number passes a null dimension
		// on, and the callers here treat a null tree as not found.
		return ModelCacheServiceHelper.getTree(getDimension(dimNumber), viewId);
	}

	private AbstractTree getTree(Member member) {
		// This is the dimension's own tree, with no view, so same-level lookups ignore any view
		// the member was taken from.
		return member == null || member.getDimension() == null ? null : ModelCacheServiceHelper.getTree(member.getDimension(), null);
	}

	@Override
	public Dimension getDimension(String dimNumber) {
		return model.getDimension(dimNumber);
	}

	@Override
	public Dimension getDimension(Long dimensionId) {
		return model.getDimension(dimensionId);
	}

	@Override
	public Map<Dimension, Collection<Member>> getMembers(Map<String, Collection<String>> memberNumbers) {
		// Keeps the caller's dimension order; unknown dimension numbers are dropped, and each
		// dimension's members come from its own tree.
		Map<Dimension, Collection<Member>> result = new LinkedHashMap<>();
		if (memberNumbers != null) {
			for (Map.Entry<String, Collection<String>> entry : memberNumbers.entrySet()) {
				Dimension dimension = getDimension(entry.getKey());
				if (dimension != null) {
					result.put(dimension, getMembers(dimension, entry.getValue()));
				}
			}
		}
		return result;
	}

	@Override
	public List<Member> getMembers(String dimNumber, Collection<String> memberNumbers) {
		return getMembers(getDimension(dimNumber), null, memberNumbers);
	}

	@Override
	public List<Member> getMembers(String dimNumber, Long viewId, Collection<String> memberNumbers) {
		return getMembers(getDimension(dimNumber), viewId, memberNumbers);
	}

	@Override
	public List<Member> getMembers(Dimension dimension, Collection<String> memberNumbers) {
		return getMembers(dimension, null, memberNumbers);
	}

	/**
	 * The members with the given numbers, in the order given; unknown numbers are skipped.
	 */
	@Override
	public List<Member> getMembers(Dimension dimension, Long viewId, Collection<String> memberNumbers) {
		// A fresh list is built on each call, so callers may add to it or remove from it.
		List<Member> members = new ArrayList<>();
		AbstractTree tree = ModelCacheServiceHelper.getTree(dimension, viewId);
		// An unknown dimension or view, or a null number list, gives an empty list.
		if (tree == null || memberNumbers == null) {
			return members;
		}
		for (String number : memberNumbers) {
			Member member = tree.getMember(number);
			if (member != null) {
				members.add(member);
			}
		}
		return members;
	}

	@Override
	public List<Member> getMembers(String dimNumber) {
		// A null view means all members of the dimension's own tree.
		return getMembers(null, dimNumber);
	}

	/**
	 * The members in the given range (a RangeEnum index) of the dimension's root member.
	 */
	@Override
	public List<Member> getMembers(String dimNumber, int scope) {
		// The dimension number doubles as the root member's number, so for "Entity" the range is
		// taken around the member "Entity".
		return getMember(dimNumber, dimNumber, scope);
	}

	@Override
	public List<Member> getMembers(Long viewId, String dimNumber) {
		AbstractTree tree = getTree(dimNumber, viewId);
		return tree == null ? new ArrayList<>() : tree.getAllMembers();
	}

	/**
	 * All members of the tree; the dimension's root member only when includeRoot.
	 */
	@Override
	public List<Member> getMembers(Long viewId, String dimNumber, boolean includeRoot) {
		List<Member> members = getMembers(viewId, dimNumber);
		if (!includeRoot) {
			// The root is found by number, as the member whose number equals the dimension number,
			// such as "Entity" in the Entity dimension.
			members.removeIf(m -> m.getNumber().equals(dimNumber));
		}
		return members;
	}

	@Override
	public Map<String, Member> getMemberMap(Long viewId, String dimNumber) {
		// Insertion order keeps the tree order; if two members shared a number, the later one
		// would win.
		Map<String, Member> map = new LinkedHashMap<>();
		for (Member member : getMembers(viewId, dimNumber)) {
			map.put(member.getNumber(), member);
		}
		return map;
	}

	@Override
	public Member getMember(String dimNumber, String memberNumber) {
		return getMember(dimNumber, (Long) null, memberNumber);
	}

	@Override
	public Member getMember(String dimNumber, Long viewId, String memberNumber) {
		AbstractTree tree = getTree(dimNumber, viewId);
		return tree == null ? null : tree.getMember(memberNumber);
	}

	@Override
	public Member getMember(String dimNumber, Long memberId) {
		return getMember(dimNumber, null, memberId);
	}

	@Override
	public Member getMember(String dimNumber, Long viewId, Long memberId) {
		AbstractTree tree = getTree(dimNumber, viewId);
		return tree == null ? null : tree.getMember(memberId);
	}

	/**
	 * The metric rates (t_eb_accountmetric) of an account member; the second argument is the
	 * member's id.
	 */
	@Override
	public Map<Long, String> getMemberRate(String dimNumber, Long viewId) {
		Dimension dimension = getDimension(dimNumber);
		return dimension == null ? null : dimension.getMemberRate(viewId);
	}

	@Override
	public List<Member> getMember(String dimNumber, String memberNumber, int scope) {
		return getMember(dimNumber, null, memberNumber, scope);
	}

	@Override
	public List<Member> getMember(String dimNumber, Long viewId, String memberNumber, int scope) {
		// The member is found first, by number in the view's tree, and the range is then expanded
		// around it.
		return ModelCacheServiceHelper.getMembersByRange(getMember(dimNumber, viewId, memberNumber), scope);
	}

	@Override
	public List<Member> getMemberSort(String dimNumber, String memberNumber, int scope) {
		return getMember(dimNumber, memberNumber, scope);
	}

	@Override
	public List<Member> getMemberSort(String dimNumber, Long viewId, String memberNumber, int scope) {
		return getMember(dimNumber, viewId, memberNumber, scope);
	}

	@Override
	public Member getMemberOffset(String dimNumber, String memberNumber, int offset) {
		return getMemberOffset(dimNumber, memberNumber, offset, false);
	}

	/**
	 * The member offset places away on the same level (tree order); with sameParent only among its
	 * siblings. Null when the position falls outside.
	 */
	@Override
	public Member getMemberOffset(String dimNumber, String memberNumber, int offset, boolean sameParent) {
		Member member = getMember(dimNumber, memberNumber);
		if (member == null) {
			return null;
		}
		// With sameParent the line is the member's siblings; a root has no parent and falls back
		// to its whole level. Example: on the line [North, South], South with offset -1 gives
		// North, and with offset 1 gives null.
		List<Member> line = sameParent && member.getParent() != null ? member.getParent().getChildren() : getSameLevel(member);
		int index = line.indexOf(member) + offset;
		// Positions outside the line return null rather than wrapping around.
		return index < 0 || index >= line.size() ? null : line.get(index);
	}

	private List<Member> getSameLevel(Member member) {
		AbstractTree tree = getTree(member);
		if (tree == null) {
			// Without a tree the member stands alone, so only offset 0 finds anything.
			return Collections.singletonList(member);
		}
		// The whole level in tree order, across parents: on level 3 the children of one parent run
		// straight on into those of the next.
		return tree.getAllMembers().stream().filter(m -> m.getLevel() == member.getLevel()).collect(Collectors.toList());
	}

	/**
	 * The members of one level from the start to the end member in tree order, both ends included
	 * when includeEnds. Empty when either is unknown or they lie on different levels.
	 */
	@Override
	public List<Member> getMemberBetween(String dimNumber, String startNumber, String endNumber, boolean includeEnds) {
		Member start = getMember(dimNumber, startNumber);
		Member end = getMember(dimNumber, endNumber);
		List<Member> members = new ArrayList<>();
		// Ends on different levels can't share a line, so they give an empty list.
		if (start == null || end == null || start.getLevel() != end.getLevel()) {
			return members;
		}
		List<Member> line = getSameLevel(start);
		int from = line.indexOf(start);
		int to = line.indexOf(end);
		// A start after the end gives an empty list; the ends are not swapped.
		if (from > to) {
			return members;
		}
		// The slice is copied, so removing the ends below leaves line untouched. Example: for line
		// [A, B, C, D], start B and end D give [B, C, D], or [C] without ends; start equal to end
		// without ends gives an empty list.
		members.addAll(line.subList(from, to + 1));
		if (!includeEnds) {
			members.remove(start);
			members.remove(end);
		}
		return members;
	}

	@Override
	public List<Member> getDirect(Member member) {
		// A copy of the children, so the caller may change it.
		return member == null ? new ArrayList<>() : new ArrayList<>(member.getChildren());
	}

	@Override
	public List<Member> getDirectSort(Member member) {
		return getDirect(member);
	}

	@Override
	public List<Member> getChildren(Member member, boolean includeSelf) {
		if (member == null) {
			return new ArrayList<>();
		}
		List<Member> members = member.getAllMembers();
		if (!includeSelf) {
			// remove(0) relies on getAllMembers putting the member itself first.
			members.remove(0);
		}
		return members;
	}

	@Override
	public List<Member> getAllChildrenSort(Member member, boolean includeSelf) {
		return getChildren(member, includeSelf);
	}

	@Override
	public List<Member> getNotDetailChildren(Member member) {
		// Descendants that have children of their own; the member itself is left out.
		return getChildren(member, false).stream().filter(m -> !m.isLeaf()).collect(Collectors.toList());
	}

	@Override
	public List<Member> getNotDetailChildrenSort(Member member) {
		return getNotDetailChildren(member);
	}

	@Override
	public List<Member> getDetailChildren(Member member) {
		// Only leaves strictly below the member count, so a leaf member yields an empty list,
		// unlike getLeaf.
		return getChildren(member, false).stream().filter(Member::isLeaf).collect(Collectors.toList());
	}

	@Override
	public List<Member> getDetailChildrenSort(Member member) {
		return getDetailChildren(member);
	}

	@Override
	public List<String> getLeafOfNumbers(Member member) {
		return getLeaf(member).stream().map(Member::getNumber).collect(Collectors.toList());
	}

	@Override
	public List<String> getLeafOfNumsSort(Member member) {
		return getLeafOfNumbers(member);
	}

	/**
	 * The leaves at or below the member (the member itself when it is a leaf).
	 */
	@Override
	public List<Member> getLeaf(Member member) {
		return getChildren(member, true).stream().filter(Member::isLeaf).collect(Collectors.toList());
	}

	@Override
	public List<Member> getLeafSort(Member member) {
		return getLeaf(member);
	}

	@Override
	public List<Member> getNoLeaf(Member member) {
		// Includes the member itself when it has children.
		return getChildren(member, true).stream().filter(m -> !m.isLeaf()).collect(Collectors.toList());
	}

	@Override
	public List<Member> getNoLeafSort(Member member) {
		return getNoLeaf(member);
	}

	@Override
	public Member getParent(Member member) {
		// The parent in whatever tree the member came from; no view is applied.
		return member == null ? null : member.getParent();
	}

	/**
	 * The parent of the member as placed in the view.
	 */
	@Override
	public Member getParent(Long viewId, Member member) {
		Member placed = placeInView(viewId, member);
		return placed == null ? null : placed.getParent();
	}

	private Member placeInView(Long viewId, Member member) {
		if (member == null || member.getDimension() == null) {
			// A member without a dimension can't be placed and is used as given.
			return member;
		}
		AbstractTree tree = ModelCacheServiceHelper.getTree(member.getDimension(), viewId);
		// The view's node is found by number, so the parent, ancestors and siblings read from it
		// are the view's. Without a view tree the member is used as given.
		return tree == null ? member : tree.getMember(member.getNumber());
	}

	/**
	 * The member's ancestors from its parent up to the root, the member first when includeSelf.
	 */
	@Override
	public List<Member> getParents(Member member, boolean includeSelf) {
		List<Member> members = new ArrayList<>();
		if (member == null) {
			return members;
		}
		if (includeSelf) {
			members.add(member);
		}
		// Walks up until a member has no parent, so the root comes last.
		for (Member m = member.getParent(); m != null; m = m.getParent()) {
			members.add(m);
		}
		return members;
	}

	@Override
	public List<Member> getParents(Long viewId, Member member, boolean includeSelf) {
		return getParents(placeInView(viewId, member), includeSelf);
	}

	@Override
	public List<Member> getBrother(Member member, boolean includeSelf) {
		List<Member> members = new ArrayList<>();
		if (member == null) {
			return members;
		}
		// A root counts as its own only sibling, so with includeSelf false it yields an empty
		// list.
		List<Member> siblings = member.getParent() == null ? Collections.singletonList(member) : member.getParent().getChildren();
		for (Member sibling : siblings) {
			// Compared by identity, so the member must be the same object as the one in its
			// parent's children.
			if (includeSelf || sibling != member) {
				members.add(sibling);
			}
		}
		return members;
	}

	@Override
	public List<Member> getBrother(Long viewId, Member member, boolean includeSelf) {
		return getBrother(placeInView(viewId, member), includeSelf);
	}

	@Override
	public List<Member> getBrotherSort(Member member, boolean includeSelf) {
		return getBrother(member, includeSelf);
	}

	@Override
	public List<Member> getBrotherSort(Long viewId, Member member, boolean includeSelf) {
		return getBrother(viewId, member, includeSelf);
	}

	@Override
	public Map<Long, Dimension> getDimensions() {
		return model.getDimensions();
	}

	@Override
	public Map<Long, Dimension> getDimensions(Long dataSetId) {
		return model.getDimensions(dataSetId);
	}

	@Override
	public Map<String, Dimension> getDimensionMap() {
		return model.getDimensionMapByNum(null);
	}

	@Override
	public Map<Long, Dimension> getDimensionMapById() {
		// Same map as getDimensions().
		return model.getDimensions();
	}

	@Override
	public Map<String, Dimension> getDimensionMap(Long dataSetId) {
		// Keyed by number, in the dataset's dimension order.
		Map<String, Dimension> map = new LinkedHashMap<>();
		for (Dimension dimension : getDimensionList(dataSetId)) {
			map.put(dimension.getNumber(), dimension);
		}
		return map;
	}

	@Override
	public Map<String, Dimension> getDimensionMap(String[] dimNumbers) {
		return model.getDimensionMapByNum(dimNumbers);
	}

	@Override
	public List<Dimension> getDimensionList() {
		return model.getDimension();
	}

	@Override
	public List<Dimension> getDimensionList(Long dataSetId) {
		return model.getDimensionByDataset(dataSetId);
	}

	@Override
	public List<Dimension> getDimensionListByBusModel(Long busModelId) {
		return model.getDimensionByBusModel(busModelId);
	}

	@Override
	public Map<String, Long> getViewsByBusModel(Long busModelId) {
		return model.getViewsByBusModel(busModelId);
	}

	@Override
	public Map<String, Long> getViewsByBusModelIncludeBase(Long busModelId) {
		return model.getViewsByBusModelIncludeBase(busModelId);
	}

	@Override
	public Map<String, Long> getViewsByDataSet(Long dataSetId) {
		return model.getViewsByDataSet(dataSetId);
	}

	@Override
	public Map<String, Long> getViewsByDataSetIncludeBase(Long dataSetId) {
		return model.getViewsByDataSetIncludeBase(dataSetId);
	}

	@Override
	public Long getViewByDataSetAndDimNumber(Long dataSetId, String dimNumber) {
		return model.getViewByDataSetAndDimNumber(dataSetId, dimNumber);
	}

	@Override
	public Long getViewByBusModelAndDimNumber(Long busModelId, String dimNumber) {
		return model.getViewByBusModelAndDimNumber(busModelId, dimNumber);
	}

	@Override
	public Long getBusModelByDataSet(Long dataSetId) {
		return model.getBusModelByDataSet(dataSetId);
	}

	@Override
	public String getDataSetNumberByDataSet(Long dataSetId) {
		return model.getDataSetNumberByDataSet(dataSetId);
	}

	@Override
	public List<Dimension> getDimensionList(String[] dimNumbers) {
		return model.getDimensionList(dimNumbers);
	}

	@Override
	public String[] getDimensionNums() {
		return model.getDimensionNums();
	}

	@Override
	public String[] getDimensionNums(Long dataSetId) {
		return toNumbers(getDimensionList(dataSetId));
	}

	@Override
	public String[] getDimensionNumsByBusModel(Long busModelId) {
		return toNumbers(getDimensionListByBusModel(busModelId));
	}

	private static String[] toNumbers(List<Dimension> dimensions) {
		return dimensions.stream().map(Dimension::getNumber).toArray(String[]::new);
	}

	/**
	 * Position of each dimension; counted from 1 when valueFirst (column 0 then holds the value of
	 * a cube row), otherwise from 0.
	 */
	@Override
	public Map<String, Integer> getDimIndexMap(boolean valueFirst) {
		return toIndexMap(getDimensionList(), valueFirst);
	}

	@Override
	public Map<String, Integer> getDimIndexMap(Long dataSetId, boolean valueFirst) {
		return toIndexMap(getDimensionList(dataSetId), valueFirst);
	}

	@Override
	public Map<String, Integer> getDimIndexMapByBusModel(Long busModelId, boolean valueFirst) {
		return toIndexMap(getDimensionListByBusModel(busModelId), valueFirst);
	}

	private static Map<String, Integer> toIndexMap(List<Dimension> dimensions, boolean valueFirst) {
		Map<String, Integer> map = new LinkedHashMap<>();
		// Example: dimensions [Entity, Account] give Entity 1 and Account 2 with valueFirst, and
		// Entity 0 and Account 1 without it.
		int index = valueFirst ? 1 : 0;
		for (Dimension dimension : dimensions) {
			map.put(dimension.getNumber(), index++);
		}
		return map;
	}

	/**
	 * Without a view the dimension's members are dropped; otherwise only the view's.
	 */
	@Override
	public void reBuildDimension(Dimension dimension, Long viewId) {
		if (dimension == null) {
			return;
		}
		// Both null and 0 mean no view, as elsewhere in this class.
		if (viewId == null || viewId == 0L) {
			dimension.reBuilder();
		} else {
			// Only this view's entry is dropped from the dimension's views; the dimension and its
			// other views stay.
			dimension.getViews().remove(viewId);
		}
	}

	/**
	 * Whether the target member lies in the range of the member; the range is a RangeEnum number
	 * (such as "All") or index (such as "50").
	 */
	@Override
	public boolean checkContainByScope(Member member, String targetNumber, String scope) {
		if (member == null || targetNumber == null || scope == null) {
			return false;
		}
		// A scope of digits only is read as an index, and anything else as a number. An empty
		// string counts as all digits and makes parseInt throw, and so does an index too large for
		// an int.
		RangeEnum range = scope.chars().allMatch(Character::isDigit) ? RangeEnum.getRangeByVal(Integer.parseInt(scope)) : RangeEnum.getRangeByNumber(scope);
		return contains(member, targetNumber, range.getIndex());
	}

	@Override
	public boolean checkContainByScope(String dimNumber, Long viewId, String memberNumber, String targetNumber, int scope) {
		return contains(getMember(dimNumber, viewId, memberNumber), targetNumber, scope);
	}

	private static boolean contains(Member member, String targetNumber, int scope) {
		// The range is expanded in full and then searched by number, so the cost grows with the
		// size of the range.
		for (Member m : ModelCacheServiceHelper.getMembersByRange(member, scope)) {
			if (m.getNumber().equals(targetNumber)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The entity members as placed in the business model's entity view (the dimension's own when
	 * the business model has none).
	 */
	@Override
	public List<Member> getEntityViewMembersByBusModel(Long businessModelId) {
		String entity = SysDimensionEnum.Entity.getNumber();
		// A null business model skips the view lookup, which leaves the dimension's own tree.
		Long viewId = businessModelId == null ? null : getViewByBusModelAndDimNumber(businessModelId, entity);
		return getMembers(viewId, entity);
	}

	@Override
	public void logModelVersion() {
		// Logs the model's id, number and version at info level.
		log.info("model cache: id = " + model.getId() + ", number = " + model.getNumber() + ", version = " + model.getVersion());
	}
}
