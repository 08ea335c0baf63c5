/*
 * Maps one row of pisces_sms_sent_log: the mobile numbers a message went to and its content, each
 * at most 512 characters. The class has only plain getters and setters; nothing here sends a
 * message.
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
 * One message sent to the given mobiles.
 */
@Entity
@Table("pisces_sms_sent_log")
public class SmsSentLog extends BaseEntity {
    @Id
    @AutoIncrease
    @IsKey
    @IsAutoIncrement
    @Column(name = "id", length = 20)
    private Long id;
    /**
     * All recipients share this one column, so its 512-character limit caps how many numbers a
     * single row can list.
     */
    @Column(name = "mobile", comment = "手机号码", length = 512)
    private String mobile;
    @Column(name = "content", comment = "短信内容", length = 512)
    private String content;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
