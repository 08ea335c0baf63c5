/*
 * Maps one row of pisces_sms_template: a template's name, up to 64 characters, and its content, up
 * to 512. Fields are read and written only through the getters and setters, and no placeholder
 * handling lives here.
 */
package org.obdeno.pisces.sms.entity;

import com.gitee.sunchenbin.mybatis.actable.annotation.Column;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsAutoIncrement;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsKey;
import com.gitee.sunchenbin.mybatis.actable.annotation.Table;

import org.obdeno.smartdao.anno.AutoIncrease;
import org.obdeno.smartdao.anno.Entity;
import org.obdeno.smartdao.anno.Id;
import org.obdeno.smartdao.common.BaseEntity;

/**
 * A message template.
 */
@Entity
@Table("pisces_sms_template")
public class SmsTemplate extends BaseEntity {
    @Id
    @AutoIncrease
    @IsKey
    @IsAutoIncrement
    @Column(name = "id", length = 20)
    private Long id;
    @Column(name = "name", comment = "模板名称", length = 64)
    private String name;
    /**
     * The content has the same 512-character limit as SmsSentLog.content, so a text that fits here
     * also fits the log column if it is sent unchanged.
     */
    @Column(name = "content", comment = "模板内容", length = 512)
    private String content;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
