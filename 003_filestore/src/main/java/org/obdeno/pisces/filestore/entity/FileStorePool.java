/*
 * Persisted record of one storage pool in table pisces_file_store_pool. smartdao annotations drive
 * loading and saving, the mybatis-actable annotations describe the column layout, and Jakarta
 * validation limits poolName to 1–64 characters when a request binds it.
 */
package org.obdeno.pisces.filestore.entity;

import com.gitee.sunchenbin.mybatis.actable.annotation.Column;
import com.gitee.sunchenbin.mybatis.actable.annotation.DefaultValue;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsAutoIncrement;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsKey;
import com.gitee.sunchenbin.mybatis.actable.annotation.Table;
import com.gitee.sunchenbin.mybatis.actable.constants.MySqlTypeConstant;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.Size;

import org.obdeno.smartdao.anno.AutoIncrease;
import org.obdeno.smartdao.anno.Entity;
import org.obdeno.smartdao.anno.Id;
import org.obdeno.smartdao.common.BaseEntity;

/**
 * Both annotation sets mark id as the auto-increment primary key and must stay in step if it
 * changes.
 */
@Entity
@Table("pisces_file_store_pool")
public class FileStorePool extends BaseEntity {
    /**
     *主键自增ID
     */
    @Id
    @AutoIncrease
    @IsKey
    @IsAutoIncrement
    @Column(name = "id", length = 20)
    private Long id;
    /**
     *存储池名称
     */
    @Size(max = 64)
    @NotEmpty
    @Column(name="pool_name",comment = "存储池名称", length = 64,isNull = false)
    private String poolName;
    /**
     *存储类型  本地存储，OSS
     */
    @Column(name = "store_type", comment = "存储类型,本地存储，OSS", type = MySqlTypeConstant.SMALLINT)
    @DefaultValue("0")
    private Integer storeType;
    /**
     *本地磁盘存储路径
     */
    @Column(name="disk_path",comment = "本地磁盘存储路径，多个路径用英文分号分隔", length = 255)
    private String diskPath;
    /**
     *剩余存储空间,GB
     */
    @Column(name = "usable_space", comment = "剩余存储空间GB")
    private Long usableSpace;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPoolName() {
        return poolName;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    /**
     * Boxed, so null until set; the 0 default is declared on the column, not the field.
     */
    public Integer getStoreType() {
        return storeType;
    }

    public void setStoreType(Integer storeType) {
        this.storeType = storeType;
    }

    /**
     * One string may hold several paths split by semicolons, e.g. /data/a;/data/b for two disks.
     */
    public String getDiskPath() {
        return diskPath;
    }

    public void setDiskPath(String diskPath) {
        this.diskPath = diskPath;
    }

    /**
     * Counted in GB, per the column comment.
     */
    public Long getUsableSpace() {
        return usableSpace;
    }

    public void setUsableSpace(Long usableSpace) {
        this.usableSpace = usableSpace;
    }
}
