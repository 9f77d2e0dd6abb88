package kd.epm.eb.common.permission.policyUtils;

import java.util.HashSet;
import java.util.Set;

import kd.epm.eb.common.permission.DetailPermSqlBuilder;
import kd.epm.eb.common.permission.IPermRecordSqlBuilder;

/**
 * Handler of detail records gathering a set of ids; every row brings its main id and its
 * permission value.
 */
public abstract class AbstractDetailRecordHandler implements IPermRecordHandler<DetailPermSqlBuilder> {

    /**
     * Protected so that subclasses fill it in dealRow; getResult hands out this same set.
     */
    protected Set<Long> result = new HashSet<>(16);

    @Override
    public void addFilter(DetailPermSqlBuilder sqlBuilder) {
    }

    @Override
    public void addSelFields(IPermRecordSqlBuilder sqlBuilder) {
        sqlBuilder.addSelFields("fid", "fpermval");
    }

    @Override
    public <T> T getResult() {
        return (T) result;
    }
}
