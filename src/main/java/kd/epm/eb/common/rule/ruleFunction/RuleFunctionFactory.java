/*
 * Parses the JSON text of a rule function and builds the concrete RuleFunction for its name.
 */
package kd.epm.eb.common.rule.ruleFunction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.eb.common.enums.ruleFunctionEnums.RuleFunctionEnum;

/**
 * Builds rule functions from their JSON text: {"functionName": "Parent", "functionKey": "...",
 * "functionInfo": {arguments}}.
 */
public class RuleFunctionFactory {

    public static RuleFunction fromJsonString(String jsonString) {
        JSONObject json = JSON.parseObject(jsonString);
        String name = json.getString("functionName");
        String key = json.getString("functionKey");
        // getString turns the nested functionInfo object back into JSON text, which the
        // RuleFunction constructor parses again into its argument map.
        String info = json.getString("functionInfo");
        // Only Attribute and Parent are built; any other function ends in a KDBizException
        // carrying the name.
        RuleFunctionEnum function = RuleFunctionEnum.getByName(name);
        if (function == RuleFunctionEnum.Attribute) {
            return new AttributeRuleFunction(key, info, name);
        }
        if (function == RuleFunctionEnum.Parent) {
            return new ParentRuleFunction(key, info, name);
        }
        throw new KDBizException(ResManager.loadResFormat("不支持的函数：%1", "RuleFunctionFactory_0", "epm-eb-common", name));
    }
}
