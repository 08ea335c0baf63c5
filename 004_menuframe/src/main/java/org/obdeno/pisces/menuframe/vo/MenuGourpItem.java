package org.obdeno.pisces.menuframe.vo;

/**
 * One menu group on the route page: its name, the URL of its first permitted menu and its label.
 */
public class MenuGourpItem {
    private String name;
    private String targetUrl;
    private String labelTxt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getLabelTxt() {
        return labelTxt;
    }

    public void setLabelTxt(String labelTxt) {
        this.labelTxt = labelTxt;
    }
}
