/*
 * Stores and reads files through the video and image clients. The video client is used when the
 * extension ends with "mp4" in any case, and the image client otherwise. The string the client
 * returns on upload becomes the item's path, and it is later passed back to fetch the stream.
 */
package org.obdeno.pisces.filestore.service;

import java.io.InputStream;

import org.obdeno.core.component.log.LogHelper;
import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.filestore.api.FileStoreService;
import org.obdeno.pisces.filestore.entity.FileStoreItem;
import org.obdeno.pisces.filestore.entity.FileStorePool;
import org.obdeno.pisces.filestore.service.hik.ImageClientImpl;
import org.obdeno.pisces.filestore.service.hik.VideoClientImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HikFileStoreService implements FileStoreService {

    protected LogHelper log = LogHelper.getLogger(this.getClass());

    @Autowired
    private VideoClientImpl videoClient;

    @Autowired
    private ImageClientImpl imageClient;

    @Override
    public String saveWithThumb(FileStorePool pool, byte[] data, String ext, boolean needThumb, float thumbRate) {
        try {
            if (ext.toLowerCase().endsWith("mp4")) {
                return videoClient.uploadVideo(data);
            }else {
                return imageClient.uploadImage(data);
            }
        }catch (Exception e) {
            throw new BusinessException("保存文件失败",e);
        }
    }

    @Override
    public String save(FileStorePool pool, byte[] data, String ext) {
        return this.saveWithThumb(pool, data, ext, false, 0);
    }

    @Override
    public String getHttpPath(String uuid) {
        return null;
    }

    @Override
    public InputStream getInputStream(FileStorePool pool, FileStoreItem item, boolean thumb) {
        boolean isVideo = item.getExt().toLowerCase().endsWith("mp4");
        if (isVideo) {
            return videoClient.getVideoStream(item.getPath());
        }
        // A thumbnail is requested by appending query parameters to the stored path. For videos,
        // the thumb flag is ignored.
        return imageClient.getImageStream(thumb?item.getPath()+"&act=get&ztype=2&zvalue=30":item.getPath());
    }

    @Override
    public boolean deleteFile(FileStorePool pool, FileStoreItem item) {
        // Always returns false without contacting either client. By the time this runs,
        // FileStoreManager.deleteFile has already removed the item row.
        return false;
    }
}
