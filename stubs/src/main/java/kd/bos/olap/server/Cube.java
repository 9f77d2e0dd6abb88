// Replacement of the OLAP server: one cube with its measures, dimensions, members and stored cells.
package kd.bos.olap.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.olap.dataSources.AggFactorMetadataItem;
import kd.bos.olap.dataSources.AggOperators;
import kd.bos.olap.dataSources.DimensionFilterItem;
import kd.bos.olap.dataSources.DistinctSelectCommandInfo;
import kd.bos.olap.dataSources.MemberMetadataItem;
import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.bos.olap.dataSources.ValuePair;
import kd.bos.olap.metadata.MemberStorageTypes;

/**
 * Names match without regard to case. A cell is keyed by the lower-cased member of each dimension,
 * in the order the dimensions were created, and holds one value per measure. Only stored values are
 * kept; a dynamic-calc member's value is summed from its factors when it is read.
 */
public class Cube {

    private final String name;
    private String caption;
    private final Map<String, String> measures = new LinkedHashMap<>();
    private final List<Dimension> dimensions = new ArrayList<>();
    private Map<List<String>, Map<String, Object>> cells = new LinkedHashMap<>();

    Cube(String name) {
        this.name = name;
    }

    static String lower(String text) {
        return text == null ? null : text.trim().toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------- metadata

    public String getName() {
        return name;
    }

    public synchronized String getCaption() {
        return caption;
    }

    synchronized void setCaption(String caption) {
        this.caption = caption;
    }

    public synchronized List<String> getMeasures() {
        return new ArrayList<>(measures.values());
    }

    synchronized void createMeasure(String measure) {
        measures.putIfAbsent(lower(measure), measure.trim());
    }

    /** Deletes the measure and its values. */
    synchronized void dropMeasure(String measure) {
        String key = lower(measure);
        measures.remove(key);
        cells.values().forEach(values -> values.remove(key));
        cells.values().removeIf(Map::isEmpty);
    }

    public synchronized List<Dimension> getDimensions() {
        return new ArrayList<>(dimensions);
    }

    public synchronized Dimension getDimension(String dimName) {
        int index = indexOf(dimName);
        return index < 0 ? null : dimensions.get(index);
    }

    private int indexOf(String dimName) {
        String key = lower(dimName);
        for (int i = 0; i < dimensions.size(); i++) {
            if (dimensions.get(i).key.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    private int requireDimension(String dimName) {
        int index = indexOf(dimName);
        if (index < 0) {
            throw new IllegalArgumentException("dimension " + dimName + " does not exist in cube " + name);
        }
        return index;
    }

    /** Existing cells take the new dimension's default member; without one they are deleted. */
    synchronized void createDimension(String dimName, String defaultMember) {
        int index = indexOf(dimName);
        if (index >= 0) {
            if (defaultMember != null) {
                dimensions.get(index).defaultMember = defaultMember;
            }
            return;
        }
        dimensions.add(new Dimension(dimName.trim(), defaultMember));
        Map<List<String>, Map<String, Object>> moved = new LinkedHashMap<>();
        if (defaultMember != null) {
            for (Map.Entry<List<String>, Map<String, Object>> cell : cells.entrySet()) {
                List<String> key = new ArrayList<>(cell.getKey());
                key.add(lower(defaultMember));
                moved.put(key, cell.getValue());
            }
        }
        cells = moved;
    }

    /** The cells at the dimension's default member are kept without it; the others are deleted. */
    synchronized void dropDimension(String dimName) {
        int index = indexOf(dimName);
        if (index < 0) {
            return;
        }
        String keep = lower(dimensions.get(index).defaultMember);
        dimensions.remove(index);
        Map<List<String>, Map<String, Object>> moved = new LinkedHashMap<>();
        for (Map.Entry<List<String>, Map<String, Object>> cell : cells.entrySet()) {
            if (keep != null && keep.equals(cell.getKey().get(index))) {
                List<String> key = new ArrayList<>(cell.getKey());
                key.remove(index);
                moved.put(key, cell.getValue());
            }
        }
        cells = moved;
    }

    /** Creates the member, or takes the given storage type and factors if it exists. */
    synchronized void createMember(String dimName, MemberMetadataItem item) {
        Dimension dim = dimensions.get(requireDimension(dimName));
        Member member = dim.members.get(lower(item.getName()));
        if (member == null) {
            member = new Member(item.getName().trim());
            dim.members.put(member.key, member);
        }
        member.apply(item);
    }

    synchronized void alterMember(String dimName, MemberMetadataItem item) {
        Dimension dim = dimensions.get(requireDimension(dimName));
        Member member = dim.members.get(lower(item.getName()));
        if (member == null) {
            throw new IllegalArgumentException("member " + item.getName() + " does not exist in " + name + "." + dimName);
        }
        member.apply(item);
    }

    /** Deletes the member, its cells and the factors that name it. */
    synchronized void dropMember(String dimName, String memberName) {
        int index = requireDimension(dimName);
        Dimension dim = dimensions.get(index);
        String key = lower(memberName);
        if (dim.members.remove(key) == null) {
            return;
        }
        for (Member other : dim.members.values()) {
            other.factors.removeIf(f -> lower(f.getMember()).equals(key));
        }
        cells.keySet().removeIf(cellKey -> key.equals(cellKey.get(index)));
    }

    // ---------------------------------------------------------------- cells

    /** The stored values of a measure, keyed by the member numbers in dimension order. */
    public synchronized Map<List<String>, Object> getStoredCells(String measure) {
        String mea = lower(measure);
        Map<List<String>, Object> result = new LinkedHashMap<>();
        for (Map.Entry<List<String>, Map<String, Object>> cell : cells.entrySet()) {
            Object value = cell.getValue().get(mea);
            if (value != null) {
                result.put(display(cell.getKey()), value);
            }
        }
        return result;
    }

    private List<String> display(List<String> key) {
        List<String> names = new ArrayList<>(key.size());
        for (int i = 0; i < key.size(); i++) {
            names.add(dimensions.get(i).display(key.get(i)));
        }
        return names;
    }

    /**
     * Writes rows {@code [measure values..., members in saveDims order]}. A dimension missing from
     * the row takes its fixed member, else its default member. A null value deletes the cell's value;
     * with increment, a ValuePair with an initial value adds (current - initial) to the stored value.
     */
    public synchronized void write(List<String> saveDims, List<String> saveMeasures, Map<String, String> fixed,
                                   boolean increment, List<Object[]> rows) {
        int n = saveMeasures.size();
        int[] source = new int[dimensions.size()];
        for (int i = 0; i < dimensions.size(); i++) {
            source[i] = -1;
        }
        for (int j = 0; j < saveDims.size(); j++) {
            source[requireDimension(saveDims.get(j))] = n + j;
        }
        Map<String, String> fixedByDim = new HashMap<>();
        for (Map.Entry<String, String> entry : fixed.entrySet()) {
            fixedByDim.put(dimensions.get(requireDimension(entry.getKey())).key, entry.getValue());
        }
        List<String> meaKeys = new ArrayList<>(n);
        for (String measure : saveMeasures) {
            if (!measures.containsKey(lower(measure))) {
                throw new IllegalArgumentException("measure " + measure + " does not exist in cube " + name);
            }
            meaKeys.add(lower(measure));
        }
        for (Object[] row : rows) {
            List<String> key = new ArrayList<>(dimensions.size());
            for (int i = 0; i < dimensions.size(); i++) {
                Dimension dim = dimensions.get(i);
                Object given = source[i] >= 0 ? row[source[i]] : fixedByDim.get(dim.key);
                String member = given == null ? null : given.toString();
                if (member == null && source[i] < 0) {
                    member = dim.defaultMember;
                }
                if (member == null || !dim.members.containsKey(lower(member))) {
                    throw new IllegalArgumentException("member " + member + " does not exist in " + name + "." + dim.name);
                }
                key.add(lower(member));
            }
            for (int m = 0; m < n; m++) {
                writeValue(key, meaKeys.get(m), row[m], increment);
            }
        }
    }

    private void writeValue(List<String> key, String measure, Object slot, boolean increment) {
        Object init = null;
        Object value = slot;
        if (slot instanceof ValuePair) {
            init = normalize(((ValuePair) slot).getInitValue());
            value = ((ValuePair) slot).getCurrentValue();
        }
        value = normalize(value);
        Map<String, Object> cell = cells.get(key);
        if (value == null) {
            if (cell != null) {
                cell.remove(measure);
                if (cell.isEmpty()) {
                    cells.remove(key);
                }
            }
            return;
        }
        if (cell == null) {
            cell = new HashMap<>();
            cells.put(key, cell);
        }
        Object old = cell.get(measure);
        if (increment && init instanceof BigDecimal && value instanceof BigDecimal
                && (old == null || old instanceof BigDecimal)) {
            BigDecimal base = old == null ? BigDecimal.ZERO : (BigDecimal) old;
            value = base.add((BigDecimal) value).subtract((BigDecimal) init);
        }
        cell.put(measure, value);
    }

    private static Object normalize(Object value) {
        if (value instanceof Number && !(value instanceof BigDecimal)) {
            return new BigDecimal(value.toString());
        }
        return value;
    }

    /** Deletes the measure's values (all values when measure is null) of one member within the filtered cells. */
    public synchronized void clear(String dimName, String memberName, String measure, List<DimensionFilterItem> filter) {
        int index = requireDimension(dimName);
        String member = lower(memberName);
        String mea = lower(measure);
        List<Set<String>> allowed = filterSets(filter);
        Iterator<Map.Entry<List<String>, Map<String, Object>>> it = cells.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<List<String>, Map<String, Object>> cell = it.next();
            if (!member.equals(cell.getKey().get(index)) || !matches(cell.getKey(), allowed)) {
                continue;
            }
            if (mea == null) {
                cell.getValue().clear();
            } else {
                cell.getValue().remove(mea);
            }
            if (cell.getValue().isEmpty()) {
                it.remove();
            }
        }
    }

    private List<Set<String>> filterSets(List<DimensionFilterItem> filter) {
        List<Set<String>> allowed = new ArrayList<>(Collections.<Set<String>>nCopies(dimensions.size(), null));
        if (filter != null) {
            for (DimensionFilterItem item : filter) {
                Set<String> set = new HashSet<>();
                for (String value : item.getValues()) {
                    set.add(lower(value));
                }
                int index = requireDimension(item.getName());
                Set<String> before = allowed.get(index);
                if (before != null) {
                    set.retainAll(before);
                }
                allowed.set(index, set);
            }
        }
        return allowed;
    }

    private static boolean matches(List<String> key, List<Set<String>> allowed) {
        for (int i = 0; i < key.size(); i++) {
            if (allowed.get(i) != null && !allowed.get(i).contains(key.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs a select. A row is {@code [measure values..., members of the selected dimensions]}; a
     * distinct select gives {@code [members...]} of the combinations holding a value. A dimension that
     * is not selected is read at its filter members (summed), else at its default member; in a
     * distinct select it is read at any member. Rows without any value are left out.
     */
    public synchronized List<Object[]> select(SelectCommandInfo query, List<String> resultMeasures) {
        boolean distinct = query instanceof DistinctSelectCommandInfo;
        boolean noDefault = distinct && ((DistinctSelectCommandInfo) query).isExcludeNullOrDefault();
        List<String> meaKeys = new ArrayList<>();
        List<String> wanted = query.getMeasures().isEmpty() ? new ArrayList<>(measures.values()) : query.getMeasures();
        for (String measure : wanted) {
            if (!measures.containsKey(lower(measure))) {
                throw new IllegalArgumentException("measure " + measure + " does not exist in cube " + name);
            }
            meaKeys.add(lower(measure));
            resultMeasures.add(measures.get(lower(measure)));
        }
        List<Integer> selected = new ArrayList<>();
        for (String dimName : query.getDimensions()) {
            selected.add(requireDimension(dimName));
        }
        List<Set<String>> allowed = filterSets(query.getFilter());
        for (int i = 0; i < dimensions.size(); i++) {
            String def = dimensions.get(i).defaultMember;
            if (allowed.get(i) == null && !distinct && !selected.contains(i) && def != null) {
                allowed.set(i, Collections.singleton(lower(def)));
            }
        }
        Map<List<String>, Object[]> full = compute(meaKeys, allowed, query.isExcludeDynamicCalcResult());

        Map<List<String>, Object[]> rows = new HashMap<>();
        for (Map.Entry<List<String>, Object[]> cell : full.entrySet()) {
            List<String> key = new ArrayList<>(selected.size());
            for (int index : selected) {
                key.add(cell.getKey().get(index));
            }
            Object[] values = cell.getValue();
            if (distinct) {
                for (Object value : values) {
                    if (value != null && !(noDefault && isDefault(value))) {
                        rows.put(key, new Object[0]);
                    }
                }
            } else {
                Object[] row = rows.get(key);
                if (row == null) {
                    rows.put(key, values.clone());
                } else {
                    for (int m = 0; m < values.length; m++) {
                        row[m] = sum(row[m], values[m], 1);
                    }
                }
            }
        }
        List<List<String>> keys = new ArrayList<>(rows.keySet());
        keys.sort((a, b) -> {
            for (int i = 0; i < a.size(); i++) {
                int c = dimensions.get(selected.get(i)).compare(a.get(i), b.get(i));
                if (c != 0) {
                    return c;
                }
            }
            return 0;
        });
        List<Object[]> result = new ArrayList<>(keys.size());
        for (List<String> key : keys) {
            Object[] values = rows.get(key);
            Object[] row = new Object[values.length + key.size()];
            System.arraycopy(values, 0, row, 0, values.length);
            for (int i = 0; i < key.size(); i++) {
                row[values.length + i] = dimensions.get(selected.get(i)).display(key.get(i));
            }
            result.add(row);
        }
        return result;
    }

    private static boolean isDefault(Object value) {
        return value instanceof BigDecimal ? ((BigDecimal) value).signum() == 0 : "".equals(value);
    }

    /**
     * The value of every cell that the stored cells reach within the allowed members: a stored
     * member holds its own value, a dynamic-calc member the signed sum of its factors (in every
     * dimension at once). Texts are only read where they are stored.
     */
    private Map<List<String>, Object[]> compute(List<String> meaKeys, List<Set<String>> allowed, boolean storedOnly) {
        List<Map<String, List<Target>>> parents = new ArrayList<>();
        for (Dimension dim : dimensions) {
            parents.add(dim.parentsOfFactors());
        }
        Map<List<String>, Object[]> result = new LinkedHashMap<>();
        for (Map.Entry<List<String>, Map<String, Object>> cell : cells.entrySet()) {
            List<List<Target>> targets = new ArrayList<>(dimensions.size());
            for (int i = 0; i < dimensions.size(); i++) {
                Set<String> members = allowed.get(i);
                List<Target> list = dimensions.get(i).targets(cell.getKey().get(i), storedOnly, parents.get(i));
                list.removeIf(t -> members != null && !members.contains(t.member));
                if (list.isEmpty()) {
                    break;
                }
                targets.add(list);
            }
            if (targets.size() == dimensions.size()) {
                spread(targets, 0, new ArrayList<>(), 1, true, cell.getValue(), meaKeys, result);
            }
        }
        return result;
    }

    private void spread(List<List<Target>> targets, int dim, List<String> key, int sign, boolean self,
                        Map<String, Object> values, List<String> meaKeys, Map<List<String>, Object[]> result) {
        if (dim == targets.size()) {
            Object[] row = result.get(key);
            if (row == null) {
                row = new Object[meaKeys.size()];
                result.put(new ArrayList<>(key), row);
            }
            for (int m = 0; m < meaKeys.size(); m++) {
                Object value = values.get(meaKeys.get(m));
                if (value instanceof BigDecimal || (value != null && self)) {
                    row[m] = sum(row[m], value, sign);
                }
            }
            return;
        }
        for (Target target : targets.get(dim)) {
            key.add(target.member);
            spread(targets, dim + 1, key, sign * target.sign, self && target.self, values, meaKeys, result);
            key.remove(key.size() - 1);
        }
    }

    private static Object sum(Object a, Object b, int sign) {
        if (b == null) {
            return a;
        }
        if (!(b instanceof BigDecimal)) {
            return b;
        }
        BigDecimal add = sign < 0 ? ((BigDecimal) b).negate() : (BigDecimal) b;
        return a instanceof BigDecimal ? ((BigDecimal) a).add(add) : add;
    }

    /** Writes the cube as plain text lines. */
    synchronized List<String> dump() {
        List<String> lines = new ArrayList<>();
        lines.add("cube\t" + name + "\t" + (caption == null ? "" : caption));
        for (String measure : measures.values()) {
            lines.add("measure\t" + measure);
        }
        for (Dimension dim : dimensions) {
            lines.add("dimension\t" + dim.name + "\t" + (dim.defaultMember == null ? "" : dim.defaultMember));
            for (Member member : dim.members.values()) {
                StringBuilder line = new StringBuilder("member\t" + dim.name + "\t" + member.name + "\t" + member.storageType);
                for (Factor factor : member.factors) {
                    line.append('\t').append(factor.operator).append(' ').append(factor.member);
                }
                lines.add(line.toString());
            }
        }
        for (Map.Entry<List<String>, Map<String, Object>> cell : cells.entrySet()) {
            for (Map.Entry<String, Object> value : cell.getValue().entrySet()) {
                lines.add("cell\t" + measures.get(value.getKey()) + "\t" + String.join("\t", display(cell.getKey()))
                        + "\t" + value.getValue());
            }
        }
        return lines;
    }

    // ---------------------------------------------------------------- model

    /** A member reached by a stored cell, with the sign the cell's value takes there. */
    private static final class Target {
        final String member;
        final int sign;
        final boolean self;

        Target(String member, int sign, boolean self) {
            this.member = member;
            this.sign = sign;
            this.self = self;
        }
    }

    public static final class Dimension {
        private final String name;
        private final String key;
        private String defaultMember;
        private final Map<String, Member> members = new LinkedHashMap<>();

        Dimension(String name, String defaultMember) {
            this.name = name;
            this.key = lower(name);
            this.defaultMember = defaultMember;
        }

        public String getName() {
            return name;
        }

        public String getDefaultMember() {
            return defaultMember;
        }

        public Collection<Member> getMembers() {
            return Collections.unmodifiableCollection(members.values());
        }

        public Member getMember(String memberName) {
            return members.get(lower(memberName));
        }

        String display(String memberKey) {
            Member member = members.get(memberKey);
            return member == null ? memberKey : member.name;
        }

        int compare(String a, String b) {
            int ia = indexOfMember(a);
            int ib = indexOfMember(b);
            return ia != ib ? Integer.compare(ia, ib) : a.compareTo(b);
        }

        private int indexOfMember(String memberKey) {
            int i = 0;
            for (String key : members.keySet()) {
                if (key.equals(memberKey)) {
                    return i;
                }
                i++;
            }
            return Integer.MAX_VALUE;
        }

        /** factor member -> the dynamic-calc members that add it, with the operator's sign */
        Map<String, List<Target>> parentsOfFactors() {
            Map<String, List<Target>> parents = new HashMap<>();
            for (Member member : members.values()) {
                if (member.storageType != MemberStorageTypes.DynamicCalc) {
                    continue;
                }
                for (Factor factor : member.factors) {
                    int sign = factor.operator == AggOperators.PLUS ? 1 : factor.operator == AggOperators.SUBTRACT ? -1 : 0;
                    if (sign != 0) {
                        parents.computeIfAbsent(lower(factor.member), k -> new ArrayList<>())
                                .add(new Target(member.key, sign, false));
                    }
                }
            }
            return parents;
        }

        /** The members a stored value at memberKey counts for. */
        List<Target> targets(String memberKey, boolean storedOnly, Map<String, List<Target>> parents) {
            List<Target> targets = new ArrayList<>();
            Member member = members.get(memberKey);
            if (storedOnly) {
                targets.add(new Target(memberKey, 1, true));
            } else if (member == null || member.storageType != MemberStorageTypes.DynamicCalc) {
                targets.add(new Target(memberKey, 1, true));
                addParents(memberKey, 1, parents, targets, new HashSet<>());
            }
            return targets;
        }

        private void addParents(String memberKey, int sign, Map<String, List<Target>> parents,
                                List<Target> targets, Set<String> path) {
            if (!path.add(memberKey)) {
                return;
            }
            for (Target parent : parents.getOrDefault(memberKey, Collections.<Target>emptyList())) {
                targets.add(new Target(parent.member, sign * parent.sign, false));
                addParents(parent.member, sign * parent.sign, parents, targets, path);
            }
            path.remove(memberKey);
        }
    }

    public static final class Member {
        private final String name;
        private final String key;
        private MemberStorageTypes storageType = MemberStorageTypes.Stored;
        private final List<Factor> factors = new ArrayList<>();

        Member(String name) {
            this.name = name;
            this.key = lower(name);
        }

        void apply(MemberMetadataItem item) {
            if (item.getStorageType() != null) {
                storageType = item.getStorageType();
            }
            if (item.getFactors() != null) {
                factors.clear();
                for (AggFactorMetadataItem factor : item.getFactors()) {
                    factors.add(new Factor(factor.getName(), factor.getOperator()));
                }
            }
        }

        public String getName() {
            return name;
        }

        public MemberStorageTypes getStorageType() {
            return storageType;
        }

        public List<Factor> getFactors() {
            return Collections.unmodifiableList(factors);
        }
    }

    public static final class Factor {
        private final String member;
        private final AggOperators operator;

        Factor(String member, AggOperators operator) {
            this.member = member;
            this.operator = operator;
        }

        public String getMember() {
            return member;
        }

        public AggOperators getOperator() {
            return operator;
        }
    }
}
