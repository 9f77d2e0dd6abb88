// Replacement of the OLAP server: server functions.
package kd.bos.olap.dataSources;

import kd.bos.olap.server.OlapServer;

public final class FunctionCommandInfo {

    private FunctionCommandInfo() {
    }

    public static int getCubeCount(OlapConnection conn) {
        return OlapServer.getInstance().getCubeCount();
    }
}
