/*
 * Handles the department pages and the JSON actions that list, add, edit and delete departments.
 * Listing runs a paged named query through the shared DAO. Adding and updating first check that no
 * other non-deleted department has the same name. A child is linked to its parent by parentId and
 * by fullParentId, which is copied from the parent's fullId, and delete uses fullId to refuse a
 * department that still has users. Each change is recorded through OperationLogService after the
 * save or delete.
 */
package org.obdeno.pisces.user.permission.controller;

import jakarta.validation.Valid;

import java.util.List;

import org.obdeno.core.constant.enums.DeleteFlag;
import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.user.permission.entity.Department;
import org.obdeno.pisces.user.permission.service.DeptService;
import org.obdeno.pisces.user.permission.service.OperationLogService;
import org.obdeno.simpleweb.controller.BaseController;
import org.obdeno.simpleweb.model.ResponseVo;
import org.obdeno.smartdao.CommonValidator;
import org.obdeno.smartdao.common.BaseService;
import org.obdeno.smartdao.model.Page;
import org.obdeno.smartdao.model.ParamMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class DepartmentController extends BaseController {
    @Autowired
    private BaseService baseService;
    @Autowired
    private CommonValidator commonValidator;
    @Autowired
    private DeptService deptService;
    @Autowired
    private OperationLogService operationLogService;

    /**
     * Every route constant below is built on this prefix, so changing it also moves List_Page,
     * which UserPermissionModule uses as a menu target.
     */
    private final static String Mapping_Prefix = "/department";//定义我的別名防止重复！！！不要与其它控制器重复

    public final static String List_Page = Mapping_Prefix + "/departmentList";
    public final static String List_Data = Mapping_Prefix + "/listDepartmentData";
    public final static String Get_Data = Mapping_Prefix + "/getData";
    public final static String Add_Page = Mapping_Prefix + "/addDepartment";
    public final static String Add_Action = Mapping_Prefix + "/doAddDepartment";
    public final static String Edit_Page = Mapping_Prefix + "/editDepartment";
    public final static String Edit_Action = Mapping_Prefix + "/doUpdateDepartment";
    public final static String Delete_Action = Mapping_Prefix + "/delete";

    //返回 /department/departmentList页面
    @RequestMapping(List_Page)
    public ModelAndView DepartmentList() throws Exception {
        ModelAndView mv = new ModelAndView();
        return mv;
    }

    //数据源
    @ResponseBody
    @RequestMapping(List_Data)
    public ResponseVo<Page<Department>> listDepartmentData(Page<Department> page, Department vo,String sortField,String sortOrder) throws Exception {
        // The query parameters come from the bound Department, so fields set in the request become
        // parameters of the named query Department.listDepartment.
        ParamMap pm = new ParamMap(vo);
        // The returned Page replaces the one passed in, which only carried the paging request.
        page = baseService.getCommonDao().findPageByParams(Department.class, page, "Department.listDepartment", pm);
        return ResponseVo.BUILDER().setData(page).setCode(0);
    }

    @RequestMapping("/select")
    public ModelAndView select() throws Exception {
        ModelAndView mv = new ModelAndView();
        return mv;
    }

    @ResponseBody
    @PostMapping(Get_Data)
    public ResponseVo<List<Department>> getData(){
        Department vo=new Department();
        // Rows match only when their deleteFlag equals the ordinal of DeleteFlag.NotDelete, so
        // reordering that enum changes which stored number this filter selects.
        vo.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
        List<Department> list = baseService.getCommonDao().listByExample(vo);

        return ResponseVo.BUILDER().setData(list).setCode(0);
    }

    //添加
    @RequestMapping(Add_Page)
    public ModelAndView addDepartment(Long parentId) throws Exception {
        ModelAndView mv = new ModelAndView();
        // parentId names the department the new one will sit under, and its name is shown on the
        // form.
        Department parent = baseService.getCommonDao().get(Department.class, parentId);
        mv.addObject("parent", parent.getName());
        mv.addObject("parentId", parentId);
        return mv;
    }
    @ResponseBody
    @RequestMapping(Add_Action)
    public ResponseVo<String> doAddDepartment(@Valid Department department) throws Exception {
        // The parent is loaded from the submitted parentId and must exist before anything is
        // saved.
        Department parent = baseService.getCommonDao().get(Department.class, department.getParentId());
        if (parent==null) {
            throw new BusinessException("上级部门不存在！");
        }
        department.setParentId(parent.getId());
        // Names must be unique across all non-deleted departments in the whole tree, not just
        // under the same parent.
        if (commonValidator.exsits(Department.class,
                new String[]{"name", "deleteFlag"}, new Object[]{department.getName(), DeleteFlag.NotDelete.ordinal()})) {
            throw new BusinessException("该部门已存在，创建失败！");
        }
        // The child's fullParentId is the parent's fullId, the same path form that delete later
        // passes to countAllUser.
        department.setFullParentId(parent.getFullId());
        baseService.save(department);
        operationLogService.addLog("添加了部门【"+department.getName()+"】");
        return ResponseVo.BUILDER().setData("").setCode(0);
    }

    //编辑
    @RequestMapping(Edit_Page)
    public ModelAndView editDepartment(Long id) throws Exception {
        ModelAndView mv = new ModelAndView();
        Department po = baseService.getCommonDao().get(Department.class, id);
        Department parent = baseService.getCommonDao().get(Department.class, po.getParentId());//为前台显示上级部门名称而查找
        if (parent!=null) {
            po.setParent(parent.getName());
        }
        mv.addObject("department", po);
        return mv;
    }
    @ResponseBody
    @RequestMapping(Edit_Action)
    public ResponseVo<String> doUpdateDepartment(@Valid Department vo ) throws Exception {
        Department po = baseService.getCommonDao().get(Department.class, vo.getId());

        // exsitsNotMe leaves out the row with vo's id, so saving a department under its own
        // unchanged name passes.
        if (commonValidator.exsitsNotMe(Department.class,
                new String[]{"name", "deleteFlag"}, new Object[]{vo.getName(), DeleteFlag.NotDelete.ordinal()}, vo.getId())) {
            throw new BusinessException("该部门已存在，请修改后再重试！");
        }

        // Only name, descb and code are copied from the request onto the loaded row, so parentId
        // and the path fields keep their stored values and an edit cannot move a department.
        po.setName(vo.getName());
        po.setDescb(vo.getDescb());
        po.setCode(vo.getCode());
        baseService.updateWithNullFields(po);
        operationLogService.addLog("修改了部门【"+po.getName()+"】");
        return ResponseVo.BUILDER().setData("").setCode(0);
    }

    @ResponseBody
    @RequestMapping(Delete_Action)
    public ResponseVo<String> delete(Long id) throws Exception {
        Department po = baseService.getCommonDao().get(Department.class, id);
        if (po == null) throw new BusinessException("数据不存在或已删除");
        // countAllUser takes the department's fullId, and any count above zero blocks the delete.
        if (deptService.countAllUser(po.getFullId())>0) {
            throw new BusinessException("部门下用户不为空，不能删除");
        }
        // The delete is done through baseService, whereas role deletion only sets a flag on the
        // row.
        baseService.delete(po);
        operationLogService.addLog("删除了部门【"+po.getName()+"】");
        return ResponseVo.BUILDER().setCode(0);
    }
}
