/*
 * Checks system settings and the method cache together. Settings tests go through the
 * /pisces/settings pages and PiscesSettingService and read rows back by cfgKey through CommonDao.
 * Cache tests read ExpirableCacheService2's entry list and call the CachedCounter bean from the
 * base class, whose return value shows whether the cache answered. Several tests sleep past the
 * one-second timeout, so their waits are tied to the timeoutSec values on CachedCounter.
 */
package org.obdeno.pisces.starter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.obdeno.pisces.cache.service.ExpirableCacheService2;
import org.obdeno.pisces.cache.vo.CacheVo;
import org.obdeno.pisces.settings.entity.SystemSettings;
import org.obdeno.pisces.settings.service.PiscesSettingService;
import org.obdeno.smartdao.CommonDao;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;

class SettingsAndCacheTest extends PiscesTestBase {
    @Autowired
    private CommonDao dao;
    @Autowired
    private PiscesSettingService settingService;
    @Autowired
    private ExpirableCacheService2 cache;

    /**
     * Looks the row up by cfgKey alone, so it relies on there being one row per key, which the
     * default-writing test checks.
     */
    private SystemSettings setting(String key) {
        SystemSettings vo = new SystemSettings();
        vo.setCfgKey(key);
        return dao.getByExample(vo);
    }

    private int rows(String key) {
        SystemSettings vo = new SystemSettings();
        vo.setCfgKey(key);
        return dao.countByExample(vo);
    }

    /**
     * Matches any key that contains the given text and returns the first hit, or null. The text
     * must therefore be specific enough to pick out one entry.
     */
    private CacheVo entry(String keyPart) {
        return cache.toList().stream().filter(c -> c.getKey().contains(keyPart)).findFirst().orElse(null);
    }

    @Test
    void theListShowsTheSmsSettingsWrittenAtStart() throws Exception {
        MockHttpSession s = superadmin();
        mvc.perform(get("/pisces/settings/systemSettingList").session(s)).andExpect(status().isOk());
        // The 短信推送模块 group holds exactly two settings after start-up; pageSize 50 keeps them on
        // one page.
        mvc.perform(post("/pisces/settings/listSettingsData").session(s).param("groupName", "短信推送模块").param("pageSize", "50"))
                .andExpect(jsonPath("$.data.result[*].cfgKey", Matchers.hasItems("enable_sms_warning", "sms_plat_name")))
                .andExpect(jsonPath("$.data.totalResult").value(2));
    }

    @Test
    void aDefaultIsWrittenOncePerKeyNotOncePerCall() throws Exception {
        MockHttpSession s = superadmin();
        // Each of these pages reads logoUrl or db_backup_path on every visit; after three visits
        // there must still be one row per key, so a default is written only when the key is
        // missing.
        for (int i = 0; i < 3; i++) {
            mvc.perform(get("/frame/index").session(s)).andExpect(status().isOk());
            mvc.perform(get("/dbBackup/backupList").session(s)).andExpect(status().isOk());
        }
        assertThat(rows("logoUrl")).isEqualTo(1);
        assertThat(rows("db_backup_path")).isEqualTo(1);
    }

    @Test
    void editingASettingSavesItLogsItAndNotifiesTheHandlers(@Autowired RecordingSettingsHandler handler) throws Exception {
        MockHttpSession s = superadmin();
        SystemSettings po = setting("sms_tmpl_id");
        // Reading first puts the old value in the cache, so the read after the edit proves the
        // edit replaces or drops that cached value.
        settingService.getValueOrDefault("飞鸽短信设置", "sms_tmpl_id", "", null, null); // cached before the edit
        mvc.perform(get("/pisces/settings/editSetting").session(s).param("id", po.getId().toString())).andExpect(status().isOk());
        mvc.perform(post("/pisces/settings/doUpdateSetting").session(s).param("id", po.getId().toString()).param("cfgKey", "sms_tmpl_id")
                .param("cfgVal", "T-100").param("remark", "模板")).andExpect(jsonPath("$.code").value(0));
        assertThat(setting("sms_tmpl_id").getCfgVal()).isEqualTo("T-100");
        assertThat(settingService.getValueOrDefault("飞鸽短信设置", "sms_tmpl_id", "", null, null)).isEqualTo("T-100");
        // Updating through the service instead of the endpoint also reaches the value
        // getValueOrDefault returns.
        settingService.update("飞鸽短信设置", "sms_tmpl_id", "T-200", null, null);
        assertThat(settingService.getValueOrDefault("飞鸽短信设置", "sms_tmpl_id", "", null, null)).isEqualTo("T-200");
        // The handler's list keeps entries from other tests, so the check matches on both value
        // and id.
        assertThat(handler.received).anyMatch(h -> "T-100".equals(h.getCfgVal()) && po.getId().equals(h.getId()));
        // The remark quotes the key, the new value and the old one; the old value was empty, so
        // the text ends right after 原值为.
        mvc.perform(post("/operationLog/listOperationLogData").session(s).param("username", "superadmin"))
                .andExpect(jsonPath("$.data.result[*].remark", Matchers.hasItem("修改了系统配置信息【sms_tmpl_id】的值为T-100,原值为")));
    }

    @Test
    void anOverRateLevelNeedsTwoRisingNumbers() throws Exception {
        MockHttpSession s = superadmin();
        // getValueOrDefault writes the row with 1,2 when the key is missing, so there is an id to
        // edit.
        settingService.getValueOrDefault("超限设置", "over_rate_level_1", "1,2", "超限等级", "");
        String id = setting("over_rate_level_1").getId().toString();
        // Each value breaks the rule differently: 3,1.5 falls, 5, has no second number, and 2 has
        // only one number.
        for (String bad : new String[]{"3,1.5", "5,", "2"}) {
            assertThat(refusal(post("/pisces/settings/doUpdateSetting").session(s).param("id", id).param("cfgVal", bad)))
                    .isEqualTo("配置值格式不正确");
        }
        mvc.perform(post("/pisces/settings/doUpdateSetting").session(s).param("id", id).param("cfgVal", "1.5,3"))
                .andExpect(jsonPath("$.code").value(0));
        assertThat(setting("over_rate_level_1").getCfgVal()).isEqualTo("1.5,3");
    }

    @Test
    void theCacheListShowsFiltersAndDeletesEntries() throws Exception {
        MockHttpSession s = superadmin();
        for (int i = 0; i < 2; i++) {
            mvc.perform(get("/frame/index").session(s)).andExpect(status().isOk()); // the first may write the default
        }
        mvc.perform(get("/pisces/cache/cacheList").session(s)).andExpect(status().isOk());
        String key = "getByKey(group=自定义logo,key=logoUrl)";
        // The key names the method and its arguments as name=value pairs. A leftSeconds above 3000
        // shows this entry lives far longer than CachedCounter's one-second entries.
        mvc.perform(post("/pisces/cache/listCacheData").session(s).param("name", key))
                .andExpect(jsonPath("$.data.totalResult").value(1))
                .andExpect(jsonPath("$.data.result[0].leftSeconds", Matchers.greaterThan(3000)))
                .andExpect(jsonPath("$.data.result[0].size", Matchers.greaterThan(0)));
        mvc.perform(post("/pisces/cache/listCacheData").session(s).param("name", "no-such-key")).andExpect(jsonPath("$.data.totalResult").value(0));
        // Deletes by the full key as stored, which entry finds from the shorter text.
        mvc.perform(post("/pisces/cache/delete").session(s).param("key", entry(key).getKey())).andExpect(jsonPath("$.data").value("success"));
        assertThat(entry(key)).isNull();
    }

    @Test
    void theCacheKeyIsBuiltFromParameterNamesAndValuesAndExpires(@Autowired CachedCounter counter) throws Exception {
        // The same arguments return the cached count; a different n builds a new key and makes a
        // real call.
        int first = counter.shortLived("a", 1);
        assertThat(counter.shortLived("a", 1)).isEqualTo(first);
        assertThat(counter.shortLived("a", 2)).isEqualTo(first + 1);
        assertThat(entry("CachedCounter.shortLived(name=a,n=1)")).isNotNull();
        // Waiting 1100 ms passes the one-second timeout, so the next call runs again and returns
        // first + 2.
        Thread.sleep(1100);
        assertThat(counter.shortLived("a", 1)).isEqualTo(first + 2);
    }

    @Test
    void autoRefreshServesTheStaleValueWhileItRefreshesAndTheSweepKeepsIt(@Autowired CachedCounter counter) throws Exception {
        int first = counter.refreshed("r");
        // A plain entry is cached at the same time, to show the background sweep drops expired
        // entries that lack autoRefresh.
        counter.shortLived("sweep", 0);
        Thread.sleep(1100);
        // Just after expiry, the auto-refreshing entry still answers with the old value while the
        // 200 ms refresh runs; 600 ms later the new value has arrived.
        assertThat(counter.refreshed("r")).isEqualTo(first);
        Thread.sleep(600);
        assertThat(counter.refreshed("r")).isGreaterThan(first);
        // After 4.5 s more, the sweep has removed the plain expired entry but kept the
        // auto-refreshing one.
        Thread.sleep(4500);
        assertThat(entry("shortLived(name=sweep,n=0)")).isNull();
        assertThat(entry("refreshed(name=r)")).isNotNull();
    }

    @Test
    void aFailedRefreshIsTriedAgain(@Autowired CachedCounter counter) throws Exception {
        // While failing is set, the expired entry keeps serving the old value instead of throwing.
        // Once it is cleared, a later call starts another refresh, and 200 ms on the count is
        // higher.
        int first = counter.flaky("f");
        CachedCounter.failing = true;
        Thread.sleep(1100);
        assertThat(counter.flaky("f")).isEqualTo(first);
        Thread.sleep(200);
        CachedCounter.failing = false;
        counter.flaky("f");
        Thread.sleep(200);
        assertThat(counter.flaky("f")).isGreaterThan(first);
    }
}
