/*
 * Maps one row of pisces_role_permission, pairing a role id with one granted URL in resource. A
 * role with several permissions has one row per URL. The two-argument constructor builds such a
 * row, and the no-argument one creates an empty instance.
 */
package org.obdeno.pisces.user.permission.entity;

import com.gitee.sunchenbin.mybatis.actable.annotation.Column;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsAutoIncrement;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsKey;
import com.gitee.sunchenbin.mybatis.actable.annotation.Table;

import org.obdeno.smartdao.anno.AutoIncrease;
import org.obdeno.smartdao.anno.Entity;
import org.obdeno.smartdao.anno.Id;
import org.obdeno.smartdao.common.BaseEntity;

/**
 * One URL granted to a role.
 */
@Entity
@Table("pisces_role_permission")
public class RolePermission extends BaseEntity {
    @Id
    @AutoIncrease
    @IsKey
    @IsAutoIncrement
    @Column(name = "id", length = 20)
    private Long id;
    @Column(name = "role_id", comment = "角色id")
    private Long roleId;
    /**
     * Holds a single URL of up to 255 characters, not a permission name.
     */
    @Column(name = "resource", comment = "权限url", length = 255)
    private String resource;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public RolePermission() {
    }

    /**
     * Leaves id null, as a row that has not been saved yet has it.
     */
    public RolePermission(Long roleId, String resource) {
        this.roleId = roleId;
        this.resource = resource;
    }
}
