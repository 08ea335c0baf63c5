/*
 * Looks up one live setting by group and key, with results cached for an hour.
 */
package org.obdeno.pisces.settings.service;

import org.obdeno.core.constant.enums.DeleteFlag;
import org.obdeno.pisces.cache.aop.SimpleCache;
import org.obdeno.pisces.settings.entity.SystemSettings;
import org.obdeno.smartdao.common.BaseService;
import org.springframework.stereotype.Service;

/**
 * 系统配置的缓存查询放在单独的bean中，
 * 使 {@link PiscesSettingService} 的调用经过缓存代理
 */
@Service
public class InnerSettingService extends BaseService {
	/**
	 * 3600 seconds; PiscesSettingService.update removes the entry keyed
	 * ClassName.getByKey(group=...,key=...), so this method's signature and that string have to
	 * stay in step.
	 */
	@SimpleCache(timeoutSec = 60 * 60)
	SystemSettings getByKey(String group, String key) {
		SystemSettings setting = new SystemSettings();
		setting.setCfgKey(key);
		setting.setGroupName(group);
		setting.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
		return getCommonDao().getByExample(setting);
	}
}
