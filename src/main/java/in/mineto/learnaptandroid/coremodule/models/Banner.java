package in.mineto.learnaptandroid.coremodule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A home screen banner. Its type code says what a tap opens: a web link ("WEB_LINK"), a course
 * ("COURSE") or a collection ("COLLECTION").
 */
public class Banner {

    /**
     * Type codes this app version can open; banners of other types are not shown.
     */
    private static final List<String> SUPPORTED_BANNER_TYPE_CODES = Arrays.asList("WEB_LINK", "COURSE", "COLLECTION");

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image")
    @Expose
    private SharedImage image;
    @SerializedName("link_url")
    @Expose
    private String linkUrl;
    @SerializedName("banner_type")
    @Expose
    private BannerType bannerType;
    @SerializedName("course")
    @Expose
    private Course course;
    @SerializedName("collection")
    @Expose
    private Collection collection;

    /**
     * Keeps, in order, the banners whose type code is one of the supported codes.
     */
    public static List<Banner> getSupportedBannerSubList(List<Banner> banners) {
        List<Banner> supportedBanners = new ArrayList<>();
        for (Banner banner : banners) {
            if (banner.getBannerType() != null && SUPPORTED_BANNER_TYPE_CODES.contains(banner.getBannerType().getCode())) {
                supportedBanners.add(banner);
            }
        }
        return supportedBanners;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public SharedImage getImage() {
        return image;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public BannerType getBannerType() {
        return bannerType;
    }

    public Course getCourse() {
        return course;
    }

    public Collection getCollection() {
        return collection;
    }

    public static class BannerType {
        @SerializedName("code")
        @Expose
        private String code;

        public String getCode() {
            return code;
        }
    }
}
