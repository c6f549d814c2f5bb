/*
 * Bottom sheet dialog that only inflates the post menu layout, without attaching it to the
 * container, and adds no click handling or state of its own.
 */
package com.ixnenex.singrecordapp.fragment.post;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnenex.singrecordapp.R;

public class PostMenuFragment extends BottomSheetDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_bottom_sheet_post_menu, container, false);
    }
}
