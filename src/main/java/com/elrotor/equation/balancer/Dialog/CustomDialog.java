/*
 * Shows a dialog with no title bar, built from the dialog_custom layout, with a message and two
 * buttons. The constructor only stores the context, message and listener. onCreate runs when the
 * dialog is first shown: it inflates the layout, fills in the text, sets the button font and wires
 * each button to call its listener method and then dismiss.
 */
package com.elrotor.equation.balancer.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elrotor.equation.balancer.R;

public class CustomDialog extends Dialog{

    private Button cancelButton;
    private Button okButton;
    private Context context;
    private TextView containTextVw;
    private String message;

    /**
     * Both button handlers call this without a null check, so a non-null listener must be passed
     * in.
     */
    public OnDialogInteractionListener listener;

    public interface OnDialogInteractionListener{
        void onCancelButtonClick();
        void onOKButtonClick();
    }


    public CustomDialog(Context context, String message, OnDialogInteractionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);

        cancelButton = findViewById(R.id.cancel_btn);
        okButton = findViewById(R.id.ok_btn);
        containTextVw = findViewById(R.id.dialog_text_view);

       // A null message leaves the text that the layout itself defines.
       if(message != null){
            containTextVw.setText(message);
        }

        //set font style.
        cancelButton.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Whitney-Semibold.otf"));
        okButton.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Whitney-Semibold.otf"));

        //add listener for page buttons.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelButtonClick();
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOKButtonClick();
                dismiss();
            }
        });
    }

}
