/*
 * A menu entry built in code rather than from JSON: a name, an image address and an int icon, all
 * set through the constructor. Name and image can be changed later; the icon cannot, having no
 * setter.
 */
package com.synelio.calus.customer.pojo;

public class MenuItemPojo {

    private String menuName = "";
    private String imageUrl = "";
    private int icon;

    public MenuItemPojo(String menuName, String imageUrl, int icon) {
        this.menuName = menuName;
        this.imageUrl = imageUrl;
        this.icon = icon;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIcon() {
        return icon;
    }
}
