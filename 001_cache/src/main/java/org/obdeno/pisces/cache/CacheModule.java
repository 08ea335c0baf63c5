/*
 * Registers the cache module with the host framework. As a Spring configuration, it scans the
 * cache package and enables AspectJ proxies, so the caching aspect can wrap annotated methods.
 * After construction it builds one web menu entry, with its list and delete permissions, and
 * stores it under a fixed module name for getWebMenus to look up.
 */
package org.obdeno.pisces.cache;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obdeno.pisces.cache.controller.CacheController;
import org.obdeno.pisces.module.api.PiscesModule;
import org.obdeno.pisces.module.api.WebMenu;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

@Configuration
@EnableAspectJAutoProxy
@ComponentScan("org.obdeno.pisces.cache")
public class CacheModule implements PiscesModule {
    public static final String 缓存管理 = "缓存管理";
    private Map<String, List<WebMenu>> moduleMap = new HashMap<>();

    public CacheModule() {
        System.out.println(this.getClass().getName() + " init..");
    }

    @PostConstruct
    private void addMenus() {
        List<WebMenu> menus = new ArrayList<>();
        //web menu
        menus.add(new WebMenu("缓存管理-缓存列表", CacheController.List_Page, "layui-icon-theme")
                .addPermission("列表页面", PiscesCachePermission.缓存列表.getUrls())
                .addPermission("删除缓存", PiscesCachePermission.删除缓存.getUrls())
        );
        moduleMap.put(缓存管理, menus);
    }

    public List<WebMenu> getWebMenus(String moduleName) {
        // Returns null for any module name other than the one stored in addMenus.
        return moduleMap.get(moduleName);
    }
}
