/*
 * Spring configuration that scans the menuframe package and holds two static registries shared by
 * every caller: the menu trees per group, and per group the template include lists that
 * FrameController passes to its view.
 */
package org.obdeno.pisces.menuframe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obdeno.pisces.menuframe.vo.MenuTreeGroup;
import org.obdeno.pisces.module.api.PiscesModule;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(value = { "org.obdeno.pisces.menuframe" })
public class MenuFrameModule implements PiscesModule{

    public static MenuTreeGroup menuTreeGroup = new MenuTreeGroup();

    public static Map<String,List<String>> commonIncludeFtls = new HashMap<>();

    public MenuFrameModule() {
        System.out.println("menu frame module init..");
    }

}
