/*
 * Holds a process-wide static list of Collection objects. The index returned by
 * addNewActiveCollection is the handle that other code later passes back, for example under
 * EXTRA_ACTIVE_COLLECTION_INDEX.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import in.mineto.learnaptandroid.coremodule.models.Collection;

import java.util.ArrayList;
import java.util.List;

public class ActiveCollectionManager {

    public static String EXTRA_ACTIVE_COLLECTION_INDEX = "activeIndex";
    static List<Collection> activeCollections = null;
    static String TAG = "ActiveCOLManager";

    public ActiveCollectionManager() {}

    public static Collection getCollection(int index) {

        // Returns null before the first add, after clearMemory, for an out-of-range index, and for
        // a removed slot.
        if (activeCollections == null || index >= activeCollections.size() || index < 0)
            return null;

        else
            return activeCollections.get(index);
    }

    public static int addNewActiveCollection(Collection activeCollection) {

        if (activeCollections == null)
            activeCollections = new ArrayList<>();

        activeCollections.add(activeCollection);
        return activeCollections.size() - 1;
    }

    public static void removeCollection(int position) {
        if (activeCollections == null || position >= activeCollections.size() || position < 0)
            return;

        else {
            activeCollections.get(position).cleanup();
            // The slot is set to null rather than removed, so indices already handed out for later
            // entries keep pointing at the same objects.
            activeCollections.set(position, null);
        }
    }

    public static void clearMemory() {
        activeCollections =  null;
    }

}
