/*
 * Assembles a member F7 parameter object through chained setters and returns it from build. The
 * constructor picks the concrete parameter class: left tree with a list by default, or single
 * tree. Each setter writes into that one instance, so every call changes the object that build
 * later returns. Several setters read the keep-tree flag that is already stored, so setKeepTree
 * should be called before setOnlyNeedLeaf, setNotLeaf, setOptionalNumber and setqFilters.
 */
package kd.epm.eb.common.utils.MemberF7;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.epm.eb.common.entity.memberF7.BaseF7Parameter;
import kd.epm.eb.common.entity.memberF7.LeftTreeF7Parameter;
import kd.epm.eb.common.entity.memberF7.SingleTreeF7Parameter;

public class ParameterF7Builder {
    /**
     * Holds the kind string passed to the constructor; the no-argument constructor leaves it as
     * "left".
     */
    private String parameterCata = "left";

    private BaseF7Parameter f7Parameter;

    /**
     * 左树右列表、默认参数
     */
    public ParameterF7Builder(){
        f7Parameter = new LeftTreeF7Parameter();
    }

    /**
     * @param parameterCata 构建参数类型，默认 LEFT，参数固定值：left/single
     */
    public ParameterF7Builder(String parameterCata){
        this.parameterCata = parameterCata;
        // The match is exact and case-sensitive, so "Left" or null reaches the exception.
        if("left".equals(this.parameterCata)){
            f7Parameter = new LeftTreeF7Parameter();
        }else if ("single".equals(this.parameterCata)){
            f7Parameter = new SingleTreeF7Parameter();
        }else {
            throw new KDBizException(ResManager.loadKDString("未知参数。", "ParameterF7Builder_0", "epm-eb-common", new Object[0]));
        }
    }

    /**
     * 构建出参数
     * @return T 扩展参数，由 @param parameterCata 控制输出参数类型
     */
    public <T> T build(){
        // The cast is unchecked, so assigning the result to a type that does not match the class
        // chosen in the constructor fails with ClassCastException at the caller.
        return (T)f7Parameter;
    }

    public ParameterF7Builder setKeepTree(boolean keepTree){
        if(keepTree){
            // Turning keep-tree on drops any filters already added, and setqFilters ignores new
            // ones while it stays on, so filters and keep-tree never take effect together through
            // this builder.
            f7Parameter.getqFilters().clear();
        }
        f7Parameter.setKeepTree(keepTree);
        return this;
    }
    public ParameterF7Builder setOnlyNeedLeaf(boolean onlyLeaf){
        // Ignored unless keep-tree was already set true; setNotLeaf and setOptionalNumber follow
        // the same rule.
        if(f7Parameter.isKeepTree()){
            f7Parameter.setOnlyLeaf(onlyLeaf);
        }
        return this;
    }
    public ParameterF7Builder setNotLeaf(boolean notLeaf){
        if(f7Parameter.isKeepTree()){
            f7Parameter.setNotLeaf(notLeaf);
        }
        return this;
    }
    public ParameterF7Builder setOptionalNumber(List<String> optionalNumber){
        if(f7Parameter.isKeepTree()){
            f7Parameter.setOptionalNumber(optionalNumber);
        }
        return this;
    }

    public ParameterF7Builder setOpenByButto(boolean openByButto) {
        f7Parameter.setOpenByButto(openByButto);
        return this;
    }

    public ParameterF7Builder setqFilters(List<QFilter> qFilters){
        if(!f7Parameter.isKeepTree()){
            // Appends rather than replaces, so repeated calls accumulate filters.
            f7Parameter.getqFilters().addAll(qFilters);
        }
        return this;
    }

    public ParameterF7Builder setEchoIds(List<Object> echoIds){
        // Appends to the existing list on each call.
        f7Parameter.getEchoIds().addAll(echoIds);
        return this;
    }

    public ParameterF7Builder setCheckPerm(boolean checkPerm){
        f7Parameter.setCheckPerm(checkPerm);
        return this;
    }

    public ParameterF7Builder setDataSetIds(List<Long> dataSetIds){
        // A null list is skipped; otherwise the ids are appended.
        if(dataSetIds!=null){
            f7Parameter.getDataSetIds().addAll(dataSetIds);
        }
        return this;
    }

    public ParameterF7Builder setMultiple(boolean multiple){
        // Takes effect only for the left tree parameter; with "single" the flag is silently
        // dropped, and setOpenAllChilden behaves the same way.
        if(f7Parameter instanceof LeftTreeF7Parameter){
            ((LeftTreeF7Parameter)f7Parameter).setMultiple(multiple);
        }
        return this;
    }

    public ParameterF7Builder setOpenAllChilden(boolean openAllChilden){
        if(f7Parameter instanceof LeftTreeF7Parameter){
            ((LeftTreeF7Parameter)f7Parameter).setOpenAllChilden(openAllChilden);
        }
        return this;
    }

    /**
     * 是否弹出视图写入列表
     * @param open 是否弹出 是则弹出view列表，否则直接弹出member
     * @return this
     */
    public ParameterF7Builder setOpenAnalyseView(boolean open) {
        f7Parameter.setOpenAnalyseView(open);
        return this;
    }

    /**
     * 视图列表开启情况下default 视图
     * @param viewid 主视图 为null 时默认 0
     * @return this
     */
    public ParameterF7Builder setDefauteViewid(Long viewid){
        // A null id is stored as 0.
        if (viewid == null) viewid = 0L;
        f7Parameter.setViewId(viewid);
        return this;
    }

    /**
     * 是否清空视图
     */
    public ParameterF7Builder setForceDisableView(boolean forceDisableView){
        f7Parameter.setForceDisableView(forceDisableView);
        return this;
    }


    /**
     * Returns nothing, so it ends a setter chain instead of continuing it.
     */
    public void setQueryDecompose(boolean queryDecompose) {
        if (f7Parameter != null) {
            f7Parameter.setQueryDecompose(queryDecompose);
        }
    }

    public void setIgnoreEnable(boolean ignoreEnable) {
        if (f7Parameter != null) {
            f7Parameter.setIgnoreEnable(ignoreEnable);
        }
    }
}
