package org.obdeno.pisces.filestore.service.hik;

import java.io.InputStream;

import org.springframework.stereotype.Service;

/**
 * HTTP client of the HIK storage for images.
 */
@Service
public class ImageClientImpl extends HikStorageClient {

    public String uploadImage(byte[] data) {
        return upload("/pic", data);
    }

    public InputStream getImageStream(String path) {
        return getStream(path);
    }
}
