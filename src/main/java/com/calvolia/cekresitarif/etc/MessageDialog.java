package com.calvolia.cekresitarif.etc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.resta.cek_resta.R;

// extend DialogFragment from support library
public class MessageDialog extends DialogFragment {
    TextView titleView;
    TextView messageView;
    Button yesButton;
    String title;
    String message;
    String initialMessage = "";

    /**
     * initialMessage is handed back unchanged to onConfirm when the button is pressed.
     */
    @SuppressLint("ValidFragment")
    public MessageDialog(String msg){
        initialMessage = msg;
    }

    /**
     * Leaves initialMessage at its default, which is then what onConfirm receives.
     */
    public MessageDialog(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_msg, container);
        if (savedInstanceState != null) {
            String[] saved = savedInstanceState.getStringArray("dialog");
            title = saved[0];
            message = saved[1];
            initialMessage = saved[2];
        }

        yesButton = (Button) v.findViewById(R.id.btnYes);

        messageView = (TextView) v.findViewById(R.id.msgText);

        titleView = (TextView) v.findViewById(R.id.DialogueTitle);

        titleView.setVisibility(View.GONE);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // If the object from getActivity() does not implement OnMessageConfirmed, or
                    // onConfirm throws, the exception is swallowed and dismiss() still runs.
                    OnMessageConfirmed activity = (OnMessageConfirmed) getActivity();
                    activity.onConfirm(initialMessage);
                } catch (Exception e){
                }
                // close the dialog
                dismiss();
            }
        });

        // message and title are read only while the view is built, so the setters must be called
        // before that; a recreated dialog takes them, and initialMessage, from its saved state.
        messageView.setText(message);


        if(title != null){
            getDialog().setTitle(title);
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("dialog", new String[]{title, message, initialMessage});
    }

    public void setTitle(String t){

         title = t;

    }

    public void setMessage(String msg){

        message = msg;

    }

    /**
     * Implemented by the object returned from getActivity() to receive initialMessage when the
     * button is pressed.
     */
    public interface OnMessageConfirmed{
        void onConfirm(String msg);
    }
}
