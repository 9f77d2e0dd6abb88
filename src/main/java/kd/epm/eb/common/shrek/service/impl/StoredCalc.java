/*
 * Sends one OLAP alter-member command that sets each given member of a cube dimension to stored
 * storage, filling only the storage type on each item. It is the stored counterpart used when the
 * configured default storage type is not dynamic.
 */
package kd.epm.eb.common.shrek.service.impl;

import java.util.Collection;
import java.util.List;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.dataSources.MemberMetadataItem;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.MetadataItem;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.metadata.MemberStorageTypes;
import kd.bos.olap.metadata.MetadataTypes;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.shrek.service.interfaces.IShrekVerify;

public class StoredCalc implements IShrekVerify {

    public void syncStoredCalc(OlapConnection conn, String cubeNumber, String dimension, Collection<Member> members) {
        verifyElement(conn);
        verifyDimensions(dimension);
        verifyMembers(members);
        
        // An empty member collection returns before any command is built.
        if (members.size() == 0) {
            return;
        }
        MetadataCommandInfo meta = new MetadataCommandInfo();
        meta.setAction(CommandTypes.alter);
        meta.setMetadataType(MetadataTypes.Member);
        meta.setOwnerUniqueName(cubeNumber + "." + dimension);
        List<MetadataItem> items = meta.getItems();
        
        // Every member gets an item with its number, so the item list is never empty once this
        // loop has run.
        for (Member member : members) {
            MemberMetadataItem item = new MemberMetadataItem(member.getNumber());
            item.setStorageType(MemberStorageTypes.Stored);
            items.add(item);
        }
        
        // Unlike DynamicCalc, a failure while executing is not caught here and reaches the caller.
        if (!items.isEmpty()) {   
            OlapCommand command = new OlapCommand(conn, meta);
            command.executeNonQuery();
        }
    }
}
