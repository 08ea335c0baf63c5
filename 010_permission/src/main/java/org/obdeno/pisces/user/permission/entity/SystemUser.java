/*
 * Holds one sign-in user as a plain bean of fields with getters and setters, extending BaseEntity.
 * The fields with @Column map to columns of the pisces_system_user table. deptName, token,
 * permitUrlList, webOnline and appOnline carry no column annotation and travel only with the
 * object.
 */
package org.obdeno.pisces.user.permission.entity;

import com.gitee.sunchenbin.mybatis.actable.annotation.Column;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsAutoIncrement;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsKey;
import com.gitee.sunchenbin.mybatis.actable.annotation.Table;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.Size;

import java.util.ArrayList;
import java.util.List;

import org.obdeno.smartdao.anno.AutoIncrease;
import org.obdeno.smartdao.anno.Entity;
import org.obdeno.smartdao.anno.Id;
import org.obdeno.smartdao.common.BaseEntity;

/**
 * A user who signs in. roleIds holds the ids of his roles, each followed by ';', e.g. "3;7;".
 */
@Entity
@Table("pisces_system_user")
public class SystemUser extends BaseEntity {
    @Id
    @AutoIncrease
    @IsKey
    @IsAutoIncrement
    @Column(name = "id", length = 20)
    private Long id;
    /**
     * Bean validation rejects a null or empty name and one over 64 characters, matching the
     * 64-long, not-null column.
     */
    @Size(max = 64)
    @NotEmpty
    @Column(name = "username", comment = "登录名", length = 64, isNull = false)
    private String username;
    @Column(name = "password", comment = "密码", length = 64)
    private String password;
    @Column(name = "realname", comment = "姓名", length = 64)
    private String realname;
    @Column(name = "phone", comment = "手机号码", length = 32)
    private String phone;
    @Column(name = "dept_id", comment = "部门id")
    private Long deptId;
    /**
     * Held as a string of up to 255 characters, separate from the numeric deptId.
     */
    @Column(name = "full_dept_id", comment = "部门全路径id", length = 255)
    private String fullDeptId;
    /**
     * With the ';'-terminated format, 255 characters bound how many ids fit. Two-digit ids take
     * three characters each, so at most 85 of them.
     */
    @Column(name = "role_ids", comment = "角色id列表", length = 255)
    private String roleIds;
    private String deptName;
    private String token;
    /**
     * URLs the user may open, filled at sign-in.
     */
    private List<String> permitUrlList = new ArrayList<>();
    /**
     * webOnline and appOnline are plain strings; nothing in this class limits them to fixed
     * values.
     */
    private String webOnline;
    private String appOnline;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public String getFullDeptId() {
        return fullDeptId;
    }

    public void setFullDeptId(String fullDeptId) {
        this.fullDeptId = fullDeptId;
    }

    public String getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String roleIds) {
        this.roleIds = roleIds;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes this user's permitted URLs.
     */
    public List<String> getPermitUrlList() {
        return permitUrlList;
    }

    /**
     * Replaces the list wholesale. Passing null drops the empty-list default, and getPermitUrlList
     * then returns null.
     */
    public void setPermitUrlList(List<String> permitUrlList) {
        this.permitUrlList = permitUrlList;
    }

    public String getWebOnline() {
        return webOnline;
    }

    public void setWebOnline(String webOnline) {
        this.webOnline = webOnline;
    }

    public String getAppOnline() {
        return appOnline;
    }

    public void setAppOnline(String appOnline) {
        this.appOnline = appOnline;
    }
}
