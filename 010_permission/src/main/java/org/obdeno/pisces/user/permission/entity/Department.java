/*
 * Maps one row of pisces_department, a node of the department tree. Each row stores its parent's
 * id and its parent's full id, and getFullId derives the row's own full id from them. As a result,
 * a department's whole subtree can be matched by a prefix on full ids. The parent field has no
 * @Column and only carries a name for display.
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
 * A department; fullParentId is the full id of its parent, so a department's full id starts with
 * the full ids of all its ancestors.
 */
@Entity
@Table("pisces_department")
public class Department extends BaseEntity {
    @Id
    @AutoIncrease
    @IsKey
    @IsAutoIncrement
    @Column(name = "id", length = 20)
    private Long id;
    /**
     * Bean validation refuses a null or empty name and any name over 64 characters.
     */
    @Size(max = 64)
    @NotEmpty
    @Column(name = "name", comment = "部门名称", length = 64, isNull = false)
    private String name;
    @Column(name = "code", comment = "部门编码", length = 32)
    private String code;
    @Column(name = "descb", comment = "描述", length = 255)
    private String descb;
    @Column(name = "parent_id", comment = "上级部门id")
    private Long parentId;
    /**
     * Holds up to 255 characters. Since each level of the tree adds its id and '-', this length
     * bounds how deep the tree can go.
     */
    @Column(name = "full_parent_id", comment = "上级部门全路径id", length = 255)
    private String fullParentId;
    @Column(name = "addtime", comment = "添加时间")
    private Date addtime;
    /**
     * Name of the parent department, for display.
     */
    private String parent;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescb() {
        return descb;
    }

    public void setDescb(String descb) {
        this.descb = descb;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getFullParentId() {
        return fullParentId;
    }

    public void setFullParentId(String fullParentId) {
        this.fullParentId = fullParentId;
    }

    public Date getAddtime() {
        return addtime;
    }

    public void setAddtime(Date addtime) {
        this.addtime = addtime;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    /**
     * The parent's full id followed by this id and '-', e.g. "1-5-" under "1-".
     */
    public String getFullId() {
        // A null parent full id counts as empty, so a top department with id 1 gets "1-", and its
        // child with id 5 gets "1-5-". The trailing '-' keeps prefixes exact: "1-" is not a prefix
        // of "12-". A null id would yield "null-", so the result only makes sense for saved rows.
        return (fullParentId == null ? "" : fullParentId) + id + "-";
    }
}
