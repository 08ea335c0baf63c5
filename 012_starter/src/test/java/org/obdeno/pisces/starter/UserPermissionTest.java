/*
 * Drives the user-permission module end to end through MockMvc: departments, roles with their
 * granted permission paths, users, menus, page access, online status, operation logs, password
 * rules and login limits. The private helpers post the same add and grant actions a page would and
 * expect a reply code of 0. They then read the new row back by name through the services or
 * CommonDao, so later steps can use its id. Most tests start from the session returned by
 * superadmin() and sign in the users they create with login(). Tests that call services outside a
 * web request bind a mock request to the thread and reset it in a finally block.
 */
package org.obdeno.pisces.starter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.LongStream;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.menuframe.vo.MenuTree;
import org.obdeno.pisces.menuframe.vo.SimpleMenu;
import org.obdeno.pisces.user.permission.entity.Department;
import org.obdeno.pisces.user.permission.entity.RolePermission;
import org.obdeno.pisces.user.permission.entity.SystemRole;
import org.obdeno.pisces.user.permission.entity.SystemUser;
import org.obdeno.pisces.user.permission.service.DeptService;
import org.obdeno.pisces.user.permission.service.OperationLogService;
import org.obdeno.pisces.user.permission.service.PiscesPermissionService;
import org.obdeno.pisces.user.permission.service.SystemRoleService;
import org.obdeno.pisces.user.permission.service.SystemUserService;
import org.obdeno.pisces.user.permission.service.TokenSessionManager;
import org.obdeno.pisces.user.permission.service.UserOnlineStatusService;
import org.obdeno.pisces.user.permission.service.UserPwdErrorCheckService;
import org.obdeno.pisces.user.permission.utils.UserSessionHelper;
import org.obdeno.pisces.user.permission.vo.PermissionTreeNode;
import org.obdeno.smartdao.CommonDao;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

class UserPermissionTest extends PiscesTestBase {
    /**
     * Rows are read directly, so assertions check what was stored and not only what the HTTP reply
     * said.
     */
    @Autowired
    private CommonDao dao;
    @Autowired
    private DeptService deptService;
    @Autowired
    private PiscesPermissionService permissionService;
    @Autowired
    private SystemUserService systemUserService;
    @Autowired
    private OperationLogService logService;

    /**
     * Adds a department under parentId through the HTTP action and returns its id by looking it up
     * by name. This relies on names being unique; the first test shows that a repeated name under
     * the same parent is refused. parentId must not be null, since its toString() is sent as the
     * parameter.
     */
    private Long addDept(MockHttpSession s, String name, Long parentId) throws Exception {
        mvc.perform(post("/department/doAddDepartment").session(s).param("name", name).param("parentId", parentId.toString()))
                .andExpect(jsonPath("$.code").value(0));
        return deptService.getDepartmentByName(name).getId();
    }

    /**
     * Creates a role, then grants it every permission path that starts with permissionPrefix,
     * joined with semicolons into one resources parameter. The role is found again by an example
     * with only its name set, and the grant must come after that because it needs the role's id.
     * For example, the prefix "区域管理-" selects paths such as "区域管理-区域树-页面". A prefix that is a
     * whole path, like "Excel导出-Excel模板-列表页面", selects that path and any path that extends it.
     */
    private SystemRole addRole(MockHttpSession s, String name, String permissionPrefix) throws Exception {
        mvc.perform(post("/userPermission/systemRole/doAddSystemRole").session(s).param("name", name)).andExpect(jsonPath("$.code").value(0));
        SystemRole vo = new SystemRole();
        vo.setName(name);
        SystemRole role = dao.getByExample(vo);
        // If no path matches, the joined string is empty and the grant is sent with an empty
        // resources value.
        String paths = permissionService.getAllPermissions().stream().map(PermissionTreeNode::getPath)
                .filter(p -> p.startsWith(permissionPrefix)).collect(Collectors.joining(";"));
        mvc.perform(post("/userPermission/systemRole/doGrantPermission").session(s).param("roleId", role.getId().toString())
                .param("resources", paths)).andExpect(jsonPath("$.code").value(0));
        return role;
    }

    /**
     * Adds a user in the top department with the fixed password "Abc12345", which later login()
     * calls reuse. roleId is an Object so callers can pass either a role's Long id or a literal
     * such as 1. A semicolon is appended because roleIds is sent as a semicolon-separated list.
     */
    private void addUser(MockHttpSession s, String username, String phone, Object roleId) throws Exception {
        mvc.perform(post("/userPermission/systemUser/doAddSystemUser").session(s).param("username", username).param("phone", phone)
                .param("password", "Abc12345").param("deptName", "顶层部门").param("roleIds", roleId + ";")).andExpect(jsonPath("$.code").value(0));
    }

    /**
     * Encrypts text with AES in CBC mode with PKCS5 padding and returns the result as Base64.
     * resetMyPasswordChecksTheOldOne sends the password fields of doResetMyPwd in this form. The
     * key string and the IV string are each 16 UTF-8 bytes, which gives a 128-bit key and the
     * 16-byte IV that AES in CBC mode requires.
     */
    private static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("PiscesAesKey2024".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("PiscesAesIv20240".getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void departmentsAreAddedEditedAndDeleted() throws Exception {
        MockHttpSession s = superadmin();
        Long top = deptService.getDepartmentByName("顶层部门").getId();
        // The add page must render for an existing parent department id.
        mvc.perform(get("/department/addDepartment").session(s).param("parentId", top.toString())).andExpect(status().isOk());
        Long id = addDept(s, "测试部", top);
        // A second department with the same name under the same parent is refused with the
        // "department already exists" message.
        assertThat(refusal(post("/department/doAddDepartment").session(s).param("name", "测试部").param("parentId", top.toString())))
                .isEqualTo("该部门已存在，创建失败！");
        mvc.perform(post("/department/getData").session(s)).andExpect(jsonPath("$.data[*].name", Matchers.hasItem("测试部")));
        // The list search matches on part of the name ("测试" finds "测试部") and reports the parent by
        // its name.
        mvc.perform(post("/department/listDepartmentData").session(s).param("name", "测试"))
                .andExpect(jsonPath("$.data.result[0].parent").value("顶层部门"));
        mvc.perform(get("/department/editDepartment").session(s).param("id", id.toString())).andExpect(status().isOk());
        // The update sends the name again together with the new description. The stored
        // description is then read back from the row.
        mvc.perform(post("/department/doUpdateDepartment").session(s).param("id", id.toString()).param("name", "测试部")
                .param("descb", "负责测试")).andExpect(jsonPath("$.code").value(0));
        assertThat(dao.get(Department.class, id).getDescb()).isEqualTo("负责测试");
        mvc.perform(get("/select").session(s)).andExpect(status().isOk());
        mvc.perform(post("/department/delete").session(s).param("id", id.toString())).andExpect(jsonPath("$.code").value(0));
        // Deleting a department removes its row, so get() returns null. Roles, by contrast, are
        // only flagged as deleted (see usersAreEditedAndDeletedAndRolesSoftDeleted).
        assertThat(dao.get(Department.class, id)).isNull();
    }

    @Test
    void aUserSeesExactlyWhatHisRoleWasGranted() throws Exception {
        MockHttpSession s = superadmin();
        addDept(s, "研发部", deptService.getDepartmentByName("顶层部门").getId());
        // The role receives only the paths under region management, so its users must see nothing
        // else.
        SystemRole role = addRole(s, "操作员", "区域管理-");
        assertThat(refusal(post("/userPermission/systemRole/doAddSystemRole").session(s).param("name", "操作员"))).isEqualTo("角色名称重复，请检查!");
        // On the grant page, a granted path's checkbox carries the checked attribute, while an
        // ungranted one closes right after its value. Together, the two substrings show that the
        // page marks granted and ungranted paths differently.
        mvc.perform(get("/userPermission/systemRole/grantPermission").session(s).param("roleId", role.getId().toString()))
                .andExpect(status().isOk()).andExpect(r -> assertThat(r.getResponse().getContentAsString())
                        .contains("value=\"区域管理-区域树-页面\" checked", "value=\"系统配置-配置列表-页面\">"));

        mvc.perform(get("/userPermission/systemUser/addSystemUser").session(s).param("deptId", "1")).andExpect(status().isOk());
        mvc.perform(post("/userPermission/systemUser/doAddSystemUser").session(s).param("username", "zhangsan").param("realname", "张三")
                .param("phone", "13800000001").param("password", "Abc12345").param("deptName", "研发部")
                .param("roleIds", role.getId() + ";")).andExpect(jsonPath("$.code").value(0));
        // A second user with another username but the same phone number is refused with the
        // duplicate-phone message.
        assertThat(refusal(post("/userPermission/systemUser/doAddSystemUser").session(s).param("username", "lisi")
                .param("phone", "13800000001").param("password", "Abc12345").param("deptName", "研发部").param("roleIds", role.getId() + ";")))
                .isEqualTo("手机号码重复，请检查!");
        // A department that still has users cannot be deleted.
        assertThat(refusal(post("/department/delete").session(s).param("id", deptService.getDepartmentByName("研发部").getId().toString())))
                .isEqualTo("部门下用户不为空，不能删除");

        MockHttpSession zs = login("zhangsan", "Abc12345");
        // The menu tree in the frame's model has exactly one top-level entry, region management,
        // which matches the granted prefix.
        MenuTree tree = (MenuTree) mvc.perform(get("/frame/index").session(zs)).andReturn().getModelAndView().getModel().get("menuTree");
        assertThat(tree.getRoot().stream().map(SimpleMenu::getText).collect(Collectors.toList())).containsExactly("区域管理");
        // A page under the granted paths opens, while the settings list, which was not granted,
        // answers 403.
        mvc.perform(get("/pisces/region/regionEdit").session(zs)).andExpect(status().isOk());
        mvc.perform(get("/pisces/settings/systemSettingList").session(zs)).andExpect(status().isForbidden());

        // After one web heartbeat and one app heartbeat, the user list shows the user as online on
        // both, together with the department name.
        mvc.perform(post("/userPermission/web/heartBeat").session(zs)).andExpect(status().isOk());
        mvc.perform(post("/userPermission/app/heartBeat").session(zs)).andExpect(status().isOk());
        mvc.perform(post("/userPermission/systemUser/systemUserListData").session(s).param("realname", "张三"))
                .andExpect(jsonPath("$.data.result[0].webOnline").value("在线"))
                .andExpect(jsonPath("$.data.result[0].appOnline").value("在线"))
                .andExpect(jsonPath("$.data.result[0].deptName").value("研发部"));
        // The user and department additions earlier in this test are listed in the log under
        // superadmin, with the names in brackets.
        mvc.perform(post("/operationLog/listOperationLogData").session(s).param("username", "superadmin"))
                .andExpect(jsonPath("$.data.result[*].remark", Matchers.hasItems("添加了用户【zhangsan】", "添加了部门【研发部】")));
        // A log entry written directly through the service is listed under the username of the
        // user id it was given.
        logService.addLog(systemUserService.getUserByUserName("zhangsan").getId(), "张三在app端登录");
        mvc.perform(post("/operationLog/listOperationLogData").session(s).param("username", "zhangsan"))
                .andExpect(jsonPath("$.data.result[*].remark", Matchers.hasItem("张三在app端登录")));
    }

    @Test
    void theExcelListPermissionOpensTheListButNotTheImport() throws Exception {
        MockHttpSession s = superadmin();
        // The prefix is a complete page path, so the role gets only the template list page. The
        // test shows that the list's data action also opens, while the import action answers 403.
        SystemRole role = addRole(s, "模板查看员", "Excel导出-Excel模板-列表页面");
        addUser(s, "chakan", "13800000008", role.getId());
        MockHttpSession cs = login("chakan", "Abc12345");
        mvc.perform(get("/pisces/excel/tmplList").session(cs)).andExpect(status().isOk());
        mvc.perform(post("/pisces/excel/listTmplData").session(cs)).andExpect(status().isOk());
        mvc.perform(post("/pisces/excel/doImportTmpl").session(cs)).andExpect(status().isForbidden());
    }

    @Test
    void aUserWithoutAnyMenuStillOpensTheFrame() throws Exception {
        MockHttpSession s = superadmin();
        // The role is created but never granted anything, so its user has no permitted menu.
        mvc.perform(post("/userPermission/systemRole/doAddSystemRole").session(s).param("name", "无菜单角色")).andExpect(jsonPath("$.code").value(0));
        SystemRole vo = new SystemRole();
        vo.setName("无菜单角色");
        addUser(s, "kongbai", "13800000009", dao.getByExample(vo).getId());
        MvcResult r = mvc.perform(get("/frame/index").session(login("kongbai", "Abc12345"))).andExpect(status().isOk()).andReturn();
        // The frame still opens: the menu tree has an empty root and no "menu" model attribute is
        // set.
        assertThat(((MenuTree) r.getModelAndView().getModel().get("menuTree")).getRoot()).isEmpty();
        assertThat(r.getModelAndView().getModel().get("menu")).isNull();
    }

    @Test
    void resetMyPasswordChecksTheOldOne() throws Exception {
        MockHttpSession s = superadmin();
        addUser(s, "wangwu", "13800000003", 1);
        MockHttpSession ws = login("wangwu", "Abc12345");
        mvc.perform(get("/userPermission/systemUser/resetMyPwd").session(ws)).andExpect(status().isOk());
        // A wrong old password is refused with the "old password wrong" message, even though the
        // new password and its repeat match.
        assertThat(refusal(post("/userPermission/systemUser/doResetMyPwd").session(ws).param("oldPwd", encrypt("Wrong123"))
                .param("newPwd", encrypt("New12345")).param("newPwdRepeat", encrypt("New12345")))).isEqualTo("旧密码错误");
        mvc.perform(post("/userPermission/systemUser/doResetMyPwd").session(ws).param("oldPwd", encrypt("Abc12345"))
                .param("newPwd", encrypt("New12345")).param("newPwdRepeat", encrypt("New12345"))).andExpect(jsonPath("$.code").value(0));
        // Signing in with the new password is the final check that the change was saved.
        login("wangwu", "New12345");
    }

    @Test
    void usersAreEditedAndDeletedAndRolesSoftDeleted() throws Exception {
        MockHttpSession s = superadmin();
        SystemRole role = addRole(s, "临时角色", "操作记录-");
        addUser(s, "zhaoliu", "13800000004", role.getId());
        SystemUser user = systemUserService.getUserByUserName("zhaoliu");
        mvc.perform(get("/userPermission/systemUser/editSystemUser").session(s).param("id", user.getId().toString())).andExpect(status().isOk());
        // roleIds is sent here without a trailing semicolon, yet the stored value ends with one,
        // as the next assertion shows.
        mvc.perform(post("/userPermission/systemUser/doUpdateSystemUser").session(s).param("id", user.getId().toString())
                .param("username", "zhaoliu").param("realname", "赵六").param("phone", "13800000004").param("deptName", "顶层部门")
                .param("roleIds", role.getId().toString())).andExpect(jsonPath("$.code").value(0));
        assertThat(dao.get(SystemUser.class, user.getId()).getRoleIds()).isEqualTo(role.getId() + ";");
        mvc.perform(post("/userPermission/systemUser/delete").session(s).param("id", user.getId().toString())).andExpect(jsonPath("$.code").value(0));
        // After the delete, a lookup by username no longer finds the user.
        assertThat(systemUserService.getUserByUserName("zhaoliu")).isNull();

        mvc.perform(post("/userPermission/systemRole/doUpdateSystemRole").session(s).param("id", role.getId().toString()).param("name", "临时角色2"))
                .andExpect(jsonPath("$.code").value(0));
        mvc.perform(post("/userPermission/systemRole/delete").session(s).param("id", role.getId().toString())).andExpect(jsonPath("$.code").value(0));
        // Deleting a role keeps its row and sets its delete flag to 1. The role list then leaves
        // the role out under its new name.
        assertThat(dao.get(SystemRole.class, role.getId()).getDeleteFlag()).isEqualTo(1);
        mvc.perform(post("/userPermission/systemRole/listSystemRoleData").session(s))
                .andExpect(jsonPath("$.data.result[*].name", Matchers.not(Matchers.hasItem("临时角色2"))));
    }

    @Test
    void cloneRoleCopiesTheRoleWithItsPermissions(@Autowired SystemRoleService roleService) throws Exception {
        MockHttpSession s = superadmin();
        SystemRole role = addRole(s, "审核员", "系统配置-");
        // A mock request carrying the superadmin session is bound to this thread, so code that
        // reads the current request or session during cloneRole finds one. The binding is reset in
        // finally so it cannot leak into other tests on the same thread.
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setSession(s);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            roleService.cloneRole(role);
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
        SystemRole vo = new SystemRole();
        // The copy is found under the original's name with "-副本" appended.
        vo.setName("审核员-副本");
        SystemRole copy = dao.getByExample(vo);
        List<String> copied = systemUserService.getPermissionOfRole(copy.getId()).stream().map(RolePermission::getResource).collect(Collectors.toList());
        // isNotEmpty keeps the comparison from passing when neither role has any permission.
        assertThat(copied).isNotEmpty().containsExactlyInAnyOrderElementsOf(
                systemUserService.getPermissionOfRole(role.getId()).stream().map(RolePermission::getResource).collect(Collectors.toList()));
    }

    @Test
    void grantingTheSamePermissionsAgainIsRefused() throws Exception {
        MockHttpSession s = superadmin();
        SystemRole role = addRole(s, "观察员", "缓存管理-");
        String paths = permissionService.getAllPermissions().stream().map(PermissionTreeNode::getPath)
                .filter(p -> p.startsWith("缓存管理-")).collect(Collectors.joining(";"));
        // Granting the same set that addRole already granted is refused with the "no permission
        // changed" message.
        assertThat(refusal(post("/userPermission/systemRole/doGrantPermission").session(s).param("roleId", role.getId().toString())
                .param("resources", paths))).isEqualTo("没有修改任何权限，无需审核！");
    }

    @Test
    void sixFailedLoginsFromOneAddressLockItForHalfAnHour(@Autowired UserPwdErrorCheckService check) {
        // Each of six failures from one address reports the tries left, 6 - i: the first reports 5
        // and the sixth reports 0. The seventh call is refused with the lock message instead.
        for (int i = 1; i <= 6; i++) {
            assertThatThrownBy(() -> check.checkPwdErrorLimits("10.0.0.9")).hasMessage("用户名或密码错误,还可以尝试" + (6 - i) + "次");
        }
        assertThatThrownBy(() -> check.checkPwdErrorLimits("10.0.0.9")).hasMessage("重试次数超过6次，请半小时后重试登录");
        // Counts are kept per address, so another address is not over the limit.
        assertThat(check.isOverLimits("10.0.0.8")).isFalse();
        // pass() clears the count for that address back to zero.
        check.pass("10.0.0.9");
        assertThat(check.getErrorTimes("10.0.0.9")).isZero();
    }

    @Test
    void parallelFailuresHeartbeatsAndTokenLoginsLoseNothing(@Autowired UserPwdErrorCheckService check,
            @Autowired UserOnlineStatusService online) throws Exception {
        SystemUser user = systemUserService.getUserByUserName("superadmin");
        // The tokens list is synchronized because all four threads add to it at the same time.
        List<String> tokens = Collections.synchronizedList(new ArrayList<>());
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<?>> runs = new ArrayList<>();
        for (long t = 0; t < 4; t++) {
            long first = 900000 + t * 5000;
            runs.add(pool.submit(() -> {
                for (long uid = first; uid < first + 5000; uid++) {
                    check.addErrorTime("10.0.1.1");
                    online.webUserHeartBeat(uid);
                    tokens.add(TokenSessionManager.addSessionUser(user));
                }
            }));
        }
        // get() waits for each worker and rethrows any exception it raised, wrapped in an
        // ExecutionException, so a failure inside a thread fails the test.
        for (Future<?> run : runs) {
            run.get();
        }
        pool.shutdown();
        assertThat(check.getErrorTimes("10.0.1.1")).isEqualTo(20000);
        // Every id in the half-open range from 900000 to 920000 must be web-online after the
        // heartbeats.
        assertThat(LongStream.range(900000, 920000).filter(uid -> !online.isUserWebOnline(uid))).isEmpty();
        try {
            // Each token is checked in its own mock request that carries only the user-token
            // header, and each must resolve to the very same user object.
            for (String token : tokens) {
                MockHttpServletRequest request = new MockHttpServletRequest();
                request.addHeader("user-token", token);
                RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
                assertThat(TokenSessionManager.getSessionUser()).isSameAs(user);
            }
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }

    @Test
    void aDepartmentCountsTheUsersOfItsWholeSubtreeOnly() throws Exception {
        MockHttpSession s = superadmin();
        Long top = deptService.getDepartmentByName("顶层部门").getId();
        // child is added under parent, and other is added under the top department as a sibling of
        // parent.
        Department parent = dao.get(Department.class, addDept(s, "总部", top));
        Department child = dao.get(Department.class, addDept(s, "总部一组", parent.getId()));
        Department other = dao.get(Department.class, addDept(s, "分部", top));
        // A child's full id begins with its parent's full id.
        assertThat(child.getFullId()).startsWith(parent.getFullId());
        mvc.perform(post("/userPermission/systemUser/doAddSystemUser").session(s).param("username", "sunqi").param("phone", "13800000005")
                .param("password", "Abc12345").param("deptName", "总部一组").param("roleIds", "1;")).andExpect(jsonPath("$.code").value(0));
        // The one user in the child department is counted for the parent and for the child, but
        // not for the sibling.
        assertThat(deptService.countAllUser(parent.getFullId())).isEqualTo(1);
        assertThat(deptService.countAllUser(child.getFullId())).isEqualTo(1);
        assertThat(deptService.countAllUser(other.getFullId())).isZero();
        // Matchers.contains requires exactly this list, so listing by the parent's id must return
        // the child department's user and no one else.
        mvc.perform(post("/userPermission/systemUser/systemUserListData").session(s).param("deptId", parent.getId().toString()))
                .andExpect(jsonPath("$.data.result[*].username", Matchers.contains("sunqi")));
    }

    @Test
    void aTokenLoginKeepsTheUserUnderItsToken() {
        // The mock request is bound before login, and headers are added to the same request object
        // afterwards, so later reads of the current request see them.
        MockHttpServletRequest request = new MockHttpServletRequest();
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            // Logging in with true as the third argument returns a user whose token is then sent
            // as the user-token header.
            SystemUser user = systemUserService.login("superadmin", "Admin@123", true);
            request.addHeader("user-token", user.getToken());
            request.addHeader("userId", "42");
            // The token resolves to the same instance that login returned, and that instance's
            // permitted URLs include the region edit page.
            assertThat(TokenSessionManager.getSessionUser()).isSameAs(user);
            assertThat(user.getPermitUrlList()).contains("/pisces/region/regionEdit");
            // getUserId returns the value of the userId header, 42, and not the id of the user who
            // signed in.
            assertThat(UserSessionHelper.getUserId()).isEqualTo(42L);
            // A fresh request with neither header makes getUserId throw with the "please sign in
            // first" message.
            RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
            assertThatThrownBy(UserSessionHelper::getUserId).hasMessage("请先登录");
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }

    @Test
    void aWeakPasswordOrNoRoleIsRefused() throws Exception {
        MockHttpSession s = superadmin();
        // "abcdefgh" has eight characters, so it meets the length, but it has only lowercase
        // letters. It is refused with a message that starts with the length rule.
        assertThat(refusal(post("/userPermission/systemUser/doAddSystemUser").session(s).param("username", "weak").param("phone", "13800000006")
                .param("password", "abcdefgh").param("deptName", "顶层部门").param("roleIds", "1;")))
                .startsWith("密码长度至少8位");
        // A request that leaves out roleIds entirely is refused with the "choose a role first"
        // message.
        assertThat(refusal(post("/userPermission/systemUser/doAddSystemUser").session(s).param("username", "norole").param("phone", "13800000007")
                .param("password", "Abc12345").param("deptName", "顶层部门"))).isEqualTo("请先选择角色");
        // A wrong password for superadmin makes login throw a BusinessException.
        assertThatThrownBy(() -> systemUserService.login("superadmin", "Admin@124", false)).isInstanceOf(BusinessException.class);
    }
}
