/*
 * Department lookups and user counts over CommonDao. Each query built from an example entity is
 * limited to rows whose deleteFlag is NotDelete, while countAllUser leaves its filtering to a
 * named statement.
 */
package org.obdeno.pisces.user.permission.service;

import java.util.Date;

import org.obdeno.core.constant.enums.DeleteFlag;
import org.obdeno.pisces.user.permission.entity.Department;
import org.obdeno.pisces.user.permission.entity.SystemUser;
import org.obdeno.smartdao.CommonDao;
import org.obdeno.smartdao.model.ParamMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeptService {
	@Autowired
	private CommonDao commonDao;
	
	/**
	 * Exact-name match among non-deleted departments; a null result is what the user add and edit
	 * actions turn into an error.
	 */
	public Department getDepartmentByName(String name) {
		Department vo = new Department();
		vo.setName(name);
		vo.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
		return commonDao.getByExample(vo);
	}
	
	/**
	 * Can be called repeatedly: it saves a root department with parentId -1 only when no
	 * non-deleted one exists, and it reuses vo so the saved row keeps parentId -1 and NotDelete.
	 */
	public void initTopDept() {
		Department vo = new Department();
		vo.setParentId(-1L);
		vo.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
		Department po = commonDao.getByExample(vo);
		if(po == null) {
			vo.setCode("000000");
			vo.setName("顶层部门");
			vo.setAddtime(new Date());
			vo.setDescb("系统初始化");
			vo.setFullParentId("");
			commonDao.save(vo);
		}
	}

	/**
	 * Counts through the named statement "Department.countAllUser", keyed by the department's full
	 * id rather than its id.
	 */
	public int countAllUser(String fullDeptId) {
		ParamMap pm = new ParamMap();
		pm.put("fullDeptId",fullDeptId);
		return commonDao.count("Department.countAllUser",pm);
	}
	
	/**
	 * Counts only non-deleted users whose deptId equals this id.
	 */
	public int countDirectUser(Long deptId) {
		SystemUser su = new SystemUser();
		su.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
		su.setDeptId(deptId);
		return commonDao.countByExample(su);
	}
	
}
