/*
 * Starts the Spring Boot application and, once all singletons exist, wires the collected
 * PiscesModule beans into MyBatis and the menu frame. The start-up hook first registers each
 * module's entity packages as type aliases, then parses each module's mapper XML, runs the actable
 * start-up handler and calls every module's init. It then gathers the system-management menus in a
 * fixed order and adds them as one tree to the frame's menu group. Each menu's permissions are
 * recorded under a combined name, and the hook finally adds /error as a public URL and sets the
 * home page.
 */
package org.obdeno.pisces.starter;

import com.gitee.sunchenbin.mybatis.actable.manager.handler.StartUpHandler;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.annotation.MapperScan;
import org.obdeno.pisces.cache.CacheModule;
import org.obdeno.pisces.excel.ExcelTmplModule;
import org.obdeno.pisces.filestore.FileStoreModule;
import org.obdeno.pisces.menuframe.MenuFrameModule;
import org.obdeno.pisces.menuframe.vo.MenuTree;
import org.obdeno.pisces.module.api.PiscesModule;
import org.obdeno.pisces.module.api.WebMenu;
import org.obdeno.pisces.operation.OperationModule;
import org.obdeno.pisces.region.RegionModule;
import org.obdeno.pisces.settings.SettingsModule;
import org.obdeno.pisces.sms.PiscesSmsModule;
import org.obdeno.pisces.task.service.DynamicScheduledTaskService;
import org.obdeno.pisces.user.permission.UserPermissionModule;
import org.obdeno.pisces.user.permission.controller.DefaultLoginController;
import org.obdeno.pisces.user.permission.service.PiscesPermissionService;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Import;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * The program: composes the modules into one web application and starts them once every bean
 * exists, before the context is refreshed.
 */
@SpringBootApplication(scanBasePackages = {"org.obdeno.pisces.starter", "org.obdeno.core", "org.obdeno.smartdao",
        "com.gitee.sunchenbin.mybatis.actable.manager"})
@MapperScan("com.gitee.sunchenbin.mybatis.actable.dao.*")
@Import({CacheModule.class, ExcelTmplModule.class, FileStoreModule.class, MenuFrameModule.class, OperationModule.class,
        RegionModule.class, SettingsModule.class, PiscesSmsModule.class, UserPermissionModule.class,
        DynamicScheduledTaskService.class})
public class PiscesApplication implements SmartInitializingSingleton {
    // Serves both as the label of the menu tree and as the key under which that tree joins the
    // frame's menu group.
    public static final String 系统管理 = "系统管理";

    @Autowired
    private ApplicationContext context;
    @Autowired
    private SqlSessionFactory sqlSessionFactory;
    @Autowired
    private StartUpHandler startUpHandler;
    @Autowired
    private PiscesPermissionService permissionService;

    public static void main(String[] args) {
        SpringApplication.run(PiscesApplication.class, args);
    }

    @Override
    public void afterSingletonsInstantiated() {
        // Alias registration for every module finishes before any mapper XML is parsed, since a
        // mapper of one module may refer to entity aliases of another.
        Map<String, PiscesModule> modules = context.getBeansOfType(PiscesModule.class);
        Configuration configuration = sqlSessionFactory.getConfiguration();
        for (PiscesModule module : modules.values()) {
            for (String pkg : module.getEntityPackages()) {
                configuration.getTypeAliasRegistry().registerAliases(pkg);
            }
        }
        try {
            for (PiscesModule module : modules.values()) {
                for (String location : module.getMyBatisMapperLocation()) {
                    Resource[] resources;
                    try {
                        // A pattern whose base folder is missing raises FileNotFoundException. It
                        // is skipped, so such a module simply loads no mappers instead of stopping
                        // start-up.
                        resources = new PathMatchingResourcePatternResolver().getResources(location);
                    } catch (FileNotFoundException e) {
                        continue; // a module without mapper files
                    }
                    for (Resource resource : resources) {
                        // The loaded check, keyed on the resource's string form, keeps a file
                        // MyBatis already read from being parsed again, which MyBatis would reject
                        // as duplicate statements.
                        if (!configuration.isResourceLoaded(resource.toString())) {
                            new XMLMapperBuilder(resource.getInputStream(), configuration, resource.toString(),
                                    configuration.getSqlFragments()).parse();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure, such as a malformed mapper file, aborts start-up with the cause
            // attached.
            throw new IllegalStateException("MyBatis映射文件加载失败", e);
        }
        // The handler runs only after all mappers are in place, and each module's init only after
        // the handler.
        startUpHandler.startHandler();
        modules.values().forEach(PiscesModule::init);

        // The order of these calls is the order of the menus in the tree. Only the cache module's
        // menus come from its bean instance; the rest come from static methods.
        List<WebMenu> menus = new ArrayList<>();
        menus.addAll(UserPermissionModule.getWebMenus(UserPermissionModule.用户与权限));
        menus.addAll(UserPermissionModule.getWebMenus(UserPermissionModule.操作记录));
        menus.addAll(context.getBean(CacheModule.class).getWebMenus(CacheModule.缓存管理));
        menus.addAll(ExcelTmplModule.getWebMenus(ExcelTmplModule.Excel模板));
        menus.addAll(FileStoreModule.getWebMenus(FileStoreModule.文件存储));
        menus.addAll(OperationModule.getWebMenus(OperationModule.数据库备份));
        menus.addAll(RegionModule.getWebMenus(RegionModule.区域管理));
        menus.addAll(SettingsModule.getWebMenus(SettingsModule.系统配置));
        MenuTree tree = new MenuTree();
        tree.setGroupLabel(系统管理);
        for (WebMenu menu : menus) {
            tree.addMenu(menu.getText(), menu.getUrl(), menu.getIcon());
            // Each permission is registered as menu text, '-', permission name. For example, a
            // menu "X" whose permission "view" grants two URLs yields one entry "X-view" with both
            // URLs.
            menu.getPermissions().forEach((name, urls) ->
                    PiscesPermissionService.addPermissionData(menu.getText() + "-" + name, urls.toArray(new String[0])));
        }
        MenuFrameModule.menuTreeGroup.addTree(系统管理, tree);
        permissionService.addPublicUrl("/error");
        // The login controller's static home page is pointed at the frame index page.
        DefaultLoginController.homePageUrl = "/frame/index";
    }
}
