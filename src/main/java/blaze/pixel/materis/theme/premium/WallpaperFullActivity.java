/*
 * Shows one wallpaper at full size with its name and author, taken from the NodeWallpaper in the
 * launching intent, and loads the image through the shared image loader.
 */
package blaze.pixel.materis.theme.premium;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import blaze.pixel.materis.theme.premium.core.wallpaper.NodeWallpaper;
import blaze.pixel.materis.theme.premium.util.ApplyTheme;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one wallpaper full size with its name and author; WallpaperFrag passes the NodeWallpaper
 * under "wallpaper_activity_data".
 */
public class WallpaperFullActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the stored light or dark style is in place when the
        // window is created.
        ApplyTheme.applyThemeMain(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_full);

        NodeWallpaper node = (NodeWallpaper) getIntent().getSerializableExtra("wallpaper_activity_data");
        ((TextView) findViewById(R.id.wall_full_name)).setText(node.name);
        ((TextView) findViewById(R.id.wall_full_author)).setText(node.author);
        // displayImage loads in the background with the cache defaults set in ThemeApp, and fills
        // the view when the image is ready.
        ImageLoader.getInstance().displayImage(node.url, (ImageView) findViewById(R.id.wall_full_image));
    }
}
