/*
 * Draws outlined text by stacking two text views. A hidden TextView built from the same attributes
 * is filled and stroked in the stroke color and drawn first, then this view draws its own text
 * over it. Measure, layout, layout params, text and letter spacing are passed on to that copy so
 * both stay aligned. updatePaint must run after the stroke width, color, typeface or size change,
 * so the copy is restyled.
 */
package com.game.fruittycoon.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.font.TypefaceCache
import com.game.fruittycoon.R

class StrokeTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /**
     * Never attached to a parent; this view measures, lays out and draws it itself, and only when
     * strokeWidth is not zero.
     */
    lateinit var backGroundText: TextView
    var strokeWidth = 0
    /**
     * Color string for Color.parseColor; while it is empty, no stroke paint is set up.
     */
    var strokeColor = ""
    var textFont = ""

    init {
        backGroundText = TextView(context, attrs)
        init(context, attrs)
        updatePaint()
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView)
        strokeWidth = ta.getDimensionPixelSize(R.styleable.StrokeTextView_strokeWidth, 0)
        strokeColor = ta.getString(R.styleable.StrokeTextView_strokeColor) ?: ""
        textFont = ta.getString(R.styleable.StrokeTextView_textFont) ?: ""
        if (textFont.isNotEmpty()) {
            typeface = TypefaceCache.loadTypeface(resources.assets, textFont)
        }
        includeFontPadding = false
        backGroundText.includeFontPadding = false
        // Turns the two-character sequence backslash n, as written in XML text, into real line
        // breaks.
        text = text.toString().replace("\\n", "\n")
        // Stroked non-numeric text gets extra letter spacing so the widened glyph outlines do not
        // touch, unless the layout already set a spacing.
        if (strokeWidth != 0 && !isNumeric(text.toString()) && letterSpacing == 0f) {
            letterSpacing = 0.12f
            backGroundText.letterSpacing = 0.12f
        }
        ta.recycle()
    }

    /**
     * True when every character is a digit, '.' or '+', so an empty string counts as numeric.
     */
    private fun isNumeric(str: String): Boolean {
        for (c in str) {
            if (!Character.isDigit(c) && c.toString() != "." && c.toString() != "+") {
                return false
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        if (strokeWidth != 0) {
            // 绘制背景
            backGroundText.draw(canvas)
        }
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (strokeWidth != 0) {
            backGroundText.layout(left, top, right, bottom)
        }
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (strokeWidth != 0) {
            // Copies the current text into the copy before measuring, so both lay out the same
            // string.
            if (backGroundText.text == null || backGroundText.text != text) {
                backGroundText.text = text
                postInvalidate()
            }
            backGroundText.measure(widthMeasureSpec, heightMeasureSpec)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        backGroundText.layoutParams = params
        super.setLayoutParams(params)
    }

    // Called by the superclass constructor before the stroke view exists
    public override fun setText(text: CharSequence?, type: BufferType) {
        if (::backGroundText.isInitialized) backGroundText.text = text
        super.setText(text, type)
    }

    fun updateLetterSpacing(letterSpacing: Float) {
        super.setLetterSpacing(letterSpacing)
        backGroundText.letterSpacing = letterSpacing
        updatePaint()
        invalidate()
    }

    fun updatePaint() {
        // Skipped while the width or color is unset; Color.parseColor throws
        // IllegalArgumentException on a color string it does not know.
        if (strokeWidth > 0 && strokeColor.isNotEmpty()) {
            val paint = backGroundText.paint
            paint.strokeWidth = strokeWidth.toFloat()
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.typeface = typeface
            paint.textSize = textSize
            backGroundText.setTextColor(Color.parseColor(strokeColor))
            backGroundText.gravity = gravity
        }
    }

    fun updateStrokeColor(color: String) {
        this.strokeColor = color
        updatePaint()
        invalidate()
    }

    /**
     * Unlike the constructor, this resets letter spacing to zero for numeric text or zero width,
     * overriding any spacing set earlier.
     */
    fun updateStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth
        if (strokeWidth != 0 && !isNumeric(text.toString())) {
            super.setLetterSpacing(0.12f)
            backGroundText.letterSpacing = 0.12f
        } else {
            super.setLetterSpacing(0f)
            backGroundText.letterSpacing = 0.0f
        }
        updatePaint()
        invalidate()
    }
}
