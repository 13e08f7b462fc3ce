/*
 * Shows two dialogs: one displays a message's title and HTML content, and the other downloads an
 * APK on a background thread while filling a progress bar, then opens the system installer on the
 * saved file. One lazily created shared instance holds the cancelUpdate flag. The progress
 * dialog's cancel listener sets that flag, and the download loop checks it after each read. The
 * thread closes the dialog itself when the download finishes, is cancelled, or throws.
 */
package com.galvono.launcher.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvono.launcher.R;
import com.galvono.launcher.module.MessageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FragmentUtil {
    private String TAG = "FragmentUtil";

    public static FragmentUtil mFragmentUtil = null;
    /**
     * Volatile so that a write from the cancel listener is seen by the download thread's loop
     * check.
     */
    public volatile boolean cancelUpdate = false; // 是否引发取消下载

    /**
     * Builds the instance on the first call and returns that same one afterwards, so every caller
     * shares one cancel flag.
     */
    public static FragmentUtil getFragmentUtil() {
        if (mFragmentUtil == null)
            mFragmentUtil = new FragmentUtil();
        return mFragmentUtil;
    }

    public void showDialog(Context context, MessageInfo info) {
        Dialog dialog = new Dialog(context, R.style.dialog_interact);
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_news, null);
        dialog.setContentView(dialogView);

        // 标题
        TextView title = (TextView) dialogView
                .findViewById(R.id.id_news_textview_title);
        title.setText(info.getTitle());

        // 内容
        TextView desc = (TextView) dialogView
                .findViewById(R.id.id_news_textview_desc);
        // Content is parsed as HTML, so its tags render as styled text instead of showing
        // literally.
        desc.setText(Html.fromHtml(info.getContent()));

        Button button = (Button) dialogView.findViewById(R.id.id_news_button_link);
        button.setVisibility(View.GONE);// 隐藏跳转按钮

        dialog.show();
    }

    /**
     * 显示下载进度对话框并开始下载APK
     */
    public void showDownApk(final Context context, final String title,
                            final String desc, final String down_url) {

        final Dialog dialog = new Dialog(context, R.style.dialog_interact);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog,
                null);
        dialog.setContentView(dialogView);

        // 标题
        TextView dialog_title = (TextView) dialogView
                .findViewById(R.id.id_dialog_down_title);
        dialog_title.setText(title);

        // 进度条
        final ProgressBar mProgressBar = (ProgressBar) dialogView
                .findViewById(R.id.id_dialog_down_pb);

        // 消失引发取消下载
        dialog.show();
        // Reset here and again in the downloadAPK constructor, so a cancel left over from an
        // earlier download does not stop this one at once.
        cancelUpdate = false;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Only sets the flag, so the download stops at the next loop check, after the
                // current read and write.
                cancelUpdate = true;
            }
        });

        downloadAPK download = new downloadAPK(context, down_url, mProgressBar,
                dialog);
        download.start();// 开始下载

    }

    /**
     * 下载文件-子线程
     */
    public class downloadAPK extends Thread {

        private String down_path = null;
        private String save_path = null;
        /**
         * installApk looks up the literal "test.apk" on its own, so the two names must stay equal.
         */
        private String file_name = "test.apk";
        private ProgressBar mProgressBar = null;
        private Context mContext;
        private Dialog dialog;

        public downloadAPK(Context ctx, String url, ProgressBar pb,
                           Dialog dialog) {
            mContext = ctx;
            down_path = url;
            mProgressBar = pb;
            this.dialog = dialog;
            cancelUpdate = false; // 初始化下载状态
        }

        @Override
        public void run() {
            super.run();
            try {
                URL url = new URL(down_path);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.connect();

                final int length = conn.getContentLength();
                // The bar's maximum is the byte length, so progress counts bytes directly: a
                // 2,000,000-byte file fills at count 2,000,000.
                mProgressBar.setMax(length);// 文件总长度

                InputStream is = conn.getInputStream();

                File file = mContext.getFilesDir();
                // 获取APP包下面的路径
                save_path = file.getPath();
                Log.d(TAG, "APK存储路径:" + save_path);

                File apk = new File(file, file_name);
                Log.d(TAG, "当前下载路径:" + apk.getPath());
                // Removes any earlier package so the write below starts from an empty file.
                if (apk.exists()) {
                    apk.delete(); // 删除旧的安装包
                }

                int count = 0;
                // Each read fills at most 512,000 bytes and may return fewer.
                byte[] buf = new byte[500 * 1024];

                // openFileOutput writes into the same getFilesDir directory, so this is the file
                // that was checked above and that installApk opens.
                FileOutputStream fos = mContext.openFileOutput(file_name,
                        Context.MODE_WORLD_READABLE);

                // The body runs once before the flag is checked. A read of zero or less, which
                // includes the -1 that marks end of stream, starts the install and leaves the
                // loop.
                do {
                    int numread = is.read(buf);
                    count += numread;
                    mProgressBar.setProgress(count); // 更新进度

                    if (numread <= 0) {
                        Log.d(TAG, "下载完成...");
                        // 下载完成则进行安装APK
                        installApk(mContext);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!cancelUpdate); // 在下载且没有引发取消的状态下则不停止

                // Reached after completion or cancel. On cancel the partial file is left in place
                // and the installer is never started.
                fos.close();
                is.close();

                dialog.cancel(); // 关闭进度条
            } catch (Exception e) {
                e.printStackTrace();
                cancelUpdate = true;
                dialog.cancel(); // 下载失败也关闭进度条
            }
        }

    }

    private void installApk(Context mContext) {// 进行安装

        try {
            File file = mContext.getFilesDir();
            File apkfile = new File(file, "test.apk");

            Log.e(TAG, "安装APK路径:" + apkfile.getPath());

            // If the file is missing, nothing happens.
            if (apkfile.exists()) {

                // The view intent with the package-archive MIME type lets the system choose the
                // installer. NEW_TASK is needed because the context may not be an Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 在新的任务栈中启动
                intent.setDataAndType(
                        Uri.parse("file://" + apkfile.toString()),
                        "application/vnd.android.package-archive");
                mContext.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
