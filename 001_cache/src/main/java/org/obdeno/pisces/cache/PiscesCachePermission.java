/*
 * Each constant is one permission of the cache pages and carries the controller URLs it grants.
 * Its name starts as the constant's own identifier, so 缓存列表 gives the name "缓存列表" with List_Page
 * and List_Data.
 */
package org.obdeno.pisces.cache;

import org.obdeno.pisces.cache.controller.CacheController;

public enum PiscesCachePermission {
    缓存列表(CacheController.List_Page, CacheController.List_Data),
    删除缓存(CacheController.Delete_Action);
    private String name;
    private String[] urls;

    PiscesCachePermission(String... urls) {
        // name() already returns the identifier inside the constructor, because Enum's own
        // constructor runs first.
        this.name = this.name();
        this.urls = urls;
    }

    public String getName() {
        return name;
    }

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
