package kd.epm.eb.common.shrek.service.impl;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.metadata.MetadataTypes;
import kd.epm.eb.common.shrek.service.interfaces.IShrekVerify;
import kd.epm.eb.common.utils.StringUtils;
import kd.epm.eb.common.utils.base.JsonUtils;

/**
 * Reads cube metadata from the OLAP server, and holds the shared parameter checks.
 */
public class ShrekMetaData implements IShrekVerify {

    /** {"exist": "true"|"false"} for the cube; with detail also "result", the JSON of its dimensions. */
    public Map<String, String> exitCube(OlapConnection conn, String cubeNumber, boolean withDetail) {
        // The checks run before any server call, so a rejected argument throws before the
        // connection is used.
        verify(conn);
        verifyCube(cubeNumber);
        // A cube is queried by name alone, with no owner.
        return toMap(query(conn, MetadataTypes.Cube, null, cubeNumber), withDetail);
    }

    /** {"exist": "true"|"false"} for the dimension; with detail also "result", the JSON of its members. */
    public Map<String, String> getMetaData(OlapConnection conn, String cubeNumber, String dimension, boolean withDetail) {
        verify(conn);
        verifyCube(cubeNumber);
        verifyDimensions(dimension);
        return toMap(query(conn, MetadataTypes.Dimension, cubeNumber, dimension), withDetail);
    }

    /**
     * The names under a path of the cube: "" gives the dimensions, a dimension number its members;
     * keepCase false gives them lower-cased.
     */
    public Set<String> getProperties(OlapConnection conn, String cubeNumber, String path, boolean keepCase) {
        verify(conn);
        verifyCube(cubeNumber);
        verifyPath(path);
        // An empty path lists the cube's own items, which are its dimensions. Any other path is
        // queried as a dimension owned by the cube, giving its members.
        PropertyBag bag = path.isEmpty()
                ? query(conn, MetadataTypes.Cube, null, cubeNumber) : query(conn, MetadataTypes.Dimension, cubeNumber, path);
        // Keeps the server's order and drops repeats. When lower-casing, "Acct" and "ACCT" end up
        // as one entry.
        Set<String> names = new LinkedHashSet<>();
        for (Map<String, Object> item : items(bag.get("result"))) {
            String name = (String) item.get("name");
            // Locale.ROOT keeps the lower-casing the same whatever the default locale is.
            names.add(keepCase ? name : name.toLowerCase(Locale.ROOT));
        }
        return names;
    }

    /** The member's metadata; "result" is the JSON [{"name", "storageType", "factors"}], absent for no member. */
    public PropertyBag getFactors(OlapConnection conn, String cubeNumber, String dimension, String member) {
        verify(conn);
        verifyCube(cubeNumber);
        verifyDimensions(dimension);
        verifyMembers(member);
        // A member's owner is "cube.dimension", for example "CUBE12.Account".
        return query(conn, MetadataTypes.Member, cubeNumber + "." + dimension, member);
    }

    /** The items of a "result" JSON array; empty for none. */
    List<Map<String, Object>> items(String result) {
        if (StringUtils.isEmpty(result)) {
            // A new mutable list is returned instead of parsing empty text.
            return new ArrayList<>();
        }
        return JsonUtils.readValue(result, new TypeReference<List<Map<String, Object>>>() {
        });
    }

    private PropertyBag query(OlapConnection conn, MetadataTypes type, String owner, String name) {
        MetadataCommandInfo meta = new MetadataCommandInfo();
        meta.setAction(CommandTypes.query);
        meta.setMetadataType(type);
        meta.setOwnerUniqueName(owner);
        meta.setName(name);
        return new OlapCommand(conn, meta).executeQuery();
    }

    private Map<String, String> toMap(PropertyBag bag, boolean withDetail) {
        // Holds at most two entries. "exist" is always put; "result" only with detail.
        Map<String, String> map = new HashMap<>(4);
        map.put("exist", bag.get("exist"));
        if (withDetail) {
            map.put("result", bag.get("result"));
        }
        return map;
    }
}
