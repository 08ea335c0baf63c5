/*
 * Plugs the operations module into the host application. It scans its own package for Spring beans
 * and reports where its MyBatis mapper XML and entity classes live. It keeps a static menu table
 * whose single entry links to the backup list page. Once both services are injected, init
 * schedules the database backup job.
 */
package org.obdeno.pisces.operation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obdeno.pisces.module.api.PiscesModule;
import org.obdeno.pisces.module.api.WebMenu;
import org.obdeno.pisces.operation.controller.DbBackupController;
import org.obdeno.pisces.operation.service.DbBackupService;
import org.obdeno.pisces.task.service.DynamicScheduledTaskService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackageClasses = {OperationModule.class})

public class OperationModule implements PiscesModule {

    @Autowired
    DynamicScheduledTaskService dynamicScheduledTaskService;
    @Autowired
    DbBackupService dbBackupService;

    //数据库备份
    public static final String 数据库备份 = "数据库备份";
    //webMenu
    private static Map<String, List<WebMenu>> moduleMap = new HashMap<>();
    static {
        // The static block fills the map once at class load; getWebMenus returns null for any
        // module name other than 数据库备份.
        List<WebMenu> menus = new ArrayList<>();
        menus.add(new WebMenu("运行维护-数据库备份", DbBackupController.List_Page, "layui-icon-circle")
                .addPermission("数据库备份", OperationPermission.数据库备份.getUrls()));
        moduleMap.put(数据库备份, menus);
    }

    public OperationModule() {
        System.out.println(this.getClass().getName() + " init..");
    }

    @Override
    public String[] getMyBatisMapperLocation() {
        return new String[]{"classpath:" + OperationModule.class.getPackageName().replace(".", "/") + "/mapper/*.xml"};
    }

    @Override
    public String[] getEntityPackages() {
        // Resolves to "org.obdeno.pisces.operation.entity".
        return new String[]{OperationModule.class.getPackageName()+".entity"};
    }


    public static List<WebMenu> getWebMenus(String moduleName) {
        return moduleMap.get(moduleName);
    }

    @Override
    public void init() {

        // Uses both injected fields, so it must run after Spring has filled them; the service bean
        // is handed over with the string "dbBackup", the name of its backup method, under the key
        // 数据库备份.
        dynamicScheduledTaskService.每天X点Y分运行(数据库备份, 3, 0, dbBackupService, "dbBackup");
    }
}
