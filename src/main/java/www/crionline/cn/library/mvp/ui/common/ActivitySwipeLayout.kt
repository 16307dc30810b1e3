package www.crionline.cn.library.mvp.ui.common

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.support.v4.view.ViewCompat
import android.support.v4.widget.ViewDragHelper
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import org.jetbrains.anko.dip

/**
 * 带有页面滑动关闭的布局
 */
class ActivitySwipeLayout : FrameLayout {

    /**
     * 拖动辅助类
     * Sensitivity is 0.5f, the helper's lower touch-slop setting. It is made on first use, so a
     * layout inflated from XML has one too.
     */
    private val mViewDragHelper: ViewDragHelper by lazy { ViewDragHelper.create(this, 0.5f, ViewDragCallBack()) }
    /**
     * Activity View
     */
    private lateinit var mContentView: View
    /**
     * 阴影View
     */
    private lateinit var mShadowView: CardView
    /**
     * 结束事件回调
     */
    private lateinit var mOnFinish: () -> Unit
    /**
     * 拖拽偏移量
     */
    private var mFraction: Float = 0.toFloat()
    /**
     * Activity滑动距离
     */
    private var mLeftOffset: Int = 0
    /**
     * 阴影宽度
     */
    private val mShadowWidth: Int by lazy { dip(10) }
    /**
     * 阴影开始颜色
     */
    private val mShadowStartColor: Int by lazy { -0x1000000 }
    /**
     * 阴影结束颜色
     */
    private val mShadowEndColor: Int by lazy { 0x00000000 }
    /**
     * 阴影Drawable
     */
    private val mShadowDrawable: GradientDrawable by lazy {
        GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(mShadowStartColor, mShadowEndColor))
    }
    /**
     * 滑动过程回调
     */
    private lateinit var mOnSliding: (Float) -> Unit

    private var mSwipe = true

    fun setSwipeEnable(mCanSwipe: Boolean) {
        mSwipe = mCanSwipe
    }

    /**
     * 页面滑动取消Activity，并调用此方法从堆栈移除
     * @param mOnFinish 事件处理
     */
    fun onFinish(mOnFinish: () -> Unit) {
        this@ActivitySwipeLayout.mOnFinish = mOnFinish
    }

    /**
     * 页面滑动拖动监听回调
     * @param mOnSliding 事件处理，参数为拖动偏移量数值
     */
    fun onSliding(mOnSliding: (Float) -> Unit) {
        this@ActivitySwipeLayout.mOnSliding = mOnSliding
    }

    /**
     * 计算移动最大距离
     */
    private val mRange: Int by lazy { measuredWidth / 3 * 2 }

    private val mColorFloatEvaluator: ArgbEvaluator by lazy { ArgbEvaluator() }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Only this constructor wraps mChildView in the shadow card.
     */
    constructor(context: Context?, mChildView: View) : super(context) {
        init(mChildView)
    }


    /**
     * 初始化阴影View及拖动辅助类
     */
    private fun init(mChildView: View) {
        mContentView = mChildView
        mShadowView = CardView(context)
        mShadowView.setRadius(0.toFloat())
        // The card has square corners and a 12dp elevation, so its edge casts a shadow over
        // whatever lies behind.
        mShadowView.cardElevation = context.dip(12).toFloat()
        mShadowView.addView(mContentView)
        addView(mShadowView)
        // onDraw draws the shadow, and a view group skips onDraw unless this is cleared.
        setWillNotDraw(false)
    }

    private inner class ViewDragCallBack : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Only the card that wraps the content can be dragged; a layout from XML has none.
            return this@ActivitySwipeLayout::mShadowView.isInitialized && child == mShadowView
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // Vertical movement is always pinned to 0.
            return 0
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // Clamping at 0 lets the card move only to the right. mLeftOffset keeps the clamped offset.
            mLeftOffset = if (left < 0) 0 else left
            return mLeftOffset
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            // mRange is two thirds of the width measured at first use. For example, a width of
            // 1080 gives 720.
            return mRange
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            super.onViewPositionChanged(changedView, left, top, dx, dy)

            // With left 360 and a range of 720, the fraction is 0.5. The sliding callback fires
            // only up to the range, so it receives values from 0 to 1.
            mFraction = Math.abs(1.0f * changedView.left / mRange)
            if (changedView.left <= mRange) {
                mOnSliding(mFraction)
            }
            // Finish fires only when the card lands exactly on the layout width, which is the
            // target of the settle animations below.
            if (changedView.left == width) {
                mOnFinish()
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            super.onViewReleased(releasedChild, xvel, yvel)
            // 判断是否是快速滑动，快速滑动直接finishActivity
            if (xvel > yvel && xvel >= 100) {
                if (mViewDragHelper.smoothSlideViewTo(releasedChild, width, top)) {
                    ViewCompat.postInvalidateOnAnimation(this@ActivitySwipeLayout)
                }
            }
            // Otherwise releases past mRange slide the card to the full width, which triggers
            // finish. Releases short of it slide the card back to 0.
            else if (releasedChild.left > mRange) {
                if (mViewDragHelper.smoothSlideViewTo(releasedChild, width, top)) {
                    ViewCompat.postInvalidateOnAnimation(this@ActivitySwipeLayout)
                }
            } else {
                if (mViewDragHelper.smoothSlideViewTo(this@ActivitySwipeLayout, 0, top)) {
                    ViewCompat.postInvalidateOnAnimation(this@ActivitySwipeLayout)
                }
                if (mViewDragHelper.smoothSlideViewTo(releasedChild, 0, top)) {
                    ViewCompat.postInvalidateOnAnimation(this@ActivitySwipeLayout)
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawShadow(canvas!!)
    }

    /**
     * 绘制阴影
     * @param mCanvas 画布
     */
    private fun drawShadow(mCanvas: Canvas) {
        // The black-to-transparent gradient spans five shadow widths and is shifted left by one.
        // For example, with 10dp it covers -10dp to 40dp.
        mShadowDrawable.setBounds(0, 0, mShadowWidth * 5, height)
        with(mCanvas) {
            save()
            translate(-mShadowWidth * 1.0f, 0f)
            mShadowDrawable.draw(this)
            restore()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (mSwipe)
            mViewDragHelper.shouldInterceptTouchEvent(ev!!)
        else
            super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Always returning true keeps the rest of the gesture flowing to the drag helper.
        performClick()
        mViewDragHelper.processTouchEvent(event!!)
        return true
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    override fun computeScroll() {
        super.computeScroll()
        // This keeps the settle animation running frame by frame until the helper reports it is
        // done.
        if (mViewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }
}
