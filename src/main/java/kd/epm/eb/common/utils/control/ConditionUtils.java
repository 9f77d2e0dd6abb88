/*
 * Evaluates a QFilter against an in-memory map of property values rather than against the
 * database. run passes the filter to a QFilterEvaluator, whose eval dispatches on the filter's
 * comparison operator to helpers that look up filter.getProperty() in the map given to setValues
 * and compare it with the filter value through ConvertUtils. Most helpers catch any throwable, log
 * a warning and answer false. getFilterBuilder separately builds a FilterBuilder from an entity's
 * metadata and a filter condition.
 */
package kd.epm.eb.common.utils.control;

import java.util.Map;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.epm.eb.common.utils.ConvertUtils;

public class ConditionUtils {
	private static final Log log = LogFactory.getLog(ConditionUtils.class);
	
	public static ConditionUtils get(){
		// A new instance is returned on each call; the object holds no state.
		return new ConditionUtils();
	}
	
	private ConditionUtils(){}
	
	public boolean run(QFilter filter, QFilterEvaluator evaluator){
		// A missing filter or a missing evaluator counts as a match.
		return filter == null || evaluator == null ? true : filter.eval(evaluator);
	}

	public static class QFilterEvaluator implements kd.bos.orm.query.QFilterEvaluator {
		
		/**
		 * Must be set before eval, because every helper reads this map without a null check.
		 */
		private Map<String,Object> values;

		public void setValues(Map<String, Object> values) {
			this.values = values;
		}
		
		protected Map<String, Object> getValues() {
			return this.values;
		}

		@Override
		public boolean eval(QFilter filter) {
			if(filter == null){
				return false;
			}
			boolean eval = false;
			// Operators match exactly and case-sensitively; anything unlisted, such as "Like",
			// falls to default and yields false.
			switch (filter.getCP()) {
			case "=":eval = equalsValue(filter);
				break;
            case "!=":
            // These negate equalsValue, so an equality check that fails with an exception makes
            // "!=" true.
            case "<>":eval = !equalsValue(filter);
                break;
			case "is null":eval = isNull(filter);
                break;
			case "is not null":eval = isNotNull(filter);
				break;
			case ">=":eval = largeEquals(filter);
				break;
			case ">":eval = largeThan(filter);
				break;
			case "<=":eval = lessEquals(filter);
				break;
			case "<":eval = lessThan(filter);
				break;
			case "in":
			case "IN":eval = in(filter);
            break;
			case "not in":
			case "Not IN": eval = notIn(filter);
                break;
			case "LIKE":eval = like(filter);
				break;
			case "lIKE":eval = like(filter);
				break;
			case "ftlike":
			case "like":eval = like(filter);
				break;
			case "not like":
			// Negates like, so a null filter value, which like treats as a match, makes "not like"
			// false.
			case "NOT LIKE":eval = !like(filter);
				break;
			default:
				break;
			}
			return eval;
		}
		
		
		/**
		 * 比较值相等
		 */
		private boolean equalsValue(QFilter filter) {
		    Object value = filter.getValue();
		    try{
		        // A comparison error is logged and treated as unequal.
		        return ConvertUtils.equalValue(getValues().get(filter.getProperty()), value);
		    } catch(Throwable ex){
		        log.warn("run-largeEquals-expr-error.", ex);
		    }
		    return false;
		}
		
		
		private boolean isNull(QFilter filter) {      
			// A property missing from the map is looked up as null.
			return ConvertUtils.isNull(getValues().get(filter.getProperty()));
		}
		
		private boolean isNotNull(QFilter filter) {
			return !isNull(filter);
		}

		/**
		 * 值大于等于
		 */
		private boolean largeEquals(QFilter filter) {
			Object value = filter.getValue();
			try{
				return ConvertUtils.compareValue(getValues().get(filter.getProperty()), value) >= 0;
			}catch(Throwable ex){
				log.warn("run-largeEquals-expr-error.", ex);
			}
			return false;
		}

		/**
		 * 值大于
		 */
		private boolean largeThan(QFilter filter) {
		    Object value = filter.getValue();
			try{
				return ConvertUtils.compareValue(getValues().get(filter.getProperty()), value) > 0;
			}catch(Throwable ex){
				log.warn("run-largeThan-expr-error.", ex);
			}
			return false;
		}

		/**
		 * 值小于等于
		 */
		private boolean lessEquals(QFilter filter) {
			Object value = filter.getValue();
			try{
				return ConvertUtils.compareValue(getValues().get(filter.getProperty()), value) <= 0;
			}catch(Throwable ex){
				log.warn("run-lessEquals-expr-error.", ex);
			}
			return false;
		}
		

		/**
		 * 值小于
		 */
		private boolean lessThan(QFilter filter) {
			Object value = filter.getValue();
			try{
				return ConvertUtils.compareValue(getValues().get(filter.getProperty()), value) < 0;
			}catch(Throwable ex){
				log.warn("run-lessThan-expr-error.", ex);
			}
			return false;
		}

		/**
		 * 包含
		 */
		private boolean in(QFilter filter) {
			Object value = filter.getValue();
			try{
				return ConvertUtils.in(getValues().get(filter.getProperty()),value);
			}catch(Throwable ex){
				log.warn("run-in-expr-error.", ex);
			}
			return false;
		}

        /**
         * 不包含 not in
         */
        private boolean notIn(QFilter filter) {
            Object value = filter.getValue();
            try{
                return ConvertUtils.notIn(getValues().get(filter.getProperty()),value);
            }catch(Throwable ex){
                log.warn("run-not-in-expr-error.", ex);
            }
            return false;
        }

		
		/**
		 * like
		 */
		private boolean like(QFilter filter) {
		    if(filter.getValue() == null){
	    		// A null pattern matches every value.
	    		return true;
	    	}
	        
			Object value = getValues().get(filter.getProperty());
	    	// String.valueOf turns a missing map value into the text "null", which is then matched
	    	// like any other string.
	    	String fv = String.valueOf(filter.getValue());
	    	String v = String.valueOf(value);
	    	
	    	// Every '%' is removed, including any inside the pattern.
	    	String compareString = fv.replaceAll("%", "");
	    	// "%abc" tests endsWith("abc"), "abc%" tests startsWith("abc"), a pattern like "a%c"
	    	// never matches, and "%abc%" or a pattern without '%' falls through to the substring
	    	// search.
	    	if(fv.contains("%") && (!fv.startsWith("%") || !fv.endsWith("%"))){
	    	    if(fv.startsWith("%")){
	    	        return v.endsWith(compareString);
	    	    }else if(fv.endsWith("%")){
                    return v.startsWith(compareString);
	    	    } else {
	    	        return false;
	    	    }
	    	}else{
	    		// Matches when the search finds compareString anywhere in the value; -1 means not
	    		// found.
	    		return ConvertUtils.getIndex(v,compareString) != -1;
	    	}
		}
	}
	
	public FilterBuilder getFilterBuilder(String entityNumber, FilterCondition filterCondition){
		// The entity number selects the main entity type from the metadata cache.
		MainEntityType dataType = EntityMetadataCache.getDataEntityType(entityNumber);
		FilterBuilder filterBuilder = new FilterBuilder(dataType,filterCondition,true);
		// buildFilter runs before the builder is returned, so the caller receives it already
		// built.
		filterBuilder.buildFilter(false);
		return filterBuilder;
	}
}
