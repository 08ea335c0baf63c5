/*
 * Lists the permissions of the department, user, role and operation-log screens, each constant
 * naming one grant and the controller URLs it opens. A name starts as the constant's name and the
 * URLs as the constructor arguments. Both can be replaced through the setters, and since each enum
 * constant is a single shared instance, any change is seen by every reader.
 */
package org.obdeno.pisces.user.permission;

import org.obdeno.pisces.user.permission.controller.DepartmentController;
import org.obdeno.pisces.user.permission.controller.OperationLogController;
import org.obdeno.pisces.user.permission.controller.PiscesSystemRoleController;
import org.obdeno.pisces.user.permission.controller.PiscesSystemUserController;

/**
 * Each constant groups the controller URLs granted together as one permission. The permission name
 * defaults to the constant's own name until setName replaces it.
 */
public enum PiscesSystemUserPermission {
    /**
     * Besides the department controller's URLs, this grant also opens the literal path "/select".
     */
    组织架构页面(DepartmentController.List_Page, DepartmentController.List_Data, DepartmentController.Get_Data, "/select"),
    添加部门(DepartmentController.Add_Page, DepartmentController.Add_Action),
    编辑部门(DepartmentController.Edit_Page, DepartmentController.Edit_Action),
    删除部门(DepartmentController.Delete_Action),
    用户列表(PiscesSystemUserController.List_Page, PiscesSystemUserController.List_Data),
    添加用户(PiscesSystemUserController.Add_Page, PiscesSystemUserController.Add_Action),
    编辑用户(PiscesSystemUserController.Edit_Page, PiscesSystemUserController.Edit_Action),
    删除用户(PiscesSystemUserController.Delete_Action),
    角色列表(PiscesSystemRoleController.List_Page, PiscesSystemRoleController.List_Data),
    添加角色(PiscesSystemRoleController.Add_Page, PiscesSystemRoleController.Add_Action),
    编辑角色(PiscesSystemRoleController.Edit_Page, PiscesSystemRoleController.Edit_Action),
    分配权限(PiscesSystemRoleController.Grant_Permission_Page, PiscesSystemRoleController.Grant_Permission_Action),
    删除角色(PiscesSystemRoleController.Delete_Action),
    操作日志列表(OperationLogController.List_Page, OperationLogController.List_Data);
    private String name;
    private String[] urls;

    /**
     * Varargs let a constant list any number of URLs; a constant given none would hold an empty
     * array, not null.
     */
    PiscesSystemUserPermission(String... urls) {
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
