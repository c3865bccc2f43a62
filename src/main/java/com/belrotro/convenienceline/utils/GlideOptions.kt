/*
 * Defines three shared Glide `RequestOptions` presets, each built once when the object is first
 * used. All three show the same placeholder, keep only the decoded resource in the disk cache, and
 * ask for high load priority. They differ only in whether the image is center-cropped and whether
 * an error drawable is set.
 */
package com.belrotro.convenienceline.utils

import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.belrotro.convenienceline.R

object GlideOptions {


    // 以下变量保存的还是RequestOptions类型的数据,是用链式编程的方式来设置配置的

    val pro = RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.shape_lable_f4)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .priority(Priority.HIGH)


    /**
     * Same as `pro` but without `centerCrop`, so the image keeps whatever scaling its target view
     * applies.
     */
    val preview = RequestOptions()
            .placeholder(R.drawable.shape_lable_f4)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .priority(Priority.HIGH)

    /**
     * Like `pro`, but a failed load shows the transparent color instead of leaving the
     * placeholder.
     */
    val multiple = RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.shape_lable_f4)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .error(R.color.transparent)
            .priority(Priority.HIGH)

}
