/*
 * Builds a dialog from a caller-supplied layout, puts the given message into its prize-details
 * text view and shows it at once, so constructing the object is all a caller does. The layout must
 * contain views with ids dialog_close and textView_prize_details. Tapping the close image or the
 * layout itself cancels the dialog.
 */
package com.jalnodor.tambola;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MyDialog implements View.OnClickListener {

    public static final String TAG = "B=B MyDialog";

    AlertDialog dialog;

    public MyDialog(Context context, int layoutId, String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context. LAYOUT_INFLATER_SERVICE );
        View layout = inflater.inflate(layoutId, null);

        builder.setView(layout);

        ImageView dialog_close = (ImageView) layout.findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(this);

        TextView textView_prize_details = (TextView) layout.findViewById(R.id.textView_prize_details);
        textView_prize_details.setText(msg);

        dialog = builder.create();

        // Set after create(), because the window exists only once the dialog is built.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_style);

        layout.setOnClickListener(this);

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }

}
