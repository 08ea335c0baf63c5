/*
 * Maps one row of pisces_file_store_item, which records where a stored file went: its UUID, the
 * path the store gave back, its extension and the id of its pool. Every field is a plain column
 * read and written through its getter and setter, and no method checks or derives a value.
 */
package org.obdeno.pisces.filestore.entity;

import com.gitee.sunchenbin.mybatis.actable.annotation.Column;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsAutoIncrement;
import com.gitee.sunchenbin.mybatis.actable.annotation.IsKey;
import com.gitee.sunchenbin.mybatis.actable.annotation.Table;

import org.obdeno.smartdao.anno.AutoIncrease;
import org.obdeno.smartdao.anno.Entity;
import org.obdeno.smartdao.anno.Id;
import org.obdeno.smartdao.common.BaseEntity;

/**
 * One stored file: its public UUID, the path its pool's store returned, its extension and pool.
 */
@Entity
@Table("pisces_file_store_item")
public class FileStoreItem extends BaseEntity {
    /**
     * Key column, marked auto-increment under both the smartdao and the actable annotation sets.
     */
    @Id
    @AutoIncrease
    @IsKey
    @IsAutoIncrement
    @Column(name = "id", length = 20)
    private Long id;
    @Column(name = "file_uuid", comment = "文件uuid", length = 64)
    private String fileUUID;
    /**
     * Holds at most 512 characters, the column length, of whatever path string the pool's store
     * answered on upload.
     */
    @Column(name = "path", comment = "存储路径", length = 512)
    private String path;
    @Column(name = "ext", comment = "扩展名", length = 32)
    private String ext;
    /**
     * Links the file to its pool row by id only; the entity holds no reference to a FileStorePool
     * object.
     */
    @Column(name = "pool_id", comment = "存储池id")
    private Long poolId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileUUID() {
        return fileUUID;
    }

    public void setFileUUID(String fileUUID) {
        this.fileUUID = fileUUID;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public Long getPoolId() {
        return poolId;
    }

    public void setPoolId(Long poolId) {
        this.poolId = poolId;
    }
}
