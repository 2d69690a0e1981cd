/*
 * Downloads an APK from baseUrl plus fileName into the external storage root while showing a
 * progress dialog, then asks the system to install it. The constructor starts everything: it
 * builds the non-cancelable dialog and launches an AsyncTask. The task shows the dialog, streams
 * the file in 8 KB chunks while publishing a percentage, and at the end either fires the install
 * intent or shows a failure toast. The optional handler gets an empty message two seconds after
 * the task ends, whatever the outcome.
 */
package com.quaneria.companyuser.manager;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.quaneria.companyuser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
    private static final String TAG = "UpdateManager";
    /**
     * Resolved once when the class loads; the download and installApk both join it with fileName,
     * so the file installed is the one just written.
     */
    private static final String storageDir = Environment.getExternalStorageDirectory().toString();
    private Context context;
    private String baseUrl;
    private String fileName;
    private ProgressDialog progressDialog;
    private Handler handler;

    public UpdateManager(Context context, String baseUrl, String fileName, Handler handler) {
        super();
        this.context = context;
        this.baseUrl = baseUrl;
        this.fileName = fileName;
        this.handler = handler;
        this.initDialog();
        // execute() runs onPreExecute at once, so the object must be created on the main thread,
        // and the dialog is shown before the constructor returns.
        this.startDownload();
    }

    private void startDownload() {
        try {
            // download
            URL url = new URL(this.baseUrl + "/" + this.fileName);
            new ApkDownloadTask().execute(url);
        } catch (MalformedURLException e) {
            Log.e(TAG, "downloadApk : " + e.getMessage());
            // A malformed URL skips the task entirely: no dialog is shown and the handler gets no
            // message.
            this.showDownloadError();
        }
    }

    private class ApkDownloadTask extends AsyncTask<URL, Integer, Integer> {
        @Override
        public Integer doInBackground(URL... params) {
            int contentLength = 0;
            HttpURLConnection urlCon = null;
            FileOutputStream fout = null;
            InputStream is = null;
            try {
                if (params.length == 0) {
                    // No URL gives a 0 result, which onPostExecute treats as failure.
                    return 0;
                }

                // url 연결시도
                URL url = params[0];
                urlCon = (HttpURLConnection) url.openConnection();
                urlCon.setDoOutput(false);
                urlCon.connect();

                // 데이터 결과 저장
                fout = new FileOutputStream(new File(UpdateManager.storageDir + "/" + UpdateManager.this.fileName));
                is = urlCon.getInputStream();
                // -1 when the server sends no length (chunked)
                contentLength = urlCon.getContentLength();
                byte[] buffer = new byte[8192];
                int progressValue = 0;
                do {
                    int len = is.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    progressValue += len;
                    // The long multiply keeps the product in range for large files, since a 30 MB
                    // count times 100 exceeds int range. Example: 4096 of 16384 bytes gives 25.
                    publishProgress((int) ((progressValue * 100L) / contentLength));
                    fout.write(buffer, 0, len);
                } while (true);
                // Closing here flushes the file before the length check; the finally block closes
                // it again, which FileOutputStream tolerates.
                fout.close();
                // the bytes written, or 0 when the stream ended short of the announced length
                return contentLength < 0 || progressValue == contentLength ? progressValue : 0;
            } catch (Exception e) {
                Log.e(TAG, "AutoUpdateTask : " + e.getMessage());
            } finally {
                try {
                    if (fout != null) fout.close();
                    if (is != null) is.close();
                } catch (Exception e) {
                }
                if (urlCon != null) urlCon.disconnect();
            }
            // Any exception ends here with 0, so a partial file may stay on disk but is never
            // installed.
            return 0;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            UpdateManager.this.progressDialog.setProgress(progress[0]);
        }

        @Override
        public void onPreExecute() {
            UpdateManager.this.progressDialog.show();
        }

        @Override
        public void onPostExecute(Integer result) {
            UpdateManager.this.progressDialog.dismiss();
            // Only a positive byte count installs, so an empty download counts as a failure just
            // like an error.
            if (result > 0) {
                UpdateManager.this.installApk();
            } else {
                UpdateManager.this.showDownloadError();
            }

            if(UpdateManager.this.handler != null){
                UpdateManager.this.handler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    }

    private void showDownloadError() {
        Toast.makeText(this.context, R.string.update_fail_player_download, Toast.LENGTH_LONG).show();
    }

    private void showInstallError() {
        Toast.makeText(this.context, R.string.update_fail_player_install, Toast.LENGTH_LONG).show();
    }

    private void initDialog() {
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setTitle(R.string.progress_title_update_data);
        this.progressDialog.setMessage(this.context.getString(R.string.progress_detail_update_data));
        this.progressDialog.setIcon(R.drawable.update_icon);
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setMax(100);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setCancelable(false);
    }

    private void installApk() {
        File file = new File(UpdateManager.storageDir + "/" + this.fileName);

        // Intent 에 담아 진행
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION_CODES.LOLLIPOP_MR1 > Build.VERSION.SDK_INT) {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        } else {
            Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Intent 를 가지고, PendingIntent 를 생성합니다.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // 앱 설치
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, "installApk : " + e.getMessage());
            this.showInstallError();
        } catch (Exception e) {
            Log.e(TAG, "installApk : " + e.getMessage());
        }
    }
}
