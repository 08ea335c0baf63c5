/*
 * Serves the system-user management screens and their JSON actions, all mapped under one URL
 * prefix. Page handlers return a ModelAndView that carries the lookup data the view needs: the
 * department name, the active roles and the user's role ids. Action handlers check the input and
 * look up the department by name to fill deptId and fullDeptId. They then save through
 * SystemUserService or CommonDao and write an operation-log entry. The list endpoint runs a paged
 * query and adds each user's web and app online status from UserOnlineStatusService. The
 * password-reset handlers act on the logged-in user from the session.
 */
package org.obdeno.pisces.user.permission.controller;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.obdeno.core.constant.enums.DeleteFlag;
import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.user.permission.entity.Department;
import org.obdeno.pisces.user.permission.entity.SystemRole;
import org.obdeno.pisces.user.permission.entity.SystemUser;
import org.obdeno.pisces.user.permission.service.DeptService;
import org.obdeno.pisces.user.permission.service.OperationLogService;
import org.obdeno.pisces.user.permission.service.SystemUserService;
import org.obdeno.pisces.user.permission.service.UserOnlineStatusService;
import org.obdeno.pisces.user.permission.utils.UserSessionHelper;
import org.obdeno.simpleweb.auth.DefaultMethod;
import org.obdeno.simpleweb.model.ResponseVo;
import org.obdeno.smartdao.CommonDao;
import org.obdeno.smartdao.CommonValidator;
import org.obdeno.smartdao.model.Page;
import org.obdeno.smartdao.model.ParamMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class PiscesSystemUserController {

	@Autowired
	private CommonValidator commonValidator;
	@Autowired
	private CommonDao commonDao;
	@Autowired
	private UserOnlineStatusService userOnlineStatusService;
	@Autowired
	private SystemUserService systemUserService;
	@Autowired
	private OperationLogService operationLogService;
	@Autowired
	private DeptService deptService;

	/**
	 * Every mapping constant below is built on this prefix, so changing it moves every endpoint of
	 * the controller.
	 */
	private final static String Mapping_Prefix = "/userPermission/systemUser";
	
	/**
	 * Public, so these paths can be referred to outside the class; each one is the mapping of one
	 * handler below.
	 */
	public static final String List_Page = Mapping_Prefix + "/systemUserList";
	public static final String List_Data = Mapping_Prefix + "/systemUserListData";
	public static final String Add_Page = Mapping_Prefix + "/addSystemUser";
	public static final String Add_Action = Mapping_Prefix + "/doAddSystemUser";
	public static final String Edit_Page = Mapping_Prefix + "/editSystemUser";
	public static final String Edit_Action = Mapping_Prefix + "/doUpdateSystemUser";
	public static final String Reset_Password_Page = Mapping_Prefix + "/resetMyPwd";
	public static final String Reset_Password_Action = Mapping_Prefix + "/doResetMyPwd";
	public static final String Delete_Action = Mapping_Prefix + "/delete";
	
	@RequestMapping(List_Page)
	public ModelAndView systemUserList() throws Exception {
		ModelAndView mv = new ModelAndView();
		return mv;
	}
	
	@ResponseBody
	@RequestMapping(List_Data)
	public ResponseVo<Page<SystemUser>> systemUserListData(Long deptId, String realname, Page<SystemUser> page) throws Exception {
		SystemUser vo = new SystemUser();
		vo.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
		ParamMap pm = new ParamMap();
		Department department = commonDao.get(Department.class, deptId);
		// fullDeptId is added only when deptId is given and resolves to a department; an unknown
		// id leaves the department key out of the parameters.
		if (deptId != null && department != null) {
			pm.put("fullDeptId", department.getFullId());
		}

		pm.put("realname", realname);
		// page is replaced by the object findPageByParams returns, so the loop and the response
		// use the filled result.
		page = commonDao.findPageByParams(SystemUser.class, page, "PiscesSystemUser.systemUserListData", pm);
		// Status is looked up per row, so a page of N users makes up to 2N status calls; users who
		// are not online keep their webOnline and appOnline values unset here.
		for (SystemUser su : page.getResult()) {
			if (userOnlineStatusService.isUserWebOnline(su.getId())) {
				su.setWebOnline("在线");
			}
			if (userOnlineStatusService.isUserAppOnline(su.getId())) {
				su.setAppOnline("在线");
			}
		}
		// Code 0 is what every action in this controller returns on success; failures leave as
		// thrown exceptions instead.
		return ResponseVo.BUILDER().setData(page).setCode(0);
	}

	@RequestMapping(Add_Page)
	public ModelAndView addSystemUser(Long deptId) throws Exception {
		ModelAndView mv = new ModelAndView();
		mv.addObject("deptId", deptId);
		Department dept = commonDao.get(Department.class, deptId);
		if (dept == null) {
			throw new BusinessException("部门信息错误");
		}
		mv.addObject("deptName", dept.getName());
		prepareAllRoles(mv);
		return mv;
	}

	@ResponseBody
	@PostMapping(Add_Action)
	public ResponseVo<String> doAddSystemUser(@Valid SystemUser systemUser) throws Exception {
		// Adding and editing both require a role.
		if (StringUtils.isEmpty(systemUser.getRoleIds())) {
			throw new BusinessException("请先选择角色");
		}
		// The phone must be unique only among rows whose deleteFlag is NotDelete, so a deleted
		// user's phone can be reused.
		boolean exist = commonValidator.exsits(SystemUser.class, new String[] { "phone", "deleteFlag" }, new Object[] { systemUser.getPhone(), DeleteFlag.NotDelete.ordinal() });
		if(exist){
			throw new BusinessException("手机号码重复，请检查!");
		}
		// The department is found by its name from the form, and its id and full id then replace
		// whatever deptId and fullDeptId were submitted.
		Department dept = deptService.getDepartmentByName(systemUser.getDeptName());
		if(dept == null) {
			throw new BusinessException("用户所属部门不存在，请检查!");
		}
		systemUser.setFullDeptId(dept.getFullId());
		systemUser.setDeptId(dept.getId());
		systemUserService.addUser(systemUser);
		// Logged after the save through addLog(String), so the entry is credited to the session
		// user.
		operationLogService.addLog("添加了用户【" + systemUser.getUsername() + "】");
	    return ResponseVo.BUILDER().setData("").setCode(0);
	}

	@RequestMapping(Edit_Page)
	public ModelAndView editSystemUser(Long id) throws Exception {
		ModelAndView mv = new ModelAndView();

		SystemUser po = commonDao.get(SystemUser.class, id);
		mv.addObject("systemUser", po);
        Department dept = commonDao.get(Department.class, po.getDeptId());
        // po is already in the model, and setting deptName on that same object still reaches the
        // view.
        po.setDeptName(dept.getName());

		List<Long> userRoleIdList = new ArrayList<>();
		if (po.getRoleIds() != null) {
			String[] arr = po.getRoleIds().split(";");
			userRoleIdList = Arrays.stream(arr).filter(x -> !StringUtils.isEmpty(x)).map(Long::valueOf).collect(Collectors.toList());
		}
		// urIdList lets the view mark the user's own roles inside the full list that
		// prepareAllRoles adds.
		mv.addObject("urIdList", userRoleIdList);
		prepareAllRoles(mv);
		return mv;
	}

	@ResponseBody
	@PostMapping(Edit_Action)
	public ResponseVo<String> doUpdateSystemUser(@Valid SystemUser systemUser) throws Exception {
		// exsitsNotMe leaves the user's own id out of the check, so saving with an unchanged phone
		// passes.
		boolean exist = commonValidator.exsitsNotMe(SystemUser.class, new String[] { "phone", "deleteFlag" }, new Object[] {
				systemUser.getPhone(), DeleteFlag.NotDelete.ordinal() }, systemUser.getId());
		if(exist){
			throw new BusinessException("手机号码重复，请检查!");
		}
		Department dept = deptService.getDepartmentByName(systemUser.getDeptName());
		if(dept == null) {
			throw new BusinessException("用户所属部门不存在，请检查!");
		}
		systemUser.setFullDeptId(dept.getFullId());
		systemUser.setDeptId(dept.getId());
		// Here the role check comes after the department lookup, so a missing department is
		// reported first.
		if (StringUtils.isEmpty(systemUser.getRoleIds())) {
			throw new BusinessException("请先选择角色");
		}
		// Makes roleIds end with ";", e.g. "3;7" becomes "3;7;", the form that editSystemUser
		// splits.
		if (!systemUser.getRoleIds().endsWith(";")) {
			systemUser.setRoleIds(systemUser.getRoleIds() + ";");
		}
		// The submitted object is written directly through CommonDao.update rather than through
		// SystemUserService.
		commonDao.update(systemUser);
		operationLogService.addLog("修改了用户【" + systemUser.getUsername() + "】的信息");
	    return ResponseVo.BUILDER().setData("").setCode(0);
	}

	@ResponseBody
	@RequestMapping(Delete_Action)
	public ResponseVo<String> delete(Long id) throws Exception {
		SystemUser po = commonDao.get(SystemUser.class, id);
		if (po == null) {
			throw new RuntimeException("数据不存在或已删除");
		}
		commonDao.delete(po);
		operationLogService.addLog("删除了用户【" + po.getUsername() + "】");
	    return ResponseVo.BUILDER().setCode(0);
	}

	@DefaultMethod
	@RequestMapping(Reset_Password_Page)
	public ModelAndView resetMyPwd() throws Exception{
		ModelAndView mv = new ModelAndView();
		mv.addObject("id",UserSessionHelper.getLoginUid());
		return mv;
	}
	
	@DefaultMethod()
	@ResponseBody
	@RequestMapping(Reset_Password_Action)
	public ResponseVo<String> doResetMyPwd(Long id,String oldPwd,String newPwd,String newPwdRepeat) throws Exception{
		systemUserService.doResetMyPwd(UserSessionHelper.getLoginUid(), oldPwd, newPwd, newPwdRepeat);
	    return ResponseVo.BUILDER().setData("").setCode(0);
	}

	/**
	 * Shared by the add and edit pages: puts every role whose deleteFlag is NotDelete in the model
	 * under "roles".
	 */
	private void prepareAllRoles(ModelAndView mv){
		SystemRole roleVo = new SystemRole();
		roleVo.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
		List<SystemRole> roles = commonDao.listByExample(roleVo);
		mv.addObject("roles", roles);
	}

}
