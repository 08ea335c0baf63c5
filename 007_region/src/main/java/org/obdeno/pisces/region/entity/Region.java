/*
 * Maps one row of pisces_region, a node of the region tree linked to its parent by parentId.
 * Beside the id and name it holds a type, a zip code and an enable flag. All of them are plain
 * columns with getters and setters, and no method adds logic.
 */
package org.obdeno.pisces.region.entity;

import com.gitee.sunchenbin.mybatis.actable.annotation.Column;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsAutoIncrement;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsKey;
import com.gitee.sunchenbin.mybatis.actable.annotation.Table;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.Size;

import org.obdeno.smartdao.anno.AutoIncrease;
import org.obdeno.smartdao.anno.Entity;
import org.obdeno.smartdao.anno.Id;
import org.obdeno.smartdao.common.BaseEntity;

/**
 * A region of the tree; ids are the division codes, a top region has parentId -1.
 */
@Entity
@Table("pisces_region")
public class Region extends BaseEntity {
    @Id
    @AutoIncrease
    @IsKey
    @IsAutoIncrement
    @Column(name = "id", length = 20)
    private Long id;
    /**
     * Bean validation refuses a null or empty name and one over 64 characters, which matches the
     * non-null column of length 64. The constraints act only where validation is run on the
     * object.
     */
    @Size(max = 64)
    @NotEmpty
    @Column(name = "name", comment = "区域名称", length = 64, isNull = false)
    private String name;
    @Column(name = "parent_id", comment = "上级区域id")
    private Long parentId;
    @Column(name = "type", comment = "区域类型")
    private Integer type;
    @Column(name = "zip_code", comment = "区域编码")
    private Long zipCode;
    /**
     * Per the column comment, 1 means enabled; the code here defines no other value.
     */
    @Column(name = "enable_flag", comment = "1启用")
    private Integer enableFlag;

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

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getZipCode() {
        return zipCode;
    }

    public void setZipCode(Long zipCode) {
        this.zipCode = zipCode;
    }

    public Integer getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(Integer enableFlag) {
        this.enableFlag = enableFlag;
    }
}
