/*
 * Fragment that only inflates the fragment_dummy_item layout and adds no behavior of its own; the
 * view is not attached to the container, leaving that to the fragment manager.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;

public class DummyItemFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dummy_item, container, false);
    }
}
