/*
 * Chooses the SMS back end named by sms_plat_name in the group 短信推送模块, defaulting to fei_ge_sms,
 * and fetches that bean from the application context.
 */
package org.obdeno.pisces.sms.service;

import org.obdeno.core.component.ApplicationContextHolder;
import org.obdeno.pisces.settings.service.PiscesSettingService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SmsServiceManger {

    @Autowired
    private PiscesSettingService piscesSettingService;

    public GeneralSmsService getSmsService() {
        // The setting is read on each call, so switching platforms takes effect at the next
        // lookup.
        String name = piscesSettingService.getValueOrDefault("短信推送模块", "sms_plat_name", "fei_ge_sms", "启用短信平台名称称", "");
        GeneralSmsService smsService = null;
        if ("fei_ge_sms".equals(name)) {
            smsService = ApplicationContextHolder.getContext().getBean(FeiGeSmsService.class);
        } else if ("mobile_mas_sms".equals(name)) {
            MobileMasService mms = ApplicationContextHolder.getContext().getBean(MobileMasService.class);
            // init is run on every lookup so the bean's fields hold the current settings before
            // send uses them.
            mms.init();
            smsService = mms;
        }
        // Any other name leaves smsService null, so callers must check for null.
        return smsService;
    }
}
