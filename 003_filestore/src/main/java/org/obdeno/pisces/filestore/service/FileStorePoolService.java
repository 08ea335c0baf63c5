/*
 * Returns every storage pool not flagged as deleted, through the injected CommonDao. It runs the
 * same query as FileStoreManager.getAllPool but returns the list instead of storing it in a static
 * field.
 */
package org.obdeno.pisces.filestore.service;

import java.util.List;

import org.obdeno.core.constant.enums.DeleteFlag;
import org.obdeno.pisces.filestore.entity.FileStorePool;
import org.obdeno.smartdao.CommonDao;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FileStorePoolService {

    @Autowired
    private CommonDao dao;

    public List<FileStorePool> getAllPool() {
        FileStorePool vo = new FileStorePool();
        vo.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
        return dao.listByExample(vo);
    }

}
