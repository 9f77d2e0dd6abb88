/*
 * Converts lists of dimension members to and from strings. toRangeJsonString writes each member as
 * '@' followed by a JSON object holding its name and number. The two mbgRangeString overloads
 * split that text on '@' and read back the number field: one returns a set of numbers, the other
 * looks each number up in the model cache and builds a new Member from it. toRangeStringShow joins
 * distinct names for display, and toRangeNumbers expands each member through the cache into the
 * numbers of its whole range.
 */
package kd.epm.eb.common.central;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.BaseCache;
import kd.epm.eb.common.enums.RangeEnum;
import kd.epm.eb.common.model.Member;

import org.apache.commons.lang3.StringUtils;

public class CentralizedUtils {


	/**
	 * 把维度成员，渲染为字符串
	 * 
	 * @param members
	 * @return
	 */
	public static String toRangeStringShow(List<Member> members) {
		// Names pass through a Set, so duplicates collapse and the output order is not the list
		// order; members named A, B, A give "A,B" in some order.
		Set<String> collect = members.stream().map(e -> e.getName()).collect(Collectors.toSet());
		return StringUtils.join(collect, ",");
	}

	/**
	 * 转换为名称&编码字符串
	 * 
	 * @param members
	 * @return
	 */
	public static String toRangeJsonString(List<Member> members) {
		// Two members give "@{...}@{...}", and an empty list gives an empty string. The leading
		// '@' makes the first piece empty when split, and both mbgRangeString overloads skip empty
		// pieces.
		StringBuilder sb = new StringBuilder();

		for (Member member : members) {
			String memberJson = getJsonString(member);
			sb.append("@").append(memberJson);
		}

		return sb.toString();
	}

	private static String getJsonString(Member member) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("name", member.getName());
		jsonObject.put("number", member.getNumber());

		return jsonObject.toJSONString();
	}

	/**
	 * 把维度成员范围，转换为具体的编码
	 * 
	 * @param members
	 * @return
	 */
	public static String toRangeNumbers(IModelCacheHelper modelCache, String dimensionNumber, Long viewId, List<Member> members) {
		// The HashSet counts overlapping ranges once, so a parent and its own child listed
		// together add each number a single time; the joined order is not fixed.
		HashSet<String> numbers = new HashSet<>();

		for (Member member : members) {
			// RangeEnum.ALL asks the cache for the member's full range within the given view, and
			// every number it returns is added.
			List<kd.epm.eb.common.cache.impl.Member> member1 = modelCache.getMember(dimensionNumber, viewId,
					member.getNumber(), RangeEnum.ALL.getIndex());
			numbers.addAll(member1.stream().map(BaseCache::getNumber).collect(Collectors.toSet()));

			// Looks the member up again without the view; if it is a leaf, its own number is added
			// as well.
			kd.epm.eb.common.cache.impl.Member myself = modelCache.getMember(dimensionNumber, member.getNumber());
			if (myself != null && myself.isLeaf()) {
				numbers.add(myself.getNumber());
			}

		}

		return StringUtils.join(numbers, ",");
	}

	public static Set<String> mbgRangeString(String memberString) {
		// Reads back toRangeJsonString output as numbers only. Each non-empty piece must be JSON
		// with a "number" key, because get returns null and toString would throw on it; a null
		// memberString throws on split.
		String[] splits = memberString.split("@");

		Set<String> members = new HashSet<>();

		for (String split : splits) {
			if (StringUtils.isEmpty(split)) {
				continue;
			}

			JSONObject jsonObject = JSON.parseObject(split);
			String number = jsonObject.get("number").toString();

			members.add(number);
		}

		return members;
	}

	public static List<Member> mbgRangeString(IModelCacheHelper modelCache, String dimNumber, String memberString) {
		// Null or empty input returns the immutable empty list, so callers must not add to the
		// result.
		if (StringUtils.isEmpty(memberString)) {
			return Collections.emptyList();
		}
		String[] splits = memberString.split("@");

		List<kd.epm.eb.common.model.Member> members = new ArrayList<>();

		for (String split : splits) {
			if (StringUtils.isEmpty(split)) {
				continue;
			}

			JSONObject jsonObject = JSON.parseObject(split);

			// Pieces without a number are skipped, and so are numbers the cache cannot find in
			// dimNumber, so the result can be shorter than the encoded list. Each Member is
			// rebuilt from the cache's id, name and number, so any name stored in the string is
			// replaced by the cache's name.
			Object number1 = jsonObject.get("number");
			if (number1 != null) {
				String number = number1.toString();

				kd.epm.eb.common.cache.impl.Member member = modelCache.getMember(dimNumber, number);
				if (member != null) {
					members.add(new kd.epm.eb.common.model.Member(member.getId(), member.getName(), member.getNumber()));
				}
			}
		}

		return members;
	}


	public static Map<Long, Map<String, Object>> queryCentralized(Long modelId) {

		return null;
	}

	public static List<ContralBO> parseCentData(Map<Long, Map<String, Object>> memberCache) {

		return null;
	}
}
