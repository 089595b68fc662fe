/*
 * Holds one launcher activity for the request page. The label, icon drawable and component are
 * fixed at creation. Only the selection flag changes: taps flip it, and it is read when the
 * request zip is built.
 */
package blaze.pixel.materis.theme.premium.fragment.adapters;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

/**
 * One installed app on the request page: its name, icon, launcher component and whether it is
 * chosen.
 */
public class IconRequestListItems {

    private final String name;
    private final Drawable image;
    private final ComponentName component;
    /**
     * The only mutable field; IconRequestFrag flips it on tap and reads it when the request button
     * is pressed.
     */
    private boolean selected;

    public IconRequestListItems(String name, Drawable image, ComponentName component, boolean selected) {
        this.name = name;
        this.image = image;
        this.component = component;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public Drawable getImage() {
        return image;
    }

    public ComponentName getComponent() {
        return component;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
