/*
 * Default helpers that check whether a cube exists, create and drop a cube, and create measures on
 * it over an OLAP connection. Create and drop each validate their inputs, fill a
 * MetadataCommandInfo with an action, a metadata type and a name, wrap it in an OlapCommand and
 * run it with executeNonQuery. Existence is read from the "exist" entry returned by the metadata
 * service. A measure is attached to its cube through the owner unique name. Each method that
 * returns boolean reports true once its command has run.
 */
package kd.epm.eb.common.shrek.service.interfaces;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.metadata.MetadataTypes;
import kd.bos.olap.metadata.OlapDataTypes;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.shrek.service.ShrekServiceFactory;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;

// shrek cube
public interface IShrekCube extends IShrekVerify {

    /**
     * check cube exist
     *
     * @param conn
     * @param cubeNumber
     */
    default boolean existCube(OlapConnection conn, String cubeNumber) {

        // Boolean.parseBoolean gives false for null or any text other than "true" in any letter
        // case, so a missing "exist" entry reads as "cube absent".
        return Boolean.parseBoolean(
                ShrekServiceFactory.SHREK_METADATA.exitCube(conn, cubeNumber, false).get("exist"));
    }

    /**
     * create shrek cube
     *
     *
     * @param conn
     * @param model
     * @param dataset
     * @return
     */
    default String createCube(OlapConnection conn, Model model, Dataset dataset) {

        // These checks throw NullPointerException before any command is built: for a null
        // connection, for a model whose data source id is null or 0, or for a dataset with no id
        // or no number.
        verify(conn);
        verifyModel(model);
        verifyDataset(dataset);

        // The cube name comes from the dataset and is returned, so callers can pass it to
        // createMeasure or to the dimension helpers.
        String cubeNumber = ShrekOlapUtils.getCubeNumber(dataset);

        MetadataCommandInfo meta = new MetadataCommandInfo();
        meta.setAction(CommandTypes.create);
        meta.setMetadataType(MetadataTypes.Cube);
        meta.setName(cubeNumber);

        // The caption is built from both the model and the dataset, while the name uses only the
        // dataset.
        meta.getProperties().set("caption", ShrekOlapUtils.getCubeCaption(model, dataset));

        OlapCommand command = new OlapCommand(conn, meta);
        command.executeNonQuery();

        return cubeNumber;
    }

    /**
     * create shrek measure : default measure FMONEY
     *
     * @param conn
     * @param cubeNumber
     */
    default boolean createMeasure(OlapConnection conn, String cubeNumber) {

        // Gives FMONEY as the measure name when none is supplied.
        return createMeasure(conn, cubeNumber,"FMONEY");

    }

    /**
     * create shrek measure
     *
     * @param conn
     * @param cubeNumber
     * @param measure
     */
    default boolean createMeasure(OlapConnection conn, String cubeNumber, String measure) {

        verify(conn);
        verifyCube(cubeNumber);
        verifyMeasure(measure);

        MetadataCommandInfo meta = new MetadataCommandInfo();
        meta.setAction(CommandTypes.create);
        meta.setMetadataType(MetadataTypes.Measure);
        // verifyMeasure has already rejected blank text, so trimming cannot leave an empty name.
        // For example, " FMONEY " becomes "FMONEY".
        meta.setName(measure.trim());

        // The owner unique name ties the measure to the cube given by cubeNumber.
        meta.setOwnerUniqueName(cubeNumber);
        meta.setDataType(OlapDataTypes.object);

        OlapCommand command = new OlapCommand(conn, meta);
        command.executeNonQuery();

        // The result is always true. A failed command can only show up as an exception from
        // executeNonQuery.
        return true;
    }

    /**
     * drop shrek cube
     *
     * @param conn
     * @param cubeNumber
     */
    default boolean dropCube(OlapConnection conn, String cubeNumber) {

        verify(conn);
        verifyCube(cubeNumber);

        MetadataCommandInfo meta = new MetadataCommandInfo();
        meta.setAction(CommandTypes.drop);
        meta.setMetadataType(MetadataTypes.Cube);
        // verifyCube has already rejected a blank name, so the trimmed name is never empty.
        meta.setName(cubeNumber.trim());

        OlapCommand command = new OlapCommand(conn, meta);
        command.executeNonQuery();

        return true;
    }
}
