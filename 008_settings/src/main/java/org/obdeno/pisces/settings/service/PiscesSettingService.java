/*
 * Reads settings through InnerSettingService's cached lookup, creating a row from supplied
 * defaults the first time a key is missing, and writes changes directly, evicting the cached
 * lookup after each entity update.
 */
package org.obdeno.pisces.settings.service;

import org.obdeno.core.constant.enums.DeleteFlag;
import org.obdeno.pisces.cache.service.ExpirableCacheService2;
import org.obdeno.pisces.settings.api.IPiscecSystemSettting;
import org.obdeno.pisces.settings.entity.SystemSettings;
import org.obdeno.smartdao.common.BaseService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PiscesSettingService extends BaseService {
	@Autowired
	private InnerSettingService innerSettingService;
	@Autowired
	private ExpirableCacheService2 expirableCacheService2;

	public String getValueOrDefault(String group,String key,String value,String label,String remark) {
		// If the row is missing, a new one is saved with the given default: the first call with
		// value "10" stores and returns "10"; later calls return the stored value even if the
		// default passed changes.
		SystemSettings po = innerSettingService.getByKey(group,key);
		if(po!=null){
			return po.getCfgVal();
		}
		SystemSettings setting = new SystemSettings();
		setting.setCfgKey(key);
		setting.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
		setting.setCfgVal(value);
		setting.setRemark(remark);
		setting.setLabel(label);
		setting.setGroupName(group);
		save(setting);
		return setting.getCfgVal();
	}

	public void update(String group,String key,String value,String label,String remark) {
		SystemSettings setting = new SystemSettings();
		setting.setCfgKey(key);
		setting.setGroupName(group);
		setting.setDeleteFlag(DeleteFlag.NotDelete.ordinal());
		// Uncached lookup of the live row; when none exists the call does nothing and creates no
		// row.
		SystemSettings po = getCommonDao().getByExample(setting);
		if(po==null){
			return;
		}
		po.setCfgVal(value);
		po.setLabel(label);
		po.setRemark(remark);
		// Dispatches to the override below, so the cache entry is evicted too.
		update(po);
	}

	/**
	 * Saves the row and drops the cached lookup of its group and key, so the next read sees the new
	 * value.
	 */
	@Override
	public void update(Object entity) {
		super.update(entity);
		SystemSettings setting = (SystemSettings) entity;
		expirableCacheService2.remove(InnerSettingService.class.getName() + ".getByKey(group=" + setting.getGroupName() + ",key=" + setting.getCfgKey() + ")");
	}

	/**
	 * Unpacks the descriptor into the five-argument form.
	 */
	public String getValueOrDefault(IPiscecSystemSettting settingVo) {
		return getValueOrDefault(settingVo.getGroup(),settingVo.getKey(), settingVo.getValue(), settingVo.getLabel(), settingVo.getRemark());
	}
}
