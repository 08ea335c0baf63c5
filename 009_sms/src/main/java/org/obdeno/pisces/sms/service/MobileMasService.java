/*
 * Sends SMS through a login-then-send HTTP API. init copies the account, password, enterprise
 * name, sign and both endpoints from settings into fields, and it must run before send. send logs
 * in on demand, then posts the token, comma-joined numbers, content, sign and an empty serial, and
 * returns the reply's success flag. The fields are shared state of one bean.
 */
package org.obdeno.pisces.sms.service;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.obdeno.core.exception.BusinessException;
import org.obdeno.pisces.settings.service.PiscesSettingService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 移动云 短信mas接口
 */
@Service
public class MobileMasService implements GeneralSmsService {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private PiscesSettingService settingService;

    /**
     * Starts false and becomes true only when a login reply reports success; it gates both the
     * lazy login and the failure check in send.
     */
    private boolean loginStatus = false;
    private String account;
    private String pwd;
    private String ecName;
    private String sign;
    private String yunyangSmsLoginUrl;
    private String yunyangSmsSenderUrl;
    private String token;

    @Override
    public boolean send(String[] tels, String content) {
        // On the first send, or after a failed login, a login is attempted. Once one succeeds, its
        // token is reused for every later send, because doLogin runs only while this flag is
        // false.
        if (!loginStatus) {
            doLogin();
        }

        // A login that still fails throws BusinessException instead of returning false as a failed
        // send does.
        if (!loginStatus) {
            throw new BusinessException("短信平台信息错误，发送短信失败");
        }
        String mobilesString = String.join(",", tels);
        String serial = "";

        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("mobiles", mobilesString);
        params.put("content", content);
        params.put("sign", sign);
        params.put("serial", serial);
        logger.info("发送短信：" + mobilesString + "," + content);
        JSONObject result = JSON.parseObject(HttpUtil.post(yunyangSmsSenderUrl, JSON.toJSONString(params)));
        // parseObject returns null for an empty reply, and getBooleanValue gives false when
        // "success" is missing, so both count as failure.
        return result != null && result.getBooleanValue("success");
    }

    /**
     * init overwrites the settings fields each time it runs but leaves loginStatus and token
     * alone, so changed credentials do not force a new login.
     */
    public void init() {
        account = settingService.getValueOrDefault("移动云短信设置", "mobile_mas_account", "", "移动云mas账号", "");
        pwd = settingService.getValueOrDefault("移动云短信设置", "mobile_mas_pwd", "", "移动云mas密码", "");
        sign = settingService.getValueOrDefault("移动云短信设置", "mobile_mas_sign", "", "移动云mas签名", "");
        ecName = settingService.getValueOrDefault("移动云短信设置", "mobile_mas_ec_name", "", "移动云mas企业名称", "");
        yunyangSmsLoginUrl = settingService.getValueOrDefault("移动云短信设置", "yunyang_mobile_mas_login_url", "", "移动云mas登录接口", "");
        yunyangSmsSenderUrl = settingService.getValueOrDefault("移动云短信设置", "yunyang_mobile_mas_sender_url", "", "移动云mas发送接口", "");

    }

    private void doLogin() {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("pwd", pwd);
        params.put("ecName", ecName);
        JSONObject result = JSON.parseObject(HttpUtil.post(yunyangSmsLoginUrl, JSON.toJSONString(params)));
        loginStatus = result != null && result.getBooleanValue("success");
        // The token is kept only on success and cleared otherwise.
        token = loginStatus ? result.getString("token") : null;
    }

    public static void main(String[] args) {
        MobileMasService mms = new MobileMasService();
        mms.init();
        mms.send(new String[]{"13000000000"}, "治超测试短信内容");
    }

}
