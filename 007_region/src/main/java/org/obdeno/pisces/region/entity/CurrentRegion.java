/*
 * Persistence entity for one row of the pisces_current_region table, pairing a region id and a zip
 * code with a template file name and an on/off flag. The actable annotations describe column
 * types, lengths, nullability and defaults for the table schema. The smartdao annotations mark the
 * id as the auto-increased key for the data-access layer.
 */
package org.obdeno.pisces.region.entity;

import com.gitee.sunchenbin.mybatis.actable.annotation.Column;
import com.gitee.sunchenbin.mybatis.actable.annotation.DefaultValue;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsAutoIncrement;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsKey;
import com.gitee.sunchenbin.mybatis.actable.annotation.Table;
import com.gitee.sunchenbin.mybatis.actable.constants.MySqlTypeConstant;

import org.obdeno.smartdao.anno.AutoIncrease;
import org.obdeno.smartdao.anno.Entity;
import org.obdeno.smartdao.anno.Id;

@Entity
@Table("pisces_current_region")
public class CurrentRegion {
    /**
     * The id carries both annotation sets, so both the schema side and the data-access side treat
     * it as the auto-increment key.
     */
    @Id
    @AutoIncrease
    @IsKey
    @IsAutoIncrement
    @Column(name="id", length = 20)
    private Long id;
    @Column(name = "region_id", length = 20)
    private Long regionId;
    @Column(name = "zip_code", length = 20)
    private Long zipCode;
    @Column(name = "ftl_name", comment = "ftl文件名称", length = 127)
    private String ftlName;
    /**
     * Stored as SMALLINT; its column comment says a value of 1 means enabled.
     */
    @Column(name = "start_flag", type = MySqlTypeConstant.SMALLINT, comment = "1启用", length = 6)
    private Integer startFlag;
    /**
     * Declared NOT NULL with default 0. Unlike the other fields it has no accessors here, so only
     * this class, its package or subclasses can reach it.
     */
    @Column(name = "delete_flag", type = MySqlTypeConstant.SMALLINT, length = 6, isNull = false)
    @DefaultValue("0")
    protected Integer deleteFlag;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRegionId() {
        return regionId;
    }

    public void setRegionId(Long regionId) {
        this.regionId = regionId;
    }

    public Long getZipCode() {
        return zipCode;
    }

    public void setZipCode(Long zipCode) {
        this.zipCode = zipCode;
    }

    public String getFtlName() {
        return ftlName;
    }

    public void setFtlName(String ftlName) {
        this.ftlName = ftlName;
    }

    public Integer getStartFlag() {
        return startFlag;
    }

    public void setStartFlag(Integer startFlag) {
        this.startFlag = startFlag;
    }
}
