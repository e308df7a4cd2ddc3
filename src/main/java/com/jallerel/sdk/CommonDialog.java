/*
 * An Android dialog reused for two prompts: the constructor inflates one layout and wires both
 * buttons, and a setter picks the text and buttons before show. Listeners are read at click time,
 * so they can be set after construction.
 */
package com.jallerel.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jallerel.vivo.R;

/**
 * The splash's dialogs: the consent prompt, with agree and disagree, and the age rating, with one
 * OK. Either button closes the dialog, then calls its listener.
 */
public class CommonDialog extends Dialog {
    final VivoAds sdk;
    final TextView text;
    final Button confirm, cancel;
    View.OnClickListener confirmClick, cancelClick;

    public CommonDialog(Activity activity, VivoAds sdk) {
        super(activity);
        this.sdk = sdk;
        // The title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        // Back and outside taps cannot close it, so the player must answer with a button.
        setCancelable(false);
        text = findViewById(R.id.dialog_text);
        confirm = findViewById(R.id.btn_confirm);
        cancel = findViewById(R.id.btn_cancel);
        confirm.setOnClickListener(v -> {
            // Dismissing first lets the listener finish the activity or open the next dialog
            // without this one still up.
            dismiss();
            if (confirmClick != null)
                confirmClick.onClick(v);
        });
        cancel.setOnClickListener(v -> {
            dismiss();
            if (cancelClick != null)
                cancelClick.onClick(v);
        });
    }

    public CommonDialog setPrivacyDialog() {
        text.setText(R.string.privacy_prompt);
        return this;
    }

    public CommonDialog setAgePrompt() {
        // The age level integer from resources is filled into the prompt's format string.
        text.setText(getContext().getString(R.string.age_prompt, sdk.getAgeLevel()));
        confirm.setText(R.string.ok);
        cancel.setVisibility(View.GONE);
        return this;
    }

    public CommonDialog setConfirmClick(View.OnClickListener listener) {
        confirmClick = listener;
        return this;
    }

    public CommonDialog setCancelClick(View.OnClickListener listener) {
        cancelClick = listener;
        return this;
    }
}
