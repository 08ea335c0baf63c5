/*
 * Entry point for file storage. It finds a pool by name in the database, picks the disk or Hik
 * service from the pool's type code, and records each stored file as a FileStoreItem with a fresh
 * UUID. Reads and deletes go from the item's poolId to the pool and then to the same service.
 * initDefaultPool creates the "_default" local-disk pool when it is absent. It calls
 * hikPoolService.initPoolSetting only when all four hik.oss settings are non-empty.
 */
package org.obdeno.pisces.filestore.service;

import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import org.obdeno.core.component.ApplicationContextHolder;
import org.obdeno.core.component.log.LogHelper;
import org.obdeno.core.constant.enums.DeleteFlag;
import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.filestore.api.FileStoreService;
import org.obdeno.pisces.filestore.entity.FileStoreItem;
import org.obdeno.pisces.filestore.entity.FileStorePool;
import org.obdeno.pisces.filestore.enums.StorePoolTypeEnum;
import org.obdeno.pisces.filestore.service.hik.HikPoolService;
import org.obdeno.smartdao.CommonDaoHolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class FileStoreManager {

    /**
     * Each of these four values defaults to an empty string when the property is missing. They are
     * used only to decide whether to initialise the Hik pool settings.
     */
    @Value("${hik.oss.ip:}")
    private String ip;

    @Value("${hik.oss.port:}")
    private String port;

    @Value("${hik.oss.accessKey:}")
    private String accessKey;

    @Value("${hik.oss.secretKey:}")
    private String secretKey;

    @Autowired
    private HikPoolService hikPoolService;

    /**
     * Static and shared by all instances. It is filled only by getAllPool and stays null until
     * that method runs.
     */
    public static List<FileStorePool> allPool = null;

    protected LogHelper log = LogHelper.getLogger(this.getClass());

    private static final String Default_Pool_Name = "_default";

    //保存文件（默认pool）
    public FileStoreItem save(String poolName, byte[] data,String ext,boolean needThumb,Float thumbRate) {
        if (!StringUtils.hasText(poolName)) {
            poolName = Default_Pool_Name;
        }

        FileStoreItem item = new FileStoreItem();

        FileStorePool pool = getPool(poolName);

        // A missing pool, or one with no type, fails before anything is written.
        if (pool == null || pool.getStoreType() == null) {
            throw new BusinessException("存储池"+poolName+"类型配置错误");
        }
        // thumbRate is unboxed to float here, so passing a null Float throws a
        // NullPointerException.
        String path = getFileStoreService(pool.getStoreType()).saveWithThumb(pool, data,ext,needThumb,thumbRate);

        item.setFileUUID(UUID.randomUUID().toString());
        item.setPath(path);
        item.setExt(ext);
        item.setPoolId(pool.getId());
        CommonDaoHolder.getCommonDao().save(item);
        return item;
    }

    public FileStoreItem save(String poolName, byte[] data, String ext) {
        return save(poolName, data, ext, false, 0F);
    }

    public InputStream getInputStreamByUUID(FileStoreItem po) {
        return getInputStreamByUUID(po, false);
    }

    //获取文件输入流
    public InputStream getInputStreamByUUID(FileStoreItem po,boolean thumb) {
        if (po == null) {
            throw  new BusinessException("文件存储池不存在或配置错误");
        }

        // The pool is looked up by the item's poolId, not by name, so reads still work if a pool
        // is later renamed.
        FileStorePool pool = CommonDaoHolder.getCommonDao().get(FileStorePool.class, po.getPoolId());

        return getFileStoreService(pool.getStoreType()).getInputStream(pool, po,thumb);
    }

    public FileStoreItem getFileItem(String uuid) {
        // A blank uuid is rejected. Otherwise only items not flagged as deleted match, and the
        // result may be null.
        if (!StringUtils.hasText(uuid)) {
            throw new BusinessException("文件不存在,uuid="+uuid);
        }
        FileStoreItem item = new FileStoreItem();
        item.setFileUUID(uuid);
        item.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
        return CommonDaoHolder.getCommonDao().getByExample(item);
    }

    private FileStorePool getPool(String poolName) {
        FileStorePool vo = new FileStorePool();
        vo.setPoolName(poolName);
        vo.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
        return CommonDaoHolder.getCommonDao().getByExample(vo);
    }

    /**
     * This replaces the static allPool with every pool not flagged as deleted.
     */
    public void getAllPool() {
        FileStorePool vo = new FileStorePool();
        vo.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
        allPool = CommonDaoHolder.getCommonDao().listByExample(vo);
    }



    /**
     * Only the 本地磁盘 (1) and HIK (4) codes are dispatched. OSS and FTP codes throw. Each call
     * fetches the service bean from the application context.
     */
    private FileStoreService getFileStoreService(int type) {
        if (StorePoolTypeEnum.本地磁盘.code == type) {
            return ApplicationContextHolder.getContext().getBean(DiskFileStoreService.class);
        }
        else if (StorePoolTypeEnum.HIK.code == type) {
            return ApplicationContextHolder.getContext().getBean(HikFileStoreService.class);
        }
        else {
            throw  new BusinessException("不支持的存储池类型");
        }
    }

    /**
     * 初始化默认存储池
     */
    public void initDefaultPool() {
        FileStorePool po = this.getPool(Default_Pool_Name);
        // getAllPool runs only when the default pool already exists. On the run that creates the
        // pool, allPool is left unchanged.
        if (po == null) {
            FileStorePool vo = new FileStorePool();
            vo.setPoolName(Default_Pool_Name);
            vo.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
            vo.setStoreType(StorePoolTypeEnum.本地磁盘.code);
            vo.setDiskPath("/_default_pool/");
            CommonDaoHolder.getCommonDao().save(vo);
        }
        else {
            this.getAllPool();
        }

        if (StringUtils.hasText(ip) && StringUtils.hasText(port) && StringUtils.hasText(accessKey) && StringUtils.hasText(secretKey)) {
            hikPoolService.initPoolSetting();
        }
    }

    /**
     * 删除文件，同时删除pool里面物理文件
     */
    public void deleteFile(String fileUuid) {
        try {
            FileStoreItem item = new FileStoreItem();
            item.setFileUUID(fileUuid);
            item.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
            FileStoreItem po = CommonDaoHolder.getCommonDao().getByExample(item);
            if (po == null) {
                return;
            }
            // The item row is deleted before the physical file. A missing item or pool ends the
            // method silently, and any exception is logged, not rethrown.
            CommonDaoHolder.getCommonDao().delete(po);

            FileStorePool pool = CommonDaoHolder.getCommonDao().get(FileStorePool.class, po.getPoolId());
            if (pool == null) {
                return;
            }
            getFileStoreService(pool.getStoreType()).deleteFile(pool, po);
        }
        catch (Exception ex) {
            log.getBuilder().warn("删除文件失败：uuid="+fileUuid,ex);
        }
    }

}
