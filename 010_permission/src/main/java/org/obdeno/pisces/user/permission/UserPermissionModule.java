/*
 * Builds the module's web menus and storage settings for the host application, and seeds a
 * starting user and a top department. A static block runs once at class load and fills moduleMap
 * with two menu lists, keyed by 用户与权限 and 操作记录. Each menu pairs a controller's list page with
 * named permissions whose URLs come from PiscesSystemUserPermission, and getWebMenus reads that
 * map back. Spring loads the class as a configuration that scans the whole package. The
 * PiscesModule methods point the host at this package's mapper XML and entity package, and init
 * needs the autowired services to be injected before it is called.
 */
package org.obdeno.pisces.user.permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obdeno.pisces.module.api.PiscesModule;
import org.obdeno.pisces.module.api.WebMenu;
import org.obdeno.pisces.user.permission.controller.DepartmentController;
import org.obdeno.pisces.user.permission.controller.OperationLogController;
import org.obdeno.pisces.user.permission.controller.PiscesSystemRoleController;
import org.obdeno.pisces.user.permission.entity.SystemUser;
import org.obdeno.pisces.user.permission.service.DeptService;
import org.obdeno.pisces.user.permission.service.SystemUserService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan("org.obdeno.pisces.user.permission")
public class UserPermissionModule implements PiscesModule {

    /**
     * These two constants are the only keys put into moduleMap, so getWebMenus returns null for
     * any other module name.
     */
    public static final String 用户与权限 = "用户与权限";
    public static final String 操作记录 = "操作记录";

    /**
     * Only the static block below writes this map; the code after it only reads from it.
     */
    private static Map<String,List<WebMenu>> moduleMap = new HashMap<>();

    static {
        List<WebMenu> permissionMenus = new ArrayList<>();
        // Each addPermission call chains onto the same WebMenu, so this one entry carries the
        // permissions for both the department pages and the user pages.
        permissionMenus.add(new WebMenu("用户与权限-组织架构",DepartmentController.List_Page,"layui-icon-user")
                .addPermission("列表页面", PiscesSystemUserPermission.组织架构页面.getUrls())
                .addPermission("添加部门", PiscesSystemUserPermission.添加部门.getUrls())
                .addPermission("编辑部门", PiscesSystemUserPermission.编辑部门.getUrls())
                .addPermission("删除部门", PiscesSystemUserPermission.删除部门.getUrls())
                .addPermission("列表页面", PiscesSystemUserPermission.用户列表.getUrls())
                .addPermission("添加用户", PiscesSystemUserPermission.添加用户.getUrls())
                .addPermission("编辑用户", PiscesSystemUserPermission.编辑用户.getUrls())
                .addPermission("删除用户", PiscesSystemUserPermission.删除用户.getUrls())
                );

        permissionMenus.add(new WebMenu("用户与权限-角色管理",PiscesSystemRoleController.List_Page,"layui-icon-user")
                .addPermission("列表页面", PiscesSystemUserPermission.角色列表.getUrls())
                .addPermission("添加角色", PiscesSystemUserPermission.添加角色.getUrls())
                .addPermission("编辑角色", PiscesSystemUserPermission.编辑角色.getUrls())
                .addPermission("分配权限", PiscesSystemUserPermission.分配权限.getUrls())
                .addPermission("删除角色", PiscesSystemUserPermission.删除角色.getUrls())
                );
        moduleMap.put(用户与权限,permissionMenus);

        List<WebMenu> logMenus = new ArrayList<>();
        logMenus.add(new WebMenu("操作记录-操作日志",OperationLogController.List_Page,"layui-icon-user")
                .addPermission("日志列表", PiscesSystemUserPermission.操作日志列表.getUrls())
                );
        moduleMap.put(操作记录,logMenus);
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes what later callers get
     * for the same module name.
     */
    public static List<WebMenu> getWebMenus(String moduleName){
        return moduleMap.get(moduleName);
    }

    public UserPermissionModule(){
        System.out.println(this.getClass().getName()+" init..");
    }

    @Override
    public String[] getMyBatisMapperLocation() {
        return new String[]{ "classpath:" + this.getClass().getPackageName().replace(".","/") + "/mapper/*.xml"};
    }

    @Override
    public String[] getEntityPackages() {
        // For this package it yields "org.obdeno.pisces.user.permission.entity".
        return new String[]{
                this.getClass().getPackageName()+".entity"
        };
    }

    @Autowired
    private SystemUserService systemUserService;
    @Autowired
    private DeptService deptService;

    @Override
    public void init() {
        // The user is built before the lookup but saved only when no user named superadmin exists
        // yet, so later starts do not add a second one.
        SystemUser su=new SystemUser();
        su.setUsername("superadmin");
        su.setPassword("Admin@123");
        su.setRealname("superadmin");
        SystemUser po = systemUserService.getUserByUserName("superadmin");
        if (po==null) {
            systemUserService.addUser(su);
        }
        // Called on every init, whether or not the user was created just above.
        deptService.initTopDept();
    }
}
