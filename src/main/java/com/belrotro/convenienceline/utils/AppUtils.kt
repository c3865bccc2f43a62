package com.belrotro.convenienceline.utils

import android.content.Context

object AppUtils {

    /** Converts dp to whole pixels for the screen's density. */
    fun dp2px(context: Context, dp: Float): Int {
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun dp2px(context: Context, dp: Int): Int = dp2px(context, dp.toFloat())
}
