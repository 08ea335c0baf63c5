/*
 * Manages system roles and the permissions each role holds. Creating, editing and deleting roles
 * goes straight through CommonDao. Names are checked for uniqueness among non-deleted roles, and a
 * delete only sets deleteFlag to 1. The grant page asks PiscesPermissionService for every
 * permission node, flattens each node into TreeItems for the front-end tree, and then lets the
 * service mark the items the role already has. The grant action passes the submitted resources
 * string back to the same service.
 */
package org.obdeno.pisces.user.permission.controller;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.obdeno.core.constant.enums.DeleteFlag;
import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.user.permission.entity.SystemRole;
import org.obdeno.pisces.user.permission.service.PiscesPermissionService;
import org.obdeno.pisces.user.permission.vo.PermissionTreeNode;
import org.obdeno.pisces.user.permission.vo.TreeItem;
import org.obdeno.simpleweb.controller.BaseController;
import org.obdeno.simpleweb.model.ResponseVo;
import org.obdeno.smartdao.CommonDao;
import org.obdeno.smartdao.CommonValidator;
import org.obdeno.smartdao.model.Page;
import org.obdeno.smartdao.model.ParamMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class PiscesSystemRoleController extends BaseController {
    /**
     * All role routes derive from this prefix, including List_Page, which UserPermissionModule
     * registers as the 角色管理 menu target.
     */
    private final static String Mapping_Prefix = "/userPermission/systemRole";//定义我的別名防止重复！！！不要与其它控制器重复

    public final static String List_Page = Mapping_Prefix + "/systemRoleList";
    public final static String List_Data = Mapping_Prefix + "/listSystemRoleData";
    public final static String Add_Page = Mapping_Prefix + "/addSystemRole";
    public final static String Add_Action = Mapping_Prefix + "/doAddSystemRole";
    public final static String Edit_Page = Mapping_Prefix + "/editSystemRole";
    public final static String Edit_Action = Mapping_Prefix + "/doUpdateSystemRole";
    public final static String Delete_Action = Mapping_Prefix + "/delete";
    public final static String Grant_Permission_Page = Mapping_Prefix + "/grantPermission";
    public final static String Grant_Permission_Action = Mapping_Prefix + "/doGrantPermission";

    @Autowired
    private CommonDao commonDao;
    @Autowired
    private CommonValidator commonValidator;
    @Autowired
    private PiscesPermissionService permissionService;

    //返回 /userPermission/systemRole/systemRoleList页面
    @RequestMapping(List_Page)
    public ModelAndView systemRoleList() throws Exception {
        ModelAndView mv = new ModelAndView();
        return mv;
    }

    //数据源
    @ResponseBody
    @RequestMapping(List_Data)
    public ResponseVo<Page<SystemRole>> listSystemRoleData(Page<SystemRole> page, String name) throws Exception {
        ParamMap pm = new ParamMap();
        pm.put("name", name);
        page = commonDao.findPageByParams(SystemRole.class, page, "PiscesSystemRole.listSystemRole", pm);
        return ResponseVo.BUILDER().setData(page).setCode(0);
    }

    //添加
    @RequestMapping(Add_Page)
    public ModelAndView addSystemRole() throws Exception {
        ModelAndView mv = new ModelAndView();
        return mv;
    }

    @ResponseBody
    @RequestMapping(Add_Action)
    public ResponseVo<String> doAddSystemRole(@Valid SystemRole systemRole) throws Exception {
        //业务查重
        boolean exist = commonValidator.exsits(SystemRole.class, new String[]{"name", "deleteFlag"}, new Object[]{systemRole.getName(), DeleteFlag.NotDelete.ordinal()});
        if (exist) throw new BusinessException("角色名称重复，请检查!");
        commonDao.save(systemRole);
        return ResponseVo.BUILDER().setData("").setCode(0);
    }

    //编辑
    @RequestMapping(Edit_Page)
    public ModelAndView editSystemRole(Long id) throws Exception {
        ModelAndView mv = new ModelAndView();
        SystemRole po = commonDao.get(SystemRole.class, id);
        mv.addObject("systemRole", po);
        return mv;
    }

    @ResponseBody
    @RequestMapping(Edit_Action)
    public ResponseVo<String> doUpdateSystemRole(@Valid SystemRole systemRole) throws Exception {
        // exsitsNotMe leaves out the role with this id, so saving a role under its own unchanged
        // name passes.
        boolean exist = commonValidator.exsitsNotMe(SystemRole.class, new String[]{"name", "deleteFlag"}, new Object[]{systemRole.getName(), DeleteFlag.NotDelete.ordinal()}, systemRole.getId());
        if (exist) throw new BusinessException("角色名称重复，请检查!");
        // Unlike the department edit, the bound object is saved directly rather than being copied
        // onto the loaded row.
        commonDao.update(systemRole);
        return ResponseVo.BUILDER().setData("").setCode(0);
    }

    @ResponseBody
    @RequestMapping(Delete_Action)
    public ResponseVo<String> delete(Long id) throws Exception {
        SystemRole po = commonDao.get(SystemRole.class, id);
        if (po == null) throw new RuntimeException("数据不存在或已删除");
        // The row is kept and only its flag is set to 1. The name checks above match only rows
        // whose flag equals the ordinal of DeleteFlag.NotDelete.
        po.setDeleteFlag(1);
        commonDao.update(po);
        return ResponseVo.BUILDER().setCode(0);
    }

    @RequestMapping(Grant_Permission_Page)
    public ModelAndView grantPermission(Long roleId, Boolean readonly) throws Exception {
        ModelAndView mv = new ModelAndView();

        // Fetches every permission, not just the role's own; the role's grants are marked later by
        // selectTreeItem.
        Collection<PermissionTreeNode> pdList = permissionService.getAllPermissions();
        List<TreeItem> tiList = new ArrayList<>();
        for (PermissionTreeNode pd : pdList) {
            // One permission node can expand into several TreeItems, and the same item can come
            // from more than one node.
            for (TreeItem ti : permissionService.toTreeItem(pd)) {//转成前端TreeItem
                // Items without a parent get "-1", so the front-end tree has one shared top level.
                if (ti.getParentId() == null) ti.setParentId("-1");//最上层添加
                // contains uses TreeItem.equals; under identity equality, an item reached through
                // two nodes would be added twice.
                if (!tiList.contains(ti)) tiList.add(ti);//防止重复
            }
        }
        // This must run after tiList is complete, because it marks the role's granted items inside
        // that list.
        permissionService.selectTreeItem(tiList, roleId);//加入选择
        mv.addObject("itemList", tiList);
        mv.addObject("roleId", roleId);
        // A missing readonly parameter counts as false, so the page is editable by default.
        mv.addObject("viewonly", readonly == null ? false : readonly.booleanValue());
        return mv;
    }

    @ResponseBody
    @RequestMapping(Grant_Permission_Action)
    public ResponseVo<String> doGrantPermission(Long roleId, String resources,String remark) throws Exception {
        // resources is passed on unparsed, so its format is whatever the grant page and the
        // service agree on.
        permissionService.doGrantPermission(roleId, resources);
        return ResponseVo.BUILDER().setCode(0);
    }
}
