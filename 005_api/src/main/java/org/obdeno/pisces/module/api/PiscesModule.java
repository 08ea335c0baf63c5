/*
 * A module contract whose hooks all have defaults, so an implementer overrides only what it
 * supplies.
 */
package org.obdeno.pisces.module.api;

import java.util.List;

/**
 * Pisces 核心标准，开发第三方模块、定制化模块，都应该遵循PiscesModule的接口规范
 */
public interface PiscesModule {


    /**
     * 获得 MyBatis映射文件所在路径
     */
    default String[] getMyBatisMapperLocation() {
        // An empty array means the module contributes no mapper locations.
        return new String[]{};
    }

    /**
     * 获得所有的实体类
     *
     * @return 实体的class文件路径包
     */
    default String[] getEntityPackages() {
        return new String[]{};
    }

    default void init() {
    }


    default List<WebMenu> dynamicGetWebMenus(String menuName) {
        // The default yields null, not an empty list, so callers must check for null.
        return null;
    }


}
