/*
 * Mutable holder for a launcher's display title, package name and installed flag.
 * LauncherAdapter_Alt uses the title for the header colour and for applying, the package name for
 * the store link, and the flag to choose which controls show.
 */
package blaze.pixel.materis.theme.premium.fragment.adapters;

public class LauncherListItems_Alt {

    private String title;
    private String packagename;
    private Boolean isInstalled;

    public LauncherListItems_Alt(String title, String packagename, Boolean isInstalled) {
        super();
        this.title = title;
        this.packagename = packagename;
        this.isInstalled = isInstalled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public Boolean getInstalled() {
        return isInstalled;
    }

    public void setInstalled(Boolean isInstalled) {
        this.isInstalled = isInstalled;
    }
}
