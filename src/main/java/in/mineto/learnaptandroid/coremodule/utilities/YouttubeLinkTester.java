/*
 * Extracts the 11-character video id from YouTube links. main feeds four sample URLs through the
 * regex-based getIDfromRegEx and prints each result. getIDfromVideoURL does the same job by plain
 * string searches for the "watch?v=", "/embed/" and "youtu.be/" markers.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YouttubeLinkTester {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static YouttubeLinkTester ourInstance = new YouttubeLinkTester();

    public static YouttubeLinkTester getInstance() {
        return ourInstance;
    }

    private YouttubeLinkTester() {
    }

    public static void main(String[] args) {
        List<String> youtubeLinks = new ArrayList<>();

        youtubeLinks.add("https://www.youtube.com/watch?v=6FWUjJF1ai0&feature=fried_spam");
        youtubeLinks.add("https://www.youtube.com/embed/lMXzrUIQSfA?feature=oembed");
        youtubeLinks.add("https://youtu.be/n4Q1GM_lr94");
        youtubeLinks.add("youtube.com/watch?v=6FWUjJF1ai0");


        for (String link : youtubeLinks) {
            String videoId = getIDfromRegEx(link);
            System.out.println("for URL:" + link + " is :" + videoId);
        }

    }

    @SuppressWarnings("unused")
    private static String getIDfromVideoURL(String videoURL) {

        // Returned as is when no marker is found.
        String videoId = "unfetched";
        int startIndex = 0;
        int endIndex = 0;
        if (videoURL.contains("watch?v=")) {
            startIndex = videoURL.indexOf("watch?v=") + 8;
            if (videoURL.contains("&")) {
                endIndex = videoURL.indexOf("&");
            } else {
                // The end index becomes the string length only when the URL holds at most one '=',
                // which is when lastIndexOf and indexOf agree.
                if (videoURL.lastIndexOf("=") == videoURL.indexOf("=")) {
                    endIndex = videoURL.length();
                }
            }
        } else if (videoURL.contains("/embed/")) {
            startIndex = videoURL.indexOf("/embed/") + 7;
            if (videoURL.contains("&")) {
                endIndex = videoURL.indexOf("&");
            } else if (videoURL.contains("?")) {
                // For embed links a '?' ends the id, so "/embed/lMXzrUIQSfA?feature=oembed" gives
                // "lMXzrUIQSfA".
                endIndex = videoURL.indexOf("?");
            } else {
                if (videoURL.lastIndexOf("=") == videoURL.indexOf("=")) {
                    endIndex = videoURL.length();
                }
            }
        } else if (videoURL.contains("youtu.be/")) {
            startIndex = videoURL.indexOf("youtu.be/") + 9;
            if (videoURL.contains("&")) {
                endIndex = videoURL.indexOf("&");
            } else {
                if (videoURL.lastIndexOf("=") == videoURL.indexOf("=")) {
                    endIndex = videoURL.length();
                }
            }
        } else {
            System.out.println("Unhandled link pattern" + videoURL);
            return videoId;
        }

        //extracting id
        videoId = videoURL.substring(startIndex, endIndex);

        return videoId;
    }

    /*
        *  @param videoUrl is the main paramater accepts youtube url link
        *  @return youtubeId is string value it will directly determine if the link is wrong or proper
    */
    private static String getIDfromRegEx(String videoUrl) {
        String youtubeId = null;
        // Matches youtube.com or youtube-nocookie.com followed by a /v/, /e/ or /embed/ path, a
        // two-segment path, or a v= query parameter, and also matches youtu.be/. Group 1 captures
        // exactly 11 characters from letters, digits, '_' and '-'.
        String pattern = "(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(videoUrl);
        // find scans anywhere in the string, so a link without a scheme such as
        // "youtube.com/watch?v=6FWUjJF1ai0" still matches; with no match the method returns null.
        if (matcher.find()) {
            youtubeId = matcher.group(1);
        }
        return youtubeId;
    }
}
