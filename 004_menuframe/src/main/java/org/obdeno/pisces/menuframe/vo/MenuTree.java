/*
 * Holds one group's menu as a tree of SimpleMenu nodes built from dash-separated paths. addMenu
 * splits the text on '-', and at each level reuses a node with equal text or creates one. clone
 * copies the root list node by node through simpleClone and keeps the label.
 */
package org.obdeno.pisces.menuframe.vo;

import java.util.ArrayList;
import java.util.List;

public class MenuTree {

    private List<SimpleMenu> root = new ArrayList<>();


    //组名
    private String groupLabel;

    public List<SimpleMenu> getRoot() {
        return root;
    }


    public void addMenu(String text, String url, String icon) {
        addMenu(text, url, icon, false);
    }


    @Override
    public MenuTree clone() {
        MenuTree mt = new MenuTree();
        for (SimpleMenu menu : this.root) {
            mt.root.add(menu.simpleClone());
        }
        mt.groupLabel = this.groupLabel;
        return mt;
    }


    public void addMenu(String text, String url, String icon, boolean open) {
        String[] arr = text.split("-");
        List<SimpleMenu> parent = root;
        for (int i=0;i<arr.length;i++) {
            String mText = arr[i];
            SimpleMenu menu = findMenu(parent,mText);
            if (menu == null) {
                menu = new SimpleMenu();
                menu.setText(mText);
                menu.setIconClass(icon);
                // URL and auto-open are set only when the last node is newly created: adding
                // "Sys-Users" then "Sys-Roles" yields one Sys node with two children, and
                // repeating a path keeps the first URL. The icon goes on every created node,
                // parents included.
                if (i == (arr.length -1)) {//到了最后一个元素
                    menu.setUrl(url);

                    menu.setAutoOpen(open?1:0);
                }
                parent.add(menu);

            }
            parent = menu.getChildren();

        }

    }

    private SimpleMenu findMenu(List<SimpleMenu> parent,String mText) {
        for (SimpleMenu sm : parent) {
            if (sm.getText().equals(mText)) {
                return sm;
            }
        }
        return null;
    }

    public String getGroupLabel() {
        return groupLabel;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }
}
