package org.cyvirix.sysutillib.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import org.cyvirix.sysutillib.R;

/**
 * A modal "working" dialog: a spinner with the text of the argument "text"; the user cannot
 * cancel it, the caller dismisses it.
 */
public class ProcessDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.sys_dialog_process);
        ((TextView) dialog.findViewById(R.id.process_text)).setText(requireArguments().getString("text"));
        setCancelable(false);
        return dialog;
    }
}
