/*
 * Drives the account page shown inside MainActivity. Taps on the header, avatar, membership
 * buttons and menu rows either open other activities or ask the host for its login dialog, and the
 * header is then filled with user data. Profile data comes from getInfor's network request and is
 * copied into this fragment's fields and into static fields on App. checkVipName then restyles the
 * header from a package name. Event-bus messages and re-showing the fragment refresh the same
 * views, either from App's stored values through updataView or by running getInfor again, and
 * event registration and pending requests are tied to the view's lifetime.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.AboutActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CheHuiActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CustomerServiceActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OrderRecordActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PersonalInforActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseFragment
import com.example.yinleme.zhuanzhuandashi.event.MyEvent
import com.example.yinleme.zhuanzhuandashi.manager.AdUtils
import com.example.yinleme.zhuanzhuandashi.retrofitService.ApiManage
import com.example.yinleme.zhuanzhuandashi.utils.ImageLoadUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Relies on BaseFragment for mApp, spUtils, showDialog and dismissDialog. Every method here
 * reaches widgets through requireView(), so they may only run while the fragment's view exists.
 */
class MyFragment : BaseFragment() {
    /**
     * Set in onViewCreated by casting the host, so this fragment assumes it is always hosted by
     * MainActivity; a different host would make that cast throw.
     */
    var mainActivity: MainActivity? = null
    var startTime:Long = 0

    /**
     * name, isVip, vipTime, vipTimeText and head hold the last profile shown and are forwarded as
     * extras to PersonalInforActivity and OrderRecordActivity. The logout paths reset them to
     * these same defaults.
     */
    var name = ""
    /**
     * Membership flag kept as a string: "1" means member and "0" means not, matching the value
     * returned by the server and cached in spUtils.
     */
    var isVip = "0"
    /**
     * Raw expiry value from the server, in seconds, which getInfor multiplies by 1000 to build the
     * readable date; it stays empty when the membership has no expiry.
     */
    var vipTime = ""
    /**
     * May hold HTML such as a font tag, which is why it is rendered through Html.fromHtml wherever
     * it reaches a TextView.
     */
    var vipTimeText = "您尚不是会员"
    var head = ""
    /**
     * Filled from the profile, although the intents below send App.mobile instead of this field.
     */
    var phone = ""

    var mHasShowDownloadActive = false

    var isAdShow = false

    // Requests still running when the view goes are disposed in onDestroyView.
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Only inflates the layout; all wiring happens in onViewCreated, once the view is attached and
     * requireView() can find children.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_my, container, false)
    }


    /**
     * Registers with EventBus here and unregisters in onDestroyView, so the pair always brackets
     * the view's lifetime and mainEvent can safely use requireView().
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity = activity as MainActivity
        EventBus.getDefault().register(this)
        // Sizes a spacer view to the status bar height so the header content starts below the
        // status bar.
        requireView().findViewById<View>(R.id.layout_status_height).layoutParams.height =
            MyUtils.getStatusBarHeight(activity)
        requireView().findViewById<LinearLayout>(R.id.fragment_my_guanyu)
            .setOnClickListener {
                //关于
                val intent = Intent(activity, AboutActivity::class.java)
                startActivity(intent)
            }
        // The two header layouts and the two avatar images below share the same handler body.
        // Without a token the host shows its login dialog; otherwise the cached profile plus
        // packName from checkVipName are passed to PersonalInforActivity.
        requireView().findViewById<LinearLayout>(R.id.fragment_my_head_layout)
            .setOnClickListener {
                //个人信息
                if (mApp.token.isEmpty()) {
                    mainActivity?.showloginDialog()
                } else {
                    val intent = Intent(activity, PersonalInforActivity::class.java)
                    if (name.isEmpty()) name = ""
                    intent.putExtra("name", name)
                    intent.putExtra("isVip", isVip)
                    intent.putExtra("vipTime", vipTime)
                    intent.putExtra("vipTimeText", vipTimeText)
                    intent.putExtra("head", head)
                    // The phone extra comes from the static App.mobile, which getInfor and other
                    // screens keep up to date, rather than from this fragment's phone field.
                    intent.putExtra("phone", App.mobile)
                    // packName is only set after checkVipName has run, so before the first profile
                    // load or refresh this extra is an empty string.
                    intent.putExtra("packName",packName)
                    startActivity(intent)
                }
            }
        requireView().findViewById<LinearLayout>(R.id.fragment_my_head_layout1)
            .setOnClickListener {
                //个人信息
                if (mApp.token.isEmpty()) {
                    mainActivity?.showloginDialog()
                } else {
                    val intent = Intent(activity, PersonalInforActivity::class.java)
                    if (name.isEmpty()) name = ""
                    intent.putExtra("name", name)
                    intent.putExtra("isVip", isVip)
                    intent.putExtra("vipTime", vipTime)
                    intent.putExtra("vipTimeText", vipTimeText)
                    intent.putExtra("head", head)
                    intent.putExtra("phone", App.mobile)
                    intent.putExtra("packName",packName)
                    startActivity(intent)
                }
            }
        // Logs the "page_my_vip" analytics event with a page attribute before opening the purchase
        // screen; fragment_my_vip and fragment_my_vip1 below repeat the same pair of steps.
        requireView().findViewById<LinearLayout>(R.id.fragment_my_jiesuo)
            .setOnClickListener {
                //解锁更多特权
                val map = HashMap<String, String>()
                map["page"] = "我的进购买会员页"
                MobclickAgent.onEvent(activity, "page_my_vip", map);
                //购买会员
                val intent = Intent(activity, OpenVipActivity::class.java)
                startActivity(intent)
            }

        // Records the page view once when the view is created; onHiddenChanged logs the same event
        // each time the fragment becomes visible again.
        val map = HashMap<String, String>()
        map["page"] = "我的"
        MobclickAgent.onEvent(activity, "page_my", map);
        requireView().findViewById<ImageView>(R.id.fragment_my_head).setOnClickListener {
            if (mApp.token.isEmpty()) {
                mainActivity?.showloginDialog()
            } else {
                //个人信息
                val intent = Intent(activity, PersonalInforActivity::class.java)
                if (name.isEmpty()) name = ""
                intent.putExtra("name", name)
                intent.putExtra("isVip", isVip)
                intent.putExtra("vipTime", vipTime)
                intent.putExtra("vipTimeText", vipTimeText)
                intent.putExtra("head", head)
                intent.putExtra("phone", App.mobile)
                intent.putExtra("packName",packName)
                startActivity(intent)
            }
        }
        requireView().findViewById<ImageView>(R.id.fragment_my_head1).setOnClickListener {
            if (mApp.token.isEmpty()) {
                mainActivity?.showloginDialog()
            } else {
                //个人信息
                val intent = Intent(activity, PersonalInforActivity::class.java)
                if (name.isEmpty()) name = ""
                intent.putExtra("name", name)
                intent.putExtra("isVip", isVip)
                intent.putExtra("vipTime", vipTime)
                intent.putExtra("vipTimeText", vipTimeText)
                intent.putExtra("head", head)
                intent.putExtra("phone", App.mobile)
                intent.putExtra("packName",packName)
                startActivity(intent)
            }
        }
        requireView().findViewById<TextView>(R.id.fragment_my_vip).setOnClickListener {
            //购买会员
            val map = HashMap<String, String>()
            map["page"] = "我的进购买会员页"
            MobclickAgent.onEvent(activity, "page_my_vip", map);
            val intent = Intent(activity, OpenVipActivity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.fragment_my_vip1).setOnClickListener {
            //购买会员
            val map = HashMap<String, String>()
            map["page"] = "我的进购买会员页"
            MobclickAgent.onEvent(activity, "page_my_vip", map);
            val intent = Intent(activity, OpenVipActivity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.fragment_my_kefu).setOnClickListener {
            //在线客服
            val intent = Intent(activity, CustomerServiceActivity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.fragment_my_chehui).setOnClickListener {
            //使用撤回
            val intent = Intent(activity, CheHuiActivity::class.java)
            startActivity(intent)
        }
        // Unlike the about, service and recall rows, the order history needs a login and shows the
        // login dialog when the token is empty.
        requireView().findViewById<LinearLayout>(R.id.fragment_my_dingdan).setOnClickListener {

            //我的订单
            if (mApp.token.isNotEmpty()) {
                val intent = Intent(activity, OrderRecordActivity::class.java)
                intent.putExtra("name", name)
                intent.putExtra("isVip", isVip)
                intent.putExtra("vipTime", vipTime)
                intent.putExtra("vipTimeText", vipTimeText)
                intent.putExtra("head", head)
                intent.putExtra("packName",packName)
                startActivity(intent)
            } else {
                mainActivity?.showloginDialog()
            }

        }

        // Loads the profile right away only for a logged-in user. No progress dialog is shown
        // first, so the dismissDialog inside getInfor has nothing of its own to close here.
        if (mApp.token.isNotEmpty()) {
            getInfor()
        }

        //判断是否是会员
        if ("1" == spUtils!!.getString("isVip")) {
            val fl = requireView().findViewById<LinearLayout>(R.id.fragment_my_ad)
            fl.visibility = View.GONE
        }

        //马甲包渠道调整布局
        if (AdUtils.isMaJia() && AdUtils.checkTestData()) {
            if (AdUtils.isPDFMaJia(activity) && AdUtils.isOppoChannel()){
                requireView().findViewById<RelativeLayout>(R.id.fragment_my_head_layout_new).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.fragment_my_head_layout_old).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.fragment_my_kefu).visibility = View.GONE
            } else {
                if (AdUtils.isHuaWeiChannel()){
                    requireView().findViewById<LinearLayout>(R.id.fragment_my_dingdan).visibility = View.GONE
                }
            }
        }

        // The recall row is hidden in the layout by default, as this line only ever makes it
        // visible, and only the Xiaomi channel shows it.
        if (AdUtils.isXiaoMiChannel()){
            requireView().findViewById<LinearLayout>(R.id.fragment_my_chehui).visibility = View.VISIBLE
        }
    }

    /**
     * Written only by checkVipName and read by the intents that open the personal info and order
     * screens.
     */
    var packName = ""
    /**
     * 获取用户信息接口
     */
    fun getInfor() {
        // Fetches the profile for the current token on an IO thread and handles the result on the
        // main thread. The disposable goes into mCompositeDisposable so onDestroyView can drop a
        // reply that arrives after the view is gone.
        val api = ApiManage.getApi()
        mCompositeDisposable.add(api.getMy(mApp.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext {
                // Closes the progress dialog that onHiddenChanged or the pay event opened before
                // calling this method, on every outcome: success, error code or null.
                dismissDialog()
                if (it != null) {
                    // Code 1 means success; 401 asks the user to sign in again and other codes
                    // show the server's msg. Only the success path touches fields and views.
                    if (it.code == 1) {
                        if (it.data != null) {
                            App.getApp().setUserId(it.data.user_id)
                            // The !! operators make a missing nickname, isvip, avatar or mobile
                            // throw inside doOnNext, which skips the rest of this update.
                            name = it.data.nickname!!
                            isVip = it.data.isvip!!
                            requireView().findViewById<TextView>(R.id.fragment_my_name).text = name
                            requireView().findViewById<TextView>(R.id.fragment_my_name1).text = name
                            head = it.data.avatar!!
                            phone = it.data.mobile!!
                            ImageLoadUtils.loadCircleCropImage(
                                it.data.avatar,
                                requireView().findViewById(R.id.fragment_my_head),
                                R.mipmap.login_off
                            )
                            ImageLoadUtils.loadCircleCropImage(
                                it.data.avatar,
                                requireView().findViewById(R.id.fragment_my_head1),
                                R.drawable.head_icon
                            )
                            //判断是否为马甲包
                            if (!(AdUtils.isMaJia() && AdUtils.isHuaWeiChannel() && AdUtils.checkTestData())) {
                                //打开VIP到期时间的布局
                                requireView().findViewById<LinearLayout>(R.id.my_open_vip_layout).visibility = View.VISIBLE
                                // Shows the expiry row except on the Huawei channel of the
                                // alternate build under checkTestData, where the membership rows
                                // stay as they are.
                                requireView().findViewById<TextView>(R.id.fragment_my_time).visibility = View.VISIBLE
                            }


                            //保存登录信息
                            App.isVip = it.data.isvip
                            // These static App fields are what updataView and other screens read
                            // later, so they must be written here before any of them runs.
                            App.vip_type = it.data.vip_type
                            App.vip_times = it.data.vip_times
                            App.free_times = it.data.free_times
                            App.buySingPack = it.data.have_singleday_package
                            App.name = name
                            App.head = head
                            App.mobile = phone

                            // Caches the flag so onViewCreated and onHiddenChanged can hide ads
                            // before the next network reply.
                            spUtils!!.put("isVip", App.isVip)

                            // Member path: hides ads, copies the package limits, builds the expiry
                            // or remaining-uses text, then restyles through checkVipName.
                            // Non-members get the plain text and the default style.
                            if (it.data.isvip == "1") { //是vip
                                val fl = requireView().findViewById<LinearLayout>(R.id.fragment_my_ad)
                                fl.visibility = View.GONE

                                // The safe call leaves vipName null when the member has no vip
                                // object, for example on a per-use purchase.
                                App.vipName = it.data.vip?.name

                                //获取vip的一些信息
                                if (it.data.vip != null && it.data.vip.package_auth != null) {
                                    // Package limits arrive as strings and are converted with
                                    // toInt(), so a non-numeric value throws and ends this update.
                                    App.Viplimit =
                                        it.data.vip.package_auth.file_maxsize.toInt()
                                    App.VipDayCiShu =
                                        it.data.vip.package_auth.file_limit_num.toInt()
                                    App.VipShuiYin =
                                        it.data.vip.package_auth.have_watermark.toInt()
                                    App.VipHeBing =
                                        it.data.vip.package_auth.table_merge.toInt()
                                    App.VipPiLiang =
                                        it.data.vip.package_auth.batch_process.toInt()
                                }

                                // vip_type "1" marks a package with an expiry date; any other type
                                // is treated as counted uses and shows the remaining count from
                                // App.vip_times instead.
                                if (it.data.vip != null && App.vip_type == "1") {
                                    val format = SimpleDateFormat("yyyy-MM-dd")
                                    // Seconds are turned into milliseconds before formatting; for
                                    // example, exptime "86400" becomes 86400000 ms and is printed
                                    // in the yyyy-MM-dd pattern.
                                    val expDate: String = TimeUtils.millis2String(
                                        it.data.vip.exptime.toLong() * 1000,
                                        format
                                    )
                                    vipTime = it.data.vip.exptime
                                    // checkVipName later strips this "到期" suffix and parses the
                                    // rest with the same yyyy-MM-dd pattern, so both sides must
                                    // keep that format and suffix in step.
                                    vipTimeText = "$expDate" + "到期"
                                    // App.vipTimeText must be written before checkVipName runs
                                    // below, because checkVipName reads the static value and not
                                    // this fragment's field to decide how close expiry is.
                                    App.vipTime=this@MyFragment.vipTime
                                    App.vipTimeText=this@MyFragment.vipTimeText
                                    requireView().findViewById<TextView>(R.id.fragment_my_time).text =
                                        Html.fromHtml(vipTimeText)
                                    requireView().findViewById<TextView>(R.id.fragment_my_time1).text =
                                        Html.fromHtml(vipTimeText)
                                } else {
                                    // Built as HTML so the remaining count shows in its own
                                    // colour. It lacks the "到期" suffix, so checkVipName skips its
                                    // expiry countdown for counted packages.
                                    vipTimeText =
                                        "会员：<font color=\"#FB4F4B\">剩余" + App.vip_times + "次</font>"
                                    App.vipTimeText=this@MyFragment.vipTimeText
                                    requireView().findViewById<TextView>(R.id.fragment_my_time).text =
                                        Html.fromHtml(vipTimeText)
                                    requireView().findViewById<TextView>(R.id.fragment_my_time1).text =
                                        Html.fromHtml(vipTimeText)
                                }


                                // A member without a vip object is styled as "按次购买". That name
                                // matches none of the keywords in checkVipName, so it ends in the
                                // default, non-member look.
                                if (it.data.vip != null) {
                                    checkVipName(it.data.vip.name)
                                } else {
                                    checkVipName("按次购买")
                                }
                                // Only the secondary button text changes with membership here; the
                                // primary button text is set inside checkVipName.
                                requireView().findViewById<TextView>(R.id.fragment_my_vip1).text =
                                    "续费会员"
                            } else { //不是vip
                                // Same channel check as above: that build shows a neutral greeting
                                // and leaves the second time label untouched.
                                if (AdUtils.isMaJia() && AdUtils.isHuaWeiChannel() && AdUtils.checkTestData()){
                                    requireView().findViewById<TextView>(R.id.fragment_my_time).text =
                                        "欢迎使用"
                                } else {
                                    requireView().findViewById<TextView>(R.id.fragment_my_time).text =
                                        "您尚不是会员"
                                    requireView().findViewById<TextView>(R.id.fragment_my_time1).text =
                                        "您尚不是会员"
                                }

                                // An empty name falls through every contains() test in
                                // checkVipName to its final branch, which restores the default
                                // look.
                                checkVipName("")
                                requireView().findViewById<TextView>(R.id.fragment_my_vip1).text =
                                    "开通会员"
                            }
                        } else {
                            // Success code without data is reported like a failed request and
                            // leaves every field and view unchanged.
                            MyToastUtils.showToast("获取我的信息失败!")
                        }
                    } else if (it.code == 401) {
                        // Only shows a toast; the token is kept and no login dialog is opened
                        // here.
                        MyToastUtils.showToast("请重新登录!")
                    } else {
                        MyToastUtils.showToast(it.msg)
                    }
                } else {
                    MyToastUtils.showToast("获取我的信息失败!")
                }
            }.doOnError {
                // Mirrors the null branch so an error emitted past onErrorReturn still closes the
                // dialog and reports the failure.
                dismissDialog()
                MyToastUtils.showToast("获取我的信息失败!")
            }.subscribe({}, {}))
    }

    /**
     * 根据不同的VIP名称，更换view的颜色
     */
    fun checkVipName(name: String) {
        // Stores the name in packName before styling, so the intents opened from the header always
        // forward the package last shown.
        packName = name
        // Branch order matters because names are matched by substring: "周", "月" and "季" come
        // first, then "年", "超级", "会员", "登录" and finally the default. For example, a name holding
        // both "月" and "年" takes this first branch, and "超级会员" takes the "超级" branch before the
        // "会员" test is reached.
        if (name.contains("周") || name.contains("月") || name.contains("季")) {
            requireView().findViewById<TextView>(R.id.fragment_my_vip).visibility = View.VISIBLE
            if (!(AdUtils.isMaJia() && AdUtils.isHuaWeiChannel() && AdUtils.checkTestData())) {
                if (name.contains("周")) {
                    requireView().findViewById<ImageView>(R.id.fragment_my_vip_tag).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.fragment_my_vip_tag)
                        .setImageDrawable(
                            ActivityCompat.getDrawable(
                                activity!!,
                                R.drawable.my_week_vip_iocn
                            )
                        )
                } else if (name.contains("月")) {
                    requireView().findViewById<ImageView>(R.id.fragment_my_vip_tag).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.fragment_my_vip_tag)
                        .setImageDrawable(
                            ActivityCompat.getDrawable(
                                activity!!,
                                R.drawable.my_month_vip_icon
                            )
                        )
                } else {
                    requireView().findViewById<ImageView>(R.id.fragment_my_vip_tag).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.fragment_my_vip_tag)
                        .setImageDrawable(
                            ActivityCompat.getDrawable(
                                activity!!,
                                R.drawable.my_ji_vip_icon
                            )
                        )
                }
            }

            // The colours and drawables set in each branch overwrite those of any earlier branch,
            // so calling this again with a new name fully restyles the header.
            requireView().findViewById<TextView>(R.id.fragment_my_vip).setTextColor(Color.parseColor("#354C84"))

            requireView().findViewById<TextView>(R.id.fragment_my_name)
                .setTextColor(Color.parseColor("#143B5A"))

            requireView().findViewById<TextView>(R.id.fragment_my_time)
                .setTextColor(Color.parseColor("#FFFFFF"))

            requireView().findViewById<TextView>(R.id.my_open_vip_text1).setTextColor(Color.parseColor("#FCFEFF"))

            requireView().findViewById<TextView>(R.id.my_open_vip_text2).setTextColor(Color.parseColor("#E8EFF5"))

            // The expiry date is recovered from App.vipTimeText only when it carries the "到期"
            // suffix; counted packages and non-members skip the renewal prompt.
            if (App.vipTimeText.contains("到期")) {
                //获取时间
                val format = SimpleDateFormat("yyyy-MM-dd")
                // lon is the time left in ms: the parsed expiry at the start of that day minus
                // now. For example, an expiry three days away gives about 259200000.
                val lon = TimeUtils.string2Millis(App.vipTimeText.replace("到期",""), format)-System.currentTimeMillis()
                // Short packages switch to renewal texts and the end hint when under one day
                // (86400000 ms) is left, so 259200000 ms still shows the upgrade texts here.
                if (lon<86400000){
                    requireView().findViewById<TextView>(R.id.my_open_vip_text1).text="续费会员权益"
                    requireView().findViewById<TextView>(R.id.my_open_vip_text2).text="权益将失效,续费畅享VIP特权"
                    requireView().findViewById<TextView>(R.id.fragment_my_vip).text="立即续费"
                    requireView().findViewById<TextView>(R.id.fragment_my_end_hint).visibility=View.VISIBLE
                }else{
                    requireView().findViewById<TextView>(R.id.my_open_vip_text1).text="升级会员权益"
                    requireView().findViewById<TextView>(R.id.my_open_vip_text2).text="解锁更多特权，畅享VIP特权"
                    requireView().findViewById<TextView>(R.id.fragment_my_vip).text="立即升级"
                }
            }

            // The button and the whole header get the background drawables that belong to this
            // package tier.
            requireView().findViewById<TextView>(R.id.fragment_my_vip)
                .background = ActivityCompat.getDrawable(
                activity!!,
                R.drawable.my_open_vip_bg2
            )
            requireView().findViewById<LinearLayout>(R.id.fragment_my_head_layout)
                .background = ActivityCompat.getDrawable(
                activity!!,
                R.drawable.my_week_vip_bg
            )
        } else if (name.contains("年")) {
            // Yearly packages use a seven-day window instead of one day, so three days left
            // (259200000 ms, below 604800000) already shows the renewal texts.
            requireView().findViewById<TextView>(R.id.fragment_my_vip).visibility = View.VISIBLE
            if (!(AdUtils.isMaJia() && AdUtils.isHuaWeiChannel() && AdUtils.checkTestData())) {
                requireView().findViewById<ImageView>(R.id.fragment_my_vip_tag).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.fragment_my_vip_tag).setImageDrawable(
                    ActivityCompat.getDrawable(activity!!, R.drawable.my_year_vip_icon))
            }

            requireView().findViewById<TextView>(R.id.fragment_my_vip).setTextColor(Color.parseColor("#874506"))
            requireView().findViewById<TextView>(R.id.fragment_my_name).setTextColor(Color.parseColor("#874705"))

            requireView().findViewById<TextView>(R.id.fragment_my_time)
                .setTextColor(Color.parseColor("#864108"))

            requireView().findViewById<TextView>(R.id.my_open_vip_text1).setTextColor(Color.parseColor("#874208"))

            requireView().findViewById<TextView>(R.id.my_open_vip_text2).setTextColor(Color.parseColor("#9C5605"))
            if (App.vipTimeText.contains("到期")) {
                //获取时间
                val format = SimpleDateFormat("yyyy-MM-dd")
                val lon = TimeUtils.string2Millis(App.vipTimeText.replace("到期",""), format)-System.currentTimeMillis()
                // 86400000 * 7 = 604800000 still fits in an Int, so the product does not overflow
                // before it is compared with the Long lon.
                if (lon<(86400000)*7){
                    requireView().findViewById<TextView>(R.id.my_open_vip_text1).text="续费会员权益"
                    requireView().findViewById<TextView>(R.id.my_open_vip_text2).text="权益将失效,续费畅享VIP特权"
                    requireView().findViewById<TextView>(R.id.fragment_my_vip).text="立即续费"
                    requireView().findViewById<TextView>(R.id.fragment_my_end_hint).visibility=View.VISIBLE
                }else{
                    requireView().findViewById<TextView>(R.id.my_open_vip_text1).text="升级会员权益"
                    requireView().findViewById<TextView>(R.id.my_open_vip_text2).text="解锁更多特权，畅享VIP特权"
                    requireView().findViewById<TextView>(R.id.fragment_my_vip).text="立即升级"
                }
            }
            requireView().findViewById<TextView>(R.id.fragment_my_vip)
                .background = ActivityCompat.getDrawable(
                activity!!,
                R.drawable.my_open_vip_bg3
            )
            requireView().findViewById<LinearLayout>(R.id.fragment_my_head_layout)
                .background = ActivityCompat.getDrawable(
                activity!!,
                R.drawable.my_year_vip_bg
            )
        } else if (name.contains("超级")) {
            // The renewal button starts hidden for this tier and becomes visible only in the
            // expiring branch below.
            requireView().findViewById<TextView>(R.id.fragment_my_vip).visibility = View.GONE
            if (!(AdUtils.isMaJia() && AdUtils.isHuaWeiChannel() && AdUtils.checkTestData())) {
                requireView().findViewById<ImageView>(R.id.fragment_my_vip_tag).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.fragment_my_vip_tag).setImageDrawable(
                    ActivityCompat.getDrawable(activity!!, R.drawable.my_sup_vip_icon))
            }

            // The button text is set up front because the expiring branch below only changes
            // visibility, not text.
            requireView().findViewById<TextView>(R.id.fragment_my_vip).text="立即续费"
            requireView().findViewById<TextView>(R.id.fragment_my_vip).setTextColor(Color.parseColor("#202020"))

            requireView().findViewById<TextView>(R.id.fragment_my_name).setTextColor(Color.parseColor("#FBDEC3"))

            requireView().findViewById<TextView>(R.id.fragment_my_time)
                .setTextColor(Color.parseColor("#FBDEC3"))

            requireView().findViewById<TextView>(R.id.my_open_vip_text1).setTextColor(Color.parseColor("#FFF7C9"))

            requireView().findViewById<TextView>(R.id.my_open_vip_text2).setTextColor(Color.parseColor("#FCEFDB"))

            // When the expiry is more than seven days away, the prompt texts switch to this tier's
            // wording and the button stays hidden.
            if (App.vipTimeText.contains("到期")) {
                //获取时间
                val format = SimpleDateFormat("yyyy-MM-dd")
                val lon = TimeUtils.string2Millis(App.vipTimeText.replace("到期",""), format)-System.currentTimeMillis()
                if (lon<(86400000)*7){
                    requireView().findViewById<TextView>(R.id.my_open_vip_text1).text="续费会员权益"
                    requireView().findViewById<TextView>(R.id.my_open_vip_text2).text="权益将失效,续费畅享VIP特权"
                    requireView().findViewById<TextView>(R.id.fragment_my_vip).visibility=View.VISIBLE
                    requireView().findViewById<TextView>(R.id.fragment_my_end_hint).visibility=View.VISIBLE
                }else{
                    requireView().findViewById<TextView>(R.id.my_open_vip_text1).text="超级会员权益"
                    requireView().findViewById<TextView>(R.id.my_open_vip_text2).text="畅享所有VIP特权"
                }
            }

            requireView().findViewById<TextView>(R.id.fragment_my_vip)
                .background = ActivityCompat.getDrawable(
                activity!!,
                R.drawable.my_open_vip_bg4
            )
            requireView().findViewById<LinearLayout>(R.id.fragment_my_head_layout)
                .background = ActivityCompat.getDrawable(
                activity!!,
                R.drawable.my_sup_vip_bg
            )
        } else if (name.contains("会员")) {
            // A name that also contains "永久" hides the renewal button; other "会员" names keep it
            // visible.
            if (name.contains("永久")) {
                requireView().findViewById<TextView>(R.id.fragment_my_vip).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.fragment_my_vip).visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.fragment_my_vip).text="立即续费"

            requireView().findViewById<TextView>(R.id.fragment_my_vip).setTextColor(Color.parseColor("#202020"))

            requireView().findViewById<TextView>(R.id.fragment_my_name).setTextColor(Color.parseColor("#FBDEC3"))

            requireView().findViewById<TextView>(R.id.fragment_my_time)
                .setTextColor(Color.parseColor("#FBDEC3"))

            requireView().findViewById<TextView>(R.id.my_open_vip_text1).setTextColor(Color.parseColor("#FFF7C9"))

            requireView().findViewById<TextView>(R.id.my_open_vip_text2).setTextColor(Color.parseColor("#FCEFDB"))

            if (App.vipTimeText.contains("到期")) {
                //获取时间
                val format = SimpleDateFormat("yyyy-MM-dd")
                val lon = TimeUtils.string2Millis(App.vipTimeText.replace("到期",""), format)-System.currentTimeMillis()
                if (lon<(86400000)*7){
                    requireView().findViewById<TextView>(R.id.my_open_vip_text1).text="续费会员权益"
                    requireView().findViewById<TextView>(R.id.my_open_vip_text2).text="权益将失效,续费畅享VIP特权"
                    requireView().findViewById<TextView>(R.id.fragment_my_vip).visibility=View.VISIBLE
                    requireView().findViewById<TextView>(R.id.fragment_my_end_hint).visibility=View.VISIBLE
                }else{
                    // Uses the package name itself in the prompt; for example, a name ending in
                    // "会员" is followed by "权益".
                    requireView().findViewById<TextView>(R.id.my_open_vip_text1).text= "$name"+"权益"
                    requireView().findViewById<TextView>(R.id.my_open_vip_text2).text="畅享所有VIP特权"
                }
            }
            requireView().findViewById<TextView>(R.id.fragment_my_vip)
                .background = ActivityCompat.getDrawable(
                activity!!,
                R.drawable.my_open_vip_bg4
            )
            requireView().findViewById<LinearLayout>(R.id.fragment_my_head_layout)
                .background = ActivityCompat.getDrawable(
                activity!!,
                R.drawable.my_sup_vip_bg
            )
        } else if (name.contains("登录")) {
            // Used by the logout paths through "立即登录": the default look with an explicit button
            // text, and the tier tag and end hint are hidden.
            requireView().findViewById<TextView>(R.id.fragment_my_vip).text="立即开通"
            requireView().findViewById<TextView>(R.id.fragment_my_vip).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.fragment_my_vip).setTextColor(Color.parseColor("#54311A"))

            requireView().findViewById<TextView>(R.id.fragment_my_name).setTextColor(Color.parseColor("#382E25"))

            requireView().findViewById<TextView>(R.id.fragment_my_time)
                .setTextColor(Color.parseColor("#9094A6"))

            requireView().findViewById<TextView>(R.id.my_open_vip_text1).setTextColor(Color.parseColor("#5A351C"))
            requireView().findViewById<TextView>(R.id.my_open_vip_text1).text="开通会员权益"
            requireView().findViewById<TextView>(R.id.my_open_vip_text2).setTextColor(Color.parseColor("#AF6207"))
            requireView().findViewById<TextView>(R.id.my_open_vip_text2).text="解锁更多特权，畅享VIP特权"

            requireView().findViewById<ImageView>(R.id.fragment_my_vip_tag).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.fragment_my_end_hint).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.fragment_my_vip)
                .background =
                ActivityCompat.getDrawable(activity!!, R.drawable.my_open_vip_bg1)
            requireView().findViewById<LinearLayout>(R.id.fragment_my_head_layout)
                .background =
                ActivityCompat.getDrawable(activity!!, R.drawable.my_user_bg_icon)
        } else {
            // Default for non-members, "按次购买" and any unrecognised name: resets the button,
            // colours, prompts and backgrounds to the non-member look.
            requireView().findViewById<TextView>(R.id.fragment_my_vip).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.fragment_my_vip).setTextColor(Color.parseColor("#54311A"))

            requireView().findViewById<TextView>(R.id.fragment_my_name).setTextColor(Color.parseColor("#382E25"))

            requireView().findViewById<TextView>(R.id.fragment_my_time)
                .setTextColor(Color.parseColor("#9094A6"))
            requireView().findViewById<TextView>(R.id.fragment_my_vip).text="立即开通"

            requireView().findViewById<TextView>(R.id.my_open_vip_text1).setTextColor(Color.parseColor("#5A351C"))
            requireView().findViewById<TextView>(R.id.my_open_vip_text1).text="开通会员权益"
            requireView().findViewById<TextView>(R.id.my_open_vip_text2).setTextColor(Color.parseColor("#AF6207"))
            requireView().findViewById<TextView>(R.id.my_open_vip_text2).text="解锁更多特权，畅享VIP特权"

            requireView().findViewById<ImageView>(R.id.fragment_my_vip_tag).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.fragment_my_end_hint).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.fragment_my_vip)
                .background =
                ActivityCompat.getDrawable(activity!!, R.drawable.my_open_vip_bg1)
            requireView().findViewById<LinearLayout>(R.id.fragment_my_head_layout)
                .background =
                ActivityCompat.getDrawable(activity!!, R.drawable.my_user_bg_icon)
        }

    }


    /**
     * Runs when the host shows or hides this fragment; only the case where it becomes visible
     * again does any work.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Hides ads from the cached flag before any request, so members do not see the ad
            // container while the profile reloads.
            if ("1" == spUtils!!.getString("isVip")) {
                val fl = requireView().findViewById<LinearLayout>(R.id.fragment_my_ad)
                fl.visibility = View.GONE
            } else {
                val fl = requireView().findViewById<LinearLayout>(R.id.fragment_my_ad)
                if (fl.visibility == View.GONE) {
                } else if (fl.visibility == View.VISIBLE) {
                }

            }
            // Logged-in users get a progress dialog and a fresh profile. getInfor dismisses that
            // dialog when its request finishes.
            if (mApp.token.isNotEmpty()) {
                showDialog()
                getInfor()
            } else {
                // Logged-out path: shows the sign-in prompt, placeholder avatars and the default
                // style, and clears the cached profile so later intents carry nothing stale.
                requireView().findViewById<TextView>(R.id.fragment_my_time).text = "登录后畅享更多功能"
                requireView().findViewById<TextView>(R.id.fragment_my_name).text = "立即登录"

                requireView().findViewById<TextView>(R.id.fragment_my_name1).text = "立即登录"

                ImageLoadUtils.loadCircleCropImage(
                    R.drawable.head_icon,
                    requireView().findViewById(R.id.fragment_my_head),
                    R.drawable.head_icon
                )
                ImageLoadUtils.loadCircleCropImage(
                    R.drawable.head_icon,
                    requireView().findViewById(R.id.fragment_my_head1),
                    R.drawable.head_icon
                )
                // "立即登录" contains "登录", so checkVipName picks its login branch and hides the tier
                // tag and end hint.
                checkVipName("立即登录")
                name = ""
                isVip = "0"
                vipTime = ""
                vipTimeText = "您尚不是会员"
                head = ""
            }

            // Counts each return to this page as a page view, matching the event logged in
            // onViewCreated.
            val map = HashMap<String, String>()
            map["page"] = "我的"
            MobclickAgent.onEvent(activity, "page_my", map);
        }
    }

    /**
     * 接收事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mainEvent(event: MyEvent) {
        // "login" and "updata" redraw from App's static fields without a network call, so those
        // fields must already be set by whoever posts the event.
        if (event.type == "login" || event.type == "updata") {
            updataView();
        } else if (event.type == "pay") {
            // After payment the page switches to member mode at once, using the package name
            // carried by the event, before the server confirms.
            isVip = "1"
            // Clears and hides the ad container; the removed views are not added back by this
            // class.
            requireView().findViewById<LinearLayout>(R.id.fragment_my_ad).removeAllViews()
            val fl = requireView().findViewById<LinearLayout>(R.id.fragment_my_ad)
            fl.visibility = View.GONE

            requireView().findViewById<LinearLayout>(R.id.my_open_vip_layout).visibility = View.VISIBLE

            // Styles from the event's name while App.vipTimeText may still hold the value from
            // before payment, so the expiry prompt may be off until getInfor replaces it.
            checkVipName(event.name)
            // Blanked until the delayed getInfor writes the real expiry or remaining-uses text.
            requireView().findViewById<TextView>(R.id.fragment_my_time).text = ""
            showDialog()
            // The reload is delayed by 500 ms and skipped once the view is gone. The dialog shown
            // just before it is dismissed when getInfor() finishes.
            Handler().postDelayed({ if (view != null) getInfor() }, 500)
        } else {
            // Any other event type is treated as logout and resets the header, avatars, style and
            // cached fields, like the logged-out path in onHiddenChanged.
            requireView().findViewById<TextView>(R.id.fragment_my_time).text = "登录后畅享更多功能"
            requireView().findViewById<TextView>(R.id.fragment_my_time1).text = "登录后畅享更多功能"
            requireView().findViewById<TextView>(R.id.fragment_my_name).text = "立即登录"

            requireView().findViewById<TextView>(R.id.fragment_my_name1).text = "立即登录"

            ImageLoadUtils.loadCircleCropImage(
                R.drawable.head_icon,
                requireView().findViewById(R.id.fragment_my_head),
                R.mipmap.login_off
            )
            ImageLoadUtils.loadCircleCropImage(
                R.drawable.head_icon,
                requireView().findViewById(R.id.fragment_my_head1),
                R.drawable.head_icon
            )
            // checkVipName runs before the fields are reset, which is harmless because it reads
            // only its argument and App.vipTimeText.
            checkVipName("立即登录")
            name = ""
            isVip = "0"
            vipTime = ""
            vipTimeText = "您尚不是会员"
            head = ""
        }
    }

    /**
     * Redraws the header from the static App fields with no network call; mainEvent uses it for
     * the "login" and "updata" events.
     */
    fun updataView() {
        // Copies the App values into this fragment's fields first, so the click handlers forward
        // the same data that is now shown.
        name = App.name
        isVip = App.isVip
        requireView().findViewById<TextView>(R.id.fragment_my_name).text = name

        requireView().findViewById<TextView>(R.id.fragment_my_name1).text = name
        head = App.head
        phone = App.mobile
        ImageLoadUtils.loadCircleCropImage(
            head,
            requireView().findViewById(R.id.fragment_my_head),
            R.mipmap.login_off
        );
        ImageLoadUtils.loadCircleCropImage(
            head,
            requireView().findViewById(R.id.fragment_my_head1),
            R.drawable.head_icon
        );
        // Forces the time label visible, because getInfor only shows it outside the special
        // channel build.
        requireView().findViewById<TextView>(R.id.fragment_my_time).visibility=View.VISIBLE

        // Member styling depends on App.goodsName, which this class never writes, so it holds
        // whatever other screens stored there.
        if (App.isVip == "1") {
            requireView().findViewById<LinearLayout>(R.id.fragment_my_ad).removeAllViews()
            val fl = requireView().findViewById<LinearLayout>(R.id.fragment_my_ad)
            fl.visibility = View.GONE
            vipTime = App.vipTime
            vipTimeText = App.vipTimeText
            requireView().findViewById<TextView>(R.id.fragment_my_time).text =
                Html.fromHtml(App.vipTimeText)
            requireView().findViewById<TextView>(R.id.fragment_my_time1).text =
                Html.fromHtml(App.vipTimeText)
            // App.vipTimeText was rendered just above and is also what checkVipName reads to
            // decide on the renewal prompt.
            checkVipName(App.goodsName)
        } else {
            // Same channel-specific greeting as getInfor's non-member branch, keeping both refresh
            // paths consistent.
            if (AdUtils.isMaJia() && AdUtils.isHuaWeiChannel() && AdUtils.checkTestData()){
                requireView().findViewById<TextView>(R.id.fragment_my_time).text =
                    "欢迎使用"
            } else {
                requireView().findViewById<TextView>(R.id.fragment_my_time).text =
                    "您尚不是会员"
                requireView().findViewById<TextView>(R.id.fragment_my_time1).text =
                    "您尚不是会员"
            }
            requireView().findViewById<TextView>(R.id.fragment_my_vip1).text =
                "开通会员"
            // An empty name selects the default non-member style in checkVipName.
            checkVipName("")
        }
    }

    /**
     * Undoes the two registrations made for the view: event delivery and pending profile requests.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops mainEvent from calling requireView() after the view is
        // destroyed.
        EventBus.getDefault().unregister(this)
        // clear() disposes pending requests but leaves the container usable, so getInfor works
        // again after the view is recreated.
        mCompositeDisposable.clear()
    }

    /**
     * 横幅广告
     */
    private fun getUnifiedBannerLayoutParams(): LinearLayout.LayoutParams {
        val s = Point()
        activity!!.windowManager.defaultDisplay.getSize(s)
        // Returns a fixed 344 dp by 68 dp size converted to pixels, the same on every display.
        return LinearLayout.LayoutParams(
            ConvertUtils.dp2px(344f),
            ConvertUtils.dp2px(68f)
        )
    }


}
