package kd.epm.eb.common.rule.ruleFunction;

/**
 * A function usable in a business rule.
 */
public interface IRuleFunction {
}
