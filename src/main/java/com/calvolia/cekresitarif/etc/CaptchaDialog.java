/*
 * Shows a dialog with a prompt, an optional captcha image and a text field, and on confirmation
 * hands the typed text to JneTracker.submitTracking for the stored resi number. The caller passes
 * the listener, application, resi, activity and a flag to the constructor, then sets bitmap, title
 * and message before the view is created, because onCreateView reads them only once. Confirming
 * with blank input only shows an error. Otherwise the dialog dismisses first and then submits if
 * the flag is set, and an exception on that path reports null results with the resi to the
 * listener. The cancel button only dismisses.
 */
package com.calvolia.cekresitarif.etc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvolia.cekresitarif.callback.JneTracker;
import com.calvolia.cekresitarif.callback.ResultFullListener;
import com.resta.cek_resta.R;

// extend DialogFragment from support library

@SuppressLint("ValidFragment")
public class CaptchaDialog extends DialogFragment {
    TextView dialogTitle;
    TextView promptText;
    Button yesButton;
    Button noButton;
    String title;
    String message;
    ImageView captchaImage;
    Bitmap bitmap = null;
    EditText captchaInput;
    Boolean captchaRequired = false;

    ResultFullListener callback;
    private Application application;
    String resiNumber;
    Activity activity;

    /**
     * Holds everything JneTracker needs to repeat the lookup, and captchaOn decides whether
     * confirming submits at all.
     */
    public CaptchaDialog(ResultFullListener callback, Application app, String resi, Activity activity, Boolean captchaOn) {
        this.callback = callback;
        application = app;
        resiNumber = resi;
        this.activity = activity;
        captchaRequired = captchaOn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_captcha, container);

        yesButton = (Button) v.findViewById(R.id.btnYes);

        noButton = (Button) v.findViewById(R.id.btnNo);

        captchaImage = (ImageView) v.findViewById(R.id.imgCaptcha);

        captchaInput = (EditText) v.findViewById(R.id.txtCap);

        promptText = (TextView) v.findViewById(R.id.prompText);

        dialogTitle = (TextView) v.findViewById(R.id.DialogueTitle);

        // The layout's own title view stays hidden, and a title set through setTitle goes to the
        // dialog window instead.
        dialogTitle.setVisibility(View.GONE);


        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    String s = String.valueOf(captchaInput.getText());
                    // Input that is empty or only whitespace gets an inline error, and the dialog
                    // stays open for another try.
                    if(s.trim().equals("")){
                        captchaInput.setError("Silahkan isi teks Captcha");
                    } else {
                        captchaInput.setError("");
                        // close the dialog
                        dismiss();
                        // When captchaRequired is false, confirming does nothing beyond dismiss(), and
                        // the entered text is discarded.
                        if(captchaRequired){
                            // A new JneTracker is built on each confirm, and the typed text goes
                            // in as the third argument alongside the same resi and activity.
                            JneTracker jneTracker = new JneTracker(callback, application, resiNumber, activity);
                            jneTracker.submitTracking(resiNumber, activity, s);
                        }
                    }
                } catch (Exception e){
                    // A failure while submitting is reported as a failed lookup.
                    e.printStackTrace();
                    callback.onResultFull(null, null, resiNumber);
                }
            }
        });


        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // close the dialog
                dismiss();
            }
        });


        // There is no onSaveInstanceState here, so message, title and bitmap exist only in the
        // instance that the setters were called on.
        promptText.setText(message);


        if(title != null){
            getDialog().setTitle(title);
        }

        // Without a bitmap the image view is hidden, which leaves only the prompt and the input
        // field.
        if(bitmap != null){
            captchaImage.setImageBitmap(bitmap);
        } else {
            captchaImage.setVisibility(View.GONE);
        }

        return v;
    }

    public void setBitmap(Bitmap image){
        bitmap = image;
    }


    public void setTitle(String t){

        title = t;

    }

    public void setMessage(String msg){

        message = msg;

    }

}
