// Stand-in for the host platform: evaluates one filter condition in memory (called back by QFilter.eval).
package kd.bos.orm.query;

public interface QFilterEvaluator {

    boolean eval(QFilter filter);
}
