package kd.epm.eb.common.perioddistribution.domain;

import java.io.Serializable;

/**
 * A leaf budget period that takes a share in a period distribution: its number and its period
 * index (the digits after the last "M" of the number).
 */
public class PeriodDisPeriodInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String number;
    /**
     * Parsed as an int, so leading zeros drop: a number ending in M07 gives 7.
     */
    private int suff;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getSuff() {
        return suff;
    }

    public void setSuff(int suff) {
        this.suff = suff;
    }
}
