/*
 * Gson-mapped record of a past search, pairing the query text with the tab that was active.
 */
package in.mineto.learnaptandroid.coremodule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecentQuery {

    @SerializedName("query_text")
    @Expose
    String queryText;

    @SerializedName("active_tab")
    @Expose
    String activeTab;

    public String getQueryText() {
        return queryText;
    }

    public void setQueryText(String queryText) {
        this.queryText = queryText;
    }

    public String getActiveTab() {
        return activeTab;
    }

    public void setActiveTab(String activeTab) {
        this.activeTab = activeTab;
    }

    /**
     * Takes a RecentQuery rather than Object, so it overloads equals instead of overriding it;
     * calls through equals(Object), such as collection lookups, still compare by identity. Two
     * queries match only when both text and tab are equal. another, its text and its tab must be
     * non-null, or a NullPointerException follows.
     */
    public boolean equals(RecentQuery another){
        if(another.getQueryText().equals(getQueryText())){
            if(another.getActiveTab().equals(getActiveTab())){
                return true;
            }
        }
        return false;
    }
}
