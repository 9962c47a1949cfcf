package in.mineto.learnaptandroid.coremodule.views;

import android.support.design.widget.BottomSheetDialogFragment;

import in.mineto.learnaptandroid.coremodule.R;

/**
 * Bottom sheet whose sheet has rounded top corners (style RoundedBottomSheetDialogTheme).
 */
public class RoundedBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Override
    public int getTheme() {
        return R.style.RoundedBottomSheetDialogTheme;
    }
}
