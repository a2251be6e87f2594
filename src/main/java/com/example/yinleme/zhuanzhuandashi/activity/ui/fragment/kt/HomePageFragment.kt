/*
 * Shows the home screen: an auto-playing banner carousel above a three-column grid of conversion
 * tools. onViewCreated first sets up the banner with bundled drawables, then builds the grid in
 * init and calls getBanner. getBanner swaps the banner images for server ones when the request
 * succeeds. Taps on a banner or grid cell either open a file-list, image or VIP screen, or ask the
 * host MainActivity to show a dialog. The network subscription is kept in a CompositeDisposable
 * that is cleared in onDestroyView, so results never reach a view that is gone.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.blankj.utilcode.util.ConvertUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageToPdfActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseFragment
import com.example.yinleme.zhuanzhuandashi.bean.BannerBean
import com.example.yinleme.zhuanzhuandashi.bean.MenuInforBean
import com.example.yinleme.zhuanzhuandashi.manager.AdUtils
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager
import com.example.yinleme.zhuanzhuandashi.retrofitService.ApiManage
import com.example.yinleme.zhuanzhuandashi.utils.ImageLoadUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyLogUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.makeramen.roundedimageview.RoundedImageView
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class HomePageFragment : BaseFragment(), OnBannerListener {

    /**
     * Host activity, set in onViewCreated; used to show the permission and selection dialogs the
     * grid clicks need.
     */
    var mActivity: MainActivity? = null

    var mHasShowDownloadActive = false

    var startTime: Long = 0

    /**
     * Banner URLs from the last successful getBanner call, refilled in the same order as the
     * server data.
     */
    var images:MutableList<String> =ArrayList<String>();
    var inforList:List<BannerBean.Data> =ArrayList<BannerBean.Data>();

    /**
     * Local drawables shown until getBanner supplies server images; the banner loader receives
     * these as Int paths.
     */
    var images1:List<Int> = mutableListOf(R.drawable.banner1,R.drawable.banner2);

    // Requests still running when the view goes are disposed in onDestroyView.
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Eight titles, each matched by position to an icon in iconImageList, which also has eight
     * entries; the two lists must stay the same length and order.
     */
    var iconTitleList:List<String> = mutableListOf("PDF转CAD","CAD版本转换","CAD转PDF","CAD转图片","CAD转DWF","解压文件","图片转PDF","PDF分割");
    var iconImageList:List<Int> = mutableListOf(R.drawable.pdftocad,R.drawable.cadversion,R.drawable.cadtopdf,
        R.drawable.cadtoimage,R.drawable.cadtodwf,R.drawable.yasuo,R.drawable.imagetopdf,R.drawable.pdfsplit);

    /**
     * Banner position 0 logs an analytics event named page_banner_1 with page Banner1 and opens
     * OpenVipActivity; every other position opens FileListActivity with type "pdftocad".
     */
    override fun OnBannerClick(position: Int) {
        if(position==0){
            val map = HashMap<String, String>()
            map.put("page", "Banner${position+1}")
            MobclickAgent.onEvent(activity, "page_banner_${position+1}", map);

            startActivity(Intent(activity,OpenVipActivity::class.java))
        }else{
            val intent = Intent(activity, FileListActivity::class.java)
            intent.putExtra("type", "pdftocad")
            intent.putExtra("title", "PDF转CAD")
            startActivity(intent)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_page, container, false)
    }

    /**
     * Order matters here: the banner is fully configured before start(), and init builds the grid
     * before getBanner can update the banner.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mActivity = activity as MainActivity

        //设置状态栏高度
        val toolbar: View = requireView().findViewById(R.id.layout_status_height)
        // Sizes the spacer view to the status bar height so content starts below it.
        toolbar.layoutParams.height = MyUtils.getStatusBarHeight(activity)


        requireView().findViewById<Banner>(R.id.fragment_home_banner).setImages(images1);
        requireView().findViewById<Banner>(R.id.fragment_home_banner).setImageLoader(GlideImageLoader());
        requireView().findViewById<Banner>(R.id.fragment_home_banner).setBannerStyle(1);
        requireView().findViewById<Banner>(R.id.fragment_home_banner).setIndicatorGravity(6);
        requireView().findViewById<Banner>(R.id.fragment_home_banner).isAutoPlay(true);
        requireView().findViewById<Banner>(R.id.fragment_home_banner).setOnBannerListener(this);
        // ViewOutlineProvider and clipping to an outline exist only from API 21, so older devices
        // show square banner corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 圆角裁剪
            val provider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // The 7 dp radius matches the corner radius GlideImageLoader gives each slide.
                    outline.setRoundRect(0, 0, view.width, view.height, ConvertUtils.dp2px(7F).toFloat())
                }
            }
            requireView().findViewById<Banner>(R.id.fragment_home_banner).setOutlineProvider(provider)
            requireView().findViewById<Banner>(R.id.fragment_home_banner).setClipToOutline(true)
        }
        requireView().findViewById<Banner>(R.id.fragment_home_banner).start()

        init()
        getBanner()
    }

    fun init() {
        // Three columns with vertical scrolling turned off, so the eight items lay out as rows of
        // 3, 3 and 2 and the grid does not scroll by itself.
        val layoutManager = object : GridLayoutManager(activity, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        requireView().findViewById<RecyclerView>(R.id.fragment_home_imagezh_rv).layoutManager= layoutManager;
        requireView().findViewById<RecyclerView>(R.id.fragment_home_imagezh_rv).addItemDecoration(RecycleGridDivider(ConvertUtils.dp2px(10F)));

        requireView().findViewById<RecyclerView>(R.id.fragment_home_imagezh_rv).adapter =object : BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_menu_list,
            iconTitleList
        ) {
            // The title shown comes from FilesImageManager's bean for the item, while the icon is
            // picked by layoutPosition from iconImageList.
            override fun convert(helper: BaseViewHolder?, item: String?) {
                var view: TextView? =helper?.getView(R.id.item_menu_list_text)
                var view1: ImageView? =helper?.getView(R.id.item_menu_list_shiyong)
                var view2: ImageView? =helper?.getView(R.id.item_menu_list_image)
                var bean = FilesImageManager.getInstance().getMenuInfor(activity, item)
                view?.text = bean.getName();
                view2!!.setImageDrawable(ActivityCompat.getDrawable(activity!!, iconImageList!!.get(helper!!.layoutPosition)))
                // The badge image is shown only on the "解压文件" cell, and only on the Huawei
                // channel.
                if (bean.getName() == "解压文件" && AdUtils.isHuaWeiChannel()) {
                    view1!!.visibility = View.VISIBLE
                } else {
                    view1!!.visibility = View.GONE
                }

                // Click routing goes by the bean's name, checked in this order: image tools,
                // "图片转PDF", merge-privileged tools, "PDF合并", type "weizhi", "PDF解密", then all
                // remaining tools.
                helper?.itemView?.setOnClickListener {
                    if (bean.getName() == "图片压缩" || bean.getName() == "图片格式转换") { // 图片相关
                        // The selection dialog is shown when there is no token, when the VIP name
                        // contains "周" or "月度", or when isVip is "0"; only other members go
                        // straight to ImageToPdfActivity.
                        if (mApp.getToken().isEmpty() || (App.vipName.contains("周") || App.vipName.contains("月度") || App.isVip == "0")) {
                            mActivity?.showSelectDialog(bean.getName())
                        } else {
                            val intent = Intent(activity, ImageToPdfActivity::class.java)
                            intent.putExtra("title", bean.getName())
                            startActivity(intent)
                        }
                    } else if (bean.getName() == "图片转PDF") { // 图片
                        mActivity?.showSelectDialog(bean.getName())
                    } else {
                        // Tools that need the merge privilege show a hint dialog when
                        // App.VipHeBing is 0; otherwise they open the file list with the
                        // isFileMerge and isFrish flags.
                        if (FilesImageManager.getInstance().isMergeFilePower(bean.getName())) {
                            if (App.VipHeBing == 0) {
                                mActivity?.showPiLiangHintDialog2(bean.getName(), null)
                            } else {
                                val intent = Intent(activity, FileListActivity::class.java)
                                intent.putExtra("type", bean.getType())
                                intent.putExtra("title", bean.getName())
                                intent.putExtra("isFileMerge", true)
                                intent.putExtra("isFrish", true)
                                startActivity(intent)
                            }

                        } else if (bean.getName() == "PDF合并") { // PDF合并
                            val intent = Intent(activity, FileListActivity::class.java)
                            intent.putExtra("type", bean.getType())
                            intent.putExtra("title", bean.getName())
                            intent.putExtra("isMerge", true)
                            intent.putExtra("isFrish", true)
                            startActivity(intent)
                        } else if (bean.getType() == "weizhi") {
                            // Type "weizhi" only writes an empty log line and opens nothing.
                            MyLogUtils.d("","")
                        } else if (bean.getName() == "PDF解密") {
                            // The decode screen opens only from this listener, which is passed to
                            // the decode hint dialog, so the user must confirm first.
                            val onClickListener = View.OnClickListener {
                                val intent = Intent(activity, FileListActivity::class.java)
                                intent.putExtra("type", bean.getType())
                                intent.putExtra("title", bean.getName())
                                startActivity(intent)
                            }
                            mActivity?.showDecodeHintDialog("", onClickListener, null)
                        } else {
                            // 判断是否开通水印特权
                            if (FilesImageManager.getInstance().isShuiYinVipPower(bean.getName()) && App.VipShuiYin == 0) {
                                mActivity?.showPiLiangHintDialog2(bean.getName(), null)
                            } else {
                                val intent = Intent(activity, FileListActivity::class.java)
                                intent.putExtra("type", bean.getType())
                                intent.putExtra("title", bean.getName())
                            startActivity(intent)
                            }
                        }
                    }
                }
            }
        }
    }

    //获取Banner
    fun getBanner() {

        // RxJava rejects the null from onErrorReturn, so a failed request ends in doOnError.
        mCompositeDisposable.add(ApiManage.getApi()
            .getBanner("android")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext {
                // dismissDialog runs first, so any progress dialog closes before a success or a
                // failure toast is shown.
                dismissDialog();
                if (it != null) {
                    // Only code 1 with a non-empty data list replaces the banner; code 1 with no
                    // data and any other code each show a toast and keep the current images.
                    if (it.code == 1) {
                        if (it.data != null && it.data.size > 0) {
                            inforList = it.data
                            // For example, two returned items give images holding their two image
                            // URLs in server order, replacing the bundled drawables.
                            images!!.clear()
                            for ((kk, value) in inforList.withIndex()) {
                                images.add(value.image)
                            }

                            // update replaces the banner's image list, and start runs again so
                            // autoplay resumes on the new images.
                            requireView().findViewById<Banner>(R.id.fragment_home_banner).update(images);
                            requireView().findViewById<Banner>(R.id.fragment_home_banner).start()

                            val layout = requireView().findViewById<LinearLayout>(R.id.fragment_home_adbanner)
                            // Hides the ad banner container once server banners are showing.
                            layout.visibility = View.GONE
                        } else {
                            MyToastUtils.showToast("获取Banner信息失败!")
                        }
                    } else {
                        MyToastUtils.showToast(it.msg)
                    }
                } else {
                    MyToastUtils.showToast("服务异常!")
                }

            }
            .doOnError {
                //请求失败
                //隐藏对话框
                dismissDialog()
                // The same toast as a null response, so both failure paths look the same to the
                // user.
                MyToastUtils.showToast("服务异常!")
            }
            .subscribe({}, {}))

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing disposes the pending getBanner request, so doOnNext cannot call requireView
        // after the view is destroyed, which would throw.
        mCompositeDisposable.clear()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * Builds fixed 360 by 144 dp LinearLayout params, converted to pixels for the current screen
     * density.
     */
    private val unifiedBannerLayoutParams: LinearLayout.LayoutParams
        private get() {
            val outMetrics = Point()
            activity!!.windowManager.defaultDisplay.getSize(outMetrics)
            return LinearLayout.LayoutParams(
                ConvertUtils.dp2px(360F),
                ConvertUtils.dp2px(144F)
            )
        }

    /**
     * Supplies the banner with rounded image views and loads each slide into them.
     */
    private class GlideImageLoader : ImageLoader() {
        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            // path is an Int drawable id before getBanner succeeds and a String URL after it;
            // banner_default is the placeholder and 7 is the corner value.
            ImageLoadUtils.loadRoundedCornersImage(path, imageView!!, R.drawable.banner_default, 7);
        }

        override fun createImageView(context: Context?): ImageView {
            // FIT_XY stretches each image to fill the slide, and the 7 dp corner matches the
            // outline clip set on the banner.
            val imageView = RoundedImageView(context, null)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.setCornerRadius(ConvertUtils.dp2px(7F).toFloat())
            return imageView
        }
    }
}
