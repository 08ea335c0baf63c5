/*
 * Sends an SMS through an HTTP template API whose apikey, secret, sign id, template id and
 * endpoint are read from the settings group 飞鸽短信设置 on every call. The string overload builds the
 * JSON body, logs it, posts it and checks the reply. The array overload adapts that to
 * GeneralSmsService by joining the numbers and reporting the outcome as a boolean.
 */
package org.obdeno.pisces.sms.service;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.settings.service.PiscesSettingService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 飞鸽短信服务
 *
 */
@Service
public class FeiGeSmsService implements GeneralSmsService {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    // the default of the setting 飞鸽短信设置/sms_api_url, the address that messages are sent to
    private static final String url = "https://api.4321.sh/sms/template";

    @Autowired
    private PiscesSettingService settingService;

    public static void main(String[] args) {
    }

    /**
     * Settings are looked up on each call, so changed values apply to the next message without a
     * restart.
     */
    public void send(String tels, String content) {
        Map<String, Object> params = new HashMap<>();
        // These four lookups default to "", while the endpoint lookup is the only one that falls
        // back to the url constant.
        params.put("apikey", settingService.getValueOrDefault("飞鸽短信设置", "sms_app_key", "", "飞鸽apikey", ""));
        params.put("secret", settingService.getValueOrDefault("飞鸽短信设置", "sms_app_secret", "", "飞鸽授权码", ""));
        params.put("sign_id", settingService.getValueOrDefault("飞鸽短信设置", "sms_sign_id", "", "飞鸽签名id", ""));
        params.put("template_id", settingService.getValueOrDefault("飞鸽短信设置", "sms_tmpl_id", "", "飞鸽短信模板id", ""));
        params.put("mobile", tels);
        params.put("content", content);

        // credentials are left out of the log
        Map<String, Object> logParams = new HashMap<>(params);
        logParams.remove("apikey");
        logParams.remove("secret");
        logger.info("发送短信告警：" + JSON.toJSONString(logParams));
        // A failed request or a reply whose code is not 0 throws, so the array overload returns
        // false.
        String result = HttpUtil.post(settingService.getValueOrDefault("飞鸽短信设置", "sms_api_url", url, "飞鸽短信接口", ""), JSON.toJSONString(params));
        logger.info("收到回复：" + result);
        // fastjson's getIntValue yields 0 when "code" is absent, so a reply without that field
        // counts as success.
        if (JSON.parseObject(result).getIntValue("code") != 0) {
            throw new BusinessException("短信发送失败：" + result);
        }
    }

    @Override
    public boolean send(String[] tels, String content) {
        try {
            // For example, {"13000000000","13100000000"} becomes "13000000000,13100000000" in the
            // mobile field.
            this.send(String.join(",", tels), content);
            return true;
        } catch (Exception ex) {
            return false;
        }

    }
}
