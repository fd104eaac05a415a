package com.veltazo.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.io.File;

import app.viewer.helper.ErrorReporter;
import app.viewer.helper.FileUtils;
import com.veltazo.R;

/** The feedback email: debug facts of this install, optionally with the app log attached. */
public class FeedbackMailer {

    public static StringBuilder buildDebugInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            ErrorReporter.reportError(e);
        }
        sb.append("App version: ").append(version).append('\n');
        sb.append("Device: ").append(RosterManager.getDeviceName()).append('\n');
        sb.append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("User: ").append(Preference.getLastUsername()).append('\n');
        sb.append("Device id: ").append(Preference.getLastNickname()).append('\n');
        sb.append("Server: ").append(Preference.isReleaseServer() ? "release" : "daily").append('\n');
        return sb;
    }

    /** Opens the mail app with a message to support; with attachLog the app log goes along as a file. */
    public static void sendFeedbackEmail(Context context, String message, boolean attachLog) {
        StringBuilder body = new StringBuilder();
        if (message != null && !message.isEmpty()) body.append(message).append("\n\n");
        body.append(buildDebugInfo(context));
        Intent intent = new Intent(attachLog ? Intent.ACTION_SEND : Intent.ACTION_SENDTO);
        if (attachLog) {
            intent.setType("message/rfc822");
            File log = writeLogFile(context);
            if (log != null) {
                intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(context, log));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            intent.setData(Uri.parse("mailto:"));
        }
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.feedback_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.feedback_subject));
        if (!(context instanceof android.app.Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            ErrorReporter.reportError(e);
        }
    }

    static File writeLogFile(Context context) {
        if (ViewerApplication.daoHelper == null) return null;
        StringBuilder log = new StringBuilder();
        try (Cursor cursor = ViewerApplication.daoHelper.getLogCursor()) {
            int col = cursor.getColumnIndex(com.veltazo.model.LogDao.Properties.Text.columnName);
            while (col >= 0 && cursor.moveToNext()) {
                log.append(cursor.getString(col)).append('\n');
            }
        } catch (RuntimeException e) {
            ErrorReporter.reportError(e);
        }
        return FileUtils.writeFile(context, new File(context.getCacheDir(), "log.txt").getPath(), log.toString());
    }
}
