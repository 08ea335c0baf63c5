/*
 * Authenticates system users and manages their passwords, roles and permissions, reading and
 * writing entities through the shared CommonDao. login finds an undeleted user by name and
 * compares the salted MD5 hash of the password. It then registers the user under a token or in the
 * HTTP session, and fills the user's permitted resources from its roles. Roles come from a
 * semicolon-separated id list on the user, and permissions are the RolePermission rows of each
 * live role. New passwords must pass a complexity check, and only their hash is stored.
 */
package org.obdeno.pisces.user.permission.service;

import java.util.ArrayList;
import java.util.List;

import org.obdeno.core.component.ApplicationContextHolder;
import org.obdeno.core.constant.enums.DeleteFlag;
import org.obdeno.core.exception.BusinessException;
import org.obdeno.core.util.MD5;
import org.obdeno.core.util.PasswordUtil;
import org.obdeno.pisces.user.permission.entity.RolePermission;
import org.obdeno.pisces.user.permission.entity.SystemRole;
import org.obdeno.pisces.user.permission.entity.SystemUser;
import org.obdeno.pisces.user.permission.utils.EncryptUtil;
import org.obdeno.pisces.user.permission.utils.UserSessionHelper;
import org.obdeno.pisces.user.permission.vo.PermissionTreeNode;
import org.obdeno.smartdao.CommonDao;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SystemUserService {

    @Autowired
    private CommonDao dao;
    @Autowired
    private OperationLogService operationLogService;

    public SystemUser login(String username, String password, boolean byToken) {
        SystemUser user = getUserByUserName(username);
        if (user == null) {
            throw new BusinessException("用户不存在");
        }
        try {
            // A password ending in "==" is run through EncryptUtil.decrypt, and any other value is
            // hashed as given, so both forms are accepted. A decryption failure becomes a
            // BusinessException.
            if (password.endsWith("==")) {
                password = EncryptUtil.decrypt(password);
            }
        } catch (Exception e) {
            throw new BusinessException("密码验证错误", e);
        }
        password = MD5.md5WithDefaultSalt(password);
        if (!password.equals(user.getPassword())) {
            throw new BusinessException("用户名或密码错误");
        }
        // With byToken the new UUID token is set on the returned user, and later requests must
        // send it in the user-token header; otherwise the user goes into the HTTP session.
        if (byToken) {
            //登陆成功后，根据Token放session
            String token = TokenSessionManager.addSessionUser(user);
            user.setToken(token);
        } else {
            UserSessionHelper.setLoginUser(user);
        }

        //根据角色关联获取资源权限
        List<RolePermission> perms = getPermissionOfUser(user.getId());
        for (RolePermission rp : perms) {
            user.getPermitUrlList().add(rp.getResource());
        }

        // The account named exactly superadmin also receives every resource of every permission
        // node on top of its role-based ones, so its list may hold duplicates.
        if ("superadmin".equals(user.getUsername())) {
            //超级管理员则增加所有权限
            PiscesPermissionService piscesPermissionService = ApplicationContextHolder.getContext().getBean(PiscesPermissionService.class);
            for (PermissionTreeNode node : piscesPermissionService.getAllPermissions()) {
                user.getPermitUrlList().addAll(node.getResource());
            }
        }

        return user;
    }

    public void doResetMyPwd(Long id, String oldPwd, String newPwd, String newPwdRepeat) throws Exception {
        if (StringUtils.isEmpty(oldPwd)) {
            throw new BusinessException("旧密码不能为空");
        }
        if (StringUtils.isEmpty(newPwd)) {
            throw new BusinessException("新密码不能为空");
        }
        if (StringUtils.isEmpty(newPwdRepeat)) {
            throw new BusinessException("确认密码不能为空");
        }

        // Decryption happens only after the emptiness checks; the complexity rule and the equality
        // check then apply to the decrypted text.
        oldPwd = EncryptUtil.decrypt(oldPwd);
        newPwd = EncryptUtil.decrypt(newPwd);
        newPwdRepeat = EncryptUtil.decrypt(newPwdRepeat);

        if (!PasswordUtil.isComplexPwd(newPwd)) {
            throw new BusinessException("密码不能少于8位，且包含数字，大写字母，小写字母，特殊字符中任意两种组合");
        }
        if (!newPwd.equals(newPwdRepeat)) {
            throw new BusinessException("两次输入的密码不一样");
        }

        SystemUser po = dao.get(SystemUser.class, id);
        // The old password is checked against the stored salted hash only after the new one passes
        // its checks, so a wrong old password is reported last.
        if (!StringUtils.pathEquals(MD5.md5WithDefaultSalt(oldPwd), po.getPassword())) {
            throw new BusinessException("旧密码错误");
        }

        po.setPassword(MD5.md5WithDefaultSalt(newPwd));
        dao.update(po);

        operationLogService.addLog("修改了用户【" + po.getUsername() + "】的密码");
    }

    public List<SystemRole> getRolesOfUser(long userId) {
        List<SystemRole> roles = new ArrayList<>();
        SystemUser user = dao.get(SystemUser.class, userId);
        // Role ids are split on ';' and empty pieces are skipped, so "3;;7" looks up roles 3 and
        // 7. A missing user or a null id list yields an empty list, and a non-numeric piece makes
        // Long.valueOf throw.
        for (String roleId : user == null || user.getRoleIds() == null ? new String[0] : user.getRoleIds().split(";")) {
            SystemRole role = StringUtils.hasText(roleId) ? dao.get(SystemRole.class, Long.valueOf(roleId)) : null;
            // Roles that no longer exist, or whose deleteFlag is not NotDelete, are dropped.
            if (role != null && role.getDeleteFlag() == DeleteFlag.NotDelete.ordinal()) {
                roles.add(role);
            }
        }
        return roles;
    }

    public List<RolePermission> getPermissionOfUser(long userId) {
        List<RolePermission> perms = new ArrayList<>();
        List<SystemRole> roles = this.getRolesOfUser(userId);
        if (roles == null || roles.isEmpty()) {
            return perms;
        }

        // One query runs per role, and a row shared by two roles appears twice in the result.
        for (SystemRole role : roles) {
            RolePermission rpVo = new RolePermission();
            rpVo.setRoleId(role.getId());
            perms.addAll(dao.listByExample(rpVo));
        }
        return perms;
    }

    public List<RolePermission> getPermissionOfRole(long roleId) {
        RolePermission vo = new RolePermission();
        vo.setRoleId(roleId);
        return dao.listByExample(vo);
    }

    public SystemUser getUserByUserName(String username) {
        SystemUser vo = new SystemUser();
        vo.setUsername(username);
        vo.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
        // Only users whose deleteFlag equals the ordinal of NotDelete match.
        return dao.getByExample(vo);
    }

    public void addUser(SystemUser su) {
        // The complexity check runs on the plain password, which is then replaced on the passed
        // object by its salted hash before saving.
        if (!PasswordUtil.isComplexPwd(su.getPassword())) {
            throw new BusinessException("密码长度至少8位，且包含数字，大写字母，小写字母，特殊字符中任意两种组合!");
        }
        String md5Password = MD5.md5WithDefaultSalt(su.getPassword());
        su.setPassword(md5Password);
        dao.save(su);
    }

}
