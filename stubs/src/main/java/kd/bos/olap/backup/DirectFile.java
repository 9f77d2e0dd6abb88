// Replacement of the OLAP server: the folder a backup command writes into.
package kd.bos.olap.backup;

public class DirectFile {

    private final String path;

    public DirectFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
