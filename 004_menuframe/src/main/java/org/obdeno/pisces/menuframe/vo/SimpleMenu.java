package org.obdeno.pisces.menuframe.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a menu tree. A node without URL is a folder of its children.
 */
public class SimpleMenu {
    private String text;
    private String url;
    private String iconClass;
    private int autoOpen;
    private List<SimpleMenu> children = new ArrayList<>();

    /**
     * Copies this node and its whole subtree, so filtering the copy leaves this tree as it is.
     */
    public SimpleMenu simpleClone() {
        SimpleMenu menu = new SimpleMenu();
        menu.text = this.text;
        menu.url = this.url;
        menu.iconClass = this.iconClass;
        menu.autoOpen = this.autoOpen;
        for (SimpleMenu child : this.children) {
            menu.children.add(child.simpleClone());
        }
        return menu;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconClass() {
        return iconClass;
    }

    public void setIconClass(String iconClass) {
        this.iconClass = iconClass;
    }

    public int getAutoOpen() {
        return autoOpen;
    }

    public void setAutoOpen(int autoOpen) {
        this.autoOpen = autoOpen;
    }

    public List<SimpleMenu> getChildren() {
        return children;
    }
}
