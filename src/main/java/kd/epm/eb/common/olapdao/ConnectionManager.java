/*
 * Builds and opens connections to a model's OLAP web service and loads the connection settings
 * from stored records. getDataSource reads server address, port, user name and password either by
 * the model's data source id or through the model found by number. openConnection turns those
 * settings into a service address, builds the connection with getConnection(dataSource, userName,
 * password, cubeNumber) and opens it. getConnection(Model, Dataset) and getEmptyConnection return
 * unopened connections, so callers must call Open themselves. tryOlapConnect and
 * getOlapConnectCount open their own connection and close it in finally.
 */
package kd.epm.eb.common.olapdao;

import java.text.MessageFormat;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.dataSources.FunctionCommandInfo;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapConnectionStringBuilder;
import kd.bos.olap.metadata.MetadataTypes;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;
import kd.epm.eb.common.utils.EncryptUtils;

import org.apache.commons.lang3.StringUtils;

public class ConnectionManager {

    /**
     * Holder idiom: the single instance is created when getInstance first touches InnerClass.
     */
    private static class InnerClass {
        private static final ConnectionManager instance = new ConnectionManager();
    }

    public static ConnectionManager getInstance() {
        return InnerClass.instance;
    }

    private ConnectionManager() {
    }

    /**
     * The address is built from the data source's ip and port plus a fixed service path. ds must
     * not be null, although getDataSource returns null when no record matches.
     */
    public OlapConnection openConnection(ShrekDataSource ds, String cubeNumber) {
        OlapConnection conn = getConnection(MessageFormat.format("http://{0}:{1}/bos-olap-webserver/services/httpolap", ds.getIp(), ds.getPort()),
                ds.getUsername(), ds.getPassword(), cubeNumber);
        conn.Open();
        return conn;
    }

    public OlapConnection getConnection(String modelNumber, String cubeNumber) {
        ShrekDataSource ds = ConnectionManager.getInstance().getDataSource(modelNumber);
        return openConnection(ds, cubeNumber);
    }

    /**
     * The cube comes from the model when model.isModelByEB() is true, otherwise from the dataset;
     * the returned connection is not opened.
     */
    public OlapConnection getConnection(Model model, Dataset dataset) {
        ShrekDataSource ds = ConnectionManager.getInstance().getDataSource(model);
        String cubeNumber = model.isModelByEB() ? ShrekOlapUtils.getCubeNumber(model) : ShrekOlapUtils.getCubeNumber(dataset);
        return getConnection(MessageFormat.format("http://{0}:{1}/bos-olap-webserver/services/httpolap", ds.getIp(),
                        ds.getPort()),
                        ds.getUsername(), ds.getPassword(), cubeNumber);
    }

    /**
     * Passes a null cube so no initial catalog is set; the returned connection is not opened.
     */
    public OlapConnection getEmptyConnection(Model model) {
        ShrekDataSource ds = ConnectionManager.getInstance().getDataSource(model);
        return getConnection(MessageFormat.format("http://{0}:{1}/bos-olap-webserver/services/httpolap", ds.getIp(), ds.getPort()),
                ds.getUsername(), ds.getPassword(), null);
    }

    /**
     * A blank cube number leaves the initial catalog unset. The user name and password pass
     * through EncryptUtils.aesDecrypt before being set, so they must be in their stored form.
     */
    public OlapConnection getConnection(String dataSource, String userName, String password, String cubeNumber) {
        OlapConnectionStringBuilder builder = new OlapConnectionStringBuilder();
        builder.setProvider("kingdee.olap.Shrek");
        builder.setDataSource(dataSource);
        builder.setTimeout(10000);
        if(StringUtils.isNotBlank(cubeNumber)) {
            builder.setInitialCatalog(cubeNumber);
        }
        OlapConnection conn = new OlapConnection(builder.toString());
        conn.setUserName(EncryptUtils.aesDecrypt(userName));
        conn.setPassword(EncryptUtils.aesDecrypt(password));
        return conn;
    }

    /**
     * Checks reachability by opening a connection and sending a create-cube metadata command named
     * olapTestCube. Any exception, including one from Open, makes the result false.
     */
    public boolean tryOlapConnect(String dataSource, String userName, String password) {
        MetadataCommandInfo cmd = new MetadataCommandInfo();
        cmd.setMetadataType(MetadataTypes.Cube);
        cmd.setAction(CommandTypes.create);
        cmd.setName("olapTestCube");
        boolean isSuccess = true;
        OlapConnection conn = null;
        try {
            conn = getConnection(dataSource, userName, password, null);
            conn.Open();
            new OlapCommand(conn, cmd).executeNonQuery();
        } catch (Exception e) {
            isSuccess = false;
        } finally {
            ShrekOlapUtils.close(conn);
        }
        return isSuccess;
    }

    /**
     * Unlike tryOlapConnect, errors are not caught and reach the caller; the connection is still
     * closed in finally.
     */
    public int getOlapConnectCount(String dataSource, String userName, String password) {
        OlapConnection conn = null;
        try {
            conn = getConnection(dataSource, userName, password, null);
            conn.Open();

            return FunctionCommandInfo.getCubeCount(conn);
        } finally {
            ShrekOlapUtils.close(conn);
        }
    }

    /**
     * Loads the epm_datasource row whose id is the model's data source id; returns null when none
     * matches.
     */
    public ShrekDataSource getDataSource(Model model) {
        String select = "id, number, name, serveraddress, port, username, password";
        QFilter filter = new QFilter("id", "=", model.getDataSourceId());
        DynamicObject dataSource = BusinessDataServiceHelper.loadSingle("epm_datasource", select, new QFilter[] {filter});
        if (dataSource != null) {
            return new ShrekDataSource(dataSource.getString("serveraddress"),
                    dataSource.getString("port"),
                    dataSource.getString("username"),
                    dataSource.getString("password"));
        }
        return null;
    }

    /**
     * Looks up the model by number and reads the connection fields through its datasource
     * reference; returns null when no model matches.
     */
    public ShrekDataSource getDataSource(String modelNumber) {
        QFilter filter = new QFilter("number", "=", modelNumber);
        String select = "datasource.serveraddress, datasource.port, datasource.username, datasource.password";
        DynamicObject dataSource = BusinessDataServiceHelper.loadSingle("epm_model", select, new QFilter[] {filter});
        if (dataSource != null) {
            return new ShrekDataSource(dataSource.getString("datasource.serveraddress"),
                    dataSource.getString("datasource.port"),
                    dataSource.getString("datasource.username"),
                    dataSource.getString("datasource.password"));
        }
        return null;
    }
}
