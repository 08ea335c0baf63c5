/*
 * Plugs the region feature into the host module system. It is a Spring configuration that scans
 * this package, builds a static menu table when the class loads, and reports where its MyBatis
 * mapper XML files and entity classes live. On init it makes sure a current-region record exists.
 * The menu table is filled once in the static block, and afterwards it is only read through
 * getWebMenus.
 */
package org.obdeno.pisces.region;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obdeno.pisces.module.api.PiscesModule;
import org.obdeno.pisces.module.api.WebMenu;
import org.obdeno.pisces.region.controller.RegionController;
import org.obdeno.pisces.region.entity.CurrentRegion;
import org.obdeno.smartdao.CommonDaoHolder;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackageClasses = RegionModule.class)
public class RegionModule implements PiscesModule {
    public static final String 区域管理 = "区域管理";
    /**
     * The map is keyed by module name, and only the 区域管理 key is filled, so getWebMenus returns
     * null for any other name.
     */
    private static Map<String, List<WebMenu>> moduleMap = new HashMap<>();

    static {
        List<WebMenu> menus = new ArrayList<>();
        // The tree menu carries four permission groups: page, edit, delete and init. Each one
        // expands to the URL list of the matching enum constant.
        menus.add(new WebMenu(区域管理 + "-区域树", RegionController.RegionTree_Page, "layui-icon-component")
                .addPermission("页面", PiscesRegionPermission.区域树.getUrls())
                .addPermission("编辑", PiscesRegionPermission.编辑区域.getUrls())
                .addPermission("删除", PiscesRegionPermission.删除区域.getUrls()).addPermission("初始化", PiscesRegionPermission.初始化区域.getUrls())
        );
        menus.add(new WebMenu(区域管理 + "-区域列表", RegionController.Region_List_Page, "layui-icon-component")
                .addPermission("列表页面", PiscesRegionPermission.区域列表.getUrls())
        );
        moduleMap.put(区域管理, menus);
    }


    public static List<WebMenu> getWebMenus(String moduleName) {
        return moduleMap.get(moduleName);
    }

    public RegionModule() {
        System.out.println(this.getClass().getName() + " init..");
    }

    @Override
    public String[] getMyBatisMapperLocation() {
        return new String[]{"classpath:" + this.getClass().getPackageName().replace(".", "/") + "/mapper/*.xml"};
    }

    @Override
    public String[] getEntityPackages() {
        return new String[]{this.getClass().getPackageName() + ".entity"};
    }

    @Override
    public void init() {
        CurrentRegion cr = new CurrentRegion();
        // An empty example matches any CurrentRegion row, so seeding happens only when none
        // exists, and repeated init calls leave an existing row untouched.
        CurrentRegion po = CommonDaoHolder.getCommonDao().getByExample(cr);
        if (po == null) {
            // These defaults stay until setMainRegion overwrites this same row, keeping its id.
            cr.setRegionId(100000L);
            cr.setZipCode(0L);
            cr.setStartFlag(1);
            CommonDaoHolder.getCommonDao().save(cr);
        }
    }
}
