/*
 * Clones a system role in one transaction: it copies the source role's fields into a new entity,
 * resets the identity and audit fields, and saves it. It then copies the source's permissions to
 * the new id and writes an operation log entry.
 */
package org.obdeno.pisces.user.permission.service;

import java.util.Date;

import org.obdeno.pisces.user.permission.entity.SystemRole;
import org.obdeno.pisces.user.permission.utils.UserSessionHelper;
import org.obdeno.smartdao.CommonDao;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SystemRoleService {

    @Autowired
    private CommonDao dao;
    @Autowired
    private OperationLogService operationLogService;
    @Autowired
    private PiscesPermissionService piscesPermissionService;

    @Transactional
    public void cloneRole(SystemRole po){
        SystemRole newRole=new SystemRole();
        BeanUtils.copyProperties(po,newRole);
        newRole.setName(po.getName()+"-副本");
        // Clearing the copied id stops the clone from reusing the source's id; the permission copy
        // below reads the id present after the save.
        newRole.setId(null);
        newRole.setAddtime(new Date());
        newRole.setAdduid(UserSessionHelper.getLoginUid());
        // The clone is always marked as not built in (0), whatever the source's flag.
        newRole.setIsBuildIn(0);
        dao.save(newRole);
        piscesPermissionService.clonePermission(po.getId(),newRole.getId());
        operationLogService.addLog("克隆了角色【"+po.getName()+"】");
    }
}
