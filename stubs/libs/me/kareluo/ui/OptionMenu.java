/*
 * Stand-in for the PopupMenuView library (me.kareluo.ui), written for this project from the way
 * the chat screen calls it. The library itself is not served to this build.
 */
package me.kareluo.ui;

/**
 * 弹出菜单中的一项
 */
public class OptionMenu {

    private final String title;

    public OptionMenu(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
