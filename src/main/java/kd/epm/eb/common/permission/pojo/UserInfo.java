/*
 * Immutable description of a grantee: the same type carries a single user or a user group, told
 * apart by the group flag. There are no setters, so every value comes from the constructor.
 */
package kd.epm.eb.common.permission.pojo;

import java.io.Serializable;

/**
 * A user or a user group that member permissions are granted to.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long id;
    private final String number;
    private final String name;
    /**
     * True for a user group, false for a single user.
     */
    private final boolean group;

    public UserInfo(Long id, String number, String name, boolean isGroup) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.group = isGroup;
    }

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public boolean isGroup() {
        return group;
    }
}
