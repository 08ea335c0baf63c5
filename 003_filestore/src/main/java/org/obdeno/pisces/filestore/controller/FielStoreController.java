/*
 * Serves a stored file's raw bytes over HTTP. The uuid is resolved to a FileStoreItem through
 * FileStoreManager, the item's stream is opened, and its content is copied to the response under a
 * type guessed from the item's path.
 */
package org.obdeno.pisces.filestore.controller;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletResponse;

import java.io.InputStream;
import java.net.URLConnection;

import org.obdeno.pisces.filestore.entity.FileStoreItem;
import org.obdeno.pisces.filestore.service.FileStoreManager;
import org.obdeno.simpleweb.auth.PublicMethod;
import org.obdeno.simpleweb.controller.BaseController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class FielStoreController extends BaseController {

    @Autowired
    private FileStoreManager fileStoreManager;

    /**
     * 获取文件内容
     * @param response
     * @param uuid
     * @throws Exception
     */
    @PublicMethod
    @ResponseBody
    @RequestMapping("/pisces/fileStore/getFile")
    public void getFile(HttpServletResponse response,String uuid) throws Exception {
        FileStoreItem item = fileStoreManager.getFileItem(uuid);
        // The stream is opened from the looked-up item rather than from the uuid, so the lookup
        // must come first.
        InputStream ins = fileStoreManager.getInputStreamByUUID(item);
        ServletOutputStream out = response.getOutputStream();
        String type = URLConnection.guessContentTypeFromName(item.getPath());
        response.setContentType(type);
        // nosniff keeps browsers from replacing the guessed type with their own, and the sandbox
        // policy restricts the file if it is rendered as a page.
        response.setHeader("X-Content-Type-Options", "nosniff");
        response.setHeader("Content-Security-Policy", "sandbox");
        // The input stream is closed even if copying fails, while the output is closed only after
        // a complete copy.
        try {
            ins.transferTo(out);
        } finally {
            ins.close();
        }
        out.close();
    }


}
