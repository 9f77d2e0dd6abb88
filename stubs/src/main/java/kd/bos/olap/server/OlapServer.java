// Replacement of the OLAP server: the process-wide in-memory server holding the cubes by name.
package kd.bos.olap.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.dataSources.MemberMetadataItem;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.MetadataItem;
import kd.bos.olap.metadata.MetadataTypes;

/**
 * Every connection reaches this one server, whatever address its string names. Creating an object
 * that exists updates it, dropping one that does not exist does nothing; naming an owner cube or
 * dimension that does not exist throws.
 */
public final class OlapServer {

    private static final OlapServer INSTANCE = new OlapServer();

    private final Map<String, Cube> cubes = new LinkedHashMap<>();

    private OlapServer() {
    }

    public static OlapServer getInstance() {
        return INSTANCE;
    }

    public synchronized Cube getCube(String name) {
        return name == null ? null : cubes.get(Cube.lower(name));
    }

    public synchronized List<String> getCubeNames() {
        List<String> names = new ArrayList<>();
        for (Cube cube : cubes.values()) {
            names.add(cube.getName());
        }
        return names;
    }

    public synchronized int getCubeCount() {
        return cubes.size();
    }

    /** Drops every cube. */
    public synchronized void clear() {
        cubes.clear();
    }

    public Cube requireCube(String name) {
        Cube cube = getCube(name);
        if (cube == null) {
            throw new IllegalArgumentException("cube " + name + " does not exist");
        }
        return cube;
    }

    public synchronized void execute(MetadataCommandInfo cmd) {
        CommandTypes action = cmd.getAction();
        MetadataTypes type = cmd.getMetadataType();
        if (action == null || type == null || action == CommandTypes.query) {
            throw new IllegalArgumentException("metadata command needs an action and a type: " + action + " " + type);
        }
        switch (type) {
            case Cube:
                if (action == CommandTypes.drop) {
                    cubes.remove(Cube.lower(cmd.getName()));
                } else {
                    Cube cube = cubes.get(Cube.lower(cmd.getName()));
                    if (cube == null && action == CommandTypes.create) {
                        cube = new Cube(cmd.getName().trim());
                        cubes.put(Cube.lower(cube.getName()), cube);
                    }
                    String caption = cmd.getProperties().get("caption");
                    if (caption != null) {
                        requireCube(cmd.getName()).setCaption(caption);
                    }
                }
                break;
            case Measure:
                if (action == CommandTypes.drop) {
                    requireCube(cmd.getOwnerUniqueName()).dropMeasure(cmd.getName());
                } else {
                    requireCube(cmd.getOwnerUniqueName()).createMeasure(cmd.getName());
                }
                break;
            case Dimension:
                if (action == CommandTypes.drop) {
                    requireCube(cmd.getOwnerUniqueName()).dropDimension(cmd.getName());
                } else {
                    requireCube(cmd.getOwnerUniqueName()).createDimension(cmd.getName(), cmd.getDefaultMemberName());
                }
                break;
            default:
                String[] owner = splitOwner(cmd.getOwnerUniqueName());
                Cube cube = requireCube(owner[0]);
                for (MemberMetadataItem item : memberItems(cmd)) {
                    if (action == CommandTypes.create) {
                        cube.createMember(owner[1], item);
                    } else if (action == CommandTypes.alter) {
                        cube.alterMember(owner[1], item);
                    } else {
                        cube.dropMember(owner[1], item.getName());
                    }
                }
        }
    }

    private static List<MemberMetadataItem> memberItems(MetadataCommandInfo cmd) {
        List<MemberMetadataItem> items = new ArrayList<>();
        for (MetadataItem item : cmd.getItems()) {
            items.add(item instanceof MemberMetadataItem ? (MemberMetadataItem) item : new MemberMetadataItem(item.getName()));
        }
        if (items.isEmpty() && cmd.getName() != null) {
            items.add(new MemberMetadataItem(cmd.getName()));
        }
        return items;
    }

    /** "cube.dimension" split at the last dot. */
    private static String[] splitOwner(String owner) {
        int dot = owner == null ? -1 : owner.lastIndexOf('.');
        if (dot <= 0) {
            throw new IllegalArgumentException("a member's owner must be \"cube.dimension\": " + owner);
        }
        return new String[]{owner.substring(0, dot), owner.substring(dot + 1)};
    }

    /**
     * Reads an object's metadata: "exist" is "true" or "false"; when it exists, "result" is a JSON
     * array: of the dimensions ({@code name, defaultMember}) for a cube, of the members
     * ({@code name, storageType, factors[{name, operator}]}) for a dimension, of the one member for a
     * member. A cube is named by name, a dimension by owner cube and name, a member by owner
     * "cube.dimension" and name.
     */
    public synchronized PropertyBag query(MetadataCommandInfo cmd) {
        PropertyBag bag = new PropertyBag();
        StringBuilder json = new StringBuilder("[");
        boolean exist = false;
        MetadataTypes type = cmd.getMetadataType();
        if (type == MetadataTypes.Cube) {
            Cube cube = getCube(cmd.getName());
            exist = cube != null;
            if (exist) {
                bag.set("caption", cube.getCaption());
                for (Cube.Dimension dim : cube.getDimensions()) {
                    comma(json).append("{\"name\":").append(quote(dim.getName()))
                            .append(",\"defaultMember\":").append(quote(dim.getDefaultMember())).append('}');
                }
            }
        } else if (type == MetadataTypes.Dimension || type == MetadataTypes.Member) {
            String[] owner = type == MetadataTypes.Dimension
                    ? new String[]{cmd.getOwnerUniqueName(), cmd.getName()} : splitOwner(cmd.getOwnerUniqueName());
            Cube cube = getCube(owner[0]);
            Cube.Dimension dim = cube == null ? null : cube.getDimension(owner[1]);
            if (type == MetadataTypes.Dimension) {
                exist = dim != null;
                for (Cube.Member member : dim == null ? Collections.<Cube.Member>emptyList() : dim.getMembers()) {
                    memberJson(comma(json), member);
                }
            } else {
                Cube.Member member = dim == null ? null : dim.getMember(cmd.getName());
                exist = member != null;
                if (exist) {
                    memberJson(json, member);
                }
            }
        } else {
            throw new UnsupportedOperationException("query of " + type);
        }
        bag.set("exist", String.valueOf(exist));
        if (exist) {
            bag.set("result", json.append(']').toString());
        }
        return bag;
    }

    private static StringBuilder comma(StringBuilder json) {
        return json.length() > 1 ? json.append(',') : json;
    }

    private static void memberJson(StringBuilder json, Cube.Member member) {
        String storage = member.getStorageType().name();
        json.append("{\"name\":").append(quote(member.getName()))
                .append(",\"storageType\":").append(quote(Character.toLowerCase(storage.charAt(0)) + storage.substring(1)))
                .append(",\"factors\":[");
        for (int i = 0; i < member.getFactors().size(); i++) {
            Cube.Factor factor = member.getFactors().get(i);
            json.append(i > 0 ? "," : "").append("{\"name\":").append(quote(factor.getMember()))
                    .append(",\"operator\":").append(quote(String.valueOf(factor.getOperator()))).append('}');
        }
        json.append("]}");
    }

    private static String quote(String text) {
        if (text == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** Writes the cube into {@code <dir>/<cube>.backup} as text lines and returns the file. */
    public File backup(String cubeName, File dir) throws IOException {
        Cube cube = requireCube(cubeName);
        Files.createDirectories(dir.toPath());
        File file = new File(dir, cube.getName() + ".backup");
        Files.write(file.toPath(), cube.dump(), StandardCharsets.UTF_8);
        return file;
    }
}
