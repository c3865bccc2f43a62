/*
 * Asks the user to update the app and opens UpdateAppActivity when confirm is tapped. When force
 * is true, the close icon and cancel button are hidden. Back presses and outside taps are disabled
 * in every mode, so a forced dialog offers no control of its own that dismisses it. Otherwise,
 * close and cancel both dismiss it. show() widens the window to full width and centres it once it
 * is displayed.
 */
package com.belrotro.convenienceline.views.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.views.activity.UpdateAppActivity
import com.wj.ktutils.startActivity

class UpdateDialog(context: Context, themeResId: Int, val force: Boolean): AlertDialog(context, themeResId), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update)
        val closeIv = findViewById<ImageView>(R.id.close)
        closeIv.setOnClickListener(this)
        findViewById<TextView>(R.id.cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.confim).setOnClickListener(this)

        // Cancelling is off for both values of force, so among this dialog's own inputs only the
        // close and cancel controls call dismiss.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<ImageView>(R.id.close).visibility = if(force) View.GONE else View.VISIBLE
        // Cancel copies the close icon's visibility, so both are GONE together when force is true
        // and VISIBLE together otherwise.
        findViewById<TextView>(R.id.cancel).visibility = findViewById<ImageView>(R.id.close).visibility

    }
    override fun show() {
        super.show()
        val window = window
        val wl = window?.attributes
        wl?.height = WindowManager.LayoutParams.WRAP_CONTENT
        wl?.width = WindowManager.LayoutParams.MATCH_PARENT
        wl?.gravity = Gravity.CENTER
        window?.attributes = wl
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.close, R.id.cancel -> {
                dismiss()
            }
            R.id.confim -> {
                // Confirm starts UpdateAppActivity without calling dismiss, so the dialog is left
                // showing.
                context.startActivity<UpdateAppActivity>()
            }
        }
    }
}
