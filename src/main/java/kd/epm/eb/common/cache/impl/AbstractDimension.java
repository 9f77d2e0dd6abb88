package kd.epm.eb.common.cache.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.enums.AggOprtEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.utils.LogStats;
import kd.epm.eb.common.utils.StringUtils;

/**
 * A dimension of a cached model with its own member tree, read from the dimension's member entity
 * (its member model) on first use.
 */
public abstract class AbstractDimension extends AbstractTree {

	private static final long serialVersionUID = -6069475321386813302L;
	private static final Log log = LogFactory.getLog(AbstractDimension.class);

	/**
	 * Fields read from every member entity.
	 */
	public static final String MEMBER_FIELDS = "id, number, name, simplename, longnumber, level, parent, dseq, aggoprt, storagetype, creator";

	private Model model = null;
	private String shortNumber = null;
	private String fieldMapped = null;
	private String memberModel = null;
	private boolean preset = false;
	private Date createTime = new Date();
	private int seq = 0;
	/**
	 * Volatile, so the unlocked check in init sees a relink that addMember set on another thread.
	 */
	private volatile boolean relink = false;

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	public String getShortNumber() {
		return shortNumber;
	}

	public void setShortNumber(String shortNumber) {
		this.shortNumber = shortNumber;
	}

	public String getFieldMapped() {
		return fieldMapped;
	}

	public void setFieldMapped(String fieldMapped) {
		this.fieldMapped = fieldMapped;
	}

	/**
	 * Entity number of the dimension's members, for example epm_entitymembertree.
	 */
	public String getMemberModel() {
		return memberModel;
	}

	public void setMemberModel(String memberModel) {
		this.memberModel = memberModel;
	}

	public boolean isPreset() {
		return preset;
	}

	public void setPreset(boolean preset) {
		this.preset = preset;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	@Override
	public String getDimNum() {
		return getNumber();
	}

	/**
	 * Members by id.
	 */
	public Map<Long, Member> getMembers() {
		init();
		return Collections.unmodifiableMap(getRefMember());
	}

	/**
	 * Registers a member (a copy, when cloning); the registered members are linked into a tree by
	 * their parent ids on the next read.
	 */
	public void addMember(Member member) {
		if (member == null) {
			return;
		}
		// The cast requires this object to be a Dimension.
		member.setDimension((Dimension) this);
		getRefMember().put(member.getId(), member);
		relink = true;
		// Marks the tree as loaded so the next read relinks the added members instead of querying
		// the member entity.
		setInit(true);
	}

	@Override
	protected void init() {
		// Lock-free fast path; both flags are checked again under the lock, since another thread
		// may have loaded meanwhile.
		if (isInit() && !relink) {
			return;
		}
		synchronized (this) {
			// Relinking comes before loading, so members added by addMember are linked as they
			// are, with no query.
			if (relink) {
				// A copy of the values, because buildMemberTree clears and refills refMember.
				buildMemberTree(new ArrayList<>(getRefMember().values()), null);
				relink = false;
				return;
			}
			if (isInit()) {
				return;
			}
			LogStats stats = new LogStats("budget-data-log : ");
			stats.addInfo("begin load members of dimension " + getNumber());
			buildMemberTree(loadMembers(), stats);
			// Set before afterInit, so a lookup made from afterInit returns at once instead of
			// loading again.
			setInit(true);
			afterInit();
			log.info(stats.toString());
		}
	}

	/**
	 * Reads the members of this dimension in this model from the member entity.
	 */
	protected List<Member> loadMembers() {
		List<Member> members = new ArrayList<>();
		// Without a member entity or a dimension id the tree stays empty and nothing is queried.
		if (StringUtils.isEmpty(getMemberModel()) || getId() == null) {
			return members;
		}
		String fields = MEMBER_FIELDS;
		// Only the account, metric and change type dimensions read one extra field each.
		boolean account = SysDimensionEnum.Account.getNumber().equals(getNumber());
		boolean metric = SysDimensionEnum.Metric.getNumber().equals(getNumber());
		boolean changeType = SysDimensionEnum.ChangeType.getNumber().equals(getNumber());
		if (account) {
			fields += ", dataset";
		}
		if (metric) {
			fields += ", datatype";
		}
		if (changeType) {
			fields += ", perioddistribution";
		}
		QFilter filter = new QFilter("dimension", "=", getId());
		// Without a model id the filter takes this dimension's members from every model.
		if (model != null && model.getId() != null) {
			filter.and(new QFilter("model", "=", model.getId()));
		}
		// Sorted by level, then dseq; buildMemberTree orders children by seq again anyway.
		DynamicObjectCollection rows = QueryServiceHelper.query(getMemberModel(), fields, new QFilter[]{filter}, "level, dseq");
		for (DynamicObject row : rows) {
			Member member = createMember();
			member.setId(row.getLong("id"));
			member.setNumber(row.getString("number"));
			member.setName(row.getString("name"));
			member.setSimpleName(row.getString("simplename"));
			member.setLongNumber(row.getString("longnumber"));
			member.setLevel(row.getInt("level"));
			member.setParentId(row.getLong("parent"));
			member.setSeq(row.getInt("dseq"));
			member.setAggType(row.getString("aggoprt"));
			member.setStorageType(row.getString("storagetype"));
			member.setCreator(row.getLong("creator"));
			if (account) {
				member.setDatasetId(row.getLong("dataset"));
			}
			if (metric) {
				member.setDatatype(row.getString("datatype"));
			}
			if (changeType) {
				member.setPeriodDistribution(row.getBoolean("perioddistribution"));
			}
			members.add(member);
		}
		return members;
	}

	/**
	 * The dimension root and the members of one data set (account members are kept per data set),
	 * in tree order; all members for an EB model, whose cube is built per model.
	 */
	public List<Member> getAllMembersByDataSetId(Long dataSetId) {
		List<Member> members = new ArrayList<>();
		for (Member member : getAllMembers()) {
			// && binds tighter than ||: this keeps the root, every member of an EB model, or
			// members of the given data set. A null dataSetId in another model keeps only the
			// root.
			if (member.getNumber().equals(getNumber()) || model != null && model.isModelByEB()
					|| dataSetId != null && dataSetId.equals(member.getDatasetId())) {
				members.add(member);
			}
		}
		return members;
	}

	/**
	 * Drops the members; they are read again on the next access.
	 */
	public void reBuilder() {
		// Cleared so the next init loads from the member entity rather than relinking the dropped
		// members.
		relink = false;
		clear();
		clearScheme();
	}

	/**
	 * Drops data derived from the members (kept by subclasses).
	 */
	public abstract void clearScheme();

	/**
	 * Takes number and version from a row of t_eb_dimension (keys fnumber, fversion).
	 */
	public void update(Map<String, Object> dimMap) {
		if (dimMap == null) {
			return;
		}
		Object number = dimMap.get("fnumber");
		if (number != null) {
			setNumber(number.toString());
		}
		Object version = dimMap.get("fversion");
		// A missing or non-numeric version leaves the current version unchanged.
		if (version instanceof Number) {
			setVersion(((Number) version).longValue());
		}
	}

	/**
	 * Whether some member aggregates other than by adding (subtracts or is skipped).
	 */
	public boolean isHasAgg() {
		for (Member member : getMembers().values()) {
			String aggType = member.getAggType();
			// A null or empty aggType counts as adding.
			if (StringUtils.isNotEmpty(aggType) && !AggOprtEnum.ADD.getSign().equals(aggType)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean canLoadVirtualMember() {
		return true;
	}

	@Override
	protected Long getDimIdByVirtualMember() {
		return getId();
	}

	/**
	 * A copy with the same header and no members; subclasses add the members.
	 */
	@Override
	public Object clone() {
		// Always a Dimension, whatever the subclass; only id, number, name, model and seq are
		// copied.
		Dimension dimension = new Dimension();
		dimension.setId(getId());
		dimension.setNumber(getNumber());
		dimension.setName(getName());
		dimension.setModel(getModel());
		dimension.setSeq(getSeq());
		return dimension;
	}
}
