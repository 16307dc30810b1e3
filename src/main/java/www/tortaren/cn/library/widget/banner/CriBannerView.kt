/*
 * Shows a looping image banner: a ViewPager of Fresco SimpleDraweeViews, a title TextView, and
 * either a row of dot or line indicators or an "n/total" text. Callers set options through chained
 * setters and bindData, then call start(), which builds the indicator views, applies the collected
 * ConstraintSet and installs BannerPageAdapter. The image and title lists get a copy of the last
 * item in front and a copy of the first item at the end. onPageSelected jumps off those copies
 * without animation, so swiping and autoplay seem endless. Autoplay is an RxJava interval observed
 * on the main thread, and its Disposable is held in mDisposable.
 */
package www.tortaren.cn.library.widget.banner

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.support.annotation.IdRes
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.constraint.Guideline
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

import www.tortaren.cn.library.language.isNoImg

/**
 * Most setters only store values or edit mConstraintSet. Their effect shows up only when start()
 * builds the views and applies the set, so they have to be called before start().
 */
class CriBannerView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {
    /**
     * Public so callers can reach the pager directly. Its adapter holds mCount + 2 pages when
     * there is more than one image.
     */
    lateinit var mViewPage: ViewPager
    private lateinit var mTitleView: TextView
    private lateinit var mLinear: LinearLayout
    private lateinit var mNumberIndicatorView: TextView
    private lateinit var mItemOnClick: (position: Int) -> Unit
    /**
     * Number of real images, without the two wrap-around copies. Indicator count and the jump
     * targets in onPageSelected depend on it.
     */
    private var mCount = 0
    private var choosePosition = 0
    /**
     * Fixed ids let mConstraintSet address each child view it constrains.
     */
    @IdRes
    private val mViewPagerId = 1
    private val mTitleViewId = 2
    private val mLinearViewId = 3
    private val mNumberIndicatorViewId = 4
    /**
     * Used as is for the selected state and negated for the not-selected state in initIndicator.
     */
    private val mSelectedState = android.R.attr.state_selected
    private lateinit var mPageAdapter: BannerPageAdapter
    private var mDisposable: Disposable? = null
    /**
     * Padded titles, indexed by pager position, so they must line up one-to-one with
     * mBannerImages.
     */
    private val mBannerTitles: ArrayList<String> by lazy { arrayListOf<String>() }
    private val mBannerImages: ArrayList<String> by lazy { arrayListOf<String>() }
    private val mConstraintSet by lazy { ConstraintSet() }
    private val mImageViewList: MutableList<SimpleDraweeView> by lazy { mutableListOf<SimpleDraweeView>() }
    private val mIndicatorList: MutableList<View> by lazy { mutableListOf<View>() }
    /**
     * Int 4 divided by Float 3 gives a Float, so the default is about 1.333.
     */
    private var mAspectRatio = 4 / 3f
    private var mUnSelectedColor = android.R.color.darker_gray
    private var mSelectedColor = android.R.color.white
    private var mStyle = IndicatorType.BOTTOM_CIRCLE
    /**
     * Sizes are converted from dp to pixels once, when the view is built. The setters below
     * convert again from the dp values they are given.
     */
    private var mDefaultCirCleIndicatorSize = dip(3)
    private var mDefaultLineWidth = dip(16)
    private var mDefaultLineHeight = dip(2)
    private var mDefaultCornerRadius = dip(4)
    // 自动轮播计时，回调在主线程执行
    private val mObservable: Observable<*> by lazy { Observable.interval(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()) }
    /**
     * Starts as a no-op from init, so onPageSelected can always call it.
     */
    private lateinit var pageChangeListener: (Int) -> Unit
    init {
        // The constructor accepts a nullable Context, but a null one throws here.
        init(context!!)
    }
    private fun init(mContext: Context) {
        // Cloned while the layout has no children. Every constraint added later stays in this set
        // until start() calls applyTo.
        mConstraintSet.clone(this)
        // 初始化ViewPager
        mViewPage = ViewPager(mContext)
        // The id has to be set before the connect calls below, which look the view up by id.
        mViewPage.id = mViewPagerId
        mViewPage.addOnPageChangeListener(this)
        addView(mViewPage)
        // 初始化标题
        mTitleView = TextView(mContext)
        mTitleView.id = mTitleViewId
        mTitleView.gravity = Gravity.CENTER_VERTICAL or Gravity.START
        mTitleView.setPadding(context.dip(8), 0, context.dip(8), 0)
        mTitleView.textColor = ContextCompat.getColor(mContext, android.R.color.white)
        mTitleView.maxLines = 2
        mTitleView.minLines = 2
        mTitleView.ellipsize = TextUtils.TruncateAt.END
        addView(mTitleView)
        // 设置轮播图和标题约束
        mConstraintSet.connect(mViewPage.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
        mConstraintSet.connect(mViewPage.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
        mConstraintSet.connect(mViewPage.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        mConstraintSet.connect(mViewPage.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
        // 设置默认ViewPager切换动画
        mViewPage.setPageTransformer(true, DepthPageTransformer())
        // Installs a no-op so onPageSelected never touches an uninitialized lateinit listener.
        setPageChangeListener { }
    }

    //通过这个方法可以设置自己的ViewPager动画
    fun setPagerTrans(flag: Boolean, transformer: ViewPager.PageTransformer) = mViewPage.setPageTransformer(flag, transformer)

    /**
     * 数据绑定
     * @param mBannerTitles List<String> 标头列表
     * @param mBannerImages List<String> 图片列表
     */
    fun bindData(mBannerTitles: List<String>, mBannerImages: List<String>): CriBannerView {
        // Entries are appended to the existing lists without clearing them first.
        // upDataImageAndTitle is the method that clears and refills.
        mCount = mBannerImages.size
        // With images A,B,C the list becomes C,A,B,C,A and mCount is 3. A single image is stored
        // unpadded. With more than one image, an empty titles list makes last() throw.
        if (mCount > 1) {
            //设置最后一张
            this.mBannerImages.add(mBannerImages.last())
            this.mBannerImages.addAll(mBannerImages)
            this.mBannerImages.add(mBannerImages.first())
            //设置标题
            this.mBannerTitles.add(mBannerTitles.last())
            this.mBannerTitles.addAll(mBannerTitles)
            this.mBannerTitles.add(mBannerTitles.first())
        } else {
            this.mBannerImages.addAll(mBannerImages)
            this.mBannerTitles.addAll(mBannerTitles)
        }
        return this
    }

    /**
     * 设置标题文字大小
     * @param mTextSize Int 文字大小
     * @return CriBannerView
     */
    fun setBannerTitleTextSize(mTextSize: Int): CriBannerView {
        // A TextView textSize set this way is in sp units.
        mTitleView.textSize = mTextSize * 1f
        return this
    }

    /**
     * 设置轮播图宽高比
     * @param mAspectRatio Float 宽高比(默认:4/3)
     * @return CriBannerView
     */
    fun setImageAspectRatio(mAspectRatio: Float): CriBannerView {
        this.mAspectRatio = mAspectRatio
        // Passes the inverse ratio as a string; with 4/3 this is "0.75". The same mAspectRatio is
        // later given to every SimpleDraweeView in start().
        mConstraintSet.setDimensionRatio(mViewPagerId, (1 / mAspectRatio).toString())
        return this
    }

    /**
     * 设置圆点样式指示器
     * @param mCirCleIndicatorSize Int 每个圆点指示器大小
     * @return CriBannerView
     */
    fun setCirCleIndicatorSize(mCirCleIndicatorSize: Int): CriBannerView {
        // The argument is in dp. It affects only indicators built after this call.
        this.mDefaultCirCleIndicatorSize = context.dip(mCirCleIndicatorSize)
        return this
    }

    /**
     * 设置指示器大小
     * @param mLineWidth Int 指示器宽度
     * @param mLineHeight Int 指示器高度
     * @param mCornerRadius Int 指示器圆角
     * @return CriBannerView
     */
    fun setLineIndicatorSize(mLineWidth: Int, mLineHeight: Int, mCornerRadius: Int): CriBannerView {
        // All three arguments are dp values, converted to pixels here. They are used for
        // line-style indicators and their corner radius.
        this.mDefaultLineWidth = context.dip(mLineWidth)
        this.mDefaultLineHeight = context.dip(mLineHeight)
        this.mDefaultCornerRadius = context.dip(mCornerRadius)
        return this
    }

    /**
     * 设置指示器样式
     * @param mIndicatorType IndicatorType 指示器样式(默认:下面圆点样式)
     */
    fun setIndicatorType(mIndicatorType: IndicatorType): CriBannerView {
        // Read only by start() and upDataImageAndTitle, so changing it after start() does not
        // rebuild the layout.
        this.mStyle = mIndicatorType
        return this
    }

    /**
     * 设置指示器颜色
     * @param unSelectedColor Int 未选中颜色
     * @param selectedColor Int 选中颜色
     * @return CriBannerView
     */
    fun setIndicatorColor(unSelectedColor: Int = 0, selectedColor: Int = 0): CriBannerView {
        // Both values are color resource ids, later resolved with ContextCompat.getColor. A 0
        // keeps the current default.
        if (unSelectedColor != 0) this.mUnSelectedColor = unSelectedColor
        if (selectedColor != 0) this.mSelectedColor = selectedColor
        return this
    }

    /**
     * 设置自动轮播(调用之后视为启动自动轮播)
     * @return CriBannerView
     */
    fun autoPlay(): CriBannerView {
        // Subscribes only once. Because stopPlay disposes but keeps the reference, calling
        // autoPlay again after stopPlay does nothing; resumePlay is the call that restarts.
        if (mDisposable == null) {
            mDisposable = mObservable.subscribe {
                // Every 3 seconds it moves one page. With 3 images, pages go 1→2→3→4, and
                // onPageSelected turns 4 into 1. Page 0 goes straight to the last index, and the
                // last index goes to 1.
                val mPosition = mViewPage.currentItem
                if (mPosition == 0) mViewPage.currentItem = mBannerImages.lastIndex
                else
                    if (mPosition == mBannerImages.lastIndex) mViewPage.currentItem = 1
                    else mViewPage.currentItem = mPosition + 1
            }
        }
        return this
    }

    /** 停止自动轮播(主动释放资源) */
    fun stopPlay() {
        // Disposes but does not null mDisposable.
        if (mDisposable != null) if (!mDisposable!!.isDisposed) mDisposable!!.dispose()
    }

    /** 恢复自动轮播 */
    fun resumePlay() {
        // Unlike autoPlay, this subscribes on every call, after disposing the held Disposable, so
        // one 3-second interval runs at a time.
        mDisposable?.dispose()
        mDisposable = mObservable.subscribe {
            val mPosition = mViewPage.currentItem
            // Same step logic as autoPlay: 0 goes to lastIndex, lastIndex goes to 1, anything else
            // advances by one.
            if (mPosition == 0) mViewPage.currentItem = mBannerImages.lastIndex
            else
                if (mPosition == mBannerImages.lastIndex) {
                    mViewPage.currentItem = 1
                } else mViewPage.currentItem = mPosition + 1
        }
    }

    /**
     * 设置点击事件
     * @param mItemOnClick (position: Int) -> Unit
     * @return CriBannerView
     */
    fun setItemOnClickListener(mItemOnClick: (position: Int) -> Unit): CriBannerView {
        // Must be called before any page is clicked. The adapter's click handlers call this
        // lateinit lambda directly.
        this.mItemOnClick = mItemOnClick
        return this
    }

    //界面初始化（圆点指示器）
    private fun layoutCircleOrLine(mIndicatorType: IndicatorType) {
        //初始化圆点Layout
        mLinear = LinearLayout(context)
        // Added as a direct child so the constraints below can place it at the bottom of the
        // banner.
        mLinear.id = mLinearViewId
        mLinear.orientation = LinearLayout.HORIZONTAL
        mLinear.gravity = Gravity.CENTER
        addView(mLinear)
        // Title and indicator row are both centered horizontally and pinned to the parent bottom.
        // The margins set below stack them vertically.
        mConstraintSet.connect(mTitleView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
        mConstraintSet.connect(mTitleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
        mConstraintSet.connect(mTitleView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
        mConstraintSet.connect(mLinear.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
        mConstraintSet.connect(mLinear.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
        mConstraintSet.connect(mLinear.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
        //设置最大标题高度和圆点高度
        mConstraintSet.constrainMaxHeight(mTitleView.id, context.dip(24))
        mConstraintSet.constrainWidth(mTitleView.id, ConstraintSet.WRAP_CONTENT)
        mConstraintSet.constrainMaxHeight(mLinear.id, context.dip(36))
        mConstraintSet.constrainWidth(mLinear.id, ConstraintSet.WRAP_CONTENT)
        //设置间距
        if (mIndicatorType == IndicatorType.BOTTOM_CIRCLE || mIndicatorType == IndicatorType.BOTTOM_LINE) {
            // Bottom styles: indicators 8dp from the bottom with the title 24dp up, above them.
            // The TOP styles swap this, putting the indicator row 24dp up and the title 4dp from
            // the bottom.
            mConstraintSet.setMargin(mTitleView.id, ConstraintSet.BOTTOM, context.dip(24))
            mConstraintSet.setMargin(mLinear.id, ConstraintSet.BOTTOM, context.dip(8))
        } else if (mIndicatorType == IndicatorType.TOP_CIRCLE || mIndicatorType == IndicatorType.TOP_LINE) {
            mConstraintSet.setMargin(mLinear.id, ConstraintSet.BOTTOM, context.dip(24))
            mConstraintSet.setMargin(mTitleView.id, ConstraintSet.BOTTOM, context.dip(4))
        }
        // Builds mCount indicators, one per real image, with no views for the wrap-around copies.
        initIndicatorCirCleOrLine(mIndicatorType)
    }
    //初始化指示器
    private fun initIndicatorCirCleOrLine(mStyle: IndicatorType) {
        (0 until mCount).forEach {
            // Adding the view to the LinearLayout first gives it LinearLayout.LayoutParams, which
            // makes the cast on the next line valid.
            val mIndicatorView = View(context)
            mLinear.addView(mIndicatorView)
            val lp = mIndicatorView.layoutParams as LinearLayout.LayoutParams
            // Each indicator gets 3dp on both sides, so two neighbors sit 6dp apart.
            lp.marginEnd = context.dip(3)
            lp.marginStart = context.dip(3)
            //根据指示器样式选择指示器
            if (mStyle == IndicatorType.TOP_CIRCLE || mStyle == IndicatorType.BOTTOM_CIRCLE) {
                // For circle styles, width and height are both the circle size, making the
                // background an oval of equal sides.
                lp.width = mDefaultCirCleIndicatorSize
                lp.height = mDefaultCirCleIndicatorSize
                lp.weight = 1f
                mIndicatorView.layoutParams = lp
                initIndicator(mIndicatorView, true)
            } else if (mStyle == IndicatorType.TOP_LINE || mStyle == IndicatorType.BOTTOM_LINE) {
                lp.width = mDefaultLineWidth
                lp.height = mDefaultLineHeight
                lp.weight = 1f
                mIndicatorView.layoutParams = lp
                initIndicator(mIndicatorView, false)
            }
            // The list's order matches the real image index, so onPageSelected can select entry
            // position - 1.
            mIndicatorList.add(mIndicatorView)
        }
    }

    /**
     * 初始化数字指示器布局(右下角)
     */
    private fun layoutNumberIndicator() {
        // Number style: the title spans the full width at 48dp height, with a 48dp end margin that
        // leaves room for the counter.
        mTitleView.gravity = Gravity.CENTER_VERTICAL or Gravity.START
        mNumberIndicatorView = TextView(context)
        mNumberIndicatorView.id = mNumberIndicatorViewId
        mNumberIndicatorView.gravity = Gravity.CENTER
        mNumberIndicatorView.textColor = ContextCompat.getColor(context, android.R.color.white)
        // Needs bindData to have run before start(), otherwise there is no total to show.
        if (mCount == 0) {
            throw RuntimeException("请设置数据源")
        } else {
            mNumberIndicatorView.text = "1/$mCount"
        }
        addView(mNumberIndicatorView)
        mConstraintSet.connect(mTitleView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        mConstraintSet.connect(mTitleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        mConstraintSet.connect(mTitleView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        mConstraintSet.constrainHeight(mTitleView.id, context.dip(48))
        mConstraintSet.setMargin(mTitleView.id, ConstraintSet.END, context.dip(48))
        // The counter is aligned top and bottom with the title and fills the space between the
        // title's end and the parent's end.
        mConstraintSet.connect(mNumberIndicatorView.id, ConstraintSet.BOTTOM, mTitleView.id, ConstraintSet.BOTTOM)
        mConstraintSet.connect(mNumberIndicatorView.id, ConstraintSet.TOP, mTitleView.id, ConstraintSet.TOP)
        mConstraintSet.connect(mNumberIndicatorView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        mConstraintSet.connect(mNumberIndicatorView.id, ConstraintSet.START, mTitleView.id, ConstraintSet.END)
        mConstraintSet.constrainHeight(mNumberIndicatorView.id, context.dip(48))
    }

    /**
     * 启动开关
     * @return CriBannerView
     */
    fun start(): CriBannerView {
        //布局样式
        when (mStyle) {
            // Circle and line styles share one layout path and create mIndicatorList. RIGHT_NUMBER
            // leaves that list empty, and onPageSelected uses this to decide which indicator to
            // update.
            IndicatorType.BOTTOM_CIRCLE, IndicatorType.TOP_CIRCLE, IndicatorType.TOP_LINE, IndicatorType.BOTTOM_LINE -> layoutCircleOrLine(mStyle)
            IndicatorType.RIGHT_NUMBER -> layoutNumberIndicator()
        }

        // Applies every constraint collected since init, including the aspect ratio and indicator
        // layout.
        mConstraintSet.applyTo(this)

        // 初始化轮播图
        mBannerImages.forEachIndexed { index, image ->
            val mImageView = SimpleDraweeView(context)
            if (index != 0 || index != mCount + 1) {
                // When isNoImg is set, each string is parsed with toInt() and used as a drawable
                // resource id, so it must be numeric. Otherwise it is loaded as a URI.
                if (isNoImg) mImageView.setActualImageResource(image.toInt()) else mImageView.setImageURI(image)
            }
            mImageView.setAspectRatio(mAspectRatio)
            mImageViewList.add(mImageView)
        }
        // 装填数据
        mPageAdapter = BannerPageAdapter(mImageViewList)
        // The adapter is built from views that already exist, so changes to mBannerImages after
        // this are not shown until upDataImageAndTitle runs.
        mViewPage.adapter = mPageAdapter
        if (mIndicatorList.isNotEmpty()) mIndicatorList[0].setSelected(true)
        // 设定默认位置
        mViewPage.currentItem = 1
        return this
    }

    /**
     * 更新标题及图片数据
     * @param mBannerTitles List<String>
     * @param mBannerImages List<String>
     */
    fun upDataImageAndTitle(mBannerTitles: List<String>, mBannerImages: List<String>) {
        // Unlike bindData, this always pads, even for one image. Both lists must be non-empty or
        // last() throws.
        mCount = mBannerImages.size
        this.mBannerImages.clear()
        this.mBannerTitles.clear()
        //设置标题
        this.mBannerTitles.add(mBannerTitles.last())
        this.mBannerTitles.addAll(mBannerTitles)
        this.mBannerTitles.add(mBannerTitles.first())
        //设置图片
        this.mBannerImages.add(mBannerImages.last())
        this.mBannerImages.addAll(mBannerImages)
        this.mBannerImages.add(mBannerImages.first())
        //适配器通知更新
        mImageViewList.clear()
        this.mBannerImages.forEach {
            val mImageView = SimpleDraweeView(context)
            if (isNoImg) mImageView.setActualImageResource(it.toInt()) else mImageView.setImageURI(it)
            mImageView.setAspectRatio(mAspectRatio)
            mImageViewList.add(mImageView)
        }
        // Indicators are rebuilt only in circle or line style, since the list stays empty in
        // number style. They use the new mCount.
        if (mIndicatorList.isNotEmpty()) {
            mLinear.removeAllViews()
            mIndicatorList.clear()
            initIndicatorCirCleOrLine(mStyle)
            mIndicatorList[0].setSelected(true)
        }
        mPageAdapter = BannerPageAdapter(mImageViewList)
        mViewPage.adapter = mPageAdapter
        // Returns to the first real image after the swap.
        mViewPage.currentItem = 1
    }
    //初始化指示器背景
    private fun initIndicator(mIndicatorView: View, mIsCircle: Boolean) {
        // Two drawables with the same shape and size, one per color, are combined by state below.
        val mNormalDrawable = GradientDrawable()
        val mSelectedDrawable = GradientDrawable()
        if (mIsCircle) {
            mNormalDrawable.setSize(mDefaultCirCleIndicatorSize, mDefaultCirCleIndicatorSize)
            mSelectedDrawable.setSize(mDefaultCirCleIndicatorSize, mDefaultCirCleIndicatorSize)
            mNormalDrawable.shape = GradientDrawable.OVAL
            mSelectedDrawable.shape = GradientDrawable.OVAL
        } else {
            mNormalDrawable.setSize(mDefaultLineWidth, mDefaultLineHeight)
            mNormalDrawable.cornerRadius = mDefaultCornerRadius * 1f
            mSelectedDrawable.setSize(mDefaultLineWidth, mDefaultLineHeight)
            mSelectedDrawable.cornerRadius = mDefaultCornerRadius * 1f
            mNormalDrawable.shape = GradientDrawable.RECTANGLE
            mSelectedDrawable.shape = GradientDrawable.RECTANGLE

        }
        mSelectedDrawable.setColor(ContextCompat.getColor(context, mSelectedColor))
        mNormalDrawable.setColor(ContextCompat.getColor(context, mUnSelectedColor))
        val mDrawable = StateListDrawable()
        // The not-selected entry comes first and the empty state set last, as a fallback. A
        // StateListDrawable uses the first entry that matches.
        mDrawable.addState(intArrayOf(-mSelectedState), mNormalDrawable)
        mDrawable.addState(intArrayOf(mSelectedState), mSelectedDrawable)
        mDrawable.addState(intArrayOf(), mNormalDrawable)
        mIndicatorView.setBackground(mDrawable)
    }

    /**
     * The listener receives a zero-based real image index.
     */
    fun setPageChangeListener(listener: (Int) -> Unit): CriBannerView {
        pageChangeListener = listener
        return this
    }

    /**
     * Handles wrap-around and keeps the indicators and title in step with the page. With mCount 3,
     * position 0 (copy of the last) jumps to 3 and position 4 (copy of the first) jumps to 1. The
     * title is then read from mBannerTitles at the selected position, and the listener gets
     * currentItem - 1, so landing on 0 reports 2.
     */
    @SuppressLint("SetTextI18n")
    override fun onPageSelected(position: Int) {
        if (mIndicatorList.isNotEmpty()) {
            //设置圆点指示器
            if (position == 0) {
                // The false argument makes the jump without animation, so the swap from the copy
                // to the real page is not visible.
                mViewPage.setCurrentItem(mCount, false)
                mIndicatorList.last().setSelected(true)
                mIndicatorList.first().setSelected(false)
                choosePosition = mCount
            } else if (position == mCount + 1) {
                mViewPage.setCurrentItem(1, false)
                mIndicatorList.last().setSelected(false)
                mIndicatorList[0].setSelected(true)
                choosePosition = 0
            } else {
                mIndicatorList.forEachIndexed { index, view ->
                    view.setSelected(index == position - 1)
                    choosePosition = position - 1
                }
            }
        } else {
            //设置数字指示器
            if (position == 0) {
                // In number style the counter shows the real page. Position 0 shows "3/3" when
                // mCount is 3.
                mViewPage.setCurrentItem(mCount, false)
                mNumberIndicatorView.text = "$mCount/$mCount"
                choosePosition = mCount
            } else if (position == mCount + 1) {
                mViewPage.setCurrentItem(1, false)
                mNumberIndicatorView.text = "1/$mCount"
                choosePosition = 1
            } else {
                // Pages 1 to mCount are real, so the position itself is the shown one-based
                // number.
                mNumberIndicatorView.text = "$position/$mCount"
                choosePosition = position - 1
            }
        }

        //设置文字
        mTitleView.text = mBannerTitles[position]

        //暴露监听
        pageChangeListener(mViewPage.currentItem - 1)
    }

    /**
     * Scroll progress is not used; all updates happen in onPageSelected.
     */
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    // 轮播图页面适配器，首尾两页为循环用的副本
    private inner class BannerPageAdapter(private val mChildViewList: List<SimpleDraweeView>) : PagerAdapter() {
        init {
            mChildViewList.forEachIndexed { index, view ->
                val page = when (index) {
                    // Maps each padded index to the real page it copies. With mCount 3, indices
                    // 0..4 become 3,1,2,3,1, and clicks report those minus one.
                    0 -> mCount
                    mCount + 1 -> 1
                    else -> index
                }
                view.setOnClickListener { mItemOnClick(page - 1) }
            }
        }

        /**
         * instantiateItem returns the view itself as the key, so an identity check is enough here.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean = view == any
        override fun getCount(): Int = mChildViewList.size
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(mChildViewList[position])
            return mChildViewList[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The view stays in mChildViewList, so a later instantiateItem can add it again.
            container.removeView(mChildViewList[position])
        }
    }
}
