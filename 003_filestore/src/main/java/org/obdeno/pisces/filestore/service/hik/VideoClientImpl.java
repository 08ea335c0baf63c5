package org.obdeno.pisces.filestore.service.hik;

import java.io.InputStream;

import org.springframework.stereotype.Service;

/**
 * HTTP client of the HIK storage for videos.
 */
@Service
public class VideoClientImpl extends HikStorageClient {

    public String uploadVideo(byte[] data) {
        return upload("/video", data);
    }

    public InputStream getVideoStream(String path) {
        return getStream(path);
    }
}
