/*
 * Runs the last stages of a CAD-to-image conversion on the handler's looper, choosing a stage by
 * message code. Message 2 builds the output name, key and record, then picks a path from
 * color_type, data_quality and data_format: zip right away, queue one gray task per image, or
 * queue one compression task per image. Message 3 continues from the gray directory and message 4
 * from the compressed directory, and message 1 only reports the result. Each path ends by opening
 * ConvertSuccessActivity with the saved path and finishing, or by showing a failure toast and
 * calling upRecord("2"). All stages share the activity's fields (paths, saveName, key), so
 * messages 3 and 4 rely on message 2 having set saveName and key.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.os.Handler
import android.os.Message
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.manager.ThreadManager2
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils
import java.io.File

/**
 * The no-argument Handler constructor binds to the looper of the creating thread, so every branch
 * below starts activities, closes dialogs and touches the activity's fields on that thread; the
 * handler keeps a strong reference to the activity.
 */
class CadToImageActivityHandler(val activity: CadToImageActivity) : Handler() {

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        // A null message matches no branch and is ignored.
        when (msg?.what) {
            // Message 1 does no file work: it closes the dialog, then opens the success screen
            // with savePath, title_2, key and type and finishes if isSuccess is set, or reports
            // failure otherwise.
            1 -> {
                activity.dismissDialog()
                if (activity.isSuccess) {
                    val intent = Intent(activity, ConvertSuccessActivity::class.java)
                    intent.putExtra("path", activity.savePath)
                    intent.putExtra("title", activity.title_2)
                    intent.putExtra("down","")
                    intent.putExtra("filekey", activity.key)
                    intent.putExtra("type", activity.type)
                    activity.startActivity(intent)
                    activity.finish()
                } else {
                    MyToastUtils.showToast("转换失败!")
                    activity.upRecord("2")
                }
            }
            2 -> {
                val mBean = activity.mBean
                val fileName = mBean?.name
                val oldSuffix = "." + MyUtils.getFileType(fileName)
                // Example: for fileName "plan.dwg", if getFileType yields "dwg", then oldSuffix is
                // ".dwg", backdwg is "plan", and cad_name is "plan.png" for data_format "png".
                // replace swaps every occurrence of oldSuffix, and the !! throws if mBean or its
                // name is null.
                val backdwg = fileName!!.replace(oldSuffix, "")
                var cad_name = fileName.replace(oldSuffix, "." + activity.data_format)
                // This listing is taken before any renaming; the gray branch below reuses this
                // array, while the other branches list the directory again.
                val files = File(activity.tempImagePath).listFiles()
                // Several output images are delivered as one zip archive
                if(files!= null && files!!.size > 1){
                    cad_name = fileName.replace(oldSuffix,".zip")
                }
                // The result becomes saveName, and every later zip target and success path is
                // built from it.
                activity.saveName = MyUtils.cheCkName(
                    cad_name,
                    App.APP_DOWN_PATH
                )
                // Lowercase MD5 hex of imei, saveName, current milliseconds and a 10-character
                // random code, so two runs with the same name still get different keys.
                activity.key = EncryptUtils.encryptMD5ToString(activity.mApp.imei + activity.saveName + System.currentTimeMillis() + MyUtils.getRandomCode(10)).toLowerCase()

                // createRecord runs once per message 2, with saveName, before savePath is assigned
                // and before any branch below does image work.
                activity.createRecord(activity.saveName, "cad2img")

                activity.savePath = App.APP_DOWN_PATH + activity.saveName

                // When isSuccess is false, nothing is converted; the final else branch closes the
                // dialog and reports failure.
                if (activity.isSuccess) {
                    // Color type "1" at quality "100" needs no further image work: files are
                    // prefixed with backdwg and saved at once (zipped when there are several).
                    if ("1" == activity.color_type && "100" == activity.data_quality) {
                        val files = File(activity.tempImagePath).listFiles()
                        val paths_str = ArrayList<String>()
                        // Each file gets the backdwg_ prefix, e.g. "p1.png" becomes "plan_p1.png".
                        // The path added here is built from tempImagePath and that new name, so it
                        // has to match where rename leaves the file.
                        for (file in files) {
                            FileUtils.rename(
                                file.absolutePath,
                                backdwg + "_" + file.name
                            )
                            paths_str.add(activity.tempImagePath + backdwg + "_" + file.name)
                        }
                        // The zip target is the same path as savePath, and the boolean result
                        // decides between the success screen and a failure report.
                        val zip = MyUtils.zipFiles(
                            paths_str,
                            App.APP_DOWN_PATH + activity.saveName
                        )
                        if (zip) {
                            val intent = Intent(activity, ConvertSuccessActivity::class.java)
                            intent.putExtra("path", activity.savePath)
                            intent.putExtra("title", activity.title_2)
                            intent.putExtra("down","")
                            intent.putExtra("filekey", activity.key)
                            intent.putExtra("type", activity.type)
                            activity.startActivity(intent)
                            activity.finish()
                        } else {
                            MyToastUtils.showToast("转换失败!")
                            activity.upRecord("2")
                        }
                        // The dialog closes only after the outcome is handled, on both the success
                        // and the failure branch.
                        activity.dismissDialog()
                    } else if ("0" == activity.color_type) {
                        // A fresh cache directory named by timestamp keeps this run's gray output
                        // apart from earlier runs.
                        activity.grayImagePath = App.APP_IMAGE_CACHE_PATH + System.currentTimeMillis() + "/"
                        MyUtils.creatDirectory(activity.grayImagePath)
                        // One task per index into the first listing; this handler, backdwg and the
                        // array go to each task, and the dialog stays open.
                        for (i in 0 until files.size) {
                            ThreadManager2.getInstance().run(GrayConvertRunnable(this,backdwg,files,i))
                        }
                    } else {
                        // For other color types, any quality other than "100" first prefixes every
                        // file with backdwg_, then either compresses (jpg/jpeg) or zips directly.
                        if ("100" != activity.data_quality) {
                            val files = File(activity.tempImagePath).listFiles()
                            for(file in files){
                                FileUtils.rename(
                                    file.absolutePath,
                                    backdwg + "_" + file.name
                                )
                            }
                            // The directory is listed again so the array holds the renamed files
                            // rather than the old names.
                            val files2 = File(activity.tempImagePath).listFiles()
                            if (activity.data_format == "jpg" || activity.data_format == "jpeg") {
                                // jpg and jpeg go through one CompressImageRunnable per file, with
                                // output in a new timestamp-named directory; the dialog is left
                                // open.
                                activity.yasuoImagePath = App.APP_IMAGE_CACHE_PATH + System.currentTimeMillis() + "/"
                                MyUtils.creatDirectory(activity.yasuoImagePath)
                                for (i in 0 until files2.size) {
                                    ThreadManager2.getInstance().run(CompressImageRunnable(this,files2,i))
                                }
                            } else {

                                // Other formats skip compression and zip the renamed files
                                // straight away.
                                val paths_str = ArrayList<String>()
                                val files = File(activity.tempImagePath).listFiles()
                                for (file in files) {
                                    paths_str.add(file.absolutePath)
                                }
                                val zip = MyUtils.zipFiles(
                                    paths_str,
                                    App.APP_DOWN_PATH + activity.saveName
                                )
                                if (zip) {
                                    val intent = Intent(activity, ConvertSuccessActivity::class.java)
                                    intent.putExtra("path", App.APP_DOWN_PATH + activity.saveName)
                                    intent.putExtra("title", activity.title_2)
                                    intent.putExtra("down","")
                                    intent.putExtra("filekey", activity.key)
                                    intent.putExtra("type", activity.type)
                                    activity.startActivity(intent)
                                    activity.finish()
                                } else {
                                    MyToastUtils.showToast("转换失败!")
                                    activity.upRecord("2")
                                }
                                activity.dismissDialog()
                            }


                        }
                    }
                } else {
                    // A failed conversion still gets a saveName, key and record above before it is
                    // reported here.
                    activity.dismissDialog()
                    MyToastUtils.showToast("转换失败!")
                    activity.upRecord("2")
                }
            }
            // Message 3 works from grayImagePath, the directory created for the gray tasks in
            // message 2. A quality other than "100" with jpg/jpeg queues compression of the gray
            // files into a new yasuoImagePath; every other case zips the gray files into
            // APP_DOWN_PATH + saveName and reports.
            3 -> {
                if ("100" != activity.data_quality) {
                    if (activity.data_format == "jpg" || activity.data_format == "jpeg") {
                        activity.yasuoImagePath = App.APP_IMAGE_CACHE_PATH + System.currentTimeMillis() + "/"
                        MyUtils.creatDirectory(activity.yasuoImagePath)
                        val files3 = File(activity.grayImagePath).listFiles()
                        for (i in 0 until files3.size) {
                            ThreadManager2.getInstance().run(CompressImageRunnable(this,files3,i))
                        }
                    } else {
                        val paths_str = ArrayList<String>()
                        val files = File(activity.grayImagePath).listFiles()
                        for (file in files) {
                            paths_str.add(file.absolutePath)
                        }
                        val zip = MyUtils.zipFiles(
                            paths_str,
                            App.APP_DOWN_PATH + activity.saveName
                        )
                        if (zip) {
                            val intent = Intent(activity, ConvertSuccessActivity::class.java)
                            intent.putExtra("path", App.APP_DOWN_PATH + activity.saveName)
                            intent.putExtra("title", activity.title_2)
                            intent.putExtra("down","")
                            intent.putExtra("filekey", activity.key)
                            intent.putExtra("type", activity.type)
                            activity.startActivity(intent)
                            activity.finish()
                        } else {
                            MyToastUtils.showToast("转换失败!")
                            activity.upRecord("2")
                        }
                        activity.dismissDialog()
                    }
                } else {
                    // At quality "100" the gray images are zipped as they are, with no compression
                    // step.
                    val paths_str = ArrayList<String>()
                    val files = File(activity.grayImagePath).listFiles()
                    for (file in files) {
                        paths_str.add(file.absolutePath)
                    }
                    val zip = MyUtils.zipFiles(
                        paths_str,
                        App.APP_DOWN_PATH + activity.saveName
                    )
                    if (zip) {
                        val intent = Intent(activity, ConvertSuccessActivity::class.java)
                        intent.putExtra("path", App.APP_DOWN_PATH + activity.saveName)
                        intent.putExtra("title", activity.title_2)
                        intent.putExtra("down","")
                        intent.putExtra("filekey", activity.key)
                        intent.putExtra("type", activity.type)
                        activity.startActivity(intent)
                        activity.finish()
                    } else {
                        MyToastUtils.showToast("转换失败!")
                        activity.upRecord("2")
                    }
                    activity.dismissDialog()
                }
            }
            // Message 4 zips everything in yasuoImagePath into APP_DOWN_PATH + saveName, then
            // opens the success screen or reports failure, and closes the dialog either way.
            4 -> {
                val paths_str = ArrayList<String>()
                val files = File(activity.yasuoImagePath).listFiles()
                for (file in files) {
                    paths_str.add(file.absolutePath)
                }
                val zip = MyUtils.zipFiles(
                    paths_str,
                    App.APP_DOWN_PATH + activity.saveName
                )
                if (zip) {
                    val intent = Intent(activity, ConvertSuccessActivity::class.java)
                    intent.putExtra("path", App.APP_DOWN_PATH + activity.saveName)
                    intent.putExtra("title", activity.title_2)
                    intent.putExtra("down","")
                    intent.putExtra("filekey", activity.key)
                    intent.putExtra("type", activity.type)
                    activity.startActivity(intent)
                    activity.finish()
                } else {
                    MyToastUtils.showToast("转换失败!")
                    activity.upRecord("2")
                }
                activity.dismissDialog()
            }
        }
    }
}
