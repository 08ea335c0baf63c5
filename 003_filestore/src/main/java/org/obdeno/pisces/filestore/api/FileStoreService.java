/*
 * Contract for storage back ends that save bytes into a FileStorePool, optionally with a scaled
 * thumbnail, and later stream or delete a FileStoreItem against its pool; getHttpPath converts a
 * path string.
 */
package org.obdeno.pisces.filestore.api;

import java.io.InputStream;

import org.obdeno.pisces.filestore.entity.FileStoreItem;
import org.obdeno.pisces.filestore.entity.FileStorePool;

public interface FileStoreService {
    String save(FileStorePool pool, byte[] bytes, String fileName);

    String saveWithThumb(FileStorePool pool, byte[] bytes, String fileName, boolean isFilter, float thumbNailScale);

    String getHttpPath(String path);

    InputStream getInputStream(FileStorePool pool, FileStoreItem item, boolean thumb);

    boolean deleteFile(FileStorePool pool, FileStoreItem item);
}
