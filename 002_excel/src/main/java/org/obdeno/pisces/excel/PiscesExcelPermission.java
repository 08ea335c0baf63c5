/*
 * Each constant is one permission of the Excel template pages with the controller URLs it grants.
 * 模板列表 bundles the list page, list data and download, so granting it alone also allows template
 * download.
 */
package org.obdeno.pisces.excel;

import org.obdeno.pisces.excel.controller.ExcelTmplController;

public enum PiscesExcelPermission {
    模板列表(ExcelTmplController.List_Page, ExcelTmplController.List_Data, ExcelTmplController.Download_Action),
    导入模板(ExcelTmplController.Import_Action),
    删除模板(ExcelTmplController.Delete_Action);
    private String name;
    private String[] urls;

    PiscesExcelPermission(String... urls) {
        // The name starts as the constant's identifier, for example "导入模板".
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
