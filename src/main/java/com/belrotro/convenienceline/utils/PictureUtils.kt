/*
 * Wraps the PictureSelector library to pick several images, to pick and crop an avatar, to preview
 * media, and to choose the file path to use for a picked item. Both picking entry points go
 * through `initDefault`, which builds a shared base configuration with the Glide image engine,
 * images only, a camera button, compression and no cropping. Each caller then overrides the
 * selection mode and crop settings. The picker opens only when `forResult` is called, and it hands
 * the chosen `LocalMedia` list to the callback. `previewMedia` opens the library's viewers by
 * media type, and `getMediaPath` picks among the output paths a `LocalMedia` may carry.
 */
package com.belrotro.convenienceline.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils
import com.belrotro.convenienceline.R

object PictureUtils {

    /**
     * Opens the picker in multi-select mode for up to `maxNum` images. Items in `selectData`
     * appear already checked, and a null `selectData` starts with nothing selected.
     */
    fun selectPictures(activity: Activity, maxNum: Int, selectData: List<LocalMedia>?, result: OnResultCallbackListener<LocalMedia>) {
        val selector = PictureSelector.create(activity)

        initDefault(selector, maxNum, selectData)
                .selectionMode(PictureConfig.MULTIPLE)// 多图模式
                .isEnableCrop(false)// 是否裁剪
                .forResult(result)
    }


    /**
     * Returns a configured model without opening anything, so the caller must finish the chain
     * with `forResult`. The saved photo format is a MIME type on Android Q and later, and a file
     * suffix before that.
     */
    private fun initDefault(selector: PictureSelector, maxNum: Int, selectData: List<LocalMedia>?): PictureSelectionModel =
            selector.openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .theme(R.style.picture_default_style)//主题样式
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
                    .maxSelectNum(maxNum)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .isPreviewImage(true)// 是否可预览图片
                    .isPreviewVideo(true)//是否可预览视频

                    .isZoomAnim(true)

                    .isCamera(true)// 是否显示拍照按钮
                    .imageFormat(if (SdkVersionUtils.isQ()) "image/jpeg" else ".jpg")// 拍照保存图片格式后缀
                    .isCompress(true)//是否组件- 自动对图片进行压缩
                    .isGif(false)//是否gif

                    .isOpenClickSound(false)// 是否开启点击声音
                    .selectionData(selectData)// 是否传入已选图片
                    .isPreviewEggs(true)//底部是否展示所有图片预览

                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步

                    .videoQuality(0)
                    .videoMaxSecond(15)//显示多少秒以内的视频
                    .videoMinSecond(2)//显示多少秒以上的视频
                    .recordVideoSecond(60)//录制视频秒数 默认60s

                    .isEnableCrop(false)//是否开启裁剪

    /**
     * 调用相册和相机选择头像
     */
    fun selectHeadImage(activity: Activity, result: OnResultCallbackListener<LocalMedia>) {
        // Reuses the base configuration with a limit of 1 and no previous selection. It then
        // switches to single mode with a 1:1 crop frame drawn under a circular dimmed layer, and
        // outputs the crop at quality 90.
        val selector = PictureSelector.create(activity)

        initDefault(selector, 1, null)
                .selectionMode(PictureConfig.SINGLE)// 单图模式
                .isEnableCrop(true)// 是否裁剪

                .withAspectRatio(1, 1)  //截图框比例
                .freeStyleCropEnabled(true) ////裁剪框是否可拖拽
                .circleDimmedLayer(true)// 是否圆形裁剪

                .cutOutQuality(90)// 裁剪输出质量 默认100

                .rotateEnabled(true)// 裁剪是否可旋转图片 默认true
                .scaleEnabled(true)// 裁剪是否可放大缩小图片

                .isDragFrame(false)//是否可拖动裁剪框

                .forResult(result)
    }

    /**
     * 图片预览
     * mimeType：媒体资源类型
     */
    fun previewMedia(activity: Activity, media: List<LocalMedia>, position: Int) {

        // When the library's shared config reports landscape orientation, a default model with a
        // limit of 4 is built again. That model is never opened with `forResult`.
        if (PictureSelectionConfig.getInstance().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            val selector = PictureSelector.create(activity)
            initDefault(selector, 4, null)
        }

        // `position` must be a valid index into `media`. Mime types that map to none of the three
        // constants below fall through and show nothing.
        when (PictureMimeType.getMimeType(media[position].mimeType)) {
            PictureConfig.TYPE_VIDEO -> { //视频预览
                PictureSelector.create(activity).externalPictureVideo(media[position].path)
            }
            PictureConfig.TYPE_AUDIO -> {//音频预览
                PictureSelector.create(activity).externalPictureAudio(media[position].path)
            }
            PictureConfig.TYPE_IMAGE -> {//图片预览
                // The image viewer gets the whole list and starts at `position`, so the user can
                // swipe to the other items.
                PictureSelector.create(activity)
                        .externalPicturePreview(position, media, 0)
            }
        }

    }

    /**
     * 返回相对应的图片路径
     */

    fun getMediaPath(media: LocalMedia): String {

        // The order of these checks decides the result. An item that is cropped but not compressed
        // gives `cutPath`. An item that is both cropped and compressed reaches the next branch and
        // gives `compressPath`. An item that is neither uses `androidQToPath` when it is
        // non-blank, and the raw `path` otherwise.
        return when {
            media.isCut && !media.isCompressed -> media.cutPath
            media.isCompressed -> media.compressPath
            media.androidQToPath.isNullOrBlank().not() -> media.androidQToPath
            else -> media.path
        }
    }
}
