/*
 * Declares lookups over a model's dimensions and members. Dimensions are found by number or id,
 * members by number or id, and relations such as parent, children, siblings and leaves by member.
 * Many lookups come as one overload without a viewId and one with it. Dimension lists, maps and
 * number arrays can also be scoped to a data set or a business model. ModelCacheContext returns a
 * ModelCacheHelper built around a Model from its caches, so helpers for one model on one thread
 * share the same Model object until it is removed or rebuilt.
 */
package kd.epm.eb.common.cache;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;

public abstract interface IModelCacheHelper {
	/**
	 * getModelobj and setModelobj expose the Model object the helper holds.
	 */
	Model getModelobj();

	void setModelobj(Model model);

	Dimension getDimension(String dimNumber);

	Dimension getDimension(Long dimensionId);

	/**
	 * The result is keyed by Dimension and the argument by String, with collections of members and
	 * of strings as the values.
	 */
	Map<Dimension, Collection<Member>> getMembers(Map<String, Collection<String>> memberNumbers);

	List<Member> getMembers(String dimNumber, Collection<String> memberNumbers);

	/**
	 * The same lookup as the overload above, with a viewId added.
	 */
	List<Member> getMembers(String dimNumber, Long viewId, Collection<String> memberNumbers);

	List<Member> getMembers(Dimension dimension, Collection<String> memberNumbers);

	List<Member> getMembers(Dimension dimension, Long viewId, Collection<String> memberNumbers);

	List<Member> getMembers(String dimNumber);

	List<Member> getMembers(String dimNumber, int scope);

	List<Member> getMembers(Long viewId, String dimNumber);

	List<Member> getMembers(Long viewId, String dimNumber, boolean flag);

	Map<String, Member> getMemberMap(Long viewId, String dimNumber);

	Member getMember(String dimNumber, String memberNumber);

	Member getMember(String dimNumber, Long viewId, String memberNumber);

	Member getMember(String dimNumber, Long memberId);

	Member getMember(String dimNumber, Long viewId, Long memberId);

	Map<Long, String> getMemberRate(String dimNumber, Long viewId);

	/**
	 * Unlike the single-member getMember overloads, the scope forms return a List.
	 */
	List<Member> getMember(String dimNumber, String memberNumber, int scope);

	List<Member> getMember(String dimNumber, Long viewId, String memberNumber, int scope);

	List<Member> getMemberSort(String dimNumber, String memberNumber, int scope);

	List<Member> getMemberSort(String dimNumber, Long viewId, String memberNumber, int scope);

	Member getMemberOffset(String dimNumber, String memberNumber, int offset);

	Member getMemberOffset(String dimNumber, String memberNumber, int offset, boolean flag);

	List<Member> getMemberBetween(String dimNumber, String startNumber, String endNumber,
			boolean flag);

	List<Member> getDirect(Member member);

	List<Member> getDirectSort(Member member);
 
	List<Member> getChildren(Member member, boolean includeSelf);

	List<Member> getAllChildrenSort(Member member, boolean includeSelf);

	List<Member> getNotDetailChildren(Member member);

	List<Member> getNotDetailChildrenSort(Member member);

	List<Member> getDetailChildren(Member member);

	List<Member> getDetailChildrenSort(Member member);

	List<String> getLeafOfNumbers(Member member);

	List<String> getLeafOfNumsSort(Member member);

	List<Member> getLeaf(Member member);

	List<Member> getLeafSort(Member member);

	List<Member> getNoLeaf(Member member);

	List<Member> getNoLeafSort(Member member);

	Member getParent(Member member);

	Member getParent(Long viewId, Member member);

	List<Member> getParents(Member member, boolean includeSelf);

	List<Member> getParents(Long viewId, Member member, boolean includeSelf);

	List<Member> getBrother(Member member, boolean includeSelf);

	List<Member> getBrother(Long viewId, Member member, boolean includeSelf);

	List<Member> getBrotherSort(Member member, boolean includeSelf);

	List<Member> getBrotherSort(Long viewId, Member member, boolean includeSelf);

	/**
	 * These maps are keyed by Long id or by String number, as their types show; the overloads take
	 * a dataSetId for per-data-set results.
	 */
	Map<Long, Dimension> getDimensions();
	Map<Long, Dimension> getDimensions(Long dataSetId);
	Map<String,Dimension>  getDimensionMap();
	Map<Long, Dimension> getDimensionMapById();

	Map<String,Dimension>  getDimensionMap(Long dataSetId);

	Map<String,Dimension> getDimensionMap(String[] dimNumbers);

	List<Dimension> getDimensionList();

	List<Dimension> getDimensionList(Long dataSetId);
	List<Dimension> getDimensionListByBusModel(Long busModelId);
	/**
	 * Maps of String to Long for a business model; the IncludeBase form is a separate method
	 * beside it, and the data set pair below follows the same split.
	 */
	Map<String,Long> getViewsByBusModel(Long busModelId);
	Map<String,Long> getViewsByBusModelIncludeBase(Long busModelId);

	Map<String,Long> getViewsByDataSet(Long dataSetId);
	Map<String,Long> getViewsByDataSetIncludeBase(Long dataSetId);
	Long getViewByDataSetAndDimNumber(Long dataSetId, String dimNumber);

	Long getViewByBusModelAndDimNumber(Long busModelId, String dimNumber);

	Long getBusModelByDataSet(Long dataSetId);
	String getDataSetNumberByDataSet(Long dataSetId);

	List<Dimension> getDimensionList(String[] dimNumbers);

	String[] getDimensionNums();

	String[] getDimensionNums(Long dataSetId);


	String[] getDimensionNumsByBusModel(Long busModelId);

	/**
	 * The boolean flag is passed to every index-map form, including the data set and business
	 * model ones.
	 */
	Map<String, Integer> getDimIndexMap(boolean flag);

	Map<String, Integer> getDimIndexMap(Long dataSetId, boolean flag);

	Map<String, Integer> getDimIndexMapByBusModel(Long busModelId, boolean flag);

	/**
	 * Besides setModelobj, this is the only void member other than logModelVersion.
	 */
	void reBuildDimension(Dimension dimension, Long viewId);

	boolean checkContainByScope(Member member, String targetNumber, String scope);

	boolean checkContainByScope(String dimNumber, Long viewId, String memberNumber, String targetNumber,
			int scope);

	List<Member> getEntityViewMembersByBusModel(Long businessModelId);
	void logModelVersion();
}
