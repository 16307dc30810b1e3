/*
 * Base activity that registers itself with ActivityTask and sets the status-bar flags. It can wrap
 * the window in an ActivitySwipeLayout for swipe-back, then builds its content from subclass hooks
 * (designUiWithXml, designUiWithAnko, useUiModel, useDefaultUi). The order in onCreate is fixed:
 * the swipe wrapper goes in before setUi creates the content view. Fragments are shown through two
 * showFragment overloads; the hide/show overload shares preFragment with onBackPressed. Locale
 * comes from mAppLanguage, read once in attachBaseContext and changed by changeLanguage, and
 * onResume sets screen brightness from isNight.
 */
package www.crionline.cn.library.mvp.ui.activity

import android.animation.FloatEvaluator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.design.appBarLayout
import org.jetbrains.anko.design.coordinatorLayout

import www.tortaren.cn.library.language.isNight
import www.tortaren.cn.library.language.mAppLanguage
import www.crionline.cn.library.language.LanguageManager
import www.crionline.cn.library.mvp.ui.activity.listener.EnterAndExitAnimListener
import www.crionline.cn.library.mvp.ui.activity.listener.ResponseFragmentListener
import www.crionline.cn.library.mvp.ui.activity.listener.UiListener
import www.crionline.cn.library.mvp.ui.common.ActivitySwipeLayout
import www.crionline.cn.library.mvp.ui.common.UiDesignListener
import www.crionline.cn.library.mvp.ui.tools.getAppColor
import www.tortaren.cn.library.util.ActivityTask
import www.crionline.cn.library.util.getBrightness
import www.crionline.cn.library.util.setBrightness
import www.crionline.cn.powerlibary.R

/*
* any activity extends this class to use the default ui.
*/
abstract class CriUiActivity : AppCompatActivity(), UiListener,
    UiDesignListener, ResponseFragmentListener, EnterAndExitAnimListener {
    /**
     * These four views are assigned only while CriActivityModelUi builds the default layout, so
     * reading them in any other layout path throws UninitializedPropertyAccessException.
     */
    protected lateinit var mMiddleTextView: TextView
    protected lateinit var mToolbar: Toolbar
    protected lateinit var mFrameLayout: FrameLayout
    protected lateinit var mAppBarLayout: AppBarLayout

    /**
     * Initialised only when swipeEnable() returns true in onCreate.
     */
    private lateinit var mSwipeLayout: ActivitySwipeLayout
    private var mPreView: View? = null

    private val floatEvaluator: FloatEvaluator by lazy {
        FloatEvaluator()
    }

    private val mDecorView: View by lazy {
        window.decorView
    }

    private val mPreViewList: List<View> by lazy {
        arrayListOf<View>()
    }

    /**
     * Lazy, so the lookup happens on first access and is then cached; it must not be read before a
     * content view with R.id.root_view exists.
     */
    open val mRootView: ViewGroup by lazy {
        findViewById<ViewGroup>(R.id.root_view)
    }

    open val mParentView: View by lazy {
        find<View>(android.R.id.content)
    }

    private val mTranslateEnterAnimation: TranslateAnimation by lazy {
        // Enter slides from 0 to mTranslateX; the exit animation below runs the same 250 ms path
        // in reverse.
        val mAnimation = TranslateAnimation(0f, mTranslateX * 1.0f, 0f, 0f)
        mAnimation.interpolator = AccelerateDecelerateInterpolator()
        mAnimation.duration = 250
        return@lazy mAnimation
    }
    private val mTranslateExitAnimation: TranslateAnimation by lazy {
        val mAnimation = TranslateAnimation(mTranslateX * 1.0f, 0f, 0f, 0f)
        mAnimation.interpolator = AccelerateDecelerateInterpolator()
        mAnimation.duration = 250
        return@lazy mAnimation
    }

    // the previous view is shifted left by a third of the screen width
    private val mTranslateX: Int by lazy { -resources.displayMetrics.widthPixels / 3 }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and passed to ActivityTask again in finish, so every instance goes
        // through both calls.
        ActivityTask.getAppManager().addActivity(this)
        if (swipeEnable()) {
            initSwipeLayout()
        }
        hideStateBar()
        setUi()
        addPreContentView(mPreViewList)
    }

    override fun addPreContentView(mPreContentViews: List<View>) {
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // Called after super because a pending transition applies to the activity start or finish
        // that was just requested.
        activityEnterAnim()
    }

    override fun finish() {
        super.finish()
        activityExitAnim()
        ActivityTask.getAppManager().finishActivity(this)
    }

    override fun activityEnterAnim() {
        overridePendingTransition(0, 0)
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }

    override fun activityExitAnim() {
        overridePendingTransition(0, 0)
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    override fun swipeEnable(): Boolean = false

    override fun setSwipeEnable(mCanSwipe: Boolean) {
        // Valid only if swipeEnable() was true at creation; otherwise mSwipeLayout was never set
        // and this throws.
        mSwipeLayout.setSwipeEnable(mCanSwipe)
    }

    open fun onActivitySliding(mFraction: Float) {

    }

    // wraps the decor view's child in a swipe layout for swipe-back
    private fun initSwipeLayout() {
        // The decor view's first child is detached and handed to the swipe layout, which then
        // becomes the decor's only child.
        val mContentView = mDecorView as ViewGroup
        val mChildView = mContentView.getChildAt(0)
        mContentView.removeAllViews()
        mSwipeLayout = ActivitySwipeLayout(this, mChildView)
        mSwipeLayout.onSliding { mFraction ->
            onActivitySliding(mFraction)
            // Interpolates from mTranslateX to 0; with a 1080 px wide screen mTranslateX is -360,
            // so a fraction of 0.5 gives -180.
            mPreView?.translationX = floatEvaluator.evaluate(mFraction, mTranslateX, 0)
        }

        mSwipeLayout.onFinish {
            // A completed swipe goes through onBackPressed, so a non-empty fragment back stack is
            // popped before the activity finishes.
            onBackPressed()
        }
        mContentView.addView(mSwipeLayout)
    }

    override fun darkStateBarEnable(): Boolean = false
    override fun getStateBarColor(): Int = R.color.colorPrimary
    override fun useUiModel(): Boolean = true
    override fun designUiWithXml(): Int = 0
    override fun designUiWithAnko(): View? = null
    override fun getMiddleTitle(): String? = ""
    override fun useBlackNavigationIcon(): Boolean = false
    open fun useDefaultUi(): Boolean = true
    open fun getNewParentUiXml(): Int = 0

    @SuppressLint("InlinedApi")
    private fun hideStateBar() {
        if (darkStateBarEnable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 on this asks for dark status-bar icons; below 23 the flags are left
                // untouched in this branch.
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        } else {
            // Content is laid out behind the status bar.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    private fun setUi() {
        if (designUiWithXml() != 0 && designUiWithAnko() != null) {
            // Only one of the XML layout and the Anko view may be supplied.
            throw Exception("you just only one of them (designXmlUi() or designAnkoUi())")
        }

        if (useUiModel()) {
            if (useDefaultUi()) {
                // getStateBarColor returns a resource id, so it is applied as a background
                // resource on android.R.id.content.
                mParentView.setBackgroundResource(getStateBarColor())
                CriActivityModelUi().setContentView(this)
            } else {
                // The custom parent XML must contain R.id.root_view with at least one child if
                // designUiWithXml is also used, because the next step looks it up and inserts at
                // index 1.
                setContentView(getNewParentUiXml())
            }
            if (designUiWithXml() != 0) {
                // Index 1 places the inflated layout right after the app bar at index 0; passing
                // mRootView with attachToRoot false gives it the parent's layout params.
                mRootView.addView(layoutInflater.inflate(designUiWithXml(), mRootView, false), 1)
            }
        } else {
            // When neither hook supplies a layout, no content view is set in this branch.
            if (designUiWithAnko() != null) {
                CriActivityCustomerUi().setContentView(this)
            }
            if (designUiWithXml() != 0) {
                setContentView(designUiWithXml())
            }
        }
    }

    override fun responseFragmentEvent(mAny: Any?, mFragmentTag: String) {

    }

    protected fun showFragment(
        layoutId: Int,
        mTargetFragment: Fragment,
        popTag: String,
        shareElement: View? = null
    ) {
        val mFragmentTransaction = supportFragmentManager.beginTransaction()
        if (shareElement != null) {
            mFragmentTransaction.addSharedElement(
                shareElement,
                ViewCompat.getTransitionName(shareElement)!!
            )
        }
        // Replaces whatever is in layoutId and records the entry under popTag; unlike the next
        // overload, preFragment is left unchanged.
        mFragmentTransaction
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .replace(layoutId, mTargetFragment)
            .addToBackStack(popTag)
            .setReorderingAllowed(true)
            .commit()
    }

    private var preFragment: Fragment? = null

    protected fun showFragment(
        layoutId: Int,
        target: Fragment,
        fragmentTag: String
    ) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setReorderingAllowed(true)
        // Fragments are hidden and shown rather than replaced, so each keeps its view and state.
        // preFragment is only tracked by this overload and by onBackPressed.
        if (preFragment != null) {
            // When target is already preFragment nothing is hidden or added, yet an entry is still
            // pushed onto the back stack below.
            if (preFragment != target) {
                if (!target.isAdded) {
                    fragmentTransaction.hide(preFragment!!).add(layoutId, target, fragmentTag)
                } else {
                    fragmentTransaction.hide(preFragment!!).show(target)
                }
            }
        } else {
            fragmentTransaction.add(layoutId, target, fragmentTag)
        }
        fragmentTransaction.addToBackStack(null)
        // Allowed to commit after state has been saved, at the cost of losing this change if the
        // activity is recreated.
        fragmentTransaction.commitAllowingStateLoss()
        preFragment = target
    }

    override fun onBackPressed() {
        // A popped showFragment shows again the fragment it hid in the same container, so that one
        // is the previous fragment; with none left there, the next showFragment just adds.
        val mContainerId = preFragment?.id
        super.onBackPressed()
        preFragment = supportFragmentManager.fragments.lastOrNull { it.id == mContainerId && !it.isHidden }
        mPreView?.startAnimation(mTranslateExitAnimation)
    }

    override fun attachBaseContext(newBase: Context?) {
        // Runs before onCreate, so every resource lookup of this activity uses the context wrapped
        // with the language current at attach time; the non-null assertion throws on a null base.
        super.attachBaseContext(LanguageManager(newBase!!, mAppLanguage))
    }

    protected fun changeLanguage(
        mLanguage: String,
        alertHintMessage: () -> Unit,
        doThings: () -> Unit
    ) {
        // Example: with mAppLanguage "en", a call with "en" only runs alertHintMessage; a call
        // with "fr" stores "fr", removes all fragments in one transaction and then runs doThings.
        if (mAppLanguage != mLanguage) {
            mAppLanguage = mLanguage

            val ft = supportFragmentManager.beginTransaction()
            supportFragmentManager.fragments.forEach {
                ft.remove(it)
            }
            ft.commitAllowingStateLoss()

            // This activity's context was wrapped when it was attached, so doThings is where the
            // caller acts on the new language.
            doThings()
        } else {
            alertHintMessage()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isNight) {
            // At night a fixed level of 10 is set; otherwise the value getBrightness() returns is
            // set again.
            setBrightness(10)
        } else {
            setBrightness(getBrightness())
        }
    }

    private inner class CriActivityModelUi : AnkoComponent<CriUiActivity> {
        override fun createView(ui: AnkoContext<CriUiActivity>): CoordinatorLayout = with(ui) {
            coordinatorLayout {
                backgroundResource = android.R.color.white
                // This id is what mRootView finds, and the app bar below becomes its child at
                // index 0.
                id = R.id.root_view
                layoutParams =
                    CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                mAppBarLayout = appBarLayout(R.style.AppTheme_AppBarOverlay) {
                    lparams(width = matchParent, height = wrapContent)
                    // The 23 dp top padding moves the toolbar down from the top edge, which lies
                    // under the status bar after hideStateBar.
                    setPadding(0, dip(23), 0, 0)
                    gravity = Gravity.CENTER
                    mFrameLayout = frameLayout {
                        mToolbar = toolbar {
                            popupTheme = R.style.AppTheme_PopupOverlay
                            navigationIcon =
                                if (useBlackNavigationIcon()) ContextCompat.getDrawable(
                                    this@CriUiActivity,
                                    R.drawable.arrow_black
                                ) else ContextCompat.getDrawable(
                                    this@CriUiActivity,
                                    R.drawable.arrow_white
                                )
                            // The action-bar title is blanked so that only mMiddleTextView,
                            // stacked over the toolbar in the same FrameLayout, shows the title.
                            title = ""
                            setSupportActionBar(this)
                            setNavigationOnClickListener {
                                onBackPressed()
                            }
                        }.lparams(width = matchParent, height = dip(48))
                        mMiddleTextView = textView {
                            text = getMiddleTitle()
                            textColor = getAppColor(android.R.color.white)
                            textSize = 20F
                            gravity = Gravity.CENTER
                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                            gravity = Gravity.CENTER
                        }
                    }.lparams(width = matchParent, height = wrapContent)
                }

                // the view from designUiWithAnko() is added after the app bar
                if (designUiWithAnko() != null) {
                    // designUiWithAnko() is called again here, so if an override builds a new view
                    // on each call, the view added is this later one.
                    addView(designUiWithAnko())
                }
            }
        }
    }

    private inner class CriActivityCustomerUi : AnkoComponent<CriUiActivity> {
        override fun createView(ui: AnkoContext<CriUiActivity>) =
            designUiWithAnko()!!

    }
}
