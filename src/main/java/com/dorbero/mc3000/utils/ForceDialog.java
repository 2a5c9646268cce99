package com.dorbero.mc3000.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.Solnofen.R;

/**
 * Notice with a title, a message and one confirm button. Back and outside taps do not close it;
 * the confirm listener decides what happens.
 */
public class ForceDialog extends Dialog {

    public interface onSimpleOnclickListener {
        void onConfirm();
    }

    private onSimpleOnclickListener listener;

    public ForceDialog(Context context, String title, String content) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.force_dialog);
        setCancelable(false);
        ((TextView) findViewById(R.id.tishi_msg_tv)).setText(title);
        ((TextView) findViewById(R.id.content_tv)).setText(content);
        findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setSimpleOnclickListener(onSimpleOnclickListener listener) {
        this.listener = listener;
    }
}
