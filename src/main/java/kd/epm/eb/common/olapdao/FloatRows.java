/*
 * A serializable holder for a set of float rows, identified by number and seq, with the floating
 * dimension numbers and the rows themselves; each row carries a level, an order and column values.
 * FloatRows equality uses only number and seq, while FloatRow equality uses only colItems. Sets
 * and map keys built on either type therefore ignore the other fields.
 */
package kd.epm.eb.common.olapdao;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class FloatRows implements Serializable {

    private String number;
    private int seq;
    private List<String> floatDims;
    /**
     * Not set by the constructor; it stays null until setFloatRows is called.
     */
    private List<FloatRow> floatRows;

    public FloatRows(String number, int seq, List<String> floatDims) {
        this.number = number;
        this.seq = seq;
        this.floatDims = floatDims;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public List<String> getFloatDims() {
        return floatDims;
    }

    public void setFloatDims(List<String> floatDims) {
        this.floatDims = floatDims;
    }

    public List<FloatRow> getFloatRows() {
        return floatRows;
    }

    public void setFloatRows(List<FloatRow> floatRows) {
        this.floatRows = floatRows;
    }

    /**
     * floatDims and floatRows are left out, so two instances with the same number and seq are
     * equal even when their rows differ; hashCode uses the same two fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FloatRows floatRows = (FloatRows) o;
        return seq == floatRows.seq && Objects.equals(number, floatRows.number);
    }

    @Override
    public int hashCode() {
        return Objects.hash(number, seq);
    }

    @Override
    public String toString() {
        return "FloatRows{" +
                "number='" + number + '\'' +
                ", seq=" + seq +
                ", floatDims=" + floatDims +
                ", floatRows=" + floatRows +
                '}';
    }

    /**
     * One float row; no constructor is declared, so level and seq start at 0 and colItems at null.
     */
    public static class FloatRow implements Serializable{
        // 层级
        private int level;
        // 顺序
        private int seq;
        // 列数据
        private List<String> colItems;

        public List<String> getColItems() {
            return colItems;
        }

        public void setColItems(List<String> colItems) {
            this.colItems = colItems;
        }

        /**
         * Only colItems decide equality; rows with colItems [a, b] are equal even at different
         * level or seq, and hashCode follows the same rule.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FloatRow floatRow = (FloatRow) o;
            return Objects.equals(colItems, floatRow.colItems);
        }

        @Override
        public int hashCode() {
            return Objects.hash(colItems);
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        @Override
        public String toString() {
            return "FloatRow{" +
                    "level=" + level +
                    ", seq=" + seq +
                    ", colItems=" + colItems +
                    '}';
        }
    }

}
