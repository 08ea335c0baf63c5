/*
 * Each constant is one permission of the system-settings pages with the controller URLs it grants.
 * 系统配置列表 gives the list page and its data, and 编辑配置 gives the edit page and its submit action.
 */
package org.obdeno.pisces.settings;

import org.obdeno.pisces.settings.controller.PiscesSettingsController;

public enum PiscesSettingPermission {
    系统配置列表(PiscesSettingsController.List_Page, PiscesSettingsController.List_Page_Data),
    编辑配置(PiscesSettingsController.Edit_Page, PiscesSettingsController.Edit_Action);
    private String name;
    private String[] urls;

    PiscesSettingPermission(String... urls) {
        this.name = this.name();
        this.urls = urls;
    }

    public String getName() {
        return name;
    }

    /**
     * The constant is one shared instance, so a new name applies everywhere.
     */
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
