/*
 * Persists one uploaded Excel template in table pisces_excel_tmpl. It holds the name the service
 * uses as its lookup key, plus the path and UUID returned by FileStoreManager when the file was
 * stored. The deleteFlag that lookups filter on comes from BaseEntity.
 */
package org.obdeno.pisces.excel.entity;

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

@Entity
@Table("pisces_excel_tmpl")
public class ExcelTemplate extends BaseEntity {
    /**
     * Marked as the auto-increment key for both the smartdao DAO and the table-generation
     * annotations.
     */
    @Id
    @AutoIncrease
    @IsKey
    @IsAutoIncrement
    @Column(name = "id", length = 20)
    private Long id;
    /**
     * The 32-character limit appears both as validation and as column length. PiscesExcelService
     * checks the same limit itself before storing the file.
     */
    @Size(max = 32)
    @NotEmpty
    @Column(name = "name", comment = "模板名称" ,length = 32,isNull = false)
    private String name;

    @Column(name = "path", comment = "模板文件路径" ,length = 255)
    private String path;

    /**
     * The key passed to FileStoreManager to fetch or delete the template's file.
     */
    @Column(name = "file_uuid",comment = "文件存储id",length = 255)
    private String fileUuid;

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileUuid() {
        return fileUuid;
    }

    public void setFileUuid(String fileUuid) {
        this.fileUuid = fileUuid;
    }
}
