/*
 * A serializable record for one wallpaper, holding its author, name, thumbUrl and url strings.
 */
package blaze.pixel.materis.theme.premium.core.wallpaper;

import java.io.Serializable;

public class NodeWallpaper implements Serializable {

	private static final long serialVersionUID = 1L;

	public NodeWallpaper() {
	}

	public String author;
	public String name;
	public String thumbUrl;
	public String url;
}
