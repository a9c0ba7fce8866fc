/*
 * The on-screen number keypad of the game screen. Keys 0 to 9 build the number shown above them, C
 * clears it and OK sends it. Each key press reaches MainActivity as a Message through the
 * Messenger given to setMessenger: MainHandler plays the sound named by SOUND_ID when PLAY_SOUND is
 * set, and checks INT_VALUE on every ticket when CHECK_NUMBER is set.
 */
package com.jalnodor.tambola;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KeyboardView extends LinearLayout implements View.OnClickListener {

    public String TAG = "B=B KeyboardView";

    private Messenger messenger;
    private TextView textView_number;
    /**
     * The digits typed since the last OK or clear.
     */
    private String number = "";

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.keyboard_layout, this);
        textView_number = (TextView) findViewById(R.id.textView_number);

        ViewGroup keys = (ViewGroup) findViewById(R.id.keyboard_keys);
        for (int i = 0; i < keys.getChildCount(); i++) {
            keys.getChildAt(i).setOnClickListener(this);
        }
    }

    public void setMessenger(Messenger messenger) {
        this.messenger = messenger;
    }

    /**
     * Each key is told by its label. OK sends numbers from 1 to 90 to be checked; an empty entry, 0,
     * or anything larger plays the wrong sound. Either way the entry is emptied.
     */
    @Override
    public void onClick(View v) {
        String key = ((Button) v).getText().toString();
        Bundle bundle = new Bundle();

        if ("C".equals(key)) {
            number = "";
            bundle.putBoolean("PLAY_SOUND", true);
            bundle.putInt("SOUND_ID", MainActivity.mClear);
        } else if ("OK".equals(key)) {
            // More than two digits is more than 90 too, and is not parsed
            int value = (number.isEmpty() || number.length() > 2) ? 0 : Integer.parseInt(number);
            number = "";
            if (value >= 1 && value <= 90) {
                bundle.putBoolean("CHECK_NUMBER", true);
                bundle.putInt("INT_VALUE", value);
            } else {
                bundle.putBoolean("PLAY_SOUND", true);
                bundle.putInt("SOUND_ID", MainActivity.mSoundIdWrong);
            }
        } else {
            number += key;
            int[] digitSounds = {MainActivity.mSound0, MainActivity.mSound1, MainActivity.mSound2,
                    MainActivity.mSound3, MainActivity.mSound4, MainActivity.mSound5, MainActivity.mSound6,
                    MainActivity.mSound7, MainActivity.mSound8, MainActivity.mSound9};
            bundle.putBoolean("PLAY_SOUND", true);
            bundle.putInt("SOUND_ID", digitSounds[Integer.parseInt(key)]);
        }
        textView_number.setText(number);

        Message message = Message.obtain();
        message.setData(bundle);
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            Log.d(TAG, "RemoteException e=" + e.getMessage());
        }
    }
}
