/*
 * Exercises the Excel template feature through MockMvc and the service: importing, listing,
 * downloading and deleting templates, filling a template on export, and deriving a stored file's
 * extension. Most tests take a session from superadmin() and import a template through the upload
 * endpoint. They then check the stored template, the response bytes or the operation log.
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.obdeno.pisces.excel.entity.ExcelTemplate;
import org.obdeno.pisces.excel.service.PiscesExcelService;
import org.obdeno.pisces.excel.vo.ExcelImage;
import org.obdeno.pisces.filestore.service.FileStoreManager;
import org.obdeno.smartdao.CommonDao;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;

class ExcelTest extends PiscesTestBase {
    @Autowired
    private PiscesExcelService excelService;
    @Autowired
    private FileStoreManager fileStoreManager;
    @Autowired
    private CommonDao dao;

    /**
     * Builds a one-sheet workbook whose first row holds the placeholders {.name} and {.comp}. The
     * export test fills these from row maps keyed name and comp.
     */
    static byte[] template() throws IOException {
        try (XSSFWorkbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            XSSFRow row = wb.createSheet("sheet1").createRow(0);
            row.createCell(0).setCellValue("{.name}");
            row.createCell(1).setCellValue("{.comp}");
            wb.write(out);
            return out.toByteArray();
        }
    }

    private ExcelTemplate imported(MockHttpSession s, String name) throws Exception {
        return imported(s, name, template());
    }

    /**
     * Uploads the bytes under the given file name, insists on code 0, and looks the template up by
     * that same name, so the file name doubles as the template name.
     */
    private ExcelTemplate imported(MockHttpSession s, String name, byte[] data) throws Exception {
        mvc.perform(multipart("/pisces/excel/doImportTmpl").file(new MockMultipartFile("file", name, null, data)).session(s))
                .andExpect(jsonPath("$.code").value(0));
        return excelService.getTemplate(name);
    }

    @Test
    void aTemplateIsImportedListedAndDownloaded() throws Exception {
        MockHttpSession s = superadmin();
        mvc.perform(get("/pisces/excel/tmplList").session(s)).andExpect(status().isOk());
        byte[] data = template();
        // The name holds a space and non-ASCII characters so that the download header's encoding
        // can be checked.
        ExcelTemplate tpl = imported(s, "员工 名单.xlsx", data);
        mvc.perform(post("/pisces/excel/listTmplData").session(s)).andExpect(jsonPath("$.data.result[*].name", Matchers.hasItem("员工 名单.xlsx")));
        // The header must carry the name in UTF-8 percent encoding with the space as %20, and the
        // body must equal the uploaded bytes exactly.
        mvc.perform(get("/pisces/excel/downloadTmpl").session(s).param("tplId", tpl.getId().toString()))
                .andExpect(header().string("Content-disposition", "attachment;filename*=utf-8''%E5%91%98%E5%B7%A5%20%E5%90%8D%E5%8D%95.xlsx"))
                .andExpect(r -> assertThat(r.getResponse().getContentAsByteArray()).isEqualTo(data));
        // A second upload under the same name is refused with the duplicate-name message.
        assertThat(refusal(multipart("/pisces/excel/doImportTmpl").file(new MockMultipartFile("file", "员工 名单.xlsx", null, data)).session(s)))
                .isEqualTo("模板名称重复，请检查!");
    }

    @Test
    void doExportFillsTheTemplateWithTextAndPictures() throws Exception {
        imported(superadmin(), "导出模板.xlsx");
        List<Map<String, Object>> rows = new ArrayList<>();
        ExcelImage img = new ExcelImage();
        img.setDatas(FileStoreTest.png(40, 40));
        // The first row puts an ExcelImage under comp and the second puts plain text, so one
        // template cell takes both kinds of value.
        rows.add(new HashMap<>(Map.of("name", "张三", "comp", img)));
        rows.add(new HashMap<>(Map.of("name", "李四", "comp", "甲公司")));
        MockHttpServletResponse response = new MockHttpServletResponse();
        excelService.doExport(response, "导出模板.xlsx", rows, "导出.xlsx");
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            XSSFSheet sheet = wb.getSheetAt(0);
            // Row 0 is filled from the first map and row 1 from the second. The workbook's single
            // picture can only come from the first row's image.
            assertThat(sheet.getRow(0).getCell(0).getStringCellValue()).isEqualTo("张三");
            assertThat(sheet.getRow(1).getCell(1).getStringCellValue()).isEqualTo("甲公司");
            assertThat(wb.getAllPictures()).hasSize(1);
        }
        // An unknown template name fails with a message that names it.
        assertThatThrownBy(() -> excelService.doExport(new MockHttpServletResponse(), "没有.xlsx", rows, "x.xlsx"))
                .hasMessage("模板 没有.xlsx 不存在");
    }

    @Test
    void testExportUsesItsImageFileAndRefusesDeletedTemplates() throws Exception {
        MockHttpSession s = superadmin();
        ExcelTemplate tpl = imported(s, "测试导出.xlsx");
        // The /testExport endpoint uses this fixed absolute image path. The first call, made
        // before the file exists, must fail with an IOException, thrown directly or as the cause.
        File image = new File("D:\\work\\文档\\交通\\traffic\\项目信息\\安徽\\安庆\\两站一场总体方案.png");
        assertThatThrownBy(() -> mvc.perform(get("/testExport").session(s).param("tplId", tpl.getId().toString())))
                .matches(e -> e instanceof IOException || e.getCause() instanceof IOException);
        // Writing a small PNG there lets the second call succeed. The finally block removes the
        // file even when an assertion fails.
        Files.write(image.toPath(), FileStoreTest.png(20, 20));
        try {
            byte[] xlsx = mvc.perform(get("/testExport").session(s).param("tplId", tpl.getId().toString()))
                    .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
            try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
                assertThat(wb.getSheetAt(0).getRow(1).getCell(0).getStringCellValue()).isEqualTo("testuser2");
            }
        } finally {
            Files.delete(image.toPath());
        }
        // Setting the delete flag, without removing the row, is enough for the endpoint to refuse
        // the template.
        tpl.setDeleteFlag(1);
        dao.update(tpl);
        assertThat(refusal(get("/testExport").session(s).param("tplId", tpl.getId().toString()))).isEqualTo("模板不存在");
    }

    @Test
    void deleteRemovesRowFileAndWritesTheLog() throws Exception {
        MockHttpSession s = superadmin();
        ExcelTemplate tpl = imported(s, "旧模板.xlsx");
        mvc.perform(post("/pisces/excel/deleteTmpl").session(s).param("id", tpl.getId().toString())).andExpect(jsonPath("$.code").value(0));
        // Deletion must remove both the template row and its stored file item, and log a remark
        // that names the template.
        assertThat(dao.get(ExcelTemplate.class, tpl.getId())).isNull();
        assertThat(fileStoreManager.getFileItem(tpl.getFileUuid())).isNull();
        mvc.perform(post("/operationLog/listOperationLogData").session(s))
                .andExpect(jsonPath("$.data.result[*].remark", Matchers.hasItem("删除了excel模板【旧模板.xlsx】")));
    }

    @Test
    void theExtensionIsTakenAfterTheLastDot() {
        // Only the part after the last dot counts: 月报.v2.xlsx keeps .xlsx and drops .v2. A name
        // with no dot yields a 36-character UUID followed by a bare dot.
        assertThat(excelService.addExcelTmpl("月报.v2.xlsx", new byte[]{1}).getPath()).endsWith(".xlsx").doesNotContain(".v2");
        assertThat(excelService.addExcelTmpl("无扩展名", new byte[]{1}).getPath()).matches(".*/[0-9a-f-]{36}\\.");
    }
}
