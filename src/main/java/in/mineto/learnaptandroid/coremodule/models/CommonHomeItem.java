package in.mineto.learnaptandroid.coremodule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One tile of a home list: a course, a collection or a category, told apart by the item type
 * ("Course", "Collection" or "Category"). Only the object named by the type is filled.
 */
public class CommonHomeItem {

    @Expose
    @SerializedName("common_home_item_type")
    private String commonHomeItemType;

    @Expose
    @SerializedName("course")
    private Course course;

    @Expose
    @SerializedName("collection")
    private Collection collection;

    @Expose
    @SerializedName("category")
    private Category category;

    public String getCommonHomeItemType() {
        return commonHomeItemType;
    }

    public Course getCourse() {
        return course;
    }

    public Collection getCollection() {
        return collection;
    }

    public Category getCategory() {
        return category;
    }
}
