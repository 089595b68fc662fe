/*
 * A serializable category made of a name plus the list of its wallpapers; HomeFrag passes that
 * list in a Bundle.
 */
package blaze.pixel.materis.theme.premium.core.wallpaper;

import java.io.Serializable;
import java.util.ArrayList;

public class NodeCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	public NodeCategory() {
	}

	public String name;
	public ArrayList<NodeWallpaper> wallpaperList;

}
