/*
 * Wraps any object with an ItemType tag and an optional list of extra options, forming the unit
 * that a recycler list is built from. The constructors differ only in how the options list is
 * formed: left null, copied from varargs, or taken as given. The generate overloads build one
 * wrapper per element, or a single-element list. getItemTypeByItem lets one generate overload
 * infer the tag from the element's class.
 */
package in.mineto.learnaptandroid.coremodule.models;

import java.util.ArrayList;
import java.util.List;

public class IWRecyclerItem {
    private ItemType itemType;
    /**
     * The payload is untyped, so reading it back requires a cast chosen by itemType.
     */
    private Object item;
    private List<Object> options;

    /**
     * Leaves options null, unlike the varargs constructor, so code that reads getOptions must
     * handle null.
     */
    public IWRecyclerItem(ItemType itemType, Object item) {
        this.itemType = itemType;
        this.item = item;
    }

    /**
     * Always creates a fresh list, giving an empty list rather than null when there are no
     * varargs. A call with only two arguments resolves to the two-argument constructor instead,
     * because Java prefers a non-varargs match.
     */
    public IWRecyclerItem(ItemType itemType, Object item, Object... varOptions) {
        this.itemType = itemType;
        this.item = item;
        options = new ArrayList<>();
        for (Object opt : varOptions) {
            options.add(opt);
        }
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getOptions. A
     * List passed as the third argument selects this constructor over the varargs one.
     */
    public IWRecyclerItem(ItemType itemType, Object item, List<Object> options) {
        this.itemType = itemType;
        this.item = item;
        this.options = options;
    }

    /**
     * Each element gets its own options list, but the option objects themselves are shared by all
     * generated items. A List as the second argument picks this overload over the single-object
     * one, because List is more specific than Object.
     */
    public static List<IWRecyclerItem> generate(ItemType itemType, List<?> vars, Object... varOptions) {
        List<IWRecyclerItem> iterator = new ArrayList<>();
        for (Object o : vars) {
            iterator.add(new IWRecyclerItem(itemType, o, varOptions));
        }
        return iterator;
    }

    /**
     * The type comes from getItemTypeByItem, so any element that is not an Order is wrapped with a
     * null itemType.
     */
    public static List<IWRecyclerItem> generate(List<?> var, Object... varOptions) {
        List<IWRecyclerItem> iterator = new ArrayList<>();
        for (Object o : var) {
            iterator.add(new IWRecyclerItem(getItemTypeByItem(o), o, varOptions));
        }
        return iterator;
    }

    public static ItemType getItemTypeByItem(Object object) {
        /*
            Returns the item type based on the object instance,
            or null if the item type cannot be determined.
         */
        if (object instanceof Order) {
            return ItemType.FT_ORDERS;
        }
        return null;
    }

    /**
     * Wraps one object in a one-element list, for callers that need a list.
     */
    public static List<IWRecyclerItem> generate(ItemType itemType, Object o, Object... varOptions) {
        List<IWRecyclerItem> iterator = new ArrayList<>();
        iterator.add(new IWRecyclerItem(itemType, o, varOptions));
        return iterator;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public Object getItem() {
        return item;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    public List<Object> getOptions() {
        return options;
    }

    public void setOptions(List<Object> options) {
        this.options = options;
    }

    /**
     * Values follow declaration order, so inserting or removing a constant changes ordinal() and
     * the values() position of every constant after it; new constants belong at the end wherever
     * ordinals are stored or compared.
     */
    public enum ItemType {
        DUMMY,
        SPACE,
        EXPLORE_SECTION_TITLE,
        COURSE_TILE,
        COURSE_SECTION,
        DRILLED_COURSE,
        FULL_SPAN_HEADER,
        TAG,
        MORE_LOADING,
        ORGANIZATION_TILE,
        AVAILABLE_TAG,
        FILTERED_TAGS,
        EDIT_ORG,
        ADD_NEW,
        DRAWER_SECTION,
        DRAWER_ITEM,
        LINK_DESC,
        CARD_ACK,
        CARD_RELOAD_COMMENT,
        ACK,
        COMMENT,

        RICH_TEXT,
        ITEM_VIDEO,
        ITEM_VDO_VIDEO,
        ITEM_VIMEO_VIDEO,
        ITEM_IMAGE,
        IMAGE_GALLERY_THUMB,
        USER_TILE,
        QUESTION_HEADER,
        ITEM_QUIZ,
        COMMENT_REPLY,
        COMMENT_NEW_REPLY,
        EDIT_BUDDY_CONFIRMED,
        EDIT_BUDDY_PENDING,
        EDIT_BUDDY_PENDING_SENT,
        RELATED_COURSE,

        INDEX_SECTION,
        INDEX_NORMAL_ITEM,
        QUESTION_OPTION,
        GRADE_OPTION,
        ITEM_BUDDY_CHOICE,
        ITEM_CHILD_CHOICE,

        PREFERENCE_ROLE,
        PREFERENCE_GRADE,
        PREFERENCE_SUBJECTS,
        NOTIFICATION_GENERIC,
        QUIZ_REVIEW_SCORE,
        QUIZ_REVIEW_SUMMARY,
        QUIZ_REVIEW_FILTER_OPTION,
        QUIZ_REVIEW_QUSTION,
        PREVIOUS_ATTEMPT_HEADER,
        PREVIOUS_ATTEMPT_ENTRY,
        PREVIOUS_ATTEMPT_FOOTER,
        PREVIOUS_ATTEMPT_LOADMORE,
        COURSE_COUNTS,
        COURSE_TAGS,
        COURSE_TAGS_TAGTYPE,
        COURSE_TAGS_TAG,
        STREAM_COMMENTED,
        TOP_LEARNERS,
        LEARNER,
        LEARNER_LIST,
        COURSE_STATS,
        NEW_COMMENT_ITEM,
        COURSE_REPORT_SUMMARY,
        COURSE_REPORT_NORMAL_ITEM,
        COURSE_REPORT_HEADER,

        CATEGORY_SECTION,
        CATEGORY_LIST_ITEM,
        COLLECTION_TILE,
        CATEGORY_COURSE_TILE,
        CARD_END,
        CATEGORY_PRIMARYCHOOSER_TILE,

        PREFERENCE_PRIMARY_CATEGORY,

        COURSES_COLLECTIONS_SCROLLER,
        CHILDREN_HOME,

        ITEM_IMAGEGALLERY_CARD,
        ITEM_PDF,
        STANDALONE_CARD_HEADER,

        HSCROLLING_USERS,
        SELF_RATING,
        RATING_STATS,
        REGULAR_RATING,

        OVERVIEW_CATEGORY,
        OVERVIEW_LANGUAGE,
        FULL_DATA_VIEW,
        OVERVIEW_EDUCATOR,
        OVERVIEW_CONTRIBUTOR,
        OVERVIEW_COLLECTION,

        COLLECTION_COURSE_LIST_ITEM,
        COLLECTION_STATUS_CARD,

        EDUCATOR,

        SEARCH_IN_PART,
        RECENT_QUERY,

        CONTACT_DETAILS,
        COURSE_FINISH_LINK,

        NO_SEARCH_RESULT_ACK,

        SCROLL_COURSES_CONTENT,
        EDUCATOR_SCROLLER,

        VIEW_ALL_REPLIES,

        BANNER_PAGER,

        POST_CARD,
        POST_VIDEO,

        FT_ORDERS,

        WEB_VIEW,

        EVENT,
        EVENT_DETAILS,
        EVENT_DOCUMENT,
        EVENT_TILE,
        EVENT_GALLERY_PREVIEW,

        CS_SECTION_HEADER,
        IMAGE_GALLERY_MINIMAP_THUMB,

        STORE_PRODUCT,
        STORE_PRODUCT_TILE,
        STORE_PRODUCT_PAGER,
        STORE_PRODUCT_IMAGE_GALLERY,
        STORE_PRODUCT_DETAILS,
        PRODUCT_INFO,
        PRODUCT_PRICE_INFO,
        REVIEW_INFO,
        POSTS_IMAGE,
        POSTS_VIDEO,
        POSTS_USER_LIKE,
        HOME_CATEGORIES_TILE,
        USER_PROFILE,
        COUNTRY,
        PRODUCT_OVERVIEW_SUMMARY_CARD,
        ITEM_LIVE_VIDEO,
        COME_BACK_LATER,
        COMPLETE_ACK,
    }
}
