/*
 * Converts and compares values whose runtime type is not known in advance: numbers to BigDecimal,
 * and Date/Long/String to Date. It converts between Date and "/OADate(n)/" day-count strings
 * counted from a base date. The equality, ordering, containment and membership tests branch on the
 * first argument's type and coerce the second argument with Convert. The only shared state is the
 * base date parsed once in the static initializer.
 */
package kd.epm.eb.common.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.context.RequestContext;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.epm.eb.common.utils.convert.Convert;

public class ConvertUtils {

    /**
     * String.matches tests the whole string, so the slashes are literal and required.
     * "/OADate(45000)/" matches; "OADate(45000)" and "/OADate(1.5)/" do not.
     */
    private static final String OA_MATCHES = "/OADate\\(\\d+\\)/";
    private static Date OABaseDate = null;

    private static final String OADATE_STR = "/OADate(%d)/";

    static {
        try {
            // A parse failure is swallowed and OABaseDate stays null. In that case convertToOADate
            // returns null for every input.
            OABaseDate = new SimpleDateFormat("dd MM yyyy").parse("30 12 1899");
        } catch (ParseException e) {
        }
    }
    /**
     * 转换为BigDecimal，无法转换时返回null
     * @param numeric
     * @return
     */
    public static BigDecimal toDecimal(Object numeric) {
        if(numeric == null){
            return null;
        }
        BigDecimal value = null;
        // An existing BigDecimal is returned as the same instance, not copied.
        if (numeric instanceof BigDecimal) {
            value = ((BigDecimal) numeric);
        } else if (numeric instanceof Double) {
            Double doubleValue = (Double) numeric;
            if(!doubleValue.isInfinite() && !doubleValue.isNaN()){
                // Going through Double.toString keeps the short decimal form, so 0.1 becomes 0.1
                // rather than its full binary expansion. Infinite and NaN values yield null.
                value = new BigDecimal(doubleValue.toString());
            }
        } else if (numeric instanceof Number) {
            value = new BigDecimal(numeric.toString());
        } else {
            try {
                // Any other type is parsed from its trimmed string: " 12.50 " gives 12.50, and
                // "abc" gives null because the exception is ignored.
                value = new BigDecimal(numeric.toString().trim());
            } catch (NumberFormatException ignored) {}
        }
        return value;
    }

    /**
     * Date、Long或字符串转Date型
     * @param value
     * @return
     */
    public static Date toDate(Object value) {
        if (value == null) {
            return null;
        }
        Date datetime = null;
        if (value instanceof Date){
            datetime = (Date) value;
        } else if (value instanceof Long){
            // A Long is taken as epoch milliseconds. Types other than Date, Long and String, such
            // as Integer, return null.
            datetime = new Date(((Long) value));
        } else if (value instanceof String){
            // Strings are tried in order: "yyyy-MM-dd HH:mm:ss", then an ISO date at start of day,
            // both in the system default zone. As a last resort the string is read as epoch
            // milliseconds, so "1000" gives one second after the epoch.
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            try {
                LocalDateTime ldt = LocalDateTime.parse((String) value, df);
                datetime = Date.from(ldt.atZone(ZoneId.systemDefault()).toInstant());
            } catch (Exception ex) {
                try {
                    LocalDate ld = LocalDate.parse((String) value);
                    if (ld != null) {
                        datetime = Date.from(ld.atStartOfDay(ZoneId.systemDefault()).toInstant());
                    }
                } catch (Exception ignore) {}
            }

            if (datetime == null) {
                try {
                    long time = Long.parseLong((String) value);
                    datetime = new Date(time);
                } catch (NumberFormatException ignore) {
                }
            }
        }

        return datetime;
    }

    public static Date from(String OADate) {
        if (StringUtils.isEmpty(OADate)) {
            return null;
        }
        if (OADate.matches(OA_MATCHES)) {
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(OADate);
            if (matcher.find()) {
                // The matched digits give the day count. The fractional part of the day is then
                // split into hours, the leftover into minutes, and that leftover into seconds.
                double daysDb = Double.parseDouble(matcher.group());
                //取小数点后的百分比数值
                double x = daysDb - (long) daysDb;
                double xHours = x * 24;
                //剩余几分钟
                double xMin = (xHours - (long) xHours) * 60;
                //剩余几秒
                double xSec = (xMin - (long) xMin) * 60;
                try {

                    SimpleDateFormat myFormat = new SimpleDateFormat("dd MM yyyy");

                    // The base date is parsed again here instead of reusing OABaseDate, so this
                    // method does not depend on the static initializer.
                    Date baseDate = myFormat.parse("30 12 1899");

                    Calendar c = Calendar.getInstance();

                    c.setTime(baseDate);

                    // Whole days are added first, then each time part truncated to int. For
                    // example "/OADate(2)/" gives the base date plus two days at midnight.
                    c.add(Calendar.DAY_OF_MONTH, (int) daysDb);

                    c.add(Calendar.HOUR, (int) xHours);

                    c.add(Calendar.MINUTE, (int) xMin);

                    c.add(Calendar.SECOND, (int) xSec);

                    return c.getTime();


                } catch (ParseException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public static String convertToOADate(Date date) {

        if (date == null || OABaseDate == null) {
            return null;
        }

        //日期
        Calendar calendar = Calendar.getInstance(RequestContext.get().getLang().getLocale());
        calendar.setTime(date);

        // Whole days are counted between the local calendar dates. For a date two and a half days after the
        // base, this gives 2, plus 12/24 for the hour, so 2.5.
        Long days =  ChronoUnit.DAYS.between(OABaseDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(),
                date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());

        Double oaDate = days + calendar.get(Calendar.HOUR_OF_DAY) / 24.0 + calendar.get(Calendar.MINUTE)/24.0/60
                + calendar.get(Calendar.SECOND)/24.0/3600;
        // Only the integer part is written, so a computed 2.5 becomes "/OADate(2)/" and the time
        // of day does not appear in the result.
        return String.format(OADATE_STR,oaDate.intValue());

    }

    /**
     * Null becomes 0L, not null. Any other value is parsed from its string, so "12" gives 12,
     * while "1.5" or "x" throws a KDBizException with conversionFailed.
     */
    public static Long toLong(Object obj) {
        if(obj == null) return 0L;
        if(obj instanceof Long) return (Long)obj;
        try {
            return Long.valueOf(obj.toString());
        }catch(Throwable ex) {
            throw new KDBizException(ex, BosErrorCode.conversionFailed);
        }
    }

    /**
     * 判断两个对象值是否相等
     * @param value1
     * @param value2
     * @return
     */
    public static boolean equalValue(Object value1, Object value2) {
        // Both null, or the same reference, counts as equal; exactly one null does not. Otherwise
        // value2 is converted to value1's type with Convert and compared. Because BigDecimal uses
        // compareTo, 1.0 and 1.00 are equal.
        if(value1 == null && value2 == null  || value1 == value2){
            return true;
        }else if(value1 == null && value2 != null || value1 != null && value2 == null){
            return false;
        }else if(value1 instanceof Double ){
            return ((Double) value1).compareTo(Convert.toDouble(value2)) == 0;
        }else if(value1 instanceof String ){
            return value1.equals(Convert.toStr(value2));
        }else if(value1 instanceof BigDecimal ){
            return ((BigDecimal) value1).compareTo(Convert.toBigDecimal(value2)) == 0;
        }else if(value1 instanceof Long ){
            return ((Long) value1).compareTo(Convert.toLong(value2)) == 0;
        }else if(value1 instanceof Integer ){
            return ((Integer) value1).compareTo(Convert.toInt(value2)) == 0;
        }else if(value1 instanceof Date ){
            // value2 goes through toDate, so a Long of matching milliseconds or a "yyyy-MM-dd
            // HH:mm:ss" string can equal a Date.
            return value1.equals(toDate(value2));
        }else if(value1 instanceof BigInteger ){
            return ((BigInteger) value1).compareTo(Convert.toBigInteger(value2)) == 0;
        }else if(value1 instanceof Boolean ){
            return ((Boolean) value1).compareTo(Convert.toBool(value2)) == 0;
        }else {
            // Any other type falls back to equals with no coercion, so the order of the arguments
            // can change the result.
            return value1.equals(value2);
        }
    }

    /**
     * 比较两个对象值的大小
     * @param value1
     * @param value2
     * @return
     */
    public static int compareValue(Object value1, Object value2) {
        // Null sorts before any non-null value. value1's type decides how value2 is coerced, and a
        // value1 of an unhandled type returns 0, that is, it is treated as equal.
        if(value1 == value2 || (value1 == null && value2 == null)){
            return 0;
        }else if(value1 != null && value2 == null){
            return 1;
        }else if(value1 == null && value2 != null ){
            return -1;
        }else if(value1 instanceof Double ){
            return ((Double) value1).compareTo(Convert.toDouble(value2));
        }else if(value1 instanceof String ){
            return ((String) value1).compareTo(Convert.toStr(value2));
        }else if(value1 instanceof BigDecimal ){
            return ((BigDecimal) value1).compareTo(Convert.toBigDecimal(value2));
        }else if(value1 instanceof Long ){
            return ((Long) value1).compareTo(Convert.toLong(value2));
        }else if(value1 instanceof Integer ){
            return ((Integer) value1).compareTo(Convert.toInt(value2));
        }else if(value1 instanceof Date ){
            Date date2 = ConvertUtils.toDate(value2);
            // If value2 cannot be turned into a Date, value1 is treated as the greater one.
            return date2 == null ? 1 : ((Date) value1).compareTo(date2);
        }else if(value1 instanceof BigInteger ){
            return ((BigInteger) value1).compareTo(Convert.toBigInteger(value2));
        }else if(value1 instanceof Boolean ){
            return ((Boolean) value1).compareTo(Convert.toBool(value2));
        }
        return 0;
    }

    /**
     * 判断parent是否包含sub
     * parent => sub
     * 1. parent 为集合，sub为集合或元素
     * 2. parent 为字符串，sub为集合时任一元素被包含即可，否则按字符串包含判断
     * @param parent
     * @param sub
     * @return
     */
    public static boolean contains(Object parent, Object sub) {
        if(parent == null || sub == null ){
            return false;
        }
        // A String parent uses substring search on value2's string form, so "abc" contains "b". A
        // Collection sub means any one of its elements must be contained.
        if(parent instanceof String ){
            if(sub instanceof Collection ){
                Iterator iterator = ((Collection) sub).iterator();
                Object next;
                // Each element is tested by recursion; the first hit returns true and running out
                // returns false. An empty sub collection therefore gives false.
                do{
                    if(!iterator.hasNext()){
                        return false;
                    }
                    next = iterator.next();
                }while(!contains(parent, next));
                return true;
            }else{
                return ((String) parent).indexOf(Convert.toStr(sub)) >= 0;
            }
        }else if(parent instanceof Collection ){
           // A Collection parent needs every element of a Collection sub, or the single sub value
           // itself. Any other parent type gives false.
           if(sub instanceof Collection ){
               return ((Collection) parent).containsAll((Collection) sub);
           }else{
               return ((Collection) parent).contains(sub);
           }

        }else {
            return false;
        }

    }

    /**
     * parent => sub
     * @param parent
     * @param sub
     * @return
     */
    public static boolean notContains(Object parent, Object sub) {
        // Null inputs and unhandled parent types also give false, so this is not always the
        // negation of contains.
        if(parent == null || sub == null ){
            return false;
        }else if(parent instanceof String ){
            if(sub instanceof Collection ){
                Iterator it = ((Collection) sub).iterator();

                Object next;
                // With a String parent and a Collection sub, the result is true only when no
                // element is contained, so an empty sub gives true.
                do{
                    if(!it.hasNext()){
                        return true;
                    }

                    next = it.next();
                }while(!contains(parent, next));

                return false;
            }else{
                return ((String) parent).indexOf(Convert.toStr(sub)) == -1;
            }
        }else if(parent instanceof Collection ){
           if(sub instanceof Collection ){
               return ! ((Collection) parent).containsAll((Collection) sub);
           }else{
               return ! ((Collection) parent).contains(sub);
           }
        }else {
            return false;
        }
    }

    /**
     * value1 => value2
     * @param value1
     * @param value2
     * @return
     */
    public static boolean in(Object value1, Object value2) {
        // Tests whether value1 is among value2. A String value1 is compared with
        // StringUtils.equals against each element's string form, or against value2's string form.
        // A Collection value1 needs a Collection value2 that holds all of its elements.
        if (value1 != null && value2 != null) {
            if (value1 instanceof String) {
                if (value2 instanceof Collection) {
                    Collection values = (Collection) value2;
                    Iterator<?> iterator = values.iterator();
                    Object value = null;

                    do {
                        if (!iterator.hasNext()) {
                            return false;
                        }

                        value = iterator.next();
                    } while (!StringUtils.equals((String) value1, Convert.toStr(value)));

                    return true;
                } else {
                    return StringUtils.equals((String) value1, Convert.toStr(value2));
                }
            } else if (value1 instanceof Collection) {
                if (value2 instanceof Collection) {
                    return ((Collection) value2).containsAll((Collection) value1);
                } else {
                    return false;
                }
            } else if (value2 instanceof Collection) {
                if (value1 instanceof Collection) {
                    return ((Collection) value2).containsAll((Collection) value1);
                } else {
                    // A non-string scalar is found with Collection.contains, so there is no
                    // coercion: Long 5 is not found in a list holding Integer 5.
                    return ((Collection) value2).contains(value1);
                }
            } else if (value2.getClass().isArray()) {
                // value2 must be an Object array; a primitive array such as int[] fails the cast.
                // Both sides are copied into HashSets, so duplicates and order do not matter.
                Set<Object> objects = new HashSet<Object>(16);
                objects.addAll(Arrays.asList((Object[])(Object[]) value2));
                if (value1.getClass().isArray()) {
                    Set<Object> child = new HashSet<Object>(16);
                    child.addAll(Arrays.asList((Object[]) value1));
                    return objects.containsAll(child);
                } else {
                    return objects.contains(value1);
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * This is the exact negation of in, so null inputs give true here.
     */
    public static boolean notIn(Object value1, Object value2) {
        return !in(value1, value2);
    }

    /**
     * An empty string and an empty collection count as null too. Every other non-null value,
     * including 0, does not.
     */
    public static boolean isNull(Object value){
        if(value == null){
            return true;
        }else if(value instanceof String){
            return StringUtils.isEmpty((String)value);
        }else if(value instanceof Collection ){
            return ((Collection) value).isEmpty();
        }else{
            return false;
        }

    }

    /**
     * Returns -1 both when either argument is null and when v2 does not occur in v1; otherwise the
     * first index from String.indexOf.
     */
    public static int getIndex(String v1, String v2) {
        if(v1 == null || v2 == null){
            return -1;
        }
        return v1.indexOf(v2);
    }
}
