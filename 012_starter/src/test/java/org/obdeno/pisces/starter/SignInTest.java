/*
 * Covers signing in and the main frame. Without a session the frame redirects to the login page. A
 * superadmin sees the full menu tree and its first page, and a menu group registered at runtime
 * can be opened. Wrong passwords and unknown users are refused, logout ends the session, and some
 * pages open without signing in.
 */
package org.obdeno.pisces.starter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.obdeno.pisces.menuframe.MenuFrameModule;
import org.obdeno.pisces.menuframe.vo.MenuTree;
import org.obdeno.pisces.menuframe.vo.SimpleMenu;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

class SignInTest extends PiscesTestBase {

    @Test
    void withoutSessionTheFrameSendsToTheLoginPage() throws Exception {
        // returnUrl carries the requested path URL-encoded, so the login page can send the user
        // back to it.
        mvc.perform(get("/frame/index")).andExpect(status().isFound())
                .andExpect(redirectedUrl("/defaultLogin?returnUrl=%2Fframe%2Findex"));
        mvc.perform(get("/defaultLogin").param("returnUrl", "/frame/index")).andExpect(status().isOk());
    }

    @Test
    void superadminSeesEveryMenuAndTheFirstOneOpened() throws Exception {
        MvcResult r = mvc.perform(get("/frame/index").session(superadmin())).andExpect(status().isOk()).andReturn();
        // The menu order is checked on the model, not the HTML: eight top-level menus in exactly
        // this order.
        MenuTree tree = (MenuTree) r.getModelAndView().getModel().get("menuTree");
        assertThat(tree.getRoot().stream().map(SimpleMenu::getText).collect(Collectors.toList()))
                .containsExactly("用户与权限", "操作记录", "缓存管理", "Excel导出", "文件存储", "运行维护", "区域管理", "系统配置");
        // With no group given, the first menu's page, the department list, is both the model's
        // menu and the iframe source.
        assertThat(r.getModelAndView().getModel()).containsEntry("menu", "/department/departmentList")
                .containsEntry("realName", "superadmin");
        assertThat(r.getResponse().getContentAsString()).contains("<iframe name=\"main\" src=\"/department/departmentList\"");
    }

    @Test
    void aRegisteredGroupOpensOnItsFirstVisit() throws Exception {
        MenuTree tree = new MenuTree();
        tree.addMenu("缓存管理-缓存列表", "/pisces/cache/cacheList", "");
        // menuTreeGroup is static and shared across the JVM, so the 运维 group stays registered for
        // any later test.
        MenuFrameModule.menuTreeGroup.addTree("运维", tree);
        MvcResult r = mvc.perform(get("/frame/index").param("group", "运维").session(superadmin())).andExpect(status().isOk()).andReturn();
        // Opening with group=运维 selects that group and its only page.
        assertThat(r.getModelAndView().getModel()).containsEntry("menuGroup", "运维").containsEntry("menu", "/pisces/cache/cacheList");
    }

    @Test
    void wrongPasswordOrUnknownUserIsRefused(@Autowired TestRestTemplate http) {
        // This case goes through real HTTP, so the error comes back as a JSON body with a message.
        // The unknown-user case goes through MockMvc and is read as a thrown BusinessException.
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("username", "superadmin");
        form.add("password", "Wrong@123");
        assertThat(http.postForObject("/doLogin", form, Map.class)).containsEntry("message", "用户名或密码错误");
        assertThat(refusal(post("/doLogin").param("username", "nobody").param("password", "Wrong@123"))).isEqualTo("用户不存在");
    }

    @Test
    void logoutEndsTheSession() throws Exception {
        MockHttpSession session = superadmin();
        mvc.perform(post("/logout").session(session)).andExpect(jsonPath("$.data").value("已退出"));
        // After logout the same session is redirected (302), just as a request with no session is.
        mvc.perform(get("/frame/index").session(session)).andExpect(status().isFound());
    }

    @Test
    void publicPagesOpenWithoutSession() throws Exception {
        mvc.perform(get("/503")).andExpect(status().isOk());
        // The sso page shows the fullname and puts the accessToken into a field's value.
        mvc.perform(get("/sso").param("accessToken", "zhao").param("fullname", "赵六")).andExpect(status().isOk())
                .andExpect(r -> assertThat(r.getResponse().getContentAsString()).contains("赵六", "value=\"zhao\""));
    }

    @Test
    void routeListsTheMenuGroup() throws Exception {
        // The route page lists the group name and links to its first menu, with the menu path
        // URL-encoded.
        mvc.perform(get("/frame/route").session(superadmin())).andExpect(status().isOk())
                .andExpect(r -> assertThat(r.getResponse().getContentAsString()).contains("系统管理", "menu=%2Fdepartment%2FdepartmentList"));
    }
}
