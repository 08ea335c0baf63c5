/*
 * Registers the file-store module with Spring and tells the host application where its MyBatis XML
 * mappers and entity classes live, both derived from this class's package. Menus are built once in
 * a static initializer and served from a static map, so getWebMenus works without a bean instance.
 * After the root context refreshes, the injected FileStoreManager is asked to set up the default
 * pool.
 */
package org.obdeno.pisces.filestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obdeno.pisces.filestore.controller.FielStoreController;
import org.obdeno.pisces.filestore.controller.FielStorePoolController;
import org.obdeno.pisces.filestore.controller.FileStorePoolController;
import org.obdeno.pisces.filestore.service.FileStoreManager;
import org.obdeno.pisces.module.api.PiscesModule;
import org.obdeno.pisces.module.api.WebMenu;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * Spring configuration that scans this package and supplies the module's menus, MyBatis mapper
 * location and entity package. FielStoreController and FielStorePoolController, another version's
 * copies of the File* controllers on the same routes, stay out of the scan.
 */
@Configuration
@ComponentScan(basePackageClasses = FileStoreModule.class, excludeFilters = @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE,
        classes = {FielStoreController.class, FielStorePoolController.class}))
public class FileStoreModule implements PiscesModule, ApplicationListener<ContextRefreshedEvent> {
    public static final String 文件存储 = "文件存储";
    // Keyed by module name; only 文件存储 is filled, so any other name makes getWebMenus return null.
    private static Map<String, List<WebMenu>> moduleMap = new HashMap<>();

    static {
        List<WebMenu> menus = new ArrayList<>();
        // The menu opens the pool list page, and each permission bundles the URLs taken from the
        // matching PiscesFilePoolPermission constant.
        menus.add(new WebMenu("文件存储-文件存储池", FileStorePoolController.List_Page, "layui-icon-component")
                .addPermission("列表页面", PiscesFilePoolPermission.存储池列表.getUrls())
                .addPermission("添加存储池", PiscesFilePoolPermission.添加存储池.getUrls())
                .addPermission("编辑存储池", PiscesFilePoolPermission.编辑存储池.getUrls())
                .addPermission("删除存储池", PiscesFilePoolPermission.删除存储池.getUrls())
        );
        moduleMap.put(文件存储, menus);
    }

    public static List<WebMenu> getWebMenus(String moduleName) {
        return moduleMap.get(moduleName);
    }

    @Autowired
    private FileStoreManager fileStoreManager;

    public FileStoreModule() {
        System.out.println(FileStoreModule.class.getName() + " init..");
    }

    @Override
    public String[] getMyBatisMapperLocation() {
        return new String[]{"classpath:" + FileStoreModule.class.getPackageName().replace(".", "/") + "/mapper/*.xml"};
    }

    @Override
    public String[] getEntityPackages() {
        // Yields org.obdeno.pisces.filestore.entity.
        return new String[]{FileStoreModule.class.getPackageName() + ".entity"};
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // Refresh events from child contexts also reach listeners in their parent contexts, so
        // only the context with no parent triggers initDefaultPool.
        if (event.getApplicationContext().getParent() == null) {//守卫+防止执行两次
            fileStoreManager.initDefaultPool();
        }
    }
}
