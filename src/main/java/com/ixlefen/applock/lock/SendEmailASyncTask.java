/*
 * Background task that emails the stored unlock secret for recovery through the SendGrid client.
 * The constructor runs on the calling thread: it shows a non-cancellable progress dialog and
 * builds the subject and body from the current unlock type in Settings. doInBackground sends the
 * message through the configured mail URL. onPostExecute then dismisses the dialog and reports the
 * result from mSent.
 */
package com.ixlefen.applock.lock;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixlefen.applock.utils.Settings;
import com.sendgrid.SendGrid;
import com.sendgrid.SendGridException;

import java.io.IOException;

class SendEmailASyncTask extends AsyncTask<Void,Void,Void> {

    ProgressDialog pDialog;
    private Context mAppContext;
    private String mMsgResponse;
    private String mTo;
    private String mFrom;
    private String mSubject;
    private String mText;
    private Uri mUri;
    private String mAttachmentName;
    private String mUrl;
    /**
     * This stays false unless a response arrives, so any exception in doInBackground is reported
     * as a failed send.
     */
    private boolean mSent;

    public SendEmailASyncTask(Context context, Settings mSetting,String sTO, String sFrom, String sSubject, String sText, Uri sUri, String sAttachmentName){
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Sending Security PIN to "+sTO+" ....");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
        // The content resolver and the final toast use the application context; only the dialog
        // uses the context passed in.
        mAppContext = context.getApplicationContext();
        mTo = sTO;
        mFrom = sFrom;
        mUri = sUri;
        mAttachmentName = sAttachmentName;
        mUrl = mSetting.get_mail_url();
        // If the unlock type is none of the three handled cases, mSubject and mText stay null and
        // the email is built without them.
        if (mSetting.get_app_unlock_type() == Settings.TYPE_PATTERN){
            mSubject ="AppLock Recovery";
            mText = "Your PATTERN is : "+mSetting.get_pattern_pin();
        }else if (mSetting.get_app_unlock_type() == Settings.TYPE_PASSWORD){
            mSubject ="AppLock Recovery";
            mText = "Your PASSWORD is : "+mSetting.get_passwd_pin();
        } else if (mSetting.get_app_unlock_type() == Settings.TYPE_PIN){
            mSubject ="AppLock Recovery";
            mText = "Your PIN is : "+mSetting.get_pin();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            SendGrid sendgrid = new SendGrid("YOUR API KEY HERE");
            sendgrid.setUrl(mUrl);
            SendGrid.Email email = new SendGrid.Email();
            email.addTo(mTo);
            email.setFrom(mFrom);
            email.setSubject(mSubject);
            email.setText(mText);
            // The attachment is optional. Its stream is opened through the content resolver, and
            // its name comes from the caller.
            if (mUri !=null){
                email.addAttachment(mAttachmentName, mAppContext.getContentResolver().openInputStream(mUri));
            }
            SendGrid.Response response = sendgrid.send(email);
            mMsgResponse = response.getMessage();
            mSent = response.getStatus();
            Log.e("SendAppExample", mMsgResponse);
        } catch (SendGridException|IOException se) {
            Log.e("SendAppExample", se.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        pDialog.dismiss();
        // The wording depends only on mSent, that is, on the response status, and not on
        // mMsgResponse.
        Toast.makeText(mAppContext,(mSent ? "Security code has been sent on " : "Security code could not be sent on ")+mTo,Toast.LENGTH_SHORT).show();
    }
}
