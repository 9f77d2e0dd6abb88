// Replacement of the OLAP server: a member in a metadata command, with storage type and factors.
package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kd.bos.olap.metadata.MemberStorageTypes;

public class MemberMetadataItem extends MetadataItem {

    private MemberStorageTypes storageType;
    /** null: leave the member's factors as they are */
    private List<AggFactorMetadataItem> factors;

    public MemberMetadataItem(String name) {
        super(name);
    }

    public MemberStorageTypes getStorageType() {
        return storageType;
    }

    public void setStorageType(MemberStorageTypes storageType) {
        this.storageType = storageType;
    }

    public List<AggFactorMetadataItem> getFactors() {
        return factors;
    }

    public void setFactors(List<AggFactorMetadataItem> factors) {
        this.factors = factors == null ? null : new ArrayList<>(factors);
    }

    /** Sets the factors, leaving out repeated children and the member itself. */
    public void repairFactors(List<AggFactorMetadataItem> factors) {
        List<AggFactorMetadataItem> repaired = new ArrayList<>(factors.size());
        Set<String> seen = new HashSet<>();
        seen.add(getName().toLowerCase(Locale.ROOT));
        for (AggFactorMetadataItem factor : factors) {
            if (factor != null && factor.getName() != null && seen.add(factor.getName().toLowerCase(Locale.ROOT))) {
                repaired.add(factor);
            }
        }
        this.factors = repaired;
    }
}
