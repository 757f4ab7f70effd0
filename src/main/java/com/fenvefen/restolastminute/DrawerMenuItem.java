package com.fenvefen.restolastminute;

/**
 * Menu items in the navigation drawer.
 */
public class DrawerMenuItem {
    public long id;

    public int nameResourceId;

    public int iconResourceId;

    public RestoFragment fragment;

    public DrawerMenuItem withIdentifier(long identifier) {
        this.id = identifier;
        return this;
    }

    public DrawerMenuItem withName(int nameRes) {
        this.nameResourceId = nameRes;
        return this;
    }

    public DrawerMenuItem withIcon(int iconRes) {
        this.iconResourceId = iconRes;
        return this;
    }

    public DrawerMenuItem withFragment(RestoFragment fragment) {
        this.fragment = fragment;
        return this;
    }
}
