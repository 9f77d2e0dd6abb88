package kd.epm.eb.common.utils.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.eb.common.utils.base.pojo.TargetPojo;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Lambda utils
 *
 */
public class LambdaUtils {

    /**
     * logger
     *
     */
    private static final Log log = LogFactory.getLog(LambdaUtils.class);

    /**
     * run
     *
     * @param runnable runnable
     */
    public static void run(Runnable runnable) {
        run(runnable, null, null);
    }

    /**
     * run
     *
     * @param runnable         runnable
     * @param throwableConsumer throwable consumer
     */
    public static void run(Runnable runnable, Consumer<Throwable> throwableConsumer) {
        run(runnable, throwableConsumer, null);
    }

    /**
     * run
     *
     * @param runnable          runnable
     * @param throwableConsumer throwable consumer
     * @param finallyConsumer      finally consumer
     */
    public static void run(Runnable runnable, Consumer<Throwable> throwableConsumer,
        Consumer<Throwable> finallyConsumer) {

        // Stays null on success so finallyConsumer can tell success from failure.
        Throwable finallyThrowable = null;

        try {
            runnable.run();
        }
        catch (Throwable throwable) {
            // Every failure is logged here even when a handler deals with it.
            log.error(throwable);
            finallyThrowable = throwable;
            if (throwableConsumer == null) {
                // Without a handler the failure is rethrown as a converted exception;
                // finallyConsumer still runs first.
                throwThrowable(throwable);
                return;
            }
            // With a handler the failure is swallowed after the handler returns.
            throwableConsumer.accept(throwable);
        }
        finally {
            if (finallyConsumer != null) {
                finallyConsumer.accept(finallyThrowable);
            }
        }
    }

    /**
     * get
     *
     * @param supplier supplier
     * @param <T>      object type
     * @return t
     */
    public static <T> T get(Supplier<T> supplier) {
        return get(supplier, null, null);
    }

    /**
     * get
     *
     * @param supplier  supplier
     * @param throwableFunction throwable function
     * @param <T>       object type
     * @return t
     */
    public static <T> T get(Supplier<T> supplier, Function<Throwable, T> throwableFunction) {
        return get(supplier, throwableFunction, null);
    }

    /**
     * get
     *
     * @param supplier         supplier
     * @param finallyBiConsumer finally bi consumer
     * @param <T>              object type
     * @return t
     */
    public static <T> T get(Supplier<T> supplier, BiConsumer<Throwable, T> finallyBiConsumer) {
        return get(supplier, null, finallyBiConsumer);
    }

    /**
     * get
     *
     * @param supplier  supplier
     * @param throwableFunction throwable function
     * @param finallyBiConsumer  finally bi consumer
     * @param <T>       object type
     * @return t
     */
    public static <T> T get(Supplier<T> supplier, Function<Throwable, T> throwableFunction,
        BiConsumer<Throwable, T> finallyBiConsumer) {

        Throwable finallyThrowable = null;
        // Holds the supplied value so the finally step can see it; it stays null if supplier
        // throws.
        T t = null;

        try {
            t = supplier.get();
            return t;
        }
        catch (Throwable throwable) {
            log.error(throwable);
            finallyThrowable = throwable;
            if (throwableFunction == null) {
                throwThrowable(throwable);
                // Not reached because throwThrowable always throws.
                return null;
            }
            // The handler's result replaces the missing value, and finallyBiConsumer still sees
            // the original throwable with a null value.
            return throwableFunction.apply(throwable);
        }
        finally {
            if (finallyBiConsumer != null) {
                finallyBiConsumer.accept(finallyThrowable, t);
            }
        }
    }

    /**
     * throw throwable
     *
     * @param throwable throwable
     */
    public static void throwThrowable(Throwable throwable) {
        // Logged again here, so a failure rethrown through run or get is logged twice.
        log.error(throwable);
        final String messageString = throwable.getMessage();
        // A non-blank message becomes a KDBizException carrying only that text, so the original
        // stack and type are lost; otherwise the throwable is wrapped as the cause.
        if (StringUtils.isNotBlank(messageString)) {
            throw new KDBizException(messageString);
        }
        throw new IllegalArgumentException(throwable);
    }

    /**
     * do nothing
     *
     * @param <T> object type
     */
    public static <T> T doNothing() {
        return null;
    }

    /**
     * do nothing
     *
     * @param <T>    object type
     * @param object object
     * @return object
     */
    public static <T> T doNothing(T object) {
        return object;
    }

    /**
     * get param pojo
     *
     * @param objectArray object array
     * @return param pojo
     */
    public static ParamPojo getParamPojo(Object... objectArray) {
        return new ParamPojo(objectArray);
    }

    /**
     * param pojo
     *
     */
    public static class ParamPojo {

        /**
         * object array
         */
        private final Object[] objectArray;

        /**
         * param pojo
         *
         * @param objectArray object array
         */
        private ParamPojo(Object... objectArray) {
            // Keeps the caller's array itself, so later changes to that array are visible through
            // get.
            this.objectArray = objectArray;
        }

        /**
         * get
         *
         * @param indexInt index integer
         * @return object
         */
        public <R> R get(int indexInt) {
            // Unchecked cast to whatever type the call site expects; a mismatch fails only where
            // the result is used.
            return (R) objectArray[indexInt];
        }

    }

    /**
     * apply
     *
     * @param t        t
     * @param function function
     * @param <T>      t type
     * @return r
     */
    public static <T, R> R apply(T t, Function<T, R> function) {
        return function.apply(t);
    }

    /**
     * accept
     *
     * @param t        t
     * @param consumer consumer
     * @param <T>      t type
     */
    public static <T> void accept(T t, Consumer<T> consumer) {
        consumer.accept(t);
    }

    /**
     * self function
     *
     * @param <T> t type
     * @return t -> t
     */
    public static <T> Function<T, T> selfFunction() {
        return item -> item;
    }

    /**
     * get target
     *
     * @param list      list
     * @param predicate predicate
     * @param <T>       t type
     * @return t
     */
    public static <T> T getTarget(List<T> list, Predicate<T> predicate) {
        final TargetPojo<T> targetPojo = getTargetPojo(list, predicate);
        if (targetPojo == null) {
            return null;
        }
        return targetPojo.getTarget();
    }

    /**
     * get index integer
     *
     * @param list      list
     * @param predicate predicate
     * @param <T>       t type
     * @return index integer
     */
    public static <T> Integer getIndexInteger(List<T> list, Predicate<T> predicate) {
        final TargetPojo<T> targetPojo = getTargetPojo(list, predicate);
        if (targetPojo == null) {
            return null;
        }
        return targetPojo.getIndexInteger();
    }

    /**
     * get target pojo
     *
     * @param list      list
     * @param predicate predicate
     * @param <T>       t type
     * @return target pojo
     */
    public static <T> TargetPojo<T> getTargetPojo(List<T> list, Predicate<T> predicate) {
        // Null list, empty list and null predicate all give null, the same result as no match.
        if (list == null || list.isEmpty() || predicate == null) {
            return null;
        }
        final int listSizeInt = list.size();
        for (int i = 0; i < listSizeInt; i++) {
            // Stops at the first match, so with duplicates the lowest index wins.
            if (predicate.test(list.get(i))) {
                return new TargetPojo<T>().setTarget(list.get(i)).setIndexInteger(i);
            }
        }
        return null;
    }

    /**
     * get target pojo list
     *
     * @param list list
     * @param <T>  t type
     * @return target pojo list
     */
    public static <T> List<TargetPojo<T>> getTargetPojoList(List<T> list) {
        // Null or empty input gives null, not an empty list.
        if (list == null || list.isEmpty()) {
            return null;
        }
        final List<TargetPojo<T>> targetPojoList = new ArrayList<>(list.size());
        final int listSizeInt = list.size();
        for (int i = 0; i < listSizeInt; i++) {
            targetPojoList.add(new TargetPojo<T>().setTarget(list.get(i)).setIndexInteger(i));
        }
        return targetPojoList;
    }

    /**
     * if present
     *
     * @param t                  t
     * @param presentFunction     present function
     * @param notPresentFunction not present function
     * @param <T>                t type
     * @param <R>                r
     * @return r
     */
    public static <T, R> R ifPresent(T t, Function<T, R> presentFunction, Function<T, R> notPresentFunction) {
        if (t != null) {
            return presentFunction.apply(t);
        }
        if (notPresentFunction == null) {
            return null;
        }
        // Present and absent paths are told apart only by null; the absent function is always
        // called with null.
        return notPresentFunction.apply(null);
    }

    /**
     * get list
     *
     * @param sizeInteger size integer
     * @param function   function
     * @param <T>        t type
     * @return list
     */
    public static <T> List<T> getList(Integer sizeInteger, Function<Integer, T> function) {
        // A null, zero or negative size gives null; the function receives indices 0 to size minus
        // 1.
        if (sizeInteger == null || sizeInteger < 1) {
            return null;
        }
        final List<T> list = new ArrayList<>(sizeInteger);
        for (int i = 0; i < sizeInteger; i++) {
            list.add(function.apply(i));
        }
        return list;
    }

    /**
     * get matched and not matched list pair
     *
     * @param collection collection
     * @param predicate  predicate
     * @param <T>        t type
     * @return left is matched list, right is not matched list
     */
    public static <T> Pair<List<T>, List<T>> getMatchedAndNotMatchedListPair(Collection<T> collection,
        Predicate<T> predicate) {
        if (collection == null || collection.isEmpty() || predicate == null) {
            // Null predicate gives two empty lists, and these immutable lists reject add, unlike
            // the mutable lists of the normal path.
            return Pair.of(Collections.emptyList(), Collections.emptyList());
        }
        List<T> matchedList = Lists.newArrayList();
        List<T> notMatchedList = Lists.newArrayList();
        // Both lists keep the collection's iteration order.
        for (T t : collection) {
            if (predicate.test(t)) {
                matchedList.add(t);
            }
            else {
                notMatchedList.add(t);
            }
        }
        return Pair.of(matchedList, notMatchedList);
    }

}
