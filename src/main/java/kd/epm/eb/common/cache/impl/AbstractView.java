/*
 * Represents a dimension view as a member tree that is filled lazily from the cached view-member
 * records of one model, dimension and view. The id constructor reads the view header (name,
 * number, source, usage, version), and model and dimension must then be set before init runs. init
 * skips system-source views and views that are already built. Otherwise initData queries the view
 * members, maps their parents to dimension member ids and hands the list to buildMemberTree from
 * the base tree. Usage decides whether this is an edit or analyse view, and only edit views allow
 * virtual members.
 */
package kd.epm.eb.common.cache.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.utils.LogStats;
import kd.epm.eb.common.utils.QFBuilder;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractView extends AbstractTree {

    private static final Log log = LogFactory.getLog(AbstractView.class);
    private Model model = null;

    public void setModel(Model model) {
		this.model = model;
	}

    public Model getModel() {
    	return model;
    }
    
    private Dimension dimension = null;
    
    public void setDimension(Dimension dimension) {
    	this.dimension = dimension;
    }

    public Dimension getDimension() {
		return dimension;
	}
    
    private String source = null;
    public void setSource(String source) { this.source = source; }
    public String getSource() { return source; }

    private String usage = null;

    /**
     * init never loads members for a view whose source is this value.
     */
    public static final String SYS_SOURCE = "1";
    /**
     * Usage codes: "0" marks an edit view and "1" an analyse view; any other value, including
     * null, is neither.
     */
    public static final String USAGE_EDIT = "0";
    public static final String USAGE_ANALYSE = "1";
    
    public void setUsage(String usage) { this.usage = usage; }
    public String getUsage() { return usage; }

    public boolean isEditView(){
        return USAGE_EDIT.equals(getUsage());
    }

    public boolean isAnalyseView(){
        return USAGE_ANALYSE.equals(getUsage());
    }

    public boolean checkHasSysView() {
        return SYS_SOURCE.equals(getSource());
    }

    /**
     * Same test as the instance method, applied to a raw view record before any view object
     * exists.
     */
    public static boolean checkHasSysView(@NotNull DynamicObject view) {
        return SYS_SOURCE.equals(view.getString("source"));
    }

    public AbstractView() {
    }

    public AbstractView(Long viewId) {
        // Loads the view header through the platform cache; an unknown id raises a business
        // exception that carries the id.
        DynamicObject view = BusinessDataServiceHelper.loadSingleFromCache(viewId, "eb_dimensionview", "id, number, name, source, usage, version");
        if (view == null) {
            throw new KDBizException(ResManager.loadResFormat("视图不存在，视图id为：%1", "AbstractView_0", "epm-eb-common", viewId));
        }
        setId(view.getLong("id"));
        setName(view.getString("name"));
        setNumber(view.getString("number"));
        this.source = view.getString("source");
        this.usage = view.getString("usage");
        setVersion(view.getLong("version"));
    }

    @Override
    protected void init() {
        // System views keep an empty tree, and an already built view returns without taking the
        // lock.
        if (checkHasSysView()) {
            return;
        }
    	if(isInit()) {
    		return;
    	}
    	// 同步初始化
        synchronized(AbstractView.class) {
            // One class-wide lock serialises the member load of every view; initData checks isInit
            // again inside it, so a thread that waited does not rebuild a view another thread just
            // built.
            initData();
    	}
    }
    
    protected void initData() {
        // Id, model and dimension must all be set, otherwise initialisation fails with a
        // NullPointerException naming the missing part.
        if (getId() == null) {
            throw new NullPointerException("view init error. viewId is null.");
        }
        if (getModel() == null || getModel().getId() == null) {
        	throw new NullPointerException("view init error. model is null.");
		}
        if (getDimension() == null || getDimension().getId() == null) {
			throw new NullPointerException("view init error. dimension is null.");
		}
        LogStats stats = new LogStats("budget-data-log : ");
		stats.addInfo("begin buildMembers.");
		stats.addInfo("model number = " + getModel().getNumber());
		stats.addInfo("dimension number = " + getDimension().getNumber());
		stats.addInfo("view id = " + getId());
		// Second check of isInit, now made under the lock taken in init.
		if (isInit()) {
			stats.addInfo("initData is end.");
			log.info(stats.toString());
			return;
		}
		// 组织查询成员条件
		QFBuilder builder = new QFBuilder();
		builder.add(new QFilter("model", "=", getModel().getId()));
		builder.add(new QFilter("dimension", "=", getDimension().getId()));
		builder.add(new QFilter("view", "=", getId()));

		List<Member> members = new ArrayList<Member>();
		// 加载视图成员
		Map<Object, DynamicObject> objects = BusinessDataServiceHelper.loadFromCache("eb_viewmember", "id, memberid, name, number, longnumber, level, parent.id, aggoprt,dseq", builder.toArrays());
		if (objects != null) {
            members = Lists.newArrayListWithExpectedSize(objects.size());
			Map<Long, Long> viewIdMap = Maps.newHashMapWithExpectedSize(objects.size());
			// First pass maps each view-member row id to the dimension member id it points to,
			// because parent.id refers to a view-member row, not to a member.
			for (DynamicObject obj : objects.values()) {
				viewIdMap.put(obj.getLong("id"), obj.getLong("memberid"));
			}
            Long id;
            Long parentId;
			for (DynamicObject obj : objects.values()) {
				id = obj.getLong("memberid");
                // Example: row 11 has memberid 501 and row 12 has parent.id 11, so the member
                // built from row 12 gets parent 501; a parent outside this view, or no parent,
                // gives 0.
                parentId = viewIdMap.get(obj.getLong("parent.id"));
				Member member = createMember();
				member.setId(id);
				member.setName(obj.getString("name"));
				member.setNumber(obj.getString("number"));
				member.setLongNumber(obj.getString("longnumber"));
				member.setLevel(obj.getInt("level"));
                member.setParentId(parentId != null ? parentId : 0L);
				member.setAggType(obj.getString("aggoprt"));
				member.setSeq(obj.getInt("dseq"));
				// The creator is copied from the dimension's own member with the same id, when
				// that member exists.
				Member source = this.dimension.getMember(id);
				if (source != null) {
					member.setCreator(source.getCreator());
				}
				members.add(member);
			}
		}
        buildMemberTree(members, stats);
		stats.addInfo("member size = " + getRefMember().size());
		stats.addInfo("end buildMembers.");
		log.info(stats.toString());
		// The view is marked as built only after the tree is in place, and afterInit runs after
		// that.
		this.setInit(true);
		afterInit();
    }

	@Override
	protected Member createMember() {
		return new ViewMember(this.getDimension());
	}

	@Override
	protected void clear() {
		super.clear();
	}

    @Override
    protected boolean canLoadVirtualMember() {
        // Only edit views may load virtual members.
        return isEditView();
    }

    @Override
    protected Long getDimIdByVirtualMember() {
        return this.getDimension().getId();
    }

    @Override
    protected String getDimNum() {
        return this.getDimension().getDimNum();
    }
}
