/*
 * A persistent record of one audited action, holding the uid and account name of the user who did
 * it and a text remark. Two sets of annotations describe the same table. The mybatis-actable ones
 * (@Table, @Column, @IsKey, @IsAutoIncrement) define the schema, and the smartdao ones (@Entity,
 * @Id, @AutoIncrease) drive CommonDao.
 */
package org.obdeno.pisces.user.permission.entity;

import com.gitee.sunchenbin.mybatis.actable.annotation.Column;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsAutoIncrement;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsKey;
import com.gitee.sunchenbin.mybatis.actable.annotation.Table;

import jakarta.validation.constraints.Size;

import org.obdeno.smartdao.anno.AutoIncrease;
import org.obdeno.smartdao.anno.Entity;
import org.obdeno.smartdao.anno.Id;
import org.obdeno.smartdao.common.BaseEntity;

@Entity
@Table("pisces_operation_log")
public class OperationLog extends BaseEntity {

    /**
     * Generated on insert, so new entries are saved with id left null, as OperationLogService
     * does.
     */
    @Id
    @AutoIncrease
    @IsKey
    @IsAutoIncrement
    @Column(name = "id",length = 20)
    private Long id;

    /**
     * The uid and the account name are both non-null columns; OperationLogService fills them from
     * the session or from a loaded user.
     */
    @Column(name = "action_uid", isNull = false)
    private Long actionUid;

    @Column(name = "action_username", isNull = false)
    private String actionUserName;

    @Size(max = 255)
    @Column(name = "remark", isNull = false)
    private String remark;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getActionUid() {
        return actionUid;
    }

    public void setActionUid(Long actionUid) {
        this.actionUid = actionUid;
    }

    public String getActionUserName() {
        return actionUserName;
    }

    public void setActionUserName(String actionUserName) {
        this.actionUserName = actionUserName;
    }
}
