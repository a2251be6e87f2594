/*
 * Finishes the batch conversion of one file to images on the activity's handler thread, driven by
 * the message's what code. Code 1 finalises a result that needs no packaging, and code 3 names the
 * output, creates its key and local record, then chooses a route by colour mode, quality and
 * format. Codes 4 and 5 package the greyscale or compressed images that the thread-pool tasks
 * wrote into host.grayImagePath or host.yasuoImagePath. All state is shared through fields on host
 * (saveName, savePath, key, the temp, grey and compressed image directories, isSuccess). Every
 * route ends in the same success bookkeeping (progress 360, status 2, upRecord("3"),
 * GoToFileRunnable after one second) or the same failure bookkeeping (failHint, upRecord("2")).
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Handler
import android.os.Message
import android.view.View

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.manager.ThreadManager2
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils

import java.io.File

import kotlin.jvm.internal.Ref

/**
 * Wraps the activity's nested PiLiangHandler so that the base handling runs first on every
 * message, before the what-specific steps below.
 */
class PiLiangHandler(private val host: PiLiangActivity) : PiLiangActivity.PiLiangHandler(host) {
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        // Every message must carry a FileInForBean in obj; the non-null cast throws for a null or
        // differently typed payload before any branch runs.
        val fileInfo = msg?.obj as FileInForBean
        when (msg?.what) {
            1 -> {
                host.cancelDisposable(host.yasuoDisposable)
                // The loop body always ends in break, so it runs exactly once and serves only as a
                // block.
                while (true) {
                    if (host.isSuccess) {
                        host.progressNumber = 360
                        // The same progress value, status 2, filekey copy and cleared downUrl are
                        // written on every success path below, so the list row shows the file as
                        // done.
                        fileInfo.setProgress(host.progressNumber);
                        fileInfo.setStatus(2)
                        fileInfo.setFilekey(fileInfo.getKey());
                        fileInfo.setDownUrl("")
                        // The size is read from newFilePath, which must already point at the
                        // written result.
                        fileInfo.setNewSize(FileUtils.getFileLength(fileInfo.getNewFilePath()))
                        host.mAdapter?.notifyItemChanged(fileInfo.getMindex());
                        host.isStart = false;
                        host.upRecord("3", fileInfo.getKey());
                        host.modifyprogressbar()
                        // This is the only success path that calls MyUtils.updateGallery.
                        MyUtils.updateGallery(host, fileInfo.getNewFilePath());

                        // Handler() with no looper binds to the current thread's looper, which is
                        // the one delivering this message, so GoToFileRunnable runs on the same
                        // thread one second later.
                        Handler().postDelayed(GoToFileRunnable(this), 1000)
                    } else {
                        host.failHint(View(host), fileInfo)
                        host.upRecord("2", fileInfo.getKey())
                    }
                    break
                }
            }
            3 -> {
                val newBaseName: String
                val oldName = fileInfo.getName()
                // For an oldName of "plan.dwg" with data_format "png", oldSuffix is ".dwg",
                // newBaseName is "plan" and noSuffName is "plan.png"; replace removes every
                // occurrence of oldSuffix, not just the suffix.
                val oldSuffix = "." + MyUtils.getFileType(oldName)
                newBaseName = oldName.replace(oldSuffix, "")
                val noSuffName = oldName.replace(oldSuffix, "." + host.data_format)
                // The temp directory is listed before any renaming; a null or single-entry listing
                // is treated as one output file.
                val tempFiles = File(host.tempImagePath).listFiles()
                var name: String
                if (tempFiles == null || tempFiles.size <= 1) {
                    // 单文件
                    name = MyUtils.cheCkName(noSuffName, App.APP_DOWN_PATH)
                } else {
                    // 多文件
                    name = MyUtils.cheCkName(oldName.replace(oldSuffix, ".zip"), App.APP_DOWN_PATH)
                }

                host.saveName = name
                // The key mixes the device imei, the chosen name, the current time in milliseconds
                // and a 10-character random code, then MD5-hashes and lowercases it. It is set on
                // host and fileInfo before createLocalRecord, so the record and the later upRecord
                // calls share it.
                val mKey = EncryptUtils.encryptMD5ToString(host.mApp.imei + name + System.currentTimeMillis().toString() + MyUtils.getRandomCode(10)).toLowerCase()
                host.key = mKey
                fileInfo.setKey(mKey)
                host.createLocalRecord(fileInfo, name, "cad2img")
                // savePath equals the zip target APP_DOWN_PATH + saveName used in every route, so
                // getFileLength on newFilePath measures the written archive.
                host.savePath = App.APP_DOWN_PATH + name
                fileInfo.setNewFilePath(host.savePath)

                while (true) {
                    if (host.isSuccess) {
                        // If color_type is neither "0" nor "1" and the quality is "100", none of
                        // these branches runs and this message writes no status.
                        if ("1" == host.color_type && "100" == host.data_qualitycad) {   // 彩色模式下，质量 100

                            host.cancelDisposable(host.yasuoDisposable)

                            val files = File(host.tempImagePath).listFiles()
                            val paths = ArrayList<String>()
                            for (file in files) {
                                val fileName = file.getName()
                                // FileUtils.rename takes a new name, not a path, so the file stays
                                // in tempImagePath. The next line rebuilds its path by
                                // concatenation, which requires tempImagePath to end with a
                                // separator.
                                FileUtils.rename(file.getAbsolutePath(), newBaseName + "_" + fileName)
                                val path = host.tempImagePath + newBaseName + "_" + fileName
                                paths.add(path)
                            }

                            // The zip (or the one image) is written to APP_DOWN_PATH + saveName, the
                            // same path stored in newFilePath, so getFileLength below measures it.
                            if (MyUtils.zipFiles(paths, App.APP_DOWN_PATH + host.saveName)) {   //  压缩成功

                                host.progressNumber = 360
                                fileInfo.setProgress(host.progressNumber);
                                fileInfo.setStatus(2)
                                fileInfo.setFilekey(fileInfo.getKey());
                                fileInfo.setDownUrl("")
                                fileInfo.setNewSize(FileUtils.getFileLength(fileInfo.getNewFilePath()))
                                host.mAdapter?.notifyItemChanged(fileInfo.getMindex());
                                host.isStart = false;
                                host.upRecord("3", fileInfo.getKey());
                                host.modifyprogressbar()
                                Handler().postDelayed(GoToFileRunnable(this), 1000)
                            } else {    // 压缩失败
                                host.failHint(View(host), fileInfo)
                                host.upRecord("2", fileInfo.getKey())
                            }

                        } else if ("0" == host.color_type) {  // 黑白模式下

                            // Each greyscale run gets a fresh cache directory named after the
                            // current millisecond, stored in grayImagePath so case 4 can read it
                            // later.
                            val timet = System.currentTimeMillis()
                            val path = App.APP_IMAGE_CACHE_PATH + timet + "/"
                            host.grayImagePath = path
                            MyUtils.creatDirectory(path)
                            for (i in tempFiles.indices) {
                                // One GrayFfmpegRunnable per index is submitted to ThreadManager2.
                                // They use the tempFiles array listed before any renaming, with
                                // newBaseName passed separately, and fileInfo passed through
                                // shared Ref holders.
                                ThreadManager2.getInstance().run(GrayFfmpegRunnable(this, Ref.ObjectRef<String>().also { it.element = newBaseName }, Ref.ObjectRef<Array<File>>().also { it.element = tempFiles }, i, Ref.ObjectRef<FileInForBean>().also { it.element = fileInfo }))
                            }
                        } else if ("100" != host.data_qualitycad) {
                            var files = File(host.tempImagePath).listFiles()
                            for (file in files!!) {
                                val fileName = file.getName()
                                FileUtils.rename(file.absolutePath, newBaseName + "_" + fileName)
                            }
                            // The directory is listed again because the File objects in the first
                            // array still hold the pre-rename names.
                            files = File(host.tempImagePath).listFiles()

                            // For JPEG output, each renamed image is recompressed on the thread
                            // pool into a fresh yasuoImagePath directory, and case 5 zips that
                            // directory. Other formats are zipped as they are.
                            if (host.data_format == "jpg" || host.data_format == "jpeg") {
                                val timet = System.currentTimeMillis()
                                val path = App.APP_IMAGE_CACHE_PATH + timet + "/"

                                host.yasuoImagePath = path
                                MyUtils.creatDirectory(path)

                                for (i in files.indices) {
                                    ThreadManager2.getInstance().run(CompressFilesRunnable(this, Ref.ObjectRef<Array<File>?>().also { it.element = files }, i, Ref.ObjectRef<FileInForBean?>().also { it.element = fileInfo }))
                                }

                            } else {
                                // The disposable is cancelled before zipping here, while cases 4
                                // and 5 cancel it after the zip whatever its result.
                                host.cancelDisposable(host.yasuoDisposable)
                                val renamedFiles = File(host.tempImagePath).listFiles()
                                val paths = ArrayList<String>()
                                for (file in renamedFiles) {
                                    paths.add(file.getAbsolutePath())
                                }
                                if (MyUtils.zipFiles(paths, App.APP_DOWN_PATH + host.saveName)) {   //  压缩成功
                                    host.progressNumber = 360
                                    fileInfo.setProgress(host.progressNumber);
                                    fileInfo.setStatus(2)
                                    fileInfo.setFilekey(fileInfo.getKey());
                                    fileInfo.setDownUrl("")
                                    fileInfo.setNewSize(FileUtils.getFileLength(fileInfo.getNewFilePath()))
                                    host.mAdapter?.notifyItemChanged(fileInfo.getMindex());
                                    host.isStart = false;
                                    host.upRecord("3", fileInfo.getKey());
                                    host.modifyprogressbar()
                                    Handler().postDelayed(GoToFileRunnable(this), 1000)
                                } else {    // 压缩失败
                                    host.failHint(View(host), fileInfo)
                                    host.upRecord("2", fileInfo.getKey())
                                }
                            }
                        }
                    } else {
                        // When isSuccess is false, nothing is renamed or zipped; the failure is
                        // only reported and recorded.
                        host.cancelDisposable(host.yasuoDisposable)
                        host.failHint(View(host), fileInfo)
                        host.upRecord("2", fileInfo.getKey())
                    }
                    break
                }
            }

            // Case 4 handles the greyscale images. At quality "100" they are zipped directly;
            // otherwise they are recompressed as JPEG or zipped, by format.
            4 -> if ("100" == host.data_qualitycad) {
                val grayFiles = File(host.grayImagePath).listFiles()
                val paths = ArrayList<String>()
                for (file in grayFiles) {
                    paths.add(file.getAbsolutePath())
                }

                val isSuccssZip = MyUtils.zipFiles(paths, App.APP_DOWN_PATH + host.saveName)
                host.cancelDisposable(host.yasuoDisposable)

                if (isSuccssZip) {   //  压缩成功

                    host.progressNumber = 360
                    fileInfo.setProgress(host.progressNumber);
                    fileInfo.setStatus(2)
                    fileInfo.setFilekey(fileInfo.getKey());
                    fileInfo.setDownUrl("")
                    fileInfo.setNewSize(FileUtils.getFileLength(fileInfo.getNewFilePath()))
                    host.mAdapter?.notifyItemChanged(fileInfo.getMindex());
                    host.isStart = false;
                    host.upRecord("3", fileInfo.getKey());
                    host.modifyprogressbar()
                    Handler().postDelayed(GoToFileRunnable(this), 1000)
                } else {    // 压缩失败
                    host.failHint(View(host), fileInfo)
                    host.upRecord("2", fileInfo.getKey())
                }

            } else {
                if (host.data_format == "jpg" || host.data_format == "jpeg") {
                    val timet = System.currentTimeMillis()
                    val path = App.APP_IMAGE_CACHE_PATH + timet + "/"

                    host.yasuoImagePath = path
                    MyUtils.creatDirectory(path)

                    // The compression tasks read from grayImagePath here rather than
                    // tempImagePath, so the compressed output is the greyscale version.
                    val imagePathfiles = File(host.grayImagePath).listFiles()
                    for (i in imagePathfiles.indices) {
                        ThreadManager2.getInstance().run(CompressFilesRunnable(this, Ref.ObjectRef<Array<File>?>().also { it.element = imagePathfiles }, i, Ref.ObjectRef<FileInForBean?>().also { it.element = fileInfo }))
                    }
                } else {
                    val imagePathfiles = File(host.grayImagePath).listFiles()
                    val paths = ArrayList<String>()

                    for (file in imagePathfiles) {
                        paths.add(file.getAbsolutePath())
                    }

                    val isSuccssZip = MyUtils.zipFiles(paths, App.APP_DOWN_PATH + host.saveName)
                    host.cancelDisposable(host.yasuoDisposable)

                    if (isSuccssZip) {   //  压缩成功
                        host.progressNumber = 360
                        fileInfo.setProgress(host.progressNumber);
                        fileInfo.setStatus(2)
                        fileInfo.setFilekey(fileInfo.getKey());
                        fileInfo.setDownUrl("")
                        fileInfo.setNewSize(FileUtils.getFileLength(fileInfo.getNewFilePath()))
                        host.mAdapter?.notifyItemChanged(fileInfo.getMindex());
                        host.isStart = false;
                        host.upRecord("3", fileInfo.getKey());
                        host.modifyprogressbar()
                        Handler().postDelayed(GoToFileRunnable(this), 1000)
                    } else {    // 压缩失败
                        host.failHint(View(host), fileInfo)
                        host.upRecord("2", fileInfo.getKey())
                    }
                }
            }

            5 -> {
                // Case 5 zips whatever the compression tasks left in yasuoImagePath, whether those
                // came from colour images in case 3 or greyscale images in case 4.
                val files = File(host.yasuoImagePath).listFiles()
                val paths = ArrayList<String>()
                for (file in files) {
                    val path = file.getAbsolutePath()
                    paths.add(path)
                }

                val isSuccssZip = MyUtils.zipFiles(paths, App.APP_DOWN_PATH + host.saveName)
                host.cancelDisposable(host.yasuoDisposable)

                if (isSuccssZip) {   //  压缩成功

                    host.progressNumber = 360
                    fileInfo.setProgress(host.progressNumber);
                    fileInfo.setStatus(2)
                    fileInfo.setFilekey(fileInfo.getKey());
                    fileInfo.setDownUrl("")
                    fileInfo.setNewSize(FileUtils.getFileLength(fileInfo.getNewFilePath()))
                    host.mAdapter?.notifyItemChanged(fileInfo.getMindex());
                    host.isStart = false;
                    host.upRecord("3", fileInfo.getKey());

                    // Unlike the other success paths, this one does not call
                    // host.modifyprogressbar before scheduling GoToFileRunnable.
                    Handler().postDelayed(GoToFileRunnable(this), 1000)

                } else {    // 压缩失败
                    host.failHint(View(host), fileInfo)
                    host.upRecord("2", fileInfo.getKey())
                }
            }
        }
    }
}
