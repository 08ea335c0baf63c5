/*
 * Registers the Excel template module with the host application. The static block builds one menu
 * entry that links to the controller's list page and carries three permission groups, and stores
 * it under the Excel模板 key for getWebMenus to look up. The Spring annotations scan this package
 * for beans. The two location getters derive the MyBatis mapper XML path and the entity package
 * from this class's own package.
 */
package org.obdeno.pisces.excel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obdeno.pisces.excel.controller.ExcelTmplController;
import org.obdeno.pisces.module.api.PiscesModule;
import org.obdeno.pisces.module.api.WebMenu;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackageClasses = { ExcelTmplModule.class })
public class ExcelTmplModule  implements PiscesModule {

    public final static String Excel模板 = "Excel模板";

    // Filled only by the static block, so getWebMenus returns null for any module name other than
    // Excel模板.
    private static Map<String, List<WebMenu>> moduleMap = new HashMap<>();

    static {
        List<WebMenu> menus = new ArrayList<>();

        menus.add(new WebMenu("Excel导出-Excel模板",ExcelTmplController.List_Page,"layui-icon-component").
                addPermission("列表页面", PiscesExcelPermission.模板列表.getUrls()).
                addPermission("导入模板", PiscesExcelPermission.导入模板.getUrls()).
                addPermission("删除模板", PiscesExcelPermission.删除模板.getUrls())
        );

        moduleMap.put(Excel模板, menus);
    }

    public static List<WebMenu> getWebMenus(String moduleName) {
        return moduleMap.get(moduleName);
    }


    public ExcelTmplModule() {
        System.out.println(ExcelTmplModule.class.getName() + " init..");
    }


    public String[] getMyBatisMapperLocation() {
        return new String[] {"classpath:"+ExcelTmplModule.class.getPackageName().replace(".","/")+"/mapper/*.xml"};
    }

    @Override
    public String[] getEntityPackages() {
        // Entity scanning covers org.obdeno.pisces.excel.entity, where ExcelTemplate lives.
        return new String[] {ExcelTmplModule.class.getPackageName()+".entity"};
    }
}
