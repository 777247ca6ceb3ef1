/*
 * Builds a short toast at the bottom of the screen from the custom_toast layout, showing the given
 * text in the Whitney font; makeText only wraps the constructor. The context is cast to Activity
 * to look up the toast root view, so any other Context throws ClassCastException.
 */
package com.elrotor.equation.balancer.Toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elrotor.equation.balancer.R;

/**
 * Display customized toast style
 */
public class CustomToast extends Toast{

    public CustomToast(Context context, String text) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_toast, ((Activity)context).findViewById(R.id.toast_layout_root));

        TextView textView = layout.findViewById(R.id.textView);
        textView.setText(text);

        //set font style
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Whitney-Semibold.otf"));

        setGravity(Gravity.BOTTOM, 0, 0);
        setDuration(Toast.LENGTH_SHORT);
        setView(layout);
    }

    public static CustomToast makeText(Context context, String text){
        return new CustomToast(context, text);
    }

}
