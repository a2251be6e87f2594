/*
 * Runs one conversion at a time. showFileUpDialog first calls cleanData, then wraps the multipart
 * body in ProgressRequestBody and enqueues the upload. After a good reply it calls down, which
 * reuses the same call and fileUpDialog fields, so cleanData cancels whichever phase is active.
 * OkHttp callbacks arrive on background threads, and each view or dialog change is posted to the
 * main-looper handler, where fail and the success path check isFinishing before acting.
 */
package com.example.yinleme.zhuanzhuandashi.manager;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertSuccessActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PdfToWordActivity;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean;
import com.example.yinleme.zhuanzhuandashi.bean.UpFilesBean;
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils;
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * The server half of a conversion: uploads the file with its form fields to the conversion
 * service (showing the progress), records the conversion, downloads the result to
 * App.APP_DOWN_PATH and opens ConvertSuccessActivity. On failure the screen's hint shows again
 * (联系客服), and after a failed download its re-download view tries the download again.
 */
public class UpSingleFileManager {

    /**
     * Created lazily; it holds the single client, handler and current call that every screen
     * shares.
     */
    private static UpSingleFileManager instance;

    public static UpSingleFileManager getInstance() {
        if (instance == null) {
            instance = new UpSingleFileManager();
        }
        return instance;
    }

    /**
     * Write and read timeouts are five minutes each; a stall longer than that sends the call to
     * onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .writeTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .build();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AlertDialog fileUpDialog;
    /**
     * The one request in flight, whether upload or download.
     */
    private Call call;

    public void showFileUpDialog(final PdfToWordActivity activity, final FileInForBean mBean, final ServiceAddressBean data,
                                 final View hintView, final String title, MultipartBody body, String endPath,
                                 final String type, final View redownView) {
        // Cancels any earlier upload or download and drops the posts it queued, so its results
        // cannot reach this new dialog.
        cleanData();
        fileUpDialog = new AlertDialog.Builder(activity).setMessage("正在上传文件...").setCancelable(false).create();
        fileUpDialog.show();

        RequestBody progressBody = new ProgressRequestBody(body,
                percent -> handler.post(() -> setDialogText("正在上传文件..." + percent + "%")));
        // endPath is appended to data.data.url as it is, with no separator handling.
        Request request = new Request.Builder().url(data.data.url + endPath).post(progressBody).build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A cancel from cleanData also ends up in onFailure; returning here keeps a
                // stopped call from showing an upload error.
                if (c.isCanceled()) {
                    return;
                }
                handler.post(() -> fail(activity, hintView, "上传失败", null));
            }

            @Override
            public void onResponse(Call c, Response response) {
                UpFilesBean bean = null;
                try {
                    // Parsed off the main thread; string() reads the whole reply into memory.
                    bean = new Gson().fromJson(response.body().string(), UpFilesBean.class);
                } catch (IOException | RuntimeException e) {
                    // not the service's JSON answer: handled as a failed upload below
                } finally {
                    // Closed in finally so the response is released whether parsing succeeded or
                    // threw.
                    response.close();
                }
                final UpFilesBean upFilesBean = bean;
                handler.post(() -> {
                    // If the screen closed during the upload, the result is dropped: no record is
                    // created and nothing is downloaded.
                    if (activity.isFinishing()) {
                        return;
                    }
                    // Fails in three cases: the reply did not parse, code is not 1, or down_url is
                    // empty. For example {"code":1,"down_url":""} shows msg if there is one, else
                    // 转换失败.
                    if (upFilesBean == null || upFilesBean.code != 1 || TextUtils.isEmpty(upFilesBean.down_url)) {
                        // No redownView is passed, so the hint shows the conversion failure text
                        // and no re-download button appears.
                        fail(activity, hintView, upFilesBean == null || TextUtils.isEmpty(upFilesBean.msg) ? "转换失败" : upFilesBean.msg, null);
                        return;
                    }
                    // The record is created once, before the first download attempt, so later
                    // re-downloads do not add another record.
                    activity.createRecord(upFilesBean, upFilesBean.down_url);
                    // Set before the first download so a failed download can be retried with the
                    // same upFilesBean and no new upload. Each click hides both views and opens a
                    // new dialog, because fail has already dismissed and cleared the old one.
                    redownView.setOnClickListener(v -> {
                        redownView.setVisibility(View.GONE);
                        hintView.setVisibility(View.GONE);
                        fileUpDialog = new AlertDialog.Builder(activity).setMessage("正在下载...").setCancelable(false).create();
                        fileUpDialog.show();
                        down(activity, mBean, upFilesBean, hintView, title, type, redownView);
                    });
                    // The upload dialog is reused for the download phase instead of being
                    // replaced.
                    setDialogText("正在下载...");
                    down(activity, mBean, upFilesBean, hintView, title, type, redownView);
                });
            }
        });
    }

    private void down(final PdfToWordActivity activity, FileInForBean mBean, final UpFilesBean upFilesBean, final View hintView,
                      final String title, final String type, final View redownView) {
        MyUtils.creatDirectory(App.APP_DOWN_PATH);
        // Uses the server's file_name when it is given, otherwise the source file's name.
        String name = TextUtils.isEmpty(upFilesBean.file_name) ? mBean.getName() : upFilesBean.file_name;
        // Computed before the request and captured by the callback, so the file written and the
        // path passed to ConvertSuccessActivity are the same.
        final String savePath = App.APP_DOWN_PATH + MyUtils.cheCkName(name, App.APP_DOWN_PATH);
        // Replaces the upload call in the shared field, so cleanData now cancels the download.
        call = client.newCall(new Request.Builder().url(upFilesBean.down_url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (c.isCanceled()) {
                    return;
                }
                handler.post(() -> fail(activity, hintView, "下载失败", redownView));
            }

            @Override
            public void onResponse(Call c, Response response) {
                // A non-2xx status skips the write and counts as a failed download.
                boolean ok = response.isSuccessful();
                if (ok) {
                    // Copied in 8 KB chunks rather than held in memory whole; both streams are
                    // closed even when the copy throws.
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(savePath)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } catch (IOException e) {
                        // A partly written file is deleted before the failure is reported.
                        new File(savePath).delete();
                        ok = false;
                    }
                }
                response.close();
                final boolean success = ok;
                handler.post(() -> {
                    // Failure is handled first without a finishing check because fail makes that
                    // check itself.
                    if (!success) {
                        fail(activity, hintView, "下载失败", redownView);
                        return;
                    }
                    // A closed screen gets no success page, but the file already written stays on
                    // disk.
                    if (activity.isFinishing()) {
                        return;
                    }
                    // The dialog is dismissed before the next screen starts, and this activity
                    // then finishes, so it leaves the back stack.
                    dismiss();
                    Intent intent = new Intent(activity, ConvertSuccessActivity.class);
                    intent.putExtra("path", savePath);
                    intent.putExtra("title", title);
                    intent.putExtra("down", upFilesBean.down_url);
                    intent.putExtra("filekey", upFilesBean.file_key);
                    intent.putExtra("type", type);
                    activity.startActivity(intent);
                    activity.finish();
                });
            }
        });
    }

    /**
     * Runs on the main thread through handler posts. A null redownView marks an upload or
     * conversion failure; a non-null one marks a download failure and also reveals the retry view.
     */
    private void fail(PdfToWordActivity activity, View hintView, String msg, View redownView) {
        if (activity.isFinishing()) {
            return;
        }
        dismiss();
        MyToastUtils.showToast(msg);
        // Only a TextView gets the new wording; any other hint view is just made visible.
        if (hintView instanceof TextView) {
            ((TextView) hintView).setText(redownView == null ? "转换失败，请重试或联系客服" : "下载失败，请点击重新下载或联系客服");
        }
        hintView.setVisibility(View.VISIBLE);
        if (redownView != null) {
            redownView.setVisibility(View.VISIBLE);
        }
    }

    private void setDialogText(String text) {
        // Does nothing when no dialog is showing, so progress posts that arrive after dismiss have
        // no effect.
        if (fileUpDialog != null && fileUpDialog.isShowing()) {
            fileUpDialog.setMessage(text);
        }
    }

    private void dismiss() {
        if (fileUpDialog != null && fileUpDialog.isShowing()) {
            fileUpDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next phase always builds its own
        // dialog.
        fileUpDialog = null;
    }

    public void cleanData() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        dismiss();
        // Removes every pending post on this handler, including progress updates and result
        // handling left over from the cancelled call.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Called on the thread writing the body, not on the main thread.
     */
    interface ProgressListener {
        void onProgress(int percent);
    }

    /**
     * The multipart body, reporting each new whole percent written.
     */
    static class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final ProgressListener listener;

        ProgressRequestBody(RequestBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // contentLength may be -1 when the length is unknown; total is then not positive and
            // every report is 0.
            final long total = contentLength();
            // The wrapping sink counts bytes as they pass through to the real sink.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written = 0;
                int percent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Whole percent by integer division: with total 2,000,000 and written
                    // 1,234,567, the result is 123,456,700 / 2,000,000 = 61.
                    int now = total > 0 ? (int) (written * 100 / total) : 0;
                    // Since written only grows, each whole percent is reported at most once for
                    // each writeTo call.
                    if (now != percent) {
                        percent = now;
                        listener.onProgress(now);
                    }
                }
            });
            body.writeTo(counting);
            // The flush pushes out the bytes still held by the wrapper, so the last percentages
            // are counted before writeTo returns.
            counting.flush();
        }
    }
}
