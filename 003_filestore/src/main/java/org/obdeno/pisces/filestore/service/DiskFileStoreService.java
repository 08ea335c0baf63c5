/*
 * Stores byte arrays as files on local disk under the pool's first disk path. Each file goes in an
 * hour-based directory tree and gets a random UUID name, with an optional scaled thumbnail written
 * beside it. saveWithThumb returns a logical path made of Path_Prefix, the pool name and the
 * relative path, and FileStoreManager keeps that path on the item. getInputStream and deleteFile
 * strip the same prefix to rebuild the disk path, so the format built here and the stripping below
 * must stay in step.
 */
package org.obdeno.pisces.filestore.service;

import cn.hutool.core.img.ImgUtil;
import cn.hutool.core.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.obdeno.core.component.log.LogHelper;
import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.filestore.api.FileStoreService;
import org.obdeno.pisces.filestore.entity.FileStoreItem;
import org.obdeno.pisces.filestore.entity.FileStorePool;
import org.springframework.stereotype.Service;

@Service
public class DiskFileStoreService implements FileStoreService {

    protected LogHelper log = LogHelper.getLogger(this.getClass());

    /**
     * Start of every returned path; on Unix it is "/file/".
     */
    public static final String Path_Prefix = File.separator+"file"+File.separator;

    @Override
    public String saveWithThumb(FileStorePool pool, byte[] data, String ext, boolean needThumb, float thumbRate) {

        // Splitting the hour timestamp on '-' gives four directory levels (year, month, day,
        // hour), so files saved in the same hour share one directory.
        SimpleDateFormat yyyy_MM_dd_HH = new SimpleDateFormat("yyyy-MM-dd-HH");
        String path = yyyy_MM_dd_HH.format(new Date());
        String[] arr = path.split("-");

        // A bare extension is given a dot, so "png" and ".png" produce the same file name.
        if (!ext.startsWith(".")) {
            ext = "." + ext;
        }
        String relativePath = String.join(File.separator,arr)+File.separator+ UUID.randomUUID()+ext;
        // Of several paths separated by ';', files are kept under the first.
        String diskPath = pool.getDiskPath().split(";")[0];
        String filename = diskPath+File.separator+relativePath;

        try {
            File file = new File(filename);
            File dir = new File(diskPath+File.separator+String.join(File.separator,arr));
            // An extension holding separators or ".." would put the file outside the hour
            // directory, so the canonical parents are compared. This exception is thrown inside
            // the try, so the catch below wraps it again as a save failure.
            if (!dir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                throw new BusinessException("文件扩展名不合法");
            }
            file.getParentFile().mkdirs();
            FileUtils.writeByteArrayToFile(file, data);

            if (needThumb) {
                // The thumbnail name appends ".thumb" plus the extension to the full file name, as
                // in "abc.png.thumb.png". getInputStream rebuilds the same name.
                File thumbnail = FileUtil.touch(file.getAbsolutePath() + ".thumb" + ext);
                ImgUtil.scale(file, thumbnail, thumbRate);
            }

            // The returned path uses the pool name, not the disk path, for example
            // "/file/poolA/<year>/<month>/<day>/<hour>/<uuid>.png".
            return Path_Prefix+pool.getPoolName()+File.separator+relativePath;
        } catch (Exception e) {
            throw new BusinessException("保存文件失败",e);
        }
    }

    @Override
    public String save(FileStorePool pool, byte[] data, String ext) {
        // The rate of 0 has no effect because needThumb is false.
        return this.saveWithThumb(pool, data, ext, false, 0);
    }

    @Override
    public String getHttpPath(String uuid) {
        // Always null in this implementation.
        return null;
    }

    @Override
    public InputStream getInputStream(FileStorePool pool, FileStoreItem item, boolean thumb) {

        //提取真正的文件名字
        String path = item.getPath().replaceFirst(Pattern.quote(Path_Prefix+pool.getPoolName()),"");
        // After the prefix is removed, the rest starts with a separator and is appended directly
        // to the first disk path.
        String filePath = pool.getDiskPath().split(";")[0] + path;
        if (thumb) {
            // This matches the thumbnail name built when saving, and adds the dot when the stored
            // extension lacks one.
            filePath = filePath + ".thumb" + (item.getExt().startsWith(".") ? "" : ".") + item.getExt();
        }
        try {
            return FileUtils.openInputStream(new File(filePath));
        } catch (IOException e) {
            throw new BusinessException("读取文件失败",e);
        }
    }

    @Override
    public boolean deleteFile(FileStorePool pool, FileStoreItem item) {
        //提取真正的文件名字
        String path = item.getPath().replaceFirst(Pattern.quote(Path_Prefix+pool.getPoolName()),"");
        String filePath = pool.getDiskPath().split(";")[0] + path;
        // deleteQuietly reports failure by returning false instead of throwing, so a failure is
        // only logged and returned.
        boolean result = FileUtils.deleteQuietly(new File(filePath));
        if (!result) {
            log.getBuilder().warn("删除文件失败："+filePath);
        }
        return result;
    }
}
