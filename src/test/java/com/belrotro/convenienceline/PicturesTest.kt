/*
 * Checks PictureUtils' picker and preview entry points, its choice of media path, and
 * LoginViewMode's phone LiveData. Picker tests read the activity started after each call and the
 * PictureSelectionConfig singleton that the call left behind. Each config assertion therefore has
 * to follow its call directly, before the next call overwrites the singleton. The path test walks
 * one LocalMedia through flag combinations to pin the order in which getMediaPath prefers its
 * paths.
 */
package com.belrotro.convenienceline

import com.belrotro.convenienceline.utils.PictureUtils
import com.belrotro.convenienceline.viewmode.LoginViewMode
import com.belrotro.convenienceline.views.activity.AboutActivity
import com.luck.picture.lib.PictureExternalPreviewActivity
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.PictureVideoPlayActivity
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** PictureUtils and LoginViewMode's phone. */
class PicturesTest : AppTest() {
    /**
     * A no-op result listener; these tests only look at which activity is started, never at a
     * delivered result.
     */
    private val ignore = object : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>) {}
        override fun onCancel() {}
    }

    /** PictureSelector ignores a call within 800 ms of the one before. */
    private fun opened(screen: AboutActivity, open: () -> Unit): String {
        Thread.sleep(850)
        open()
        return shadowOf(screen).nextStartedActivity.component!!.className
    }

    @Test
    fun pictures_pickersAndPreviewByMimeType() {
        val screen = Host.start<AboutActivity>()
        assertEquals(PictureSelectorActivity::class.java.name, opened(screen) { PictureUtils.selectPictures(screen, 3, null, ignore) })
        // Multiple selection with at most 3 items and no crop, against single selection of 1 item
        // with crop for the head image below.
        PictureSelectionConfig.getInstance().run { assertEquals(listOf(PictureConfig.MULTIPLE, 3, 0), listOf(selectionMode, maxSelectNum, if (enableCrop) 1 else 0)) }
        assertEquals(PictureSelectorActivity::class.java.name, opened(screen) { PictureUtils.selectHeadImage(screen, ignore) })
        PictureSelectionConfig.getInstance().run { assertEquals(listOf(PictureConfig.SINGLE, 1, 1), listOf(selectionMode, maxSelectNum, if (enableCrop) 1 else 0)) }

        val video = LocalMedia.parseHttpLocalMedia("/sdcard/a.mp4", "video/mp4")
        val image = LocalMedia.parseHttpLocalMedia("/sdcard/a.jpg", "image/jpeg")
        // Preview chooses its activity by the MIME type of the item at the given index. Index 1 is
        // the video and opens the player; index 0 is the image and opens the external previewer.
        assertEquals(PictureVideoPlayActivity::class.java.name, opened(screen) { PictureUtils.previewMedia(screen, arrayListOf(image, video), 1) })
        assertEquals(PictureExternalPreviewActivity::class.java.name, opened(screen) { PictureUtils.previewMedia(screen, arrayListOf(image, video), 0) })
    }

    @Test
    fun mediaPath_compressedThenCutThenAndroidQThenPath() {
        val media = LocalMedia().apply { path = "p"; cutPath = "c"; compressPath = "z"; androidQToPath = "q" }
        val paths = listOf(true to true, true to false, false to false).map { (cut, compressed) ->
            media.isCut = cut
            media.isCompressed = compressed
            PictureUtils.getMediaPath(media)
        }
        // Traced: compressed and cut both set gives "z", so compression wins. Cut alone gives "c".
        // Neither gives "q". Blanking androidQToPath then leaves only the plain path "p".
        media.androidQToPath = ""
        assertEquals(listOf("z", "c", "q", "p"), paths + PictureUtils.getMediaPath(media))
    }

    @Test
    fun loginViewMode_phoneLiveData() {
        val seen = mutableListOf<String>()
        LoginViewMode().phoneNum().observeForever { seen.add(it) }
        assertEquals(listOf("1522222222222"), seen)
    }
}
