/*
 * Shows a dialog with a caller-supplied message and a close icon. The constructor's text is
 * written into the layout in onCreate, tapping the close icon dismisses the dialog, and show()
 * then stretches the window to full width and centres it.
 */
package com.belrotro.convenienceline.views.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.belrotro.convenienceline.R

class InDevelopmentDialog(context: Context, themeResId: Int, val text: String): AlertDialog(context, themeResId),View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_in_development)
        val closeIv = findViewById<ImageView>(R.id.close)
        closeIv.setOnClickListener(this)

        val textTv = findViewById<TextView>(R.id.text_tv)
        textTv.text = text
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close -> {
                dismiss()
            }
        }
    }
    /**
     * The sizing is applied after super.show(), so it acts on the window the dialog has just
     * displayed: width fills the parent, height wraps the content.
     */
    override fun show() {
        super.show()
        val window = window
        val wl = window?.attributes
        wl?.height = WindowManager.LayoutParams.WRAP_CONTENT
        wl?.width = WindowManager.LayoutParams.MATCH_PARENT
        wl?.gravity = Gravity.CENTER
        window?.attributes = wl
    }
}
