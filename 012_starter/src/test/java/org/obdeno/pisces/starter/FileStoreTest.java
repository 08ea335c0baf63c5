/*
 * Tests the file store: pool administration pages, saving files into the _default and hik pools,
 * serving them with or without thumbnails, the frame logo upload, and refusal of bad input.
 * Helpers build PNG bytes, look a pool up by name through CommonDao, and fetch a file's bytes from
 * the getFile endpoint. ExcelTest reuses png.
 */
package org.obdeno.pisces.starter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.obdeno.pisces.filestore.entity.FileStoreItem;
import org.obdeno.pisces.filestore.entity.FileStorePool;
import org.obdeno.pisces.filestore.service.FileStoreManager;
import org.obdeno.smartdao.CommonDao;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;

class FileStoreTest extends PiscesTestBase {
    @Autowired
    private FileStoreManager fileStoreManager;
    @Autowired
    private CommonDao dao;

    /**
     * Draws a rectangle at (10,10) of half the width and height. For png(200, 100) that is 100 by
     * 50 pixels, and for png(20, 20) a 10-by-10 square ending at the image's edge.
     */
    static byte[] png(int width, int height) throws Exception {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().fillRect(10, 10, width / 2, height / 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * Matches by example on the pool name only. When no pool has the name it yields null, which
     * the pool test uses to prove deletion.
     */
    private FileStorePool pool(String name) {
        FileStorePool vo = new FileStorePool();
        vo.setPoolName(name);
        return dao.getByExample(vo);
    }

    /**
     * Sends no session, so getFile must answer 200 without a signed-in user for these calls to
     * pass.
     */
    private byte[] getFile(String uuid, boolean thumb) throws Exception {
        return mvc.perform(get("/pisces/fileStore/getFile").param("uuid", uuid).param("thumb", String.valueOf(thumb)))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
    }

    @Test
    void poolsAreListedAddedEditedAndDeleted() throws Exception {
        MockHttpSession s = superadmin();
        mvc.perform(get("/pisces/fileStore/pool/poolList").session(s)).andExpect(status().isOk());
        // Filtered by name, the _default pool must come first with store type 1.
        mvc.perform(post("/pisces/fileStore/pool/listPoolData").session(s).param("poolName", "_default"))
                .andExpect(jsonPath("$.data.result[0].storeType").value(1));
        mvc.perform(get("/pisces/fileStore/pool/addPool").session(s)).andExpect(status().isOk());
        // Adding a pool answers with a notice in data; the pool row exists at once, as the id
        // lookup below relies on.
        mvc.perform(post("/pisces/fileStore/pool/doAddPool").session(s).param("poolName", "备份池").param("storeType", "1")
                .param("diskPath", "/tmp/pisces-backup-pool")).andExpect(jsonPath("$.data").value("添加文件存储池需要重启应用后生效"));
        String id = pool("备份池").getId().toString();
        mvc.perform(get("/pisces/fileStore/pool/editPool").session(s).param("id", id)).andExpect(status().isOk());
        // An empty pool name fails validation with 400 before any update.
        mvc.perform(post("/pisces/fileStore/pool/doUpdatePool").session(s).param("id", id).param("poolName", "")).andExpect(status().isBadRequest());
        mvc.perform(post("/pisces/fileStore/pool/doUpdatePool").session(s).param("id", id).param("poolName", "备份池2"))
                .andExpect(jsonPath("$.code").value(0));
        mvc.perform(post("/pisces/fileStore/pool/delete").session(s).param("id", id)).andExpect(jsonPath("$.code").value(0));
        assertThat(pool("备份池2")).isNull();
        // The add entry names the pool by its id, while the update and delete entries name it by
        // its new name.
        mvc.perform(post("/operationLog/listOperationLogData").session(s))
                .andExpect(jsonPath("$.data.result[*].remark", Matchers.hasItems("添加了存储池【" + id + "】", "更新了存储池【备份池2】", "删除了存储池【备份池2】")));
    }

    @Test
    void aFileIsSavedOnDiskServedWithItsThumbnailAndDeleted() throws Exception {
        byte[] data = png(200, 100);
        // A null pool name lands in _default. With the thumbnail on and scale 0.5, the
        // 200-pixel-wide image gets a 100-pixel-wide thumbnail.
        FileStoreItem item = fileStoreManager.save(null, data, "png", true, 0.5F);
        // The item path starts with /file/_default. Stripping that prefix and prepending the
        // pool's disk path gives the file on disk.
        File onDisk = new File(pool("_default").getDiskPath() + item.getPath().replaceFirst("/file/_default", ""));
        assertThat(onDisk).exists();
        mvc.perform(get("/pisces/fileStore/getFile").param("uuid", item.getFileUUID()))
                .andExpect(header().string("Content-Type", "image/png"))
                .andExpect(r -> assertThat(r.getResponse().getContentAsByteArray()).isEqualTo(data));
        BufferedImage thumb = ImageIO.read(new ByteArrayInputStream(getFile(item.getFileUUID(), true)));
        assertThat(thumb.getWidth()).isEqualTo(100);
        // A fileName parameter turns the response into an attachment carrying that name.
        mvc.perform(get("/pisces/fileStore/getFile").param("uuid", item.getFileUUID()).param("fileName", "pic.png"))
                .andExpect(header().string("Content-Disposition", "attachment;filename=pic.png"));
        fileStoreManager.deleteFile(item.getFileUUID());
        assertThat(fileStoreManager.getFileItem(item.getFileUUID())).isNull();
        assertThat(onDisk).doesNotExist();
    }

    @Test
    void aStoredPageRunsNoScriptAndEveryReadClosesItsFile() throws Exception {
        // Stored HTML is served as text/html, but with nosniff and a sandbox
        // Content-Security-Policy, under which a browser runs no script from the page.
        FileStoreItem page = fileStoreManager.save(null, "<p>说明</p>".getBytes(StandardCharsets.UTF_8), "html");
        mvc.perform(get("/pisces/fileStore/getFile").param("uuid", page.getFileUUID()))
                .andExpect(header().string("Content-Type", "text/html"))
                .andExpect(header().string("X-Content-Type-Options", "nosniff"))
                .andExpect(header().string("Content-Security-Policy", "sandbox"));
        // Counts this process's open descriptors through /proc/self/fd, which exists on Linux
        // only. Fifty reads that each left a file open would add 50, so staying under 25 more
        // shows reads close their files while leaving room for unrelated descriptors.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            getFile(page.getFileUUID(), false);
        }
        assertThat(new File("/proc/self/fd").list().length).isLessThan(open + 25);
    }

    @Test
    void theHikPoolSendsImagesAndVideosToTheStorage() throws Exception {
        // The hik pool must already exist with store type 4.
        assertThat(pool("hik").getStoreType()).isEqualTo(4);
        byte[] image = png(200, 100);
        FileStoreItem saved = fileStoreManager.save("hik", image, ".png");
        // Images and .mp4 files get different path prefixes, /pic?id= and /video?id=, yet both
        // read back byte for byte. The hik thumbnail of this 200-pixel image is expected to be 60
        // pixels wide.
        assertThat(saved.getPath()).startsWith("/pic?id=");
        assertThat(getFile(saved.getFileUUID(), false)).isEqualTo(image);
        assertThat(ImageIO.read(new ByteArrayInputStream(getFile(saved.getFileUUID(), true))).getWidth()).isEqualTo(60);
        byte[] video = "not really an mp4".getBytes();
        FileStoreItem clip = fileStoreManager.save("hik", video, ".mp4");
        assertThat(clip.getPath()).startsWith("/video?id=");
        assertThat(getFile(clip.getFileUUID(), false)).isEqualTo(video);
    }

    @Test
    void anUploadedLogoShowsInTheFrame() throws Exception {
        MockHttpSession s = superadmin();
        mvc.perform(get("/frame/index").session(s)).andExpect(status().isOk()); // the upload form is on this page
        mvc.perform(multipart("/frame/uploadLogo").file(new MockMultipartFile("file", "logo.png", "image/png", png(64, 64))).session(s))
                .andExpect(jsonPath("$.data").value("success"));
        // The uuid is the text after the first '=' of the logo URL, and getFile must serve it
        // non-empty.
        String logoUrl = (String) mvc.perform(get("/frame/index").session(s)).andReturn().getModelAndView().getModel().get("logoUrl");
        assertThat(logoUrl).startsWith("/pisces/fileStore/getFile?uuid=");
        assertThat(getFile(logoUrl.substring(logoUrl.indexOf('=') + 1), false)).isNotEmpty();
    }

    @Test
    void badExtensionsUnsupportedPoolsAndBlankUuidsAreRefused() throws Exception {
        // A path-like extension is refused. The outer message is the general save failure, and the
        // specific reason is the root cause.
        assertThatThrownBy(() -> fileStoreManager.save(null, new byte[]{1}, "/../../x.png", false, 0F))
                .hasMessage("保存文件失败").hasRootCauseMessage("文件扩展名不合法");
        FileStorePool oss = new FileStorePool();
        oss.setPoolName("oss");
        // A pool of store type 2 is written straight through the DAO, and saving into it then
        // fails as an unsupported type.
        oss.setStoreType(2);
        dao.save(oss);
        assertThatThrownBy(() -> fileStoreManager.save("oss", new byte[]{1}, ".png")).hasMessage("不支持的存储池类型");
        // A blank uuid is refused with a message that echoes it, space included.
        assertThat(refusal(get("/pisces/fileStore/getFile").param("uuid", " "))).isEqualTo("文件不存在,uuid= ");
    }
}
