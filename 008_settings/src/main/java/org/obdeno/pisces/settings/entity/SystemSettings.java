/*
 * Maps one row of pisces_system_settings: a setting's group, key, value, label and remark, each a
 * plain column. The column lengths bound what can be stored. The group takes 64 characters, the
 * key and the label 128 each, the value 512 and the remark 255.
 */
package org.obdeno.pisces.settings.entity;

import com.gitee.sunchenbin.mybatis.actable.annotation.Column;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsAutoIncrement;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsKey;
import com.gitee.sunchenbin.mybatis.actable.annotation.Table;

import org.obdeno.smartdao.anno.AutoIncrease;
import org.obdeno.smartdao.anno.Entity;
import org.obdeno.smartdao.anno.Id;
import org.obdeno.smartdao.common.BaseEntity;

/**
 * One setting, found by its group and key.
 */
@Entity
@Table("pisces_system_settings")
public class SystemSettings extends BaseEntity {
    @Id
    @AutoIncrease
    @IsKey
    @IsAutoIncrement
    @Column(name = "id", length = 20)
    private Long id;
    @Column(name = "group_name", comment = "分组", length = 64)
    private String groupName;
    @Column(name = "cfg_key", comment = "配置键", length = 128)
    private String cfgKey;
    /**
     * Every value is kept as a string of at most 512 characters, so a number or a date has to be
     * parsed by whoever reads it.
     */
    @Column(name = "cfg_val", comment = "配置值", length = 512)
    private String cfgVal;
    /**
     * The label and remark are display text only; they play no part in finding the setting.
     */
    @Column(name = "label", comment = "名称", length = 128)
    private String label;
    @Column(name = "remark", comment = "备注", length = 255)
    private String remark;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getCfgKey() {
        return cfgKey;
    }

    public void setCfgKey(String cfgKey) {
        this.cfgKey = cfgKey;
    }

    public String getCfgVal() {
        return cfgVal;
    }

    public void setCfgVal(String cfgVal) {
        this.cfgVal = cfgVal;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
