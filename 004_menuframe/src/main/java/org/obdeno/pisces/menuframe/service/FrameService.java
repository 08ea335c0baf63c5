/*
 * Looks up the logo URL setting written by FrameController.uploadLogo, passing the bundled login
 * logo image path as the default value.
 */
package org.obdeno.pisces.menuframe.service;

import org.obdeno.pisces.settings.service.PiscesSettingService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FrameService {

    @Autowired
    private PiscesSettingService settingService;

    public String getLogoUrl() {
        return settingService.getValueOrDefault("自定义logo", "logoUrl", "/assets/images/login/logo-2.png",null,"logo图片路径");
    }

}
