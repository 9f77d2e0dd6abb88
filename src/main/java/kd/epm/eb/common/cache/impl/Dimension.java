/*
 * Describes one dimension and routes member lookups through its views. Each by-view method
 * resolves the view with getView and falls back to the dimension's own members when that returns
 * null. Views are built on first request and cached per view id in a synchronised table. A second
 * cache holds per-account metric rates, loaded by SQL on first use. clear drops members, views and
 * rates, while clearScheme drops only rates; equality needs both id and number, and the hash uses
 * the id alone.
 */
package kd.epm.eb.common.cache.impl;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.enums.SysDimensionEnum;

/**
 * 维度定义
 */
public final class Dimension extends AbstractDimension {

	private static final long serialVersionUID = -3290820211595208979L;
	/**
	 * Hashtable synchronises computeIfAbsent, so concurrent requests for one view id build only
	 * one View.
	 */
	private Map<Long, View> views = new Hashtable<>();

    public Map<Long, View> getViews() {
        return views;
    }

    public View getView(Long viewId) {
        // A null or 0 view id, or the change-type dimension, always means no view, so callers use
        // the dimension's members.
        if (viewId == null || viewId == 0 || SysDimensionEnum.ChangeType.getNumber().equals(getNumber())) {
            return null;
        }
        // The View constructor loads the header and fails on an unknown id; model and dimension
        // are attached here because its lazy member load requires both.
        View view = getViews().computeIfAbsent(viewId, k -> {
            View v = new View(viewId);
            v.setModel(this.getModel());
            v.setDimension(this);
            return v;
        });
        // System views stay cached but are reported as absent, so lookups fall back to the
        // dimension.
        if (view.checkHasSysView()) {
            return null;
        }
        return view;
    }

	public Member getMember(Long viewId, String member) {
        View view = this.getView(viewId);
        return view != null ? view.getMember(member) : getMember(member);
	}

    public Member getMember(Long viewId, Long memberId) {
        View view = this.getView(viewId);
        return view != null ? view.getMember(memberId) : getMember(memberId);
    }

	public List<Member> getMember(Long viewId, Collection<Long> memberIds) {
        View view = this.getView(viewId);
        return view != null ? view.getMemberByIds(memberIds) : getMemberByIds(memberIds);
	}

	public Set<String> getLeaf(Long viewId, Set<String> numbers) {
        View view = this.getView(viewId);
        return view != null ? view.getLeaf(numbers) : getLeaf(numbers);
	}

	@Override
	protected void clear() {
		super.clear();
		this.views.clear();
		if (rates != null) {
			rates.clear();
		}
	}

	@Override
	public List<Long> getMemberId(Collection<String> memberNumbers) {
        return super.getMemberId(memberNumbers);
    }

    public List<Long> getMemberId(Long viewId, Collection<String> memberNumbers) {
        View view = this.getView(viewId);
        if (view != null) {
            return view.getMemberId(memberNumbers);
        }
        return super.getMemberId(memberNumbers);
    }

    @Override
    public void clearScheme() {
        if (rates != null) {
            this.rates.clear();
        }
    }

	@Override
	public void reBuilder() {
		super.reBuilder();
	}

	/** 扩展方法 */
	private volatile Map<Long,Map<Long,String>> rates = null;
	
	/**
	 * Rates map an account member id to a map of metric id to change value; the volatile field
	 * counts as unloaded while it is null or empty.
	 */
	public Map<Long,String> getMemberRate(Long memberId){
		Map<Long,Map<Long,String>> current = rates;
		if(current == null || current.isEmpty()){
			initRate();
			current = rates;
		}
		return current.get(memberId);
	}
	
	/**
	 * Synchronised and re-checking the field, so only one thread runs the query; init makes sure
	 * the members exist before their ids form the IN list.
	 */
	private synchronized void initRate(){
		if(rates == null || rates.isEmpty()){
			init();
			Map<Long,Map<Long,String>> loaded = new HashMap<>();
			SqlBuilder sql = new SqlBuilder();
			sql.append("select fid,fmetric,fchange from t_eb_accountmetric where ");
			sql.appendIn("fid", this.getRefMember().keySet().toArray());
			
			DB.query(BgBaseConstant.epm,sql, rs ->{
                while (rs.next()) {
                    Long accountId = rs.getLong("fid");
                    Long metricId = rs.getLong("fmetric");
                    String rate = rs.getString("fchange");
                    loaded.computeIfAbsent(accountId, v -> new HashMap<>()).put(metricId, rate);
                }
                return null; 
            });
			// The map is completely filled before the volatile field publishes it, so readers
			// never see a partly loaded map.
			rates = loaded;
		}
	}

	@Override
	protected Member createMember() {
		return new Member(this);
	}

	public String getNoneNumber() {
		// Example: a short number of ABC gives ABCNone.
		return this.getShortNumber() + "None";
	}

	@Override
	public Object clone() {
		// Copies the listed properties and deep-clones every member into the copy.
		Dimension dimension = (Dimension) super.clone();
		dimension.setShortNumber(this.getShortNumber());
		dimension.setFieldMapped(this.getFieldMapped());
		dimension.setMemberModel(this.getMemberModel());
		dimension.setPreset(this.isPreset());
		Date createTime = this.getCreateTime();
        dimension.setVersion(this.getVersion());
		dimension.setCreateTime(createTime);
		Member _memClone = null;
		for (Member member : this.getMembers().values()) {
			_memClone = (Member) member.clone();
			dimension.addMember(_memClone);
		}
		return dimension;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// A dimension whose id or number is null equals only itself.
		if (this.getId() == null || this.getNumber() == null) {
			return false;
		}
		if (obj instanceof Dimension) {
			Dimension _dimension = (Dimension) obj;
			if (_dimension.getId() == null || _dimension.getNumber() == null) {
				return false;
			}
			// Equal only when both id and number match; hashCode uses the id alone, which stays
			// consistent with this.
			if (this.getId().compareTo(_dimension.getId()) == 0 && this.getNumber().equals(_dimension.getNumber())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 反递归方式，获取指定层级所有成员, 不排除无效成员
	 */
	public List<Member> getAllMembersOnSameLevel(int level){
		// Breadth-first walk from the member whose number equals the dimension number. Members at
		// the target level are collected, members at level - 1 add their children straight to the
		// result, and the first deeper member ends the walk. Example: with the root at level 1 and
		// level 2, the result is the root's children.
		Member rootMemb = getMember(getNumber());
		LinkedList<Member> membList = new LinkedList<>();
		List<Member> levelMemb = new LinkedList<>();
		membList.add(rootMemb);
		while(!membList.isEmpty()) {
			Member member = membList.removeFirst();
			int currentLevel = member.getLevel();
			if(currentLevel > level) {
				break;
			}
			if(currentLevel == level) {
				levelMemb.add(member);
				continue;
			}
			if(currentLevel == level - 1) {//倒数第二层
				levelMemb.addAll(member.getChildren(true));
				continue;
			}
			membList.addAll(member.getChildren(true));
		}
		return levelMemb;
	}
	
	/**
	 * 获取全部成员，包括无效成员
	 * @param viewId 视图ID
	 */
	public List<Member> getAllMembers(Long viewId) {
		View view = this.getView(viewId);
		if (view != null) {
			return view.getAllMembers();
		}
		return this.getAllMembers();
	}

	@Override
	public int hashCode() {
		if(this.getId() != null) {
			return this.getId().hashCode();
		}
		return 0;
	}

	public boolean isKeepTree() {
		return true;
	}

	public boolean hasWeight(){
		// Only the account, change-type and data-type dimensions report a weight.
		if(SysDimensionEnum.Account.getNumber().equals(this.getNumber()) ||
				SysDimensionEnum.ChangeType.getNumber().equals(this.getNumber()) || SysDimensionEnum.DataType.getNumber().equals(this.getNumber()) ){
			return true;
		}
		return false;
	}

	public boolean hasAggregate(){
		return SysDimensionEnum.Metric.getNumber().equals(this.getNumber());
	}

	public boolean hasProperty(){
		return SysDimensionEnum.BudgetPeriod.getNumber().equals(this.getNumber());
	}

}
