/*
 * Registry of menu trees by group, with names kept in registration order so FrameController can
 * default to the first. addTree logs and skips trees with no root menus, so every stored tree has
 * at least one top-level entry.
 */
package org.obdeno.pisces.menuframe.vo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.obdeno.core.component.log.LogHelper;

public class MenuTreeGroup {

    protected LogHelper log = LogHelper.getLogger(this.getClass());

    private List<String> groupNames = new CopyOnWriteArrayList<>();

    private Map<String, MenuTree> data = new HashMap<>();


    public MenuTree getMenuTree(String group) {
        return data.get(group);
    }

    public void addTree(String group, MenuTree tree) {
        if (tree.getRoot().isEmpty()) {
            log.getBuilder().info("模块"+tree.getGroupLabel() +"不包含任何菜单，已忽略，并请检查代码,是否该模块的依赖文件没有被加入");
            return;
        }

        this.data.put(group, tree);
        // Adding a group twice replaces its tree but lists the name twice.
        this.groupNames.add(group);
    }

    public List<String> getGroupNames() {
        return this.groupNames;
    }
}
