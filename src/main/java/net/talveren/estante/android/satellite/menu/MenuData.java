/*
 * Mutable holder for one menu row's icon, title, id and flags.
 */
package net.talveren.estante.android.satellite.menu;

public class MenuData {

    public int iconResID;
    public String title;
    public int menuID;
    public boolean displayLineFlag;
    public boolean displayLinkIconFlag;
}
