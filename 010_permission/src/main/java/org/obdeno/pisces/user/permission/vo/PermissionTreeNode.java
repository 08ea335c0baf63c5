package org.obdeno.pisces.user.permission.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A registered permission: its '-' separated path and the URLs it grants.
 */
public class PermissionTreeNode {
    private String path;
    private List<String> resource = new ArrayList<>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<String> getResource() {
        return resource;
    }
}
