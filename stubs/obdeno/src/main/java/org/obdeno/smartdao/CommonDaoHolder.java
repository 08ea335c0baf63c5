// stand-in for the maker's smartdao library: the CommonDao bean for static callers.
package org.obdeno.smartdao;

import org.obdeno.core.component.ApplicationContextHolder;

public class CommonDaoHolder {
    public static CommonDao getCommonDao() {
        return ApplicationContextHolder.getContext().getBean(CommonDao.class);
    }
}
