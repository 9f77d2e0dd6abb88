/*
 * Implements the parent rule function, which maps each member of a given dimension to its direct
 * parent. The member is either a single literal number under dimmember or, when childIsFun is
 * present, a nested rule function whose output members are used instead. genRefMember and
 * analyzeRealMember both walk one level up per member, and genFunctionRefQuote records the literal
 * member only.
 */
package kd.epm.eb.common.rule.ruleFunction;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.dao.memberQuote.MemberQuoteDao;
import kd.epm.eb.common.enums.memberQuote.MemberQuoteResourceEnum;

/**
 * 上级函数
 * params：dim,dimmember
 *
 */
public class ParentRuleFunction extends RuleFunction {

    public ParentRuleFunction(String functionName) {
        super(functionName);
    }

    public ParentRuleFunction(String functionKey, String functionInfoStr, String functionName) {
        super(functionKey, functionInfoStr, functionName);
    }

    @Override
    public String genNewFunParseStr() {
        StringBuilder sb = new StringBuilder();
        sb.append('@');
        sb.append(functionName);
        sb.append('[').append(functionKey).append(']').append('(');
        dealParentVal(sb);
        sb.append(')');
        return sb.toString();
    }

    private void dealParentVal(StringBuilder sb) {
        String dimNumber = (String) allVals.get("dimensionlist");
        sb.append(dimNumber);
        sb.append(',');
        //成员，获取成员Number
        if (allVals.containsKey("childIsFun")) {
            String funStr = (String) allVals.get("dimmember");
            RuleFunction childFun = RuleFunctionFactory.fromJsonString(funStr);
            sb.append(childFun.genNewFunParseStr());
        } else {
            String memberNumber = (String) allVals.get("dimmember");
            sb.append('`');
            sb.append(memberNumber);
            sb.append('`');
        }
    }

    /**
     * Builds the input set first, returns it untouched when it is marked skip, and otherwise
     * replaces its members with their parents.
     */
    @Override
    public FunctionRefMember genRefMember(Map<String, Set<String>> leftMemberScope, IModelCacheHelper modelCache, Map<String, Long> viewMap) {
        String dimNumber = (String) allVals.get("dimensionlist");
        //先确定成员范围
        FunctionRefMember functionRefMember;
        //成员范围，获取成员Number
        if (allVals.containsKey("childIsFun")) {
            String funStr = (String) allVals.get("dimmember");
            RuleFunction childFun = RuleFunctionFactory.fromJsonString(funStr);
            functionRefMember = childFun.genRefMember(leftMemberScope, modelCache, viewMap);
        } else {
            functionRefMember = new FunctionRefMember();
            functionRefMember.setDimNumber(dimNumber);
            String memberNumber = (String) allVals.get("dimmember");
            Set<String> members = new HashSet<>(16);
            members.add(memberNumber);
            functionRefMember.setMembers(members);
        }
        if (functionRefMember.isSkip()) {
            return functionRefMember;
        }
        // Parents go into a LinkedHashSet, so siblings collapse to one entry and first-seen order
        // is kept; for example, M1 and M2 under P give {P}. Members without a parent are dropped,
        // so a set of top members yields an empty result.
        Set<String> childMembers = functionRefMember.getMembers();
        Set<String> members = Sets.newLinkedHashSet();
        for (String memNum : childMembers) {
            // The view is looked up by dimensionlist, not by the dimension carried in a nested
            // function's result.
            Long viewId = viewMap.get(dimNumber);
            Member member = modelCache.getMember(dimNumber, viewId, memNum);
            //获取到上级，注意，只取一级父级
            Member parent = modelCache.getParent(viewId, member);
            if (parent != null) {
                members.add(parent.getNumber());
            }
        }
        functionRefMember.setMembers(members);
        return functionRefMember;
    }

    /**
     * Does the same one-level parent mapping as genRefMember, but on the given member numbers
     * after optional nested narrowing, and without a skip check.
     */
    @Override
    public Set<String> analyzeRealMember(IModelCacheHelper modelCache, Map<String, Long> viewMap, String dimNumber, Set<String> memNumber) {
        //成员范围，获取成员Number
        if (allVals.containsKey("childIsFun")) {
            String funStr = (String) allVals.get("dimmember");
            RuleFunction childFun = RuleFunctionFactory.fromJsonString(funStr);
            memNumber = childFun.analyzeRealMember(modelCache, viewMap, dimNumber, memNumber);
        }
        Set<String> members = Sets.newLinkedHashSet();
        for (String memNum : memNumber) {
            Long viewId = viewMap.get(dimNumber);
            Member member = modelCache.getMember(dimNumber, viewId, memNum);
            //获取到上级，注意，只取一级父级
            Member parent = modelCache.getParent(viewId, member);
            if (parent != null) {
                members.add(parent.getNumber());
            }
        }
        return members;
    }

    /**
     * Returns null rather than an empty list for nested input, so callers must null-check;
     * otherwise it returns one quote for the literal member itself, not its parent.
     */
    @Override
    public List<MemberQuoteDao> genFunctionRefQuote(Long modelId, Long datasetId, Long ruleId) {
        if (allVals.containsKey("childIsFun")) {
            return null;
        }
        String dimNumber = (String) allVals.get("dimensionlist");
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
        Dimension dimension = modelCache.getDimension(dimNumber);
        String memNumber = (String) allVals.get("dimmember");
        Member member = dimension.getMember(memNumber);
        return Lists.newArrayList(new MemberQuoteDao(modelId, datasetId, dimension.getId(), member.getId(), MemberQuoteResourceEnum.BizRule, ruleId));
    }
}
