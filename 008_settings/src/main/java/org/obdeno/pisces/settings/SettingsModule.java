/*
 * Plugs the settings module into the application: Spring scans this package, a static map gives
 * each module name its web menus, and the MyBatis mapper and entity locations are derived from the
 * class's own package name.
 */
package org.obdeno.pisces.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obdeno.pisces.module.api.PiscesModule;
import org.obdeno.pisces.module.api.WebMenu;
import org.obdeno.pisces.settings.controller.PiscesSettingsController;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackageClasses={SettingsModule.class})
public class SettingsModule implements PiscesModule {
    public static final String 系统配置 = "系统配置";
	// Filled once when the class loads; getWebMenus returns null for any module name other than
	// the one key put here.
	private static Map<String, List<WebMenu>> moduleMap = new HashMap<>();
    static {
		List<WebMenu> menus = new ArrayList<>();
		menus.add(new WebMenu("系统配置-配置列表", PiscesSettingsController.List_Page, "layui-icon-component")
				.addPermission("页面", PiscesSettingPermission.系统配置列表.getUrls())
				.addPermission("编辑", PiscesSettingPermission.编辑配置.getUrls())

		);
		moduleMap.put(系统配置,menus);
    }
    public static List<WebMenu> getWebMenus(String moduleName) {
		return moduleMap.get(moduleName);
	}
    public SettingsModule() {
        System.out.println(this.getClass().getName() + " init..");
    }

	@Override
    public String[] getMyBatisMapperLocation() {
        return new String[]{"classpath:" + SettingsModule.class.getPackageName().replace(".", "/") + "/mapper/*.xml"};
    }

    
	@Override
	public String[] getEntityPackages() {
		return new String[]{SettingsModule.class.getPackageName() + ".entity"};
	}
}
