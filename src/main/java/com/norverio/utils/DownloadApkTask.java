/*
 * Downloads a file from a URL on a background thread into the app's files directory and, if
 * nothing goes wrong, opens it in the system package installer. onPreExecute takes a partial wake
 * lock and shows a progress dialog. doInBackground then streams the response in 4 KB chunks and
 * publishes percentages to onProgressUpdate. onPostExecute releases the lock, hides the dialog,
 * and either shows an error toast or calls installApk. doInBackground returns null on success or
 * cancellation and an error text otherwise, and it passes the written path to onPostExecute
 * through apkPath.
 */
package com.norverio.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载apk并安装
 */
public class DownloadApkTask extends AsyncTask<String, Integer, String> {

    /**
     * Absolute path of the written file, set by doInBackground and read by onPostExecute; it stays
     * null until the download target has been created.
     */
    private String apkPath;
    private Context context;
    private PowerManager.WakeLock wakeLock;
    private ProgressDialog progressDialog;

    /**
     * 初始化进度条
     *
     * @param context
     */
    public DownloadApkTask(Context context) {
        this.context = context;
        // The dialog starts indeterminate and only becomes a 0–100 bar once a percentage arrives,
        // which needs a server-reported content length.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        // Cancelling the dialog cancels the task, and the download loop sees this through
        // isCancelled and stops.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                DownloadApkTask.this.cancel(true);
            }
        });
    }

    /**
     * Only the first argument is used as the URL. Any exception, such as a malformed URL or a
     * failed write, becomes its toString text as the result, so onPostExecute reports it instead
     * of installing.
     */
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            // The target sits in a Download folder under the app's private files directory, and
            // missing parent directories are created before the file itself.
            String apkPathName = context.getFilesDir() + File.separator + ""
                    + File.separator + "Download" + File.separator;
            File tempFile = new File(apkPathName);
            if (!tempFile.exists()) {
                if (!tempFile.getParentFile().exists()) {
                    tempFile.getParentFile().mkdirs();
                }
                tempFile.createNewFile();
            }
            apkPath = tempFile.getAbsolutePath();
            output = new FileOutputStream(apkPath);
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0)
                    // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            return e.toString();
        } finally {
            // On every exit path, including the early returns for a bad status or cancellation,
            // the streams are closed and the connection is dropped; errors while closing are
            // ignored.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }
            if (connection != null)
                connection.disconnect();
        }
        return null;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // take CPU lock to prevent CPU from going off during download
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running while the screen may switch off, and
        // onPostExecute releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        wakeLock.acquire();
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... percent) {
        super.onProgressUpdate(percent);
        // if we get here, length is known, now set indeterminate to false
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(percent[0]);
    }


    @Override
    protected void onPostExecute(String result) {
        // AsyncTask calls onPostExecute only for tasks that were not cancelled, so a null result
        // here means the loop reached end of stream.
        wakeLock.release();
        progressDialog.dismiss();
        if (result != null)
            Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
        else
            installApk(this.apkPath, context);
    }

    /**
     * 安装apk
     *
     * @param apkPath file对应的文件路径
     * @param context 上下文
     */
    public static void installApk(String apkPath, Context context) {
        // Opens the file with the package-installer MIME type in a new task, because the context
        // need not be an Activity. Any exception, including a file outside the provider's
        // configured paths, is logged and shown as a short toast.
        try {
            File file = new File(apkPath);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {//SDK版本在24以上
                Uri apkUri = FileProvider.getUriForFile(context, "com.exam_hszy_wx.fileProvider", file);//在AndroidManifest中的android:authorities值
                Log.d("======", "apkUri=" + apkUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                file.setReadable(true, false);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Log.d("======", e.getMessage());
            Toast.makeText(context, "文件解析失败", Toast.LENGTH_SHORT).show();
        }
    }

}
