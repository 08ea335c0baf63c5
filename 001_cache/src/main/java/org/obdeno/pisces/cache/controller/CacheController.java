/*
 * Serves the admin pages for the in-memory cache, all through ExpirableCacheService2. It returns
 * an empty view for the list page, a JSON listing of all entries filtered by key substring, and
 * deletes entries by key.
 */
package org.obdeno.pisces.cache.controller;

import java.util.ArrayList;
import java.util.List;

import org.obdeno.pisces.cache.service.ExpirableCacheService2;
import org.obdeno.pisces.cache.vo.CacheVo;
import org.obdeno.simpleweb.model.ResponseVo;
import org.obdeno.smartdao.model.Page;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class CacheController {
    @Autowired
    private ExpirableCacheService2 expirableCacheService2;
    private static final String Mapping_Prefix = "/pisces/cache";
    public static final String List_Page = Mapping_Prefix + "/cacheList";
    public static final String List_Data = Mapping_Prefix + "/listCacheData";
    public static final String Delete_Action = Mapping_Prefix + "/delete";

    public CacheController() {
        System.out.println("CacheController......");
    }

    @RequestMapping(List_Page)
    public ModelAndView cacheList() throws Exception {
        ModelAndView mv = new ModelAndView();
        return mv;
    }

    @ResponseBody
    @RequestMapping(List_Data)
    public ResponseVo<Page<CacheVo>> listCacheData(Page<CacheVo> page, String name) throws Exception {
        // toList also fills in each entry's remaining seconds and measured size before filtering.
        List<CacheVo> caches = expirableCacheService2.toList();
        //search
        List<CacheVo> result = new ArrayList<>();
        if (StringUtils.hasText(name)) {
            for (CacheVo cache : caches) {
                // Matching is a case-sensitive substring test on the full key, so searching for a
                // method name matches every argument combination cached for it.
                if (cache.getKey().contains(name)) {
                    result.add(cache);
                }
            }
        } else {
            result = caches;
        }
        //assembly page data
        page.setResult(result);
        // All results go on one page. pageSize is one more than the count, so 7 entries give
        // pageSize 8 and an empty result still gives pageSize 1 rather than zero.
        page.setPageSize(result.size() + 1);
        page.setTotalResult(result.size());
        return ResponseVo.BUILDER().setData(page).setCode(0);
    }

    @ResponseBody
    @RequestMapping(Delete_Action)
    public ResponseVo<String> delete(String key) throws Exception {
        // Removes both the entry and its expiry record; an unknown key leaves both maps unchanged.
        expirableCacheService2.remove(key);
        return ResponseVo.BUILDER().setData("success").setCode(0);
    }
}
