/*
 * Maps one row of pisces_system_role: a role's name, a built-in flag, the time it was added and
 * the id of the user who added it. Only the role's own columns live here. Its grants are found by
 * matching this id against RolePermission.roleId.
 */
package org.obdeno.pisces.user.permission.entity;

import com.gitee.sunchenbin.mybatis.actable.annotation.Column;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsAutoIncrement;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsKey;
import com.gitee.sunchenbin.mybatis.actable.annotation.Table;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.Size;

import java.util.Date;

import org.obdeno.smartdao.anno.AutoIncrease;
import org.obdeno.smartdao.anno.Entity;
import org.obdeno.smartdao.anno.Id;
import org.obdeno.smartdao.common.BaseEntity;

/**
 * A role, granted permissions through RolePermission rows.
 */
@Entity
@Table("pisces_system_role")
public class SystemRole extends BaseEntity {
    @Id
    @AutoIncrease
    @IsKey
    @IsAutoIncrement
    @Column(name = "id", length = 20)
    private Long id;
    /**
     * Bean validation refuses a null or empty name and any name over 64 characters, the width of
     * the non-null column.
     */
    @Size(max = 64)
    @NotEmpty
    @Column(name = "name", comment = "角色名称", length = 64, isNull = false)
    private String name;
    /**
     * Per its column comment, 1 marks a built-in role. The field is a nullable Integer, so an
     * unset flag reads as null rather than 0.
     */
    @Column(name = "is_build_in", comment = "1内置")
    private Integer isBuildIn;
    @Column(name = "addtime", comment = "添加时间")
    private Date addtime;
    @Column(name = "adduid", comment = "添加人id")
    private Long adduid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIsBuildIn() {
        return isBuildIn;
    }

    public void setIsBuildIn(Integer isBuildIn) {
        this.isBuildIn = isBuildIn;
    }

    public Date getAddtime() {
        return addtime;
    }

    public void setAddtime(Date addtime) {
        this.addtime = addtime;
    }

    public Long getAdduid() {
        return adduid;
    }

    public void setAdduid(Long adduid) {
        this.adduid = adduid;
    }
}
