package org.obdeno.pisces.module.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One menu entry of a module: its '-' separated text path, URL and icon, and the permissions it
 * offers, each a name with the URLs it grants. Two permissions of the same name add up their URLs.
 */
public class WebMenu {
    private String text;
    private String url;
    private String icon;
    private Map<String, List<String>> permissions = new LinkedHashMap<>();

    public WebMenu(String text, String url, String icon) {
        this.text = text;
        this.url = url;
        this.icon = icon;
    }

    public WebMenu addPermission(String name, String... urls) {
        permissions.computeIfAbsent(name, k -> new ArrayList<>()).addAll(Arrays.asList(urls));
        return this;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public Map<String, List<String>> getPermissions() {
        return permissions;
    }
}
