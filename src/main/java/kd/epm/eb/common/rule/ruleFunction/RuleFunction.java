package kd.epm.eb.common.rule.ruleFunction;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.dao.memberQuote.MemberQuoteDao;

/**
 * A function of a business rule. functionKey tells the function apart within a formula, allVals holds
 * its arguments (read from the JSON text functionInfoStr); an argument holding a nested function
 * keeps that function's JSON text (see RuleFunctionFactory), marked by the key "childIsFun".
 */
public abstract class RuleFunction implements IRuleFunction {

    protected String functionName;
    protected String functionKey;
    protected Map<String, Object> allVals;

    /**
     * A new function with no arguments yet.
     */
    public RuleFunction(String functionName) {
        // Each new function gets a random key, so two functions with the same name stay apart
        // within one formula.
        this(UUID.randomUUID().toString(), null, functionName);
    }

    public RuleFunction(String functionKey, String functionInfoStr, String functionName) {
        this.functionKey = functionKey;
        this.functionName = functionName;
        // allVals is never null, even when no argument text is given.
        this.allVals = new HashMap<>(16);
        // Null, empty or blank text leaves the arguments empty and does not parse. Text that is
        // not a JSON object makes the parse throw.
        if (functionInfoStr != null && !functionInfoStr.trim().isEmpty()) {
            // The parsed object is copied into the map. Nested objects stay as fastjson objects
            // unless they were stored as text.
            this.allVals.putAll(JSON.parseObject(functionInfoStr));
        }
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getFunctionKey() {
        return functionKey;
    }

    /**
     * The function as written in a formula: @name[key](arguments).
     */
    public abstract String genNewFunParseStr();

    /**
     * The members referred to when the function is the first element of a formula.
     */
    public FunctionRefMember genRefMemberFirst(Map<String, Set<String>> leftMemberScope, IModelCacheHelper modelCache, Map<String, Long> viewMap) {
        // By default the first element resolves like any other. Subclasses override this when the
        // leading position needs other handling.
        return genRefMember(leftMemberScope, modelCache, viewMap);
    }

    /**
     * The members the function refers to, resolved in the model cache (viewMap: dimension number to view id).
     */
    public abstract FunctionRefMember genRefMember(Map<String, Set<String>> leftMemberScope, IModelCacheHelper modelCache, Map<String, Long> viewMap);

    /**
     * The function applied to the given members of the dimension.
     */
    public abstract Set<String> analyzeRealMember(IModelCacheHelper modelCache, Map<String, Long> viewMap, String dimNumber, Set<String> memNumber);

    /**
     * The member references the rule makes through this function.
     */
    public abstract List<MemberQuoteDao> genFunctionRefQuote(Long modelId, Long datasetId, Long ruleId);
}
