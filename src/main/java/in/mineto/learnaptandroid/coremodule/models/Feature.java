/*
 * Maps a feature's code to a drawable resource for display, and falls back to an arrow icon when
 * the code has no entry.
 */
package in.mineto.learnaptandroid.coremodule.models;

import com.google.gson.annotations.Expose;

import in.mineto.learnaptandroid.coremodule.R;

import java.util.HashMap;

public class Feature {
    @Expose
    public String code;
    @Expose
    public String text;

    /**
     * Builds a new map on every call, so each icon() lookup repeats all eleven puts. These exact,
     * case-sensitive codes are the only ones that get a specific icon.
     */
    private static HashMap<String, Integer> icons() {
        HashMap<String, Integer> icons = new HashMap<>();
        icons.put("video", R.drawable.ic_baseline_videocam_24);
        icons.put("text", R.drawable.ic_baseline_short_text_24);
        icons.put("question", R.drawable.ic_baseline_question_answer_24);
        icons.put("quiz", R.drawable.ic_baseline_list_alt_24);
        icons.put("image", R.drawable.ic_baseline_image_24);
        icons.put("image_gallery", R.drawable.ic_baseline_border_all_24);
        icons.put("pdf", R.drawable.ic_baseline_picture_as_pdf_24);
        icons.put("users_count", R.drawable.ic_baseline_supervisor_account_24);
        icons.put("validity", R.drawable.ic_baseline_access_time_24);
        icons.put("course_count", R.drawable.ic_baseline_format_list_numbered_rtl_24);
        icons.put("24_7_support", R.drawable.ic_stars_black_24dp);
        return icons;
    }

    public int icon() {
        // An unmapped code such as "audio", or a null code, makes get return null, because no key
        // here is null; either case then falls through to the arrow icon.
        Integer icon = icons().get(this.code);
        if (icon != null)
            return icon;
        return R.drawable.ic_keyboard_arrow_right_white_24dp;
    }
}
