/*
 * Shows the drawable named by the fitBg attribute filling this view. After a layout that changes
 * bounds, it decodes the drawable, crops off the bottom when the image is taller than the view's
 * aspect needs, and sets the result. The scale type starts as FIT_XY and becomes CENTER_CROP,
 * never back, when the image is flatter than the view.
 */
package com.game.fruittycoon.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.font.BitmapUtils
import com.game.fruittycoon.R

@SuppressLint("CustomViewStyleable")
class FitBgImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    var bgResId = 0

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable._FitBg)
        bgResId = ta.getResourceId(R.styleable._FitBg_fitBg, 0)
        ta.recycle()

        scaleType = ScaleType.FIT_XY
    }

    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Only decodes again when the bounds change, and only if a background resource was set
        // and the view has a width to scale to.
        if (changed && bgResId > 0 && width > 0) {
            val srcBitmap = BitmapFactory.decodeResource(context.resources, bgResId)
            val imgWidth = srcBitmap.width
            val imgHeight = srcBitmap.height

            // Image height that matches the view's aspect at the image's width, in integer math: a
            // 1080x1920 view and a 720x1600 image give 1920*720/1080 = 1280, so the image is
            // cropped to 720x1280.
            val vHeight = height * imgWidth / width

            var bgBitmap = srcBitmap
            if ((imgWidth != width || imgHeight != height) && vHeight < imgHeight) {
                val rect = Rect(0, 0, imgWidth, vHeight)
                bgBitmap = BitmapUtils.crop(srcBitmap, rect)
            }

            val imgRate = (bgBitmap.height * 1.0f) / bgBitmap.width
            val vRate = (height * 1.0f) / width
            if (imgRate < vRate) {
                scaleType = ScaleType.CENTER_CROP
            }
            setImageBitmap(bgBitmap)
        }
    }
}
