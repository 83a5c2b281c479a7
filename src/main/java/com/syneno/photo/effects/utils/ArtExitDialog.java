/*
 * Shows a centred, dimmed exit confirmation that can only be closed with its two buttons. Cancel
 * just dismisses it, while the confirm button calls the optional IExitDialog callback and then
 * dismisses it.
 */
package com.syneno.photo.effects.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syneno.photo.effects.R;

public class ArtExitDialog extends Dialog {

    private Context mContext;
    private ArtExitDialog.IExitDialog iExitDialog;

    public ArtExitDialog(Context context, ArtExitDialog.IExitDialog iExitDialog) {
        super(context, R.style.DialogTheme);
        mContext = context;
        this.iExitDialog = iExitDialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * The layout is inflated with the constructor's context, and the window attributes are changed
     * after setContentView.
     */
    private void initView() {
        View view = View.inflate(mContext, R.layout.pc_layout_exit_dialog, null);
        view.findViewById(R.id.exit_d_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.exit_d_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it still sees the dialog as showing.
                if (iExitDialog != null){
                    iExitDialog.exit();
                }
                dismiss();
            }
        });

        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Darkens the screen behind the dialog to 80 percent.
        params.dimAmount = 0.8f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        // Neither back nor a touch outside closes the dialog, so the two buttons are the only way
        // out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    public interface IExitDialog {
        void exit();
    }

}
