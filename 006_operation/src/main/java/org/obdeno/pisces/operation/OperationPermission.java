/*
 * Declares the operation module's only permission, 数据库备份, which grants just
 * DbBackupController.List_Page; its name starts as the constant's identifier.
 */
package org.obdeno.pisces.operation;

import org.obdeno.pisces.operation.controller.DbBackupController;

public enum OperationPermission {
    数据库备份(DbBackupController.List_Page);
    private String name;
    private String[] urls;

    OperationPermission(String... urls) {
        this.name = this.name();
        this.urls = urls;
    }

    public String getName() {
        return name;
    }

    /**
     * Changes the name on the one shared constant, so every later getName call sees the new value.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }
}
