package com.belrotro.convenienceline

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (no test): `mvn test -Dtest=AppStart`. Starts the server stand-in, launches the
 * app from LaunchActivity under Robolectric, waits for the home tab's data, saves a screenshot to
 * target/start/main.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val main = Host.launch()
        // The screenshot waits until both the provider rows and the marquee show items, for at
        // most 10 s.
        Host.idleUntil(10000) {
            (main.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0) > 0 &&
                (main.findViewById<android.view.ViewGroup>(R.id.marqueeView)?.childCount ?: 0) > 0
        }
        val root = main.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Drawing real pixels needs the NATIVE graphics mode set on the class.
        root.draw(Canvas(bitmap))
        // mkdirs creates target/start, relative to the working directory, when it is missing.
        val file = File("target/start/main.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
        println("On the screen:")
        Host.texts(main).forEach { println("  $it") }
        // Stops the server started by Host.launch.
        Host.server.stop()
    }
}
