/*
 * Tests SMS management and sending. Template and sent-log pages are driven through MockMvc. The
 * two sending back-ends are selected by the sms_plat_name setting, and their requests reach the
 * SMS server started by the base class, whose recorded messages are checked. Settings change
 * through PiscesSettingService.update, and SmsServiceManger.getSmsService is called again after
 * each change, so the back-end returned follows the current settings.
 */
package org.obdeno.pisces.starter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.obdeno.pisces.settings.service.PiscesSettingService;
import org.obdeno.pisces.sms.entity.SmsSentLog;
import org.obdeno.pisces.sms.entity.SmsTemplate;
import org.obdeno.pisces.sms.service.FeiGeSmsService;
import org.obdeno.pisces.sms.service.MobileMasService;
import org.obdeno.pisces.sms.service.SmsServiceManger;
import org.obdeno.smartdao.CommonDao;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;

class SmsTest extends PiscesTestBase {
    @Autowired
    private CommonDao dao;
    @Autowired
    private PiscesSettingService settingService;
    @Autowired
    private SmsServiceManger manager;

    /**
     * Writes a setting through the service, skipping the settings page and its value checks.
     */
    private void set(String group, String key, String value) {
        settingService.update(group, key, value, null, null);
    }

    @Test
    void templatesAreAddedEditedListedAndDeleted() throws Exception {
        MockHttpSession s = superadmin();
        mvc.perform(get("/pisces/sms/tmpl/smsTemplateList").session(s)).andExpect(status().isOk());
        mvc.perform(get("/pisces/sms/tmpl/addSmsTemplate").session(s)).andExpect(status().isOk());
        mvc.perform(post("/pisces/sms/tmpl/doAddSmsTemplate").session(s).param("name", "超限提醒").param("content", "车辆超限"))
                .andExpect(jsonPath("$.code").value(0));
        // Found by name, because the add response is not read for the new id.
        SmsTemplate vo = new SmsTemplate();
        vo.setName("超限提醒");
        String id = dao.getByExample(vo).getId().toString();
        mvc.perform(get("/pisces/sms/tmpl/editSmsTemplate").session(s).param("id", id)).andExpect(status().isOk());
        mvc.perform(post("/pisces/sms/tmpl/doUpdateSmsTemplate").session(s).param("id", id).param("name", "超限告警").param("content", "车辆超限"))
                .andExpect(jsonPath("$.code").value(0));
        mvc.perform(post("/pisces/sms/tmpl/listSmsTemplateData").session(s).param("name", "超限"))
                .andExpect(jsonPath("$.data.result[*].name", Matchers.contains("超限告警")));
        mvc.perform(post("/pisces/sms/tmpl/deleteTemplate").session(s).param("id", id)).andExpect(jsonPath("$.code").value(0));
        // Each step leaves a remark naming the template; the expected remarks cover both names it
        // had and its deletion.
        mvc.perform(post("/operationLog/listOperationLogData").session(s))
                .andExpect(jsonPath("$.data.result[*].remark", Matchers.hasItems("更新了短信模板【超限提醒】", "更新了短信模板【超限告警】", "删除了短信模板【超限告警】")));
    }

    @Test
    void sentLogsAreListedAndDeleted() throws Exception {
        MockHttpSession s = superadmin();
        SmsSentLog log = new SmsSentLog();
        log.setMobile("13900000000");
        log.setContent("测试短信");
        // Saving fills in the log's id, which the delete below uses.
        dao.save(log);
        mvc.perform(get("/pisces/sms/log/sentLogList").session(s)).andExpect(status().isOk());
        // The mobile filter matches part of the number: 1390 finds 13900000000.
        mvc.perform(post("/pisces/sms/log/listSentLogData").session(s).param("mobile", "1390"))
                .andExpect(jsonPath("$.data.result[0].content").value("测试短信"));
        mvc.perform(post("/pisces/sms/log/delete").session(s).param("id", log.getId().toString())).andExpect(jsonPath("$.code").value(0));
        // Unlike regions, this delete removes the row.
        assertThat(dao.get(SmsSentLog.class, log.getId())).isNull();
    }

    @Test
    void feiGeSendsOneMessageToAllNumbers() {
        set("短信推送模块", "sms_plat_name", "fei_ge_sms");
        set("飞鸽短信设置", "sms_api_url", "http://127.0.0.1:18091/sms/template");
        set("飞鸽短信设置", "sms_sign_id", "sign-1");
        // fei_ge_sms selects FeiGeSmsService.
        assertThat(manager.getSmsService()).isInstanceOf(FeiGeSmsService.class);
        // One request carries every number joined by commas, along with the content and the sign
        // id.
        assertThat(manager.getSmsService().send(new String[]{"13000000001", "13000000002"}, "飞鸽测试")).isTrue();
        // The server records this back-end's requests with a feige prefix.
        assertThat(sms.getMessages()).anyMatch(m -> m.startsWith("feige ") && m.contains("\"mobile\":\"13000000001,13000000002\"")
                && m.contains("飞鸽测试") && m.contains("sign-1"));
        // A ten-digit number makes send return false rather than throw.
        assertThat(manager.getSmsService().send(new String[]{"1300000000"}, "飞鸽测试")).isFalse();
    }

    @Test
    void mobileMasLogsInAndSendsAndRefusesAWrongPassword() {
        set("短信推送模块", "sms_plat_name", "mobile_mas_sms");
        set("移动云短信设置", "yunyang_mobile_mas_login_url", "http://127.0.0.1:18091/mas/login");
        set("移动云短信设置", "yunyang_mobile_mas_sender_url", "http://127.0.0.1:18091/mas/send");
        set("移动云短信设置", "mobile_mas_account", "mas-user");
        set("移动云短信设置", "mobile_mas_pwd", "wrong");
        // With a wrong password the login fails and send throws, instead of returning false as the
        // other back-end does.
        assertThat(manager.getSmsService()).isInstanceOf(MobileMasService.class);
        assertThatThrownBy(() -> manager.getSmsService().send(new String[]{"13000000003"}, "移动云测试"))
                .hasMessage("短信平台信息错误，发送短信失败");
        set("移动云短信设置", "mobile_mas_pwd", "mas-pwd");
        // Changing the password setting is enough; the next getSmsService call picks it up.
        assertThat(manager.getSmsService().send(new String[]{"13000000003"}, "移动云测试")).isTrue();
        assertThat(sms.getMessages()).anyMatch(m -> m.startsWith("mas ") && m.contains("13000000003") && m.contains("移动云测试"));

        set("短信推送模块", "sms_plat_name", "unknown");
        // An unknown platform name yields no service: getSmsService returns null.
        assertThat(manager.getSmsService()).isNull();
    }
}
