/*
 * Resolves the Attribute and Parent rule functions against a small Entity tree carrying a custom
 * property. setUp tags E1 and E2 with Region North and E3 with South, then builds the model cache
 * from those saves. Each function is built from a key, a JSON info string and a name. It is then
 * asked for its parse string, the members it refers to and the real members among a given set.
 */
package kd.epm.eb.common.rule.ruleFunction;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.dao.formula.MemberCondition;
import kd.epm.eb.common.enums.RangeEnum;

public class RuleFunctionTest {

    /**
     * Empty view and scope maps, passed wherever a function asks for them.
     */
    private final Map<String, Long> noViews = new HashMap<>();
    private final Map<String, Set<String>> noScope = new HashMap<>();
    private SmallModel m;
    private IModelCacheHelper cache;

    @Before
    public void setUp() {
        TestHost.reset(6L);
        m = new SmallModel();
        // property Region of Entity: North on E1 and E2, South on E3
        long region = SmallModel.save("eb_customproperty", "number", "Region", "name", "Region", "model", m.modelId,
                "dimension", m.entityDim);
        long north = SmallModel.save("eb_custompropertyvalue", "number", "North", "name", "North", "property", region);
        long south = SmallModel.save("eb_custompropertyvalue", "number", "South", "name", "South", "property", region);
        SmallModel.propertyValue(m.id("E1"), north);
        SmallModel.propertyValue(m.id("E2"), north);
        SmallModel.propertyValue(m.id("E3"), south);
        // Drops any cache already held, so the one built next includes the property values just
        // saved.
        ModelCacheContext.remove();
        cache = ModelCacheContext.getOrCreate(m.modelId);
    }

    /** Attribute keeps the members of a range holding a property value; Parent gives the parents. */
    @Test
    public void attributeAndParentResolveMembers() {
        String attributeInfo = attributeInfo();
        AttributeRuleFunction attribute = new AttributeRuleFunction("k1", attributeInfo, "Attribute");
        assertEquals("@Attribute[k1](Entity,RangeMemberSetFun,`Region`,`North`)", attribute.genNewFunParseStr());
        // getMembers holds the whole ALL range of Entity, root included, while getFilterMembers
        // keeps only the North members.
        FunctionRefMember ref = attribute.genRefMember(noScope, cache, noViews);
        assertEquals(set("Entity", "E1", "E2", "E3"), new TreeSet<>(ref.getMembers()));
        assertEquals(set("E1", "E2"), new TreeSet<>(ref.getFilterMembers()));
        // Of E1 and E3, only E1 holds North.
        assertEquals(set("E1"), attribute.analyzeRealMember(cache, noViews, "Entity", new HashSet<>(Arrays.asList("E1", "E3"))));

        ParentRuleFunction parent = new ParentRuleFunction("k2", "{\"dimensionlist\":\"Entity\",\"dimmember\":\"E2\"}", "Parent");
        assertEquals("@Parent[k2](Entity,`E2`)", parent.genNewFunParseStr());
        // E2's parent is the root, Entity.
        assertEquals(set("Entity"), new TreeSet<>(parent.genRefMember(noScope, cache, noViews).getMembers()));

        // Parent of the Attribute function, nested as the rule editor stores it
        JSONObject child = new JSONObject();
        child.put("functionName", "Attribute");
        child.put("functionKey", "k1");
        child.put("functionInfo", JSONObject.parseObject(attributeInfo));
        JSONObject info = new JSONObject();
        info.put("dimensionlist", "Entity");
        info.put("childIsFun", true);
        // The child function goes in as a JSON string in dimmember with childIsFun set, and the
        // parse string below nests the Attribute call.
        info.put("dimmember", child.toJSONString());
        parent = new ParentRuleFunction("k3", info.toJSONString(), "Parent");
        assertEquals("@Parent[k3](Entity,@Attribute[k1](Entity,RangeMemberSetFun,`Region`,`North`))", parent.genNewFunParseStr());
        // E1 passes the Attribute filter and its parent is Entity, so Entity comes back; E3 does
        // not pass.
        assertEquals(set("Entity"), parent.analyzeRealMember(cache, noViews, "Entity", new HashSet<>(Arrays.asList("E1", "E3"))));
        // With only E3, which holds South, nothing passes and the result is empty.
        assertEquals(Collections.emptySet(), parent.analyzeRealMember(cache, noViews, "Entity", new HashSet<>(Collections.singleton("E3"))));
    }

    /** All members under Entity (itself included) that have Region North. */
    private static String attributeInfo() {
        // Range Entity with RangeEnum.ALL; the third argument is null.
        MemberCondition range = new MemberCondition("Entity", "Entity", null, String.valueOf(RangeEnum.ALL.getIndex()));
        JSONObject info = new JSONObject();
        info.put("dimensionlist", "Entity");
        // The condition list is wrapped in a java.util.ArrayList before Base64 serialization.
        info.put("dimmemberrange", SerializationUtils.serializeToBase64(new java.util.ArrayList<>(Collections.singletonList(range))));
        info.put("attribute", "Region");
        info.put("attributeval", "North");
        return info.toJSONString();
    }

    private static Set<String> set(String... numbers) {
        // TreeSet makes failing assertions print members in sorted order.
        return new TreeSet<>(Arrays.asList(numbers));
    }
}
