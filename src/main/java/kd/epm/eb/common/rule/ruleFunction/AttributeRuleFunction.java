/*
 * Implements the attribute rule function, which takes a dimension, a member range, and a custom
 * property name and value. The range is given either as serialized member conditions or as a
 * nested rule function. genNewFunParseStr renders these as a parse string. genRefMember and
 * analyzeRealMember resolve the range to member numbers and then narrow them to members carrying
 * that property value, and genFunctionRefQuote records which members and which property value a
 * rule refers to. Every method reads its inputs from the allVals map, and in each one the
 * childIsFun key decides whether the range is delegated to a nested function built by
 * RuleFunctionFactory.
 */
package kd.epm.eb.common.rule.ruleFunction;

import com.google.common.collect.Lists;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.BaseCache;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.propertycache.MemberPropCacheService;
import kd.epm.eb.common.cache.propertycache.entity.MemberPropCache;
import kd.epm.eb.common.dao.formula.MemberCondition;
import kd.epm.eb.common.dao.memberQuote.MemberQuoteDao;
import kd.epm.eb.common.entity.property.CustomPropertyValue;
import kd.epm.eb.common.enums.memberQuote.MemberQuoteResourceEnum;
import kd.epm.eb.common.enums.memberQuote.MemberTypeEnum;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 属性函数
 * params： dim,rangeFun,attibute,attributeval
 *
 */
public class AttributeRuleFunction extends RuleFunction {

    public AttributeRuleFunction(String functionName) {
        super(functionName);
    }

    public AttributeRuleFunction(String functionKey, String functionInfoStr, String functionName) {
        super(functionKey, functionInfoStr, functionName);
    }

    @Override
    public String genNewFunParseStr() {
        StringBuilder sb = new StringBuilder();
        sb.append('@');
        sb.append(functionName);
        sb.append('[').append(functionKey).append(']').append('(');
        dealAttributeVal(sb);
        sb.append(')');
        return sb.toString();
    }

    private void dealAttributeVal(StringBuilder sb) {
        String dimNumber = (String) allVals.get("dimensionlist");
        sb.append(dimNumber);
        sb.append(',');
        //成员范围，获取成员Number
        if (allVals.containsKey("childIsFun")) {
            String funStr = (String) allVals.get("dimmemberrange");
            RuleFunction childFun = RuleFunctionFactory.fromJsonString(funStr);
            sb.append(childFun.genNewFunParseStr());
        } else {
            sb.append("RangeMemberSetFun");
        }
        sb.append(',');
        //属性名称,属性值编号
        sb.append('`');
        sb.append(allVals.get("attribute"));
        sb.append('`');
        sb.append(',');
        sb.append('`');
        sb.append(allVals.get("attributeval"));
        sb.append('`');
    }

    /**
     * Lets the parent class resolve the first reference, then narrows it by property using the
     * dimension number that result carries rather than the dimensionlist value.
     */
    @Override
    public FunctionRefMember genRefMemberFirst(Map<String, Set<String>> leftMemberScope, IModelCacheHelper modelCache, Map<String, Long> viewMap) {
        FunctionRefMember functionRefMember = super.genRefMemberFirst(leftMemberScope, modelCache, viewMap);
        filterByAttribute(modelCache, functionRefMember.getDimNumber(), functionRefMember);
        return functionRefMember;
    }

    /**
     * Leaves the members set untouched and records the intersection separately as filter members;
     * for example, members {A,B,C} with property holders {B,C,D} give filter members {B,C}. When
     * members are null or empty, no filter is set at all.
     */
    private void filterByAttribute(IModelCacheHelper modelCache, String dimNumber, FunctionRefMember functionRefMember) {
        String attribute = (String) allVals.get("attribute");
        String attributeVal = (String) allVals.get("attributeval");
        Set<String> members = functionRefMember.getMembers();
        if (CollectionUtils.isNotEmpty(members)) {
            MemberPropCache memberPropCache = MemberPropCacheService.getOrCreate(modelCache.getModelobj().getId());
            Dimension dimension = modelCache.getDimension(dimNumber);
            CustomPropertyValue propertyValue = memberPropCache.getPropertyValue(dimension.getNumber(), attribute, attributeVal);
            List<Member> propMembers = memberPropCache.getMembersByPropValues(dimension.getId(), propertyValue.getId());
            Set<String> propMemNumbers = propMembers.stream().map(BaseCache::getNumber).collect(Collectors.toSet());
            // The intersection is taken on the fresh set built from the property members, so the
            // caller's members set is not modified.
            propMemNumbers.retainAll(functionRefMember.getMembers());
            functionRefMember.setFilterMembers(propMemNumbers);
        }
        // Re-stores the same set reference it read at the start, so the members seen by callers
        // remain the unfiltered range.
        functionRefMember.setMembers(members);
    }

    /**
     * Unlike the overload above, this one narrows the passed-in set in place and returns that same
     * object; an empty or null input comes back unchanged.
     */
    private Set<String> filterByAttribute(IModelCacheHelper modelCache, String dimNumber, Set<String> refMembers) {
        String attribute = (String) allVals.get("attribute");
        String attributeVal = (String) allVals.get("attributeval");
        if (CollectionUtils.isNotEmpty(refMembers)) {
            MemberPropCache memberPropCache = MemberPropCacheService.getOrCreate(modelCache.getModelobj().getId());
            Dimension dimension = modelCache.getDimension(dimNumber);
            CustomPropertyValue propertyValue = memberPropCache.getPropertyValue(dimension.getNumber(), attribute, attributeVal);
            List<Member> propMembers = memberPropCache.getMembersByPropValues(dimension.getId(), propertyValue.getId());
            Set<String> propMemNumbers = propMembers.stream().map(BaseCache::getNumber).collect(Collectors.toSet());
            refMembers.retainAll(propMemNumbers);
        }
        return refMembers;
    }

    /**
     * Resolves the range first, either from the nested function or from the serialized conditions,
     * then tags the result with the referenced property and applies the property filter.
     */
    @Override
    public FunctionRefMember genRefMember(Map<String, Set<String>> leftMemberScope, IModelCacheHelper modelCache, Map<String, Long> viewMap) {
        String dimNumber = (String) allVals.get("dimensionlist");
        //先确定成员范围
        FunctionRefMember functionRefMember;
        //成员范围，获取成员Number
        if (allVals.containsKey("childIsFun")) {
            String funStr = (String) allVals.get("dimmemberrange");
            RuleFunction childFun = RuleFunctionFactory.fromJsonString(funStr);
            functionRefMember = childFun.genRefMember(leftMemberScope, modelCache, viewMap);
        } else {


            // The view for this dimension comes from viewMap, and each condition is expanded
            // within that view.
            Long viewId = viewMap.get(dimNumber);
            functionRefMember = new FunctionRefMember();
            functionRefMember.setDimNumber(dimNumber);
            Set<String> members = new HashSet<>(16);
            functionRefMember.setMembers(members);
            String memberNumber = (String) allVals.get("dimmemberrange");
            // dimmemberrange holds a Base64-serialized list of MemberCondition; the members found
            // for all conditions are unioned into one set, so overlaps appear once. A range that
            // is not an integer string makes parseInt throw NumberFormatException.
            List<MemberCondition> memberConditionList = (List<MemberCondition>) SerializationUtils.deSerializeFromBase64(memberNumber);
            for (MemberCondition memberCondition : memberConditionList) {
                List<Member> member = modelCache.getMember(dimNumber, viewId, memberCondition.getNumber(),
                        Integer.parseInt(memberCondition.getRange()));
                Set<String> collect = member.stream().map(BaseCache::getNumber).collect(Collectors.toSet());
                members.addAll(collect);
            }
        }

        //再加上属性的引用
        String attribute = (String) allVals.get("attribute");
        // The property name is recorded before filtering, so it is set even when the range is
        // empty and no filter is applied.
        functionRefMember.setRefProp(attribute);
        //再确定属性范围
        filterByAttribute(modelCache, dimNumber, functionRefMember);
        return functionRefMember;
    }


    /**
     * Applies the nested function's narrowing first when there is one, then keeps only members
     * holding the property value; without a nested function, the given set is filtered directly
     * and is itself the returned object.
     */
    @Override
    public Set<String> analyzeRealMember(IModelCacheHelper modelCache, Map<String, Long> viewMap, String dimNumber, Set<String> memNumber) {
        //成员范围，获取成员Number
        if (allVals.containsKey("childIsFun")) {
            String funStr = (String) allVals.get("dimmemberrange");
            RuleFunction childFun = RuleFunctionFactory.fromJsonString(funStr);
            memNumber = childFun.analyzeRealMember(modelCache, viewMap, dimNumber, memNumber);
        }
        //再确定属性范围
        return filterByAttribute(modelCache, dimNumber, memNumber);
    }


    /**
     * Collects quote records in order: those for the member range first, then exactly one for the
     * property value.
     */
    @Override
    public List<MemberQuoteDao> genFunctionRefQuote(Long modelId, Long datasetId, Long ruleId) {
        List<MemberQuoteDao> memberQuoteList = Lists.newLinkedList();

        String dimNumber = (String) allVals.get("dimensionlist");
        //成员范围，获取成员Number
        if (allVals.containsKey("childIsFun")) {
            String funStr = (String) allVals.get("dimmemberrange");
            RuleFunction childFun = RuleFunctionFactory.fromJsonString(funStr);
            List<MemberQuoteDao> childQuote = childFun.genFunctionRefQuote(modelId, datasetId, ruleId);
            // Nested functions may return null instead of a list, as ParentRuleFunction does when
            // it is itself nested, so only non-null results are appended.
            if (childQuote != null) {
                memberQuoteList.addAll(childQuote);
            }
        } else {
            IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(modelId);
            Dimension dimension = modelCache.getDimension(dimNumber);
            String dimmemberrangeString = (String) allVals.get("dimmemberrange");
            // Each condition is resolved by its number to a single member ID and its range code is
            // not expanded here, so one record for the dimension lists just the members named in
            // the conditions.
            List<MemberCondition> memberConditionList = (List<MemberCondition>) SerializationUtils.deSerializeFromBase64(dimmemberrangeString);
            List<Long> memberIds = Lists.newArrayListWithExpectedSize(memberConditionList.size());
            for (MemberCondition memberCondition : memberConditionList) {
                Member member = dimension.getMember(memberCondition.getNumber());
                memberIds.add(member.getId());
            }
            memberQuoteList.add(new MemberQuoteDao(modelId, datasetId, dimension.getId(), memberIds, MemberQuoteResourceEnum.BizRule, ruleId));
        }

        String attribute = (String) allVals.get("attribute");
        String attributeVal = (String) allVals.get("attributeval");
        MemberPropCache memberPropCache = MemberPropCacheService.getOrCreate(modelId);
        CustomPropertyValue propertyValue = memberPropCache.getPropertyValue(dimNumber, attribute, attributeVal);
        // The property value record uses 0 for dataset and dimension and is tagged ATTRIBUTEVALUE,
        // unlike the member record above.
        memberQuoteList.add(new MemberQuoteDao(modelId, 0L, 0L, propertyValue.getId(), MemberTypeEnum.ATTRIBUTEVALUE, MemberQuoteResourceEnum.BizRule, ruleId));
        return memberQuoteList;
    }

}
