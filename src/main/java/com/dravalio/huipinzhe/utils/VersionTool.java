/*
 * Checks a remote endpoint for a newer app version and, if the user agrees, downloads the package
 * to external storage and opens it for installation. checkversion fetches JSON with an
 * asynchronous client, parses it into a VersionJson, and compares its version with the installed
 * versionName through checkVersion and getVersionSplit. Choosing to update builds the progress
 * dialog pBar and then calls downFile, which starts a watchdog thread and a download thread. Both
 * threads report to the UI through sendMsg and downHandler and share needInterrupt, nowidleSec,
 * sendIdleFlag, fileSize and downLoadFileSize; a finished download ends in update, which launches
 * the installer.
 */
package com.dravalio.huipinzhe.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dravalio.huipinzhe.bean.VersionJson;
import com.dravalio.huipinzhe.config.URLConfig;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 版本更新类；提供Handler的改进，对下载时网络差时作优化
 * 
 */
public class VersionTool {
    /**
     * Set to the simple class name and used as the log tag for the raw response.
     */
    private String                  TAG;

    /**
     * Bound to the looper of the thread that constructs this object; downLoadCompelete posts the
     * installer launch through it.
     */
    private Handler                 handler         = new Handler();
    /**
     * Bytes written so far; the download thread adds to it and downHandler reads it for the
     * progress bar.
     */
    int                             downLoadFileSize;
    /**
     * Content length of the download, truncated to int; zero or below aborts the download.
     */
    int                             fileSize;

    private Activity                activity;
    private AlertDialog.Builder     builder;

    /**
     * Seconds without a received chunk before the watchdog reports DOWN_IDLE.
     */
    private int                     maxidleSec      = 10;   // 判断超时时间
    /**
     * The watchdog adds one per second and the download thread resets it to 0 after every chunk.
     */
    private int                     nowidleSec      = 0;    // 已空闲秒数
    /**
     * Cleared after DOWN_OVER so the still-running watchdog exits without reporting a timeout.
     */
    private boolean                 sendIdleFlag    = true; // 运行检查超时的广播

    private Thread                  downT           = null;
    private ProgressDialog          waitDialog;
    /**
     * Set by the progress dialog's cancel button; stops the download loop and makes the watchdog
     * send DOWN_CANCEL.
     */
    private boolean                 needInterrupt   = false;
    /**
     * When false the check is silent: no waiting dialog, no failure dialog and no up-to-date
     * message, only the update prompt.
     */
    private boolean                 showWaitPanel   = true;

    public VersionTool(Activity activity, boolean showWaitPanel) {
        TAG = getClass().getSimpleName();
        this.activity = activity;
        this.showWaitPanel = showWaitPanel;
        builder = new AlertDialog.Builder(activity);
    }

    /**
     * Compares the two versions part by part from the left; the first unequal part decides, and
     * true comes back only when the remote part is larger. Example: local 1.2.9 and remote 1.3.0
     * differ at the second part, 3 > 2, so true; equal versions return false.
     */
    private Boolean checkVersion(String localV, String remoteV) {
        int[] lv_split = getVersionSplit(localV);
        int[] rv_split = getVersionSplit(remoteV);

        Boolean needToDown = false;

        // Both arrays always have length 3, so all three parts are compared unless one decides
        // earlier.
        for (int i = 0; i < Math.min(lv_split.length, rv_split.length); i++) {
            if (rv_split[i] > lv_split[i]) {
                needToDown = true;
                break;
            } else if (rv_split[i] < lv_split[i])
                break;

        }
        return needToDown;
    }

    /**
     * Splits a dotted version into three ints. Three parts fill all slots, two parts leave the
     * third as 0, and any other part count leaves all three 0; e.g. "2.5" gives [2, 5, 0]. A
     * non-numeric part throws NumberFormatException.
     */
    private int[] getVersionSplit(String versionName) {
        int pointNum = 0;
        for (int i = 0; i < versionName.length(); i++) {
            if (versionName.charAt(i) == '.')
                pointNum++;
        }
        pointNum++;
        int[] version = new int[3];

        if (pointNum == 3) {
            int f = versionName.indexOf(".");
            // With exactly two dots, the first and last dot cut out the middle part.
            int s = versionName.lastIndexOf(".");
            version[0] = Integer.parseInt(versionName.substring(0, f));
            version[1] = Integer.parseInt(versionName.substring(f + 1, s));
            version[2] = Integer.parseInt(versionName.substring(s + 1, versionName.length()));
        } else if (pointNum == 2) {
            int f = versionName.indexOf(".");
            version[0] = Integer.parseInt(versionName.substring(0, f));
            version[1] = Integer.parseInt(versionName.substring(f + 1, versionName.length()));
        }
        return version;
    }

    /**
     * Starts the asynchronous check; the callbacks below choose between the update prompt, the
     * up-to-date message and the failure dialog.
     */
    public void checkversion() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5 * 1000); // 设置5秒超时
        client.setMaxRetriesAndTimeout(0, 5 * 1000); // 超时后不重连
        String url = URLConfig.getTransPath("UPDATE_VERSION");
        if (showWaitPanel)
            waitDialog = ProgressDialog.show(activity, "正在检查版本,请稍后...", "请等待", true);
        // This local builder shadows the field; the update prompt in onSuccess reuses it,
        // replacing its message and neutral button.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Built ahead so onFailure only has to show it.
        final AlertDialog dialog = builder.setMessage("检查版本失败,可能网络状况不好,请稍后再试。")
                .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).setCancelable(false).create();
        client.get(activity, url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                // In silent mode a failed check shows nothing.
                if (showWaitPanel) {
                    waitDialog.dismiss();
                    dialog.show(); // 弹出框
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Logs.e(TAG, new String(responseBody));
                if (showWaitPanel)
                    waitDialog.dismiss();
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    // Reads the body as a sequence of VersionJson values and takes the first; an
                    // empty or malformed body throws and ends in the catch below.
                    final JsonParser parser = new JsonFactory().createParser(new String(responseBody));
                    final Iterator<VersionJson> readValues = mapper.readValues(parser,
                            VersionJson.class);
                    final VersionJson versionJson = readValues.next();
                    // The installed versionName is compared with the remote one; see checkVersion
                    // for the rule.
                    Boolean whetherUpdate = checkVersion(getVersion(), versionJson.getVersion());
                    if (whetherUpdate) {
                        AlertDialog dialog = builder
                                .setMessage("检测到新版本：" + versionJson.getVersion() + ",\n"
                                        + versionJson.getDesc() + ",是否更新？")
                                .setNeutralButton("下次再说", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                }).setPositiveButton("确定更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // pBar must exist before downFile, which shows it and is
                                        // updated through downHandler.
                                        pBar = new ProgressDialog(activity);
                                        pBar.setTitle("正在下载");
                                        pBar.setMessage("请稍候...如果网络状况不好,请稍后再试");
                                        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        pBar.setCancelable(false);
                                        pBar.setButton(DialogInterface.BUTTON_POSITIVE, "取消",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {
                                                        // Only raises the flag; the download loop stops
                                                        // before its next read and the watchdog then sends
                                                        // DOWN_CANCEL.
                                                        needInterrupt = true;
                                                    }
                                                });
                                        downFile(versionJson.getUrl());
                                    }
                                }).setCancelable(false).create();
                        dialog.show(); // 弹出框
                    } else if (showWaitPanel) {
                        showConfirmAlert("当前版本已经是最新版本 ：）");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the installed versionName, or "1.0" if the package lookup fails.
     */
    private String getVersion() {
        String version = "1.0";
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    private ProgressDialog pBar;

    /**
     * Shows pBar and runs two threads: a watchdog that counts idle seconds and a downloader that
     * streams the file to external storage, both reporting through sendMsg.
     */
    private void downFile(final String url) {
        pBar.show();
        // watchdog: reports a timeout when no data arrives for maxidleSec seconds
        Thread idleT = new Thread() {
            public void run() {
                // Because each chunk resets nowidleSec, the limit counts from the last chunk; if
                // data stops at second 4, the timeout comes about 10 seconds later, near second
                // 14.
                while (!needInterrupt && nowidleSec < maxidleSec) {
                    try {
                        Thread.sleep(1000);
                        nowidleSec++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // After a finished download sendIdleFlag is false, so the watchdog ends silently
                // once the counter reaches maxidleSec.
                if (sendIdleFlag && !needInterrupt) {
                    sendMsg(DOWN_IDLE);
                } else if (needInterrupt) {
                    sendMsg(DOWN_CANCEL);
                }
            }
        };
        idleT.start();
        downT = new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    fileSize = (int) length;
                    // An unknown length, reported as -1, throws here; the exception is only
                    // printed, nothing resets nowidleSec, and the watchdog later shows the timeout
                    // dialog.
                    if (fileSize <= 0) {
                        throw new IOException("无法获知文件大小 ");
                    }
                    // Tells downHandler to set the progress bar maximum to fileSize.
                    sendMsg(FILL_MAX);
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {
                        // update opens this same path, so the two file names must stay identical.
                        File file = new File(Environment.getExternalStorageDirectory(),
                                "updateapksamples.apk");
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        // needInterrupt is checked only between reads, so a cancel takes effect
                        // after the current read returns.
                        while (!needInterrupt) {
                            ch = is.read(buf);
                            if (ch == -1)
                                break;
                            fileOutputStream.write(buf, 0, ch);
                            downLoadFileSize += ch;
                            nowidleSec = 0;
                            // The message carries no value; downHandler shows whatever
                            // downLoadFileSize holds when it runs.
                            sendMsg(DOWN_UPDATE);
                        }
                        // A cancelled download returns here, before downLoadCompelete, so the
                        // installer is not launched.
                        if (needInterrupt) {
                            return;
                        }
                        sendMsg(DOWN_OVER);
                        sendIdleFlag = false;
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // Reached only after the stream was fully read without a cancel.
                    downLoadCompelete();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        };
        downT.start();
    }

    /**
     * Message codes that sendMsg passes to downHandler in msg.what.
     */
    private final static int              FILL_MAX = 0;
    private final static int              DOWN_UPDATE = 1;
    private final static int              DOWN_OVER = 2;
    private final static int              DOWN_CANCEL = 99;
    private final static int              DOWN_IDLE = 100;

    /**
     * Sends an empty Message with only what set; handleMessage runs later on downHandler's looper
     * thread and reads the shared fields then.
     */
    private void sendMsg(int msgWhat) {
        Message msg = new Message();
        msg.what = msgWhat;
        downHandler.sendMessage(msg);
    }

    /**
     * Applies download events to pBar and shows the result dialogs; bound to the looper of the
     * constructing thread, so the dialogs are touched there rather than on the worker threads.
     */
    private Handler downHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                case DOWN_UPDATE:
                    pBar.setProgress(downLoadFileSize);
                    break;
                case DOWN_OVER:
                    Toast.makeText(activity, "文件下载完成", Toast.LENGTH_SHORT).show();
                    break;
                case FILL_MAX:
                    pBar.setMax(fileSize);
                    pBar.setProgress(downLoadFileSize);
                    break;
                // Shows the string stored under "error" in the message data.
                case -1:
                    String error = msg.getData().getString("error");
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    break;
                // Dismisses pBar, zeroes the byte count, interrupts the download thread and tells
                // the user the update was cancelled.
                case DOWN_CANCEL:
                    pBar.dismiss();
                    downLoadFileSize = 0;
                    try {
                        downT.interrupt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AlertDialog dialog3 = new AlertDialog.Builder(activity).setMessage("更新已取消")
                            .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).setCancelable(false).create();
                    dialog3.show();
                    break;
                // Same cleanup as a cancel, but with a network-timeout notice.
                case DOWN_IDLE:
                    pBar.dismiss();
                    downLoadFileSize = 0;
                    try {
                        downT.interrupt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AlertDialog dialog2 = new AlertDialog.Builder(activity)
                            .setMessage("网络超时,请在网络状况较好地时候更新")
                            .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).setCancelable(false).create();
                    dialog2.show();
                    break;
                default:
                    break;
                }
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Posts to handler so pBar is cancelled and the installer started on that handler's thread,
     * not the download thread.
     */
    private void downLoadCompelete() {
        handler.post(new Runnable() {
            public void run() {
                pBar.cancel();
                update();
            }
        });
    }

    /**
     * Hands the downloaded file to the activity registered for the Android package-archive MIME
     * type.
     */
    private void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                "updateapksamples.apk")), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * Reuses the field builder made in the constructor, so each call overwrites its message and
     * button before showing a new dialog.
     */
    protected void showConfirmAlert(String message) { // 显示对话波菜单.
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(false);
        builder.show();
    }

}
