/*
 * Pairs an icon number with a label for one main drawer menu entry. Callers supply both through
 * the constructor or the setters.
 */
package com.velrelia.qm.domain;

public class MainDrawerMenu {
    private int mainDrawer_icon;
    private String mainDrawer_menuName;

    /**
     * Leaves icon at 0 and name null until the setters are called.
     */
    public MainDrawerMenu(){

    }
    public MainDrawerMenu(int mainDrawer_icon, String mainDrawer_menuName) {
        this.mainDrawer_icon = mainDrawer_icon;
        this.mainDrawer_menuName = mainDrawer_menuName;
    }

    public int getMainDrawer_icon() {
        return mainDrawer_icon;
    }

    public void setMainDrawer_icon(int mainDrawer_icon) {
        this.mainDrawer_icon = mainDrawer_icon;
    }

    public String getMainDrawer_menuName() {
        return mainDrawer_menuName;
    }

    public void setMainDrawer_menuName(String mainDrawer_menuName) {
        this.mainDrawer_menuName = mainDrawer_menuName;
    }
}
