package blaze.pixel.materis.theme.premium.fragment.adapters;

/**
 * One info card of ApplyActivity: a title and its text.
 */
public class ApplyListItems {

    private String title;
    private String content;

    public ApplyListItems(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
