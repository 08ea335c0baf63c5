/*
 * Serves the menu frame pages from the shared MenuTreeGroup. For each request it copies the
 * group's tree and prunes it to the login user's permitted URLs. index picks the group, stores the
 * pruned tree in the session, accepts the requested menu only if it is local or in that tree, and
 * fills the view model. route lists the groups holding at least one permitted second-level menu,
 * each with its first reachable URL. uploadLogo records a stored file's URL as the logo setting
 * that FrameService reads.
 */
package org.obdeno.pisces.menuframe.controller;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.obdeno.pisces.filestore.entity.FileStoreItem;
import org.obdeno.pisces.filestore.service.FileStoreManager;
import org.obdeno.pisces.menuframe.MenuFrameModule;
import org.obdeno.pisces.menuframe.service.FrameService;
import org.obdeno.pisces.menuframe.vo.MenuGourpItem;
import org.obdeno.pisces.menuframe.vo.MenuTree;
import org.obdeno.pisces.menuframe.vo.SimpleMenu;
import org.obdeno.pisces.settings.service.PiscesSettingService;
import org.obdeno.pisces.user.permission.entity.SystemUser;
import org.obdeno.pisces.user.permission.utils.UserSessionHelper;
import org.obdeno.simpleweb.auth.DefaultMethod;
import org.obdeno.simpleweb.model.ResponseVo;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/frame")
public class FrameController {

    @Autowired
    private FileStoreManager fileStoreManager;

    @Autowired
    private PiscesSettingService settingService;

    @Autowired
    private FrameService frameService;


    @DefaultMethod
    @RequestMapping("/index")
    public ModelAndView index(String group, String menu) throws Exception {
        ModelAndView mv = new ModelAndView();
        HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();

        // Keeps the menu as sent, before other parameters are appended below, so the tree lookup
        // compares the bare URL.
        String requestedMenu = menu;
        Map<String, String[]> pMap = request.getParameterMap();
        for (String pname : pMap.keySet()) {
            // Without a menu there is nothing to pass them to, and the default below is used.
            if ("menu".equals(pname) || "group".equals(pname) || !StringUtils.hasText(menu)) {
                continue;
            }
            // Appends every other parameter with '&': menu=/a/list and id=5 gives /a/list&id=5;
            // getParameter yields only the first value of a repeated name.
            menu = menu + "&" + pname + "=" + request.getParameter(pname);
        }


        // A missing or unknown group falls back to the first registered group; with none
        // registered, get(0) throws.
        if (MenuFrameModule.menuTreeGroup.getMenuTree(group) == null) {
            group = MenuFrameModule.menuTreeGroup.getGroupNames().get(0);
        }
        MenuTree mt  = buildUserMenu(UserSessionHelper.getLoginUser(), group);

        // The pruned tree is kept per group in the session, and the view's menuTree is read back
        // from there.
        UserSessionHelper.setMenuTree(group, mt);

        // A requested menu that isLocalUrl rejects and that is not an exact URL in the pruned tree
        // is dropped, appended parameters included, so the default below opens instead.
        if (StringUtils.hasText(requestedMenu) && !isLocalUrl(requestedMenu) && !containsUrl(mt.getRoot(), requestedMenu)) {
            menu = null;
        }

        if (!StringUtils.hasText(menu) && !mt.getRoot().isEmpty()) {
            // buildUserMenu removed top-level menus without children, so the first one has a child
            // whenever the tree is not empty. An empty tree leaves nothing to open.
            menu = mt.getRoot().get(0).getChildren().get(0).getUrl();
        }


        mv.addObject("menu", menu);
        mv.addObject("realName", UserSessionHelper.getLoginUser().getRealname());
        mv.addObject("menuGroup", group);
        mv.addObject("menuTree", UserSessionHelper.getMenuTree(group));
        mv.addObject("commonIncludeFtls", MenuFrameModule.commonIncludeFtls.get(group));
        mv.addObject("logoUrl", frameService.getLogoUrl());
        return mv;
    }


    @DefaultMethod
    @RequestMapping("/route")
    public ModelAndView route() throws Exception {
        ModelAndView mv = new ModelAndView();

        List<String> groups = MenuFrameModule.menuTreeGroup.getGroupNames();
        List<MenuGourpItem> items = new ArrayList<>();
        for (String key : groups) {
            // Groups where checkModule finds no permitted second-level URL are left out.
            if (!checkModule(UserSessionHelper.getLoginUser(),key)) {
                continue;
            }

            MenuGourpItem item = new MenuGourpItem();
            item.setName(key);
            MenuTree mt = buildUserMenu(UserSessionHelper.getLoginUser(),key);
            // The landing page is the first child of the first top-level menu left after pruning.
            String firstMenu = mt.getRoot().get(0).getChildren().get(0).getUrl();
            item.setTargetUrl(firstMenu);
            item.setLabelTxt(MenuFrameModule.menuTreeGroup.getMenuTree(key).getGroupLabel());
            items.add(item);
        }

        mv.addObject("items", items);
        return mv;
    }


    @RequestMapping(value = "/uploadLogo")
    @ResponseBody
    public ResponseVo<String> uploadLogo(MultipartFile file) throws Exception {
        // Saves the upload through the file store with a png extension, then writes its getFile
        // path under the same setting group and key that FrameService.getLogoUrl reads.
        FileStoreItem item = this.fileStoreManager.save(null, file.getBytes(),"png",false, 1F);
        settingService.update("自定义logo","logoUrl","/pisces/fileStore/getFile?uuid="+ item.getFileUUID(),null,null);
        return ResponseVo.BUILDER().setData("success").setCode(0);
    }


    private static boolean isLocalUrl(String url) {
        String u = url.trim();
        if (u.startsWith("//") || u.startsWith("/\\") || u.startsWith("\\")) {
            return false;
        }
        int colon = u.indexOf(':');
        if (colon < 0) {
            return true;
        }
        int end = u.length();
        for (char c : new char[] { '/', '?', '#' }) {
            int idx = u.indexOf(c);
            if (idx >= 0 && idx < end) {
                end = idx;
            }
        }
        return colon > end;
    }

    /**
     * Depth-first, exact and case-sensitive match against every node's URL.
     */
    private static boolean containsUrl(List<SimpleMenu> menus, String url) {
        for (SimpleMenu m : menus) {
            if (url.equals(m.getUrl()) || containsUrl(m.getChildren(), url)) {
                return true;
            }
        }
        return false;
    }

    private MenuTree buildUserMenu(SystemUser loginUser, String group) {
        // Prunes the clone, because checkMenus and removeAll edit the root and children lists in
        // place.
        MenuTree mt = MenuFrameModule.menuTreeGroup.getMenuTree(group).clone();
        //根据用户权限，去掉没有权限的url
        checkMenus(mt.getRoot(), loginUser.getPermitUrlList());

        //去掉没有子节点的一级菜单
        List<SimpleMenu> removed = new ArrayList<>();
        // Removals are collected and applied after the loop, since removing inside a for-each
        // throws ConcurrentModificationException; checkMenus does the same.
        for (SimpleMenu menu : mt.getRoot()) {
            if (menu.getChildren().isEmpty()) {
                removed.add(menu);
            }
        }
        mt.getRoot().removeAll(removed);

        return mt;
    }

    /**
     * 只要一个二级菜单在用户的权限范围内，就返回该菜单组可以显示
     * @param loginUser
     * @param group
     * @return
     */
    private boolean checkModule(SystemUser loginUser, String group) {
        // Reads the registered, unpruned tree and checks only second-level URLs, so permitted URLs
        // at other levels do not make the group visible.
        List<SimpleMenu> menus = MenuFrameModule.menuTreeGroup.getMenuTree(group).getRoot();
        for (SimpleMenu firstMenu : menus) {
            for (SimpleMenu secondMenu : firstMenu.getChildren()) {
                if (loginUser.getPermitUrlList().contains(secondMenu.getUrl())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 递归检查菜单节点，只要节点中存在一个不在清单中的url，则删除它
     * @param menus
     * @param permitUrlList
     */
    private void checkMenus(List<SimpleMenu> menus, List<String> permitUrlList) {
        if (menus.isEmpty()) {
            return;
        }
        List<SimpleMenu> removed = new ArrayList<>();
        for (SimpleMenu menu : menus) {
            if (!StringUtils.hasText(menu.getUrl())) {//目录菜单（没有url）
                checkMenus(menu.getChildren(), permitUrlList);
                continue;
            }

            // A URL not in the list removes the node with its whole subtree: with A(no URL) >
            // B(/b) > C(/c) and permits [/b], C is removed while A and B stay. Directory nodes
            // left empty stay here; buildUserMenu drops only empty top-level ones.
            if (!permitUrlList.contains(menu.getUrl())) {
                removed.add(menu);
            } else {
                checkMenus(menu.getChildren(), permitUrlList);
            }
        }
        menus.removeAll(removed);
    }

}
