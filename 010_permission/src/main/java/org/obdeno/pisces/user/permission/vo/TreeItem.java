/*
 * Carries one tree node as an id, a parent id, label text, a path and an int check flag that
 * starts at 0. Equality and hashing use only the id, so a HashSet or map keeps one item per id
 * whatever its text or flag.
 */
package org.obdeno.pisces.user.permission.vo;

import java.util.Objects;

/**
 * One node of the grant-permission tree; two items are equal when their ids are.
 */
public class TreeItem {
    private String id;
    private String text;
    private String parentId;
    private String path;
    private int checkFlag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(int checkFlag) {
        this.checkFlag = checkFlag;
    }

    /**
     * Two items whose ids are both null also count as equal, and hashCode gives 0 for each, so
     * null-id items collapse into one in a set.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof TreeItem && Objects.equals(id, ((TreeItem) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
