/*
 * Holds the permission model as a static map from a dash-separated tree path to the resource
 * strings that path grants, filled through addPermissionData. Alongside it are lists of public and
 * default URLs. doGrantPermission compares a role's stored RolePermission rows with the resources
 * of the submitted paths, and inside one transaction it deletes and inserts only the differences.
 * toTreeItem breaks a path into tree nodes, and selectTreeItem marks the nodes whose resources a
 * role holds.
 */
package org.obdeno.pisces.user.permission.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.user.permission.entity.RolePermission;
import org.obdeno.pisces.user.permission.vo.PermissionTreeNode;
import org.obdeno.pisces.user.permission.vo.TreeItem;
import org.obdeno.smartdao.CommonDao;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PiscesPermissionService {

	/**
	 * Matched by exact string through List.contains, so a URL counts only if it was added in the
	 * same form.
	 */
	private List<String> publicUrls = new ArrayList<>();

	private List<String> defaultUrls = new ArrayList<>();
	
	/**
	 * Static, so the static addPermissionData can register entries; the map is keyed by path, so
	 * registering a path a second time replaces the first node.
	 */
	private static Map<String, PermissionTreeNode> permissionDataMap = new HashMap<>();

	@Autowired
	private CommonDao dao;
	
	@Autowired
	private SystemUserService systemUserService;

	public boolean isPublic(String url) {
		return publicUrls.contains(url);
	}

	public boolean isDefault(String url) {
		return defaultUrls.contains(url);
	}

	public void addPublicUrl(String url) {
		publicUrls.add(url);
	}

	public void addDefaultUrl(String url) {
		defaultUrls.add(url);
	}
	
	@Transactional
	public void doGrantPermission(Long roleId, String paths) {
		List<RolePermission> persistPerms = systemUserService.getPermissionOfRole(roleId);
		List<RolePermission> removeList = new ArrayList<>();
		List<RolePermission> addList = new ArrayList<>();
		List<String> persistResList = new ArrayList<>();
		List<String> newList = new ArrayList<>();
		for (String path : paths.split(";")) {
			newList.addAll(getResourceByPath(path));
		}
		for (RolePermission perm : persistPerms) {
			persistResList.add(perm.getResource());
		}
		for (RolePermission perm : persistPerms) {//新增列表中没有
			if (!newList.contains(perm.getResource())) {
				removeList.add(perm);
			}
		}
		for (String res : newList) {
			if (!persistResList.contains(res)) {
				addList.add(new RolePermission(roleId, res));
				// a resource that two granted paths share is added once
				persistResList.add(res);
			}
		}
		
		// Checked before any write, so a request that changes nothing throws BusinessException and
		// leaves the stored rows as they were.
		if (addList.isEmpty() && removeList.isEmpty()) {
			throw new BusinessException("没有修改任何权限，无需审核！");
		}
		for (RolePermission perm : removeList) {
			dao.delete(perm);
		}
		for (RolePermission perm : addList) {
			dao.save(perm);
		}
	}
	
	/**
	 * Copies every permission of one role to another.
	 */
	public void clonePermission(Long fromRoleId, Long toRoleId) {
		for (RolePermission perm : systemUserService.getPermissionOfRole(fromRoleId)) {
			dao.save(new RolePermission(toRoleId, perm.getResource()));
		}
	}

	public Collection<PermissionTreeNode> getAllPermissions(){
		// Returns the map's live values view, so later registrations show through it.
		return permissionDataMap.values();
	}
	
	/**
	 * An unknown path gives a new empty list, never null.
	 */
	public List<String> getResourceByPath(String path){
		PermissionTreeNode data = permissionDataMap.get(path);
		if (data != null) {
			return data.getResource();
		}
		return new ArrayList<>();
	}
	
	public List<TreeItem> toTreeItem(PermissionTreeNode perm){
		// Example: "Sys-User-Edit" gives Sys (id "Sys", no parent), then User (id "Sys-User",
		// parent "Sys"), then Edit (id "Sys-User-Edit", parent "Sys-User"); the ids are the
		// running paths, so they match the keys in permissionDataMap.
		String[] arr = perm.getPath().split("-");
		String path = "";
		List<TreeItem> result = new ArrayList<>();
		for (int i = 0; i < arr.length; i++) {
			TreeItem ti = new TreeItem();
			if (i == 0) {
				ti.setText(arr[i]);
				path = arr[i];
				ti.setPath(path);
				ti.setId(path);
			}else {
				ti.setText(arr[i]);
				ti.setParentId(path);
				path = path + "-" +arr[i];
				ti.setPath(path);
				ti.setId(path);
			}
			result.add(ti);
		}
		return result;
	}
	
	/**
	 * For each stored permission of the role, every item whose path grants that resource is
	 * checked; nothing here ever clears a flag.
	 */
	public void selectTreeItem(List<TreeItem> tiList,long roleId) {
		RolePermission vo = new RolePermission();
		vo.setRoleId(roleId);
		List<RolePermission> list = dao.listByExample(vo);
		for (RolePermission rp : list) {
			for (TreeItem ti : tiList) {
				selectTreeItem(ti, rp);
			}
		}
	}

	public void selectTreeItem(TreeItem ti,RolePermission perm) {
		List<String> resList = getResourceByPath(ti.getPath());
		if (resList != null) {
			if (resList.contains(perm.getResource())) {
				ti.setCheckFlag(1);
			}
		}
	}

	/**
	 * Creates a fresh node holding the given resources in order and puts it under the path,
	 * replacing any earlier node for that path.
	 */
	public static void addPermissionData(String path,String... reses){
		PermissionTreeNode pd = new PermissionTreeNode();
		pd.setPath(path);
		for (String res : reses) {
			pd.getResource().add(res);
		}
		permissionDataMap.put(path,pd);
	}

}
