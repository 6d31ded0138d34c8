package com.calvolia.cekresitarif.etc;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.resta.cek_resta.R;

// extend DialogFragment from support library
public class PromptDialog extends DialogFragment {
    TextView titleView;
    TextView messageView;
    Button yesButton;
    Button noButton;
    String title;
    String message;

    /**
     * Both buttons report through OnPromptResult and then call dismiss(). No result is reported unless
     * one of them is pressed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_prompt, container);
        if (savedInstanceState != null) {
            String[] saved = savedInstanceState.getStringArray("dialog");
            title = saved[0];
            message = saved[1];
        }

        yesButton = (Button) v.findViewById(R.id.btnYes);

        noButton = (Button) v.findViewById(R.id.btnNo);

        messageView = (TextView) v.findViewById(R.id.prompText);

        titleView = (TextView) v.findViewById(R.id.DialogueTitle);

        titleView.setVisibility(View.GONE);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // A failed cast or an exception from onResult is swallowed, so dismiss() runs
                    // regardless.
                    OnPromptResult activity = (OnPromptResult) getActivity();
                    activity.onResult(true);
                } catch (Exception e){
                }
                // close the dialog
                dismiss();
            }
        });
        // Mirrors the yes button but reports false.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    OnPromptResult activity = (OnPromptResult) getActivity();
                    activity.onResult(false);
                } catch (Exception e){
                }
                // close the dialog
                dismiss();
            }
        });

        // setMessage and setTitle take effect only when called before this view is built; a
        // recreated prompt takes them from its saved state.
        messageView.setText(message);


        if(title != null){
            getDialog().setTitle(title);
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("dialog", new String[]{title, message});
    }

    public void setTitle(String t){

         title = t;

    }

    public void setMessage(String msg){

        message = msg;

    }

    /**
     * answer is true for the yes button and false for the no button.
     */
    public interface OnPromptResult{
        void onResult(boolean answer);
    }
}
