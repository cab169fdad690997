/*
 * Shows a food list passed in as a JSON string extra, then turns the on-screen list into an image
 * that can be saved or shared. onCreate sets the layout, sizes the status-bar spacer, parses the
 * extra and fills three containers (other ingredients, main ingredients, step titles), then wires
 * the back, save and share buttons. The imagePath field links the buttons: both capture runnables
 * write it, and the share button reuses a non-empty path instead of capturing again. Every capture
 * goes through prepareCapture, which hides the controls, posts the capture, and then shows the
 * controls again.
 */
package com.lorvirex.a8s

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.gson.Gson
import com.lorvirex.a8s.bean.FoodListShareBean
import com.lorvirex.a8s.utils.ImageUtils
import com.lorvirex.bribenex.R
import com.ixvatia.activity.JyActivity
import com.ixvatia.util.kotlin.dpToPxRounded
import com.ixvatia.util.kotlin.showToast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import java.io.File

class FoodlistShareActivity : JyActivity()
{
    /**
     * Parsed list data; stays null when the extra is missing or empty, in which case no rows are
     * built.
     */
    private var foodlistBean:FoodListShareBean? = null
    /**
     * Path of the most recent saved capture. While it is non-empty, the share button shares this
     * file without taking a new capture.
     */
    private var imagePath:String? = null

    companion object{
        const val EXTRA_DATA_KEY = "dataStr"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set first, because every later step looks up views with
        // findViewById.
        setContentView(com.lorvirex.bribenex.R.layout.activity_share_foodlist)
        applyStatusBarHeight()
        loadFoodlist()
        initView()
    }

    fun setFoodlistBean(foodlistBean: FoodListShareBean?)
    {
        this.foodlistBean=foodlistBean
    }

    fun setImagePath(imagePath: String?)
    {
        this.imagePath=imagePath
    }

    fun getFoodlistBean() : FoodListShareBean?
    {
        return foodlistBean
    }

    fun getImagePath() : String?
    {
        return imagePath
    }

    /**
     * 分享图片
     */
    private fun shareImage(imagePath: String?) {
        // A null or empty path returns quietly, so no share panel opens.
        if (imagePath == null || imagePath == "") {
            return
        }
        // The full image and its thumbnail are both built from the same file.
        val image = UMImage(this, File(imagePath))
        image.setThumb(UMImage(this, File(imagePath)))  //缩略图
        image.compressStyle = UMImage.CompressStyle.QUALITY
        ShareAction(this).withMedia(image)
            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
            .setCallback(object : UMShareListener{
                // Only a successful result shows a toast; cancel, error and start are ignored.
                override fun onResult(media: SHARE_MEDIA) {
                    this@FoodlistShareActivity.showToast("分享成功")
                }
                override fun onCancel(media: SHARE_MEDIA) {

                }

                override fun onError(media: SHARE_MEDIA, throwable: Throwable) {

                }

                override fun onStart(media: SHARE_MEDIA) {

                }
            })
            .open()
    }

    //动态添加流程列表
    private fun addTitleRows(titleNames: List<String>) {
        // Each title costs width units (1, 2 or 3 by length), and a row is closed once the running
        // total reaches pageSize. Example: titles of length 2, 5 and 9 cost 1+2+3 = 6 ≥ 5, so all
        // three go into one row.
        val pageSize = 5
        val titleSize = titleNames.size //步骤总数
        var countWidth = 0 //流程名宽度计数器
        val rowParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // These margins are raw pixels, not dp.
        rowParams.setMargins(10, 3, 10, 3)
        val itemList: MutableList<TextView> = ArrayList()
        for (i in 0 until titleSize) {
            val title = titleNames[i]
            //流程名宽度计算
            val itemParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val currentLen = title.length
            // Titles under 4 characters get weight 2 and cost 1 unit, 4–7 characters get weight 3
            // and cost 2, and 8 or more get weight 4 and cost 3.
            if (currentLen < 4) {
                itemParams.weight = 2f
                countWidth += 1
            } else if (currentLen < 8) {
                itemParams.weight = 3f
                countWidth += 2
            } else {
                itemParams.weight = 4f
                countWidth += 3
            }
            // Width 0 makes the weight alone decide each title's share of the row. In the example,
            // 2:3:4 splits the row into 2/9, 3/9 and 4/9.
            itemParams.width = 0
            itemParams.setMargins(5, 5, 5, 5)

            //流程名
            val titleView = LayoutInflater.from(this).inflate(R.layout.item_share_foodlist_title, null) as TextView
            titleView.text = title
            titleView.tag = title
            titleView.layoutParams = itemParams
            itemList.add(titleView)
            //处理是否需要创建新行
            if (countWidth >= pageSize) {
                val linearLayoutRow = LinearLayout(this)
                linearLayoutRow.orientation = LinearLayout.HORIZONTAL
                linearLayoutRow.layoutParams = rowParams
                itemList.forEach { linearLayoutRow.addView(it) }
                val linearLayout = findViewById<LinearLayout>(R.id.ll_share_foodlist_title_container)
                linearLayout.addView(linearLayoutRow)

                // 更新
                itemList.clear()
                countWidth = 0
            }
        }
        //处理剩余流程名，创建新行
        if (itemList.isNotEmpty()) {
            val linearLayoutRow = LinearLayout(this)
            linearLayoutRow.orientation = LinearLayout.HORIZONTAL
            linearLayoutRow.layoutParams = rowParams
            for (itemView in itemList) {
                val itemParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                itemParams.setMargins(5, 5, 5, 5)
                itemView.layoutParams = itemParams
                linearLayoutRow.addView(itemView)
            }
            val linearLayout = findViewById<LinearLayout>(R.id.ll_share_foodlist_title_container)
            linearLayout.addView(linearLayoutRow)

            // 更新
            itemList.clear()
        }

    }

    /**
     * 初始化返回、保存和分享按钮
     */
    private fun initView() {
        // Renders the whole scroll view to a bitmap, saves it under the current millisecond time,
        // and stores the returned path.
        val saveFileRunnable =
            Runnable {
                val bitmap = ImageUtils.getScrollViewBitmap(findViewById<ScrollView>(R.id.ll_share_foodlist_root))
                imagePath = ImageUtils.saveBitmap(this, bitmap, "" + System.currentTimeMillis())
            }
        // Does the same as the save capture, then shares the new file straight away.
        val saveFileRunnableDetail =
            Runnable {
                val bitmap = ImageUtils.getScrollViewBitmap(findViewById<ScrollView>(R.id.ll_share_foodlist_root))
                imagePath = ImageUtils.saveBitmap(this, bitmap, "" + System.currentTimeMillis())
                shareImage(imagePath)
            }

        findViewById<ImageView>(R.id.iv_share_foodlist_back).setOnClickListener { finish() }
        // Saving always captures again and overwrites imagePath.
        findViewById<TextView>(R.id.btn_share_foodlist_save).setOnClickListener {
            prepareCapture(saveFileRunnable)
        }
        findViewById<TextView>(R.id.btn_share_foodlist_share).setOnClickListener {
            // The first share captures and then shares; later shares reuse the stored file.
            if (imagePath == null || imagePath == "") {
                prepareCapture(saveFileRunnableDetail)
                return@setOnClickListener
            }
            shareImage(imagePath)
        }
    }

    // 加载信息
    private fun loadFoodlist() {
        // With a null or empty extra, parsing is skipped and the field keeps its current value.
        val dataStr = intent.getStringExtra(EXTRA_DATA_KEY)
        if (!TextUtils.isEmpty(dataStr)) {
            val gson = Gson()
            // 食材数据
            foodlistBean = gson.fromJson(dataStr, FoodListShareBean::class.java)
            val test = " foodlistBean:" + this.foodlistBean
        }
        // Copied to a local val so the null check smart-casts.
        val foodlistBean = this.foodlistBean
        if (foodlistBean != null) {
            //判断额外食材是否为空，是就不显示
            if(foodlistBean.otherList!=null)
            {
                // An empty other list hides its title and adds no rows. A null list skips this
                // block, so the title stays visible.
                if(foodlistBean.otherList.size==0)
                {
                    findViewById<TextView>(R.id.ll_share_foodlist_other_title).visibility= View.GONE
                }
                addFoodRows(
                    foodlistBean.otherList,
                    findViewById<LinearLayout>(R.id.ll_share_foodlist_other_container)
                )
            }
            if(foodlistBean.mainList!=null)
            {
                addFoodRows(
                    foodlistBean.mainList,
                    findViewById<LinearLayout>(R.id.ll_share_foodlist_main_container)
                )
            }
            if(foodlistBean.titleList!=null)
            {
                addTitleRows(foodlistBean.titleList)
            }
        }
    }

    /**
     * 适配全面屏
     */
    private fun applyStatusBarHeight() {
        // If the platform dimension is not found, the id is 0 and the spacer height stays 0.
        val resourceId = this.resources.getIdentifier("status_bar_height", "dimen", "android")
        var statusBarHeight = 0
        if (resourceId > 0) statusBarHeight = this.resources.getDimensionPixelSize(resourceId)
        findViewById<View>(R.id.mStatusBar).visibility = View.VISIBLE
        // The cast requires the spacer to sit in a LinearLayout. Changing the params in place
        // takes effect because this runs in onCreate, before the first layout.
        val layoutParams = findViewById<View>(R.id.mStatusBar).layoutParams as LinearLayout.LayoutParams
        layoutParams.height = statusBarHeight
    }

    /**
     * 动态添加食材列表
     */
    private fun addFoodRows(foodBeans: List<FoodListShareBean.FoodBean>, layout: LinearLayout?) {
        // Each row is full width and 30 dp tall. Backgrounds alternate: index 0 gets dilogparmbg,
        // index 1 white, index 2 dilogparmbg, and so on.
        val size = foodBeans.size
        for (i in 0 until size) {
            val foodBean = foodBeans[i]
            val foodMaterial = LayoutInflater
                .from(this)
                .inflate(R.layout.item_share_foodlist_material, null) as LinearLayout
            val params =
                LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, dpToPxRounded(this, 30) )
            foodMaterial.layoutParams = params
            foodMaterial.setBackgroundResource(if (i % 2 == 0) R.color.dilogparmbg else R.color.white)
            val nameTV = foodMaterial.findViewById<TextView>(R.id.item_share_foodlist_name)
            val unitTV = foodMaterial.findViewById<TextView>(R.id.item_share_foodlist_unit)
            nameTV.text = foodBean.name
            unitTV.text = foodBean.unit
            // A null container throws here.
            layout!!.addView(foodMaterial)
        }
    }

    /**
     * 保存图片前准备
     */
    private fun prepareCapture(runnable: Runnable) {
        // Hides the back icon and buttons and shows the bottom section, so the capture includes
        // the bottom section but not the controls.
        findViewById<ImageView>(R.id.iv_share_foodlist_back).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_share_foodlist_bottom).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_share_foodlist_button).visibility = View.GONE

        // Runs the capture in a later main-thread message instead of inside the click handler,
        // then shows the controls again.
        Handler().post {
            runnable.run()
            // Only the back icon and buttons come back; the bottom section stays visible after
            // capture.
            findViewById<ImageView>(R.id.iv_share_foodlist_back).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_share_foodlist_button).visibility = View.VISIBLE
        }
    }
}
