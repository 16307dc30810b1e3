package www.tortaren.cn.library.widget.banner

/**
 * Where CriBannerView puts its page indicator, and whether it shows dots, lines or a page number.
 */
enum class IndicatorType { BOTTOM_CIRCLE, TOP_CIRCLE, TOP_LINE, BOTTOM_LINE, RIGHT_NUMBER }
