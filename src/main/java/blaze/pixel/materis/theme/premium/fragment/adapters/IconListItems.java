package blaze.pixel.materis.theme.premium.fragment.adapters;

/**
 * One cell of the icon grid: a drawable resource id.
 */
public class IconListItems {

    private int icon;

    public IconListItems(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
