// Replacement of the OLAP server: writes the connection's cube into a ".backup" file in a folder.
package kd.bos.olap.dataSources;

import kd.bos.olap.backup.DirectFile;

public class BackupCommandInfo extends CommandInfo {

    private final DirectFile target;

    public BackupCommandInfo(DirectFile target) {
        this.target = target;
    }

    public DirectFile getTarget() {
        return target;
    }
}
