package blaze.pixel.materis.theme.premium.fragment.adapters;

/**
 * One wallpaper category for display: its name and the thumbnail of its first wallpaper.
 */
public class WallListCatItems {

    public String name;
    public String thumbUrl;

    public WallListCatItems(String name, String thumbUrl) {
        this.name = name;
        this.thumbUrl = thumbUrl;
    }
}
