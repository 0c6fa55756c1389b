package in.glg.rummy.actionmenu;

/** One entry of a {@link RummyQuickAction}: its id, the title on its button and a tag. */
public class RummyActionItem {

    private final int actionId;
    private final String title;
    /**
     * Unlike the id and title, the tag can change after construction and is null until set.
     */
    private String tag;

    public RummyActionItem(int actionId, String title) {
        this.actionId = actionId;
        this.title = title;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
