/*
 * Holds one launcher entry's title, two int icon values and a Boolean installed flag as a mutable
 * value that can be serialized. The fixed serialVersionUID keeps serialized forms readable across
 * builds as long as the fields stay compatible.
 */
package blaze.pixel.materis.theme.premium.fragment.adapters;

import java.io.Serializable;

public class LauncherListItems implements Serializable {

    private String title;
    private int icon;
    private int iconLarge;
    private Boolean isInstalled;

    private static final long serialVersionUID = 1L;

    /**
     * The values are stored as given; isInstalled is a Boolean object and can be null.
     */
    public LauncherListItems(String title, int icon, int iconLarge, Boolean isInstalled) {
        super();
        this.title = title;
        this.icon = icon;
        this.iconLarge = iconLarge;
        this.isInstalled = isInstalled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIconLarge() {
        return iconLarge;
    }

    public void setIconLarge(int iconLarge) {
        this.iconLarge = iconLarge;
    }

    public Boolean getInstalled() {
        return isInstalled;
    }

    public void setInstalled(Boolean isInstalled) {
        this.isInstalled = isInstalled;
    }
}
