package in.mineto.learnaptandroid.coremodule.models;

/**
 * One page of the course or quiz player. The item type is "sectionTitles", "sectionItems",
 * "courseEnd", "question" or an item's own type, and the item is the Section, Course, ItemQuestion
 * or Item the page shows.
 */
public class CoursePlayerItem {

    private String itemType;
    private Object item;

    public CoursePlayerItem(String itemType, Object item) {
        this.itemType = itemType;
        this.item = item;
    }

    public String getItemType() {
        return itemType;
    }

    public Object getItem() {
        return item;
    }
}
