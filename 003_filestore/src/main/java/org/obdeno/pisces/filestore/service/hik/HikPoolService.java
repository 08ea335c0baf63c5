package org.obdeno.pisces.filestore.service.hik;

import org.obdeno.core.constant.enums.DeleteFlag;
import org.obdeno.pisces.filestore.entity.FileStorePool;
import org.obdeno.pisces.filestore.enums.StorePoolTypeEnum;
import org.obdeno.smartdao.CommonDao;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Sets up the HIK storage: the pool row "hik" and the image and video clients.
 */
@Service
public class HikPoolService {
    public static final String Hik_Pool_Name = "hik";

    @Value("${hik.oss.ip:}")
    private String ip;
    @Value("${hik.oss.port:}")
    private String port;
    @Value("${hik.oss.accessKey:}")
    private String accessKey;
    @Value("${hik.oss.secretKey:}")
    private String secretKey;

    @Autowired
    private CommonDao dao;
    @Autowired
    private ImageClientImpl imageClient;
    @Autowired
    private VideoClientImpl videoClient;

    /**
     * Adds the HIK pool row when none exists, and points both clients at the storage.
     */
    public void initPoolSetting() {
        FileStorePool vo = new FileStorePool();
        vo.setStoreType(StorePoolTypeEnum.HIK.code);
        vo.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
        if (dao.getByExample(vo) == null) {
            vo.setPoolName(Hik_Pool_Name);
            dao.save(vo);
        }
        String baseUrl = "http://" + ip + ":" + port;
        imageClient.init(baseUrl, accessKey, secretKey);
        videoClient.init(baseUrl, accessKey, secretKey);
    }
}
