package com.daltezo.text.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log

import com.daltezo.text.PowerTextCore

import java.io.ByteArrayOutputStream

import org.scilab.forge.jlatexmath.core.AjLatexMath
import org.scilab.forge.jlatexmath.core.Insets
import org.scilab.forge.jlatexmath.core.TeXFormula

/**
 * Debug helpers for images: base64 round trips, resizing, and rendering LaTeX into bitmaps. Sizes
 * are in pixels unless noted otherwise.
 */
object ImgUtils {
    /**
     * The log tag begins with the device model, so latex logs from different devices can be told
     * apart.
     */
    private val LATEX_TAG = android.os.Build.MODEL + "_latex"

    /**
     * converts a given bitmap to base64 string
     * @param bitmap source bitmap
     * @return base64 string
     */
    fun convertBitmapToBase64(bitmap: Bitmap?): String? {
        if (bitmap == null) {
            return null
        }
        val ostream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect. The bytes decode back to the
        // same pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream)
        // DEFAULT inserts line breaks into the output. convertBase64ToBitmap decodes with the same
        // flag, so the two round-trip.
        return android.util.Base64.encodeToString(ostream.toByteArray(), android.util.Base64.DEFAULT)
    }

    /**
     * converts a given base64 string to bitmap
     * @param base64 base64 string
     * @return bitmap
     */
    fun convertBase64ToBitmap(base64: String): Bitmap? {
        if (TextUtils.isEmpty(base64)) {
            return null
        }
        var bitmap: Bitmap? = null
        try {
            // Malformed base64 throws here and is caught below, so the method returns null. Valid
            // base64 that is not an image makes decodeByteArray return null instead.
            val bitmapArray = android.util.Base64.decode(base64, android.util.Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * converts a given base64 string to a scaled drawable
     * @param base64 base64 string
     * @param scale scale factor for both axes
     * @return scaled drawable, or null if the string could not be decoded
     */
    fun convertBase64ToDrawable(base64: String, scale: Float): Drawable? {
        val bitmap = convertBase64ToBitmap(base64)
        if (bitmap != null) {
            //scale
            val bitmapScaled = scaleBitmap(bitmap, scale)
            return convertBitmap2Drawable(bitmapScaled)
        }
        return null
    }

    /**
     * Never returns null. An undecodable string gives a BitmapDrawable with no bitmap and no
     * bounds set, because validate passes the null through.
     */
    fun convertBase64ToDrawable(base64: String, validateWidth: Int, validateHeight: Int): Drawable {
        val bitmap = convertBase64ToBitmap(base64)
        return convertBitmap2Drawable(validate(bitmap, validateWidth, validateHeight))
    }

    fun convertBase64ToDrawable(base64: String,
                                validateWidth: Int,
                                validateHeight: Int, sx: Float, sy: Float): Drawable {
        val bitmap = convertBase64ToBitmap(base64)
        return convertBitmap2Drawable(validate(bitmap, validateWidth, validateHeight, sx, sy))
    }

    fun convertBitmapToDrawable(bitmap: Bitmap, validateWidth: Int, validateHeight: Int, sx: Float, sy: Float): Drawable {
        return convertBitmap2Drawable(validate(bitmap, validateWidth, validateHeight, sx, sy))
    }

    /**
     * wraps a bitmap into a drawable sized to the bitmap
     * @param bitmap source bitmap
     * @return drawable
     */
    fun convertBitmap2Drawable(bitmap: Bitmap?): Drawable {
        //create a BitmapDrawable object
        val bitmapDrawable = BitmapDrawable(PowerTextCore.context.resources, bitmap)
        // Bounds use the bitmap's raw pixel size, not its density-scaled intrinsic size. A
        // drawable wrapping null keeps its default empty bounds.
        if (null != bitmap) {
            bitmapDrawable.setBounds(0, 0, bitmap.width, bitmap.height)
        }
        return bitmapDrawable
    }

    /**
     * load a local drawable resource
     * @param imgRes drawable resource id
     * @param sx scale for the X axis
     * @param sy scale for the Y axis
     * @return drawable
     */
    @JvmOverloads
    fun createDrawable(imgRes: Int, sx: Float = 1f, sy: Float = 1f): Drawable {
        //create a BitmapDrawable object
        return convertBitmap2Drawable(scaleBitmap(createBitmap(imgRes), sx, sy))
    }


    /**
     * load a local bitmap resource
     * @param imgRes drawable resource id
     * @return bitmap
     */
    fun createBitmap(imgRes: Int): Bitmap {
        //create the bitmap from a resource
        val bitmap: Bitmap = BitmapFactory.decodeResource(PowerTextCore.context.resources, imgRes)
        return bitmap
    }

    /**
     * load a local bitmap resource
     * @param imgRes drawable resource id
     * @param sx scale for the X axis
     * @param sy scale for the Y axis
     * @return scaled bitmap
     */
    fun createBitmap(imgRes: Int, sx: Float, sy: Float): Bitmap {
        //create the bitmap from a resource
        val bitmap: Bitmap = BitmapFactory.decodeResource(PowerTextCore.context.resources, imgRes)
        //scaled bitmap
        val bitmapScaled = scaleBitmap(bitmap, sx, sy)
        return bitmapScaled
    }

    /**
     * validate bitmap
     * @param rawBmp source bitmap
     * @param validateWidth target width, or -1 to only apply sx/sy
     * @param validateHeight target height, or -1 to only apply sx/sy
     * @param sx extra scale for the X axis
     * @param sy extra scale for the Y axis
     * @return scaled bitmap, or null if rawBmp is null
     */
    @JvmOverloads
    fun validate(rawBmp: Bitmap?, validateWidth: Int, validateHeight: Int, sx: Float = 1f, sy: Float = 1f): Bitmap? {
        if (rawBmp == null) {
            return null
        }
        // Each axis is scaled on its own, so aspect ratio is not kept. Example: 100x50 with target
        // 200x200 and sx = sy = 1 gives factors 2 and 4, so 200x200. With sx = 0.5 the width
        // becomes 100.
        val bmpWidth = rawBmp.width
        val bmpHeight = rawBmp.height
        var finalBmp: Bitmap? = null
        // The exact-size branch runs only when both targets are set. If either one is -1, only sx
        // and sy are applied.
        if (validateWidth != -1 && validateHeight != -1) {
            finalBmp = scaleBitmap(rawBmp, validateWidth * sx / bmpWidth, validateHeight * sy / bmpHeight)
        } else {
            // sx might not be completely equal to sy
            finalBmp = scaleBitmap(rawBmp, sx, sy)
        }
        return finalBmp
    }


    /**
     * scale the given bitmap by given factor
     * @param bitmap bitmap to be scaled
     * @param scale scale factor for both axes
     * @return scaled bitmap
     */
    fun scaleBitmap(bitmap: Bitmap, scale: Float): Bitmap {
        //resize the bit map
        return scaleBitmap(bitmap, scale, scale)
    }

    /**
     * scale the given bitmap by matrix
     * @param bitmap bitmap to be scaled
     * @param sx x Scale factor by which to scale the X axis.
     * @param sy y Scale factor by which to scale the Y axis.
     * @return scaled bitmap
     */
    fun scaleBitmap(bitmap: Bitmap, sx: Float, sy: Float): Bitmap {
        // With a factor of 1 the same instance is returned, so callers cannot assume they get a
        // new bitmap.
        if (sx == 1.0f && sy == 1.0f) {
            return bitmap
        }
        // A bitmap with no pixels is returned as is rather than passed to createBitmap.
        if (bitmap.width <= 0 || bitmap.height <= 0) {
            return bitmap
        }
        var finalBmp: Bitmap? = null
        sMatrix.reset()
        sMatrix.postScale(sx, sy)
        // Passing true filters the pixels while scaling, giving a smoother result than
        // nearest-neighbour.
        finalBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height,
                sMatrix, true);
        if (bitmap.isRecycled()) {
            bitmap.recycle()
        }
        return finalBmp
    }

    /**
     * One Matrix is reset and reused by every scaleBitmap call, so those calls must not run at the
     * same time.
     */
    private val sMatrix = Matrix()


    /**
     * convert latex to a bitmap
     * @param latex latex
     * @param color text color
     * @param bgColor background color
     * @param designSize text size
     * @param typeFace typeface
     * @param density screen density
     * @return bitmap with latex content.
     */
    fun latex2Bitmap(latex: String, color: Int, bgColor: Int, designSize: Float, typeFace: Typeface, density: Float): Bitmap? {
        // Insets are 5 px at the reduced size. After latex2Bitmap scales by density they become 5
        // * density, e.g. 15 px at density 3.
        return latex2Bitmap(latex, color, bgColor, designSize, 1.0f, 1.0f, typeFace, density, Insets(5, 5, 5, 5))
    }

    /**
     * convert latex to a bitmap
     * @param latex latex
     * @param color text color
     * @param bgColor background color
     * @param latexSize text size
     * @param widthScale scale applied to the icon width
     * @param heightScale scale applied to the icon height
     * @param typeFace typeface
     * @param density screen density
     * @param insets the space between the text and the border of image.
     * @return bitmap with latex content.
     */
    fun latex2Bitmap(latex: String, color: Int, bgColor: Int, latexSize: Float, widthScale: Float, heightScale: Float, typeFace: Typeface, density: Float, insets: Insets): Bitmap? {
        var result: Bitmap? = null
        val paint = AjLatexMath.getPaint()
        paint.setColor(color)
        paint.setTypeface(typeFace)
        val teXFormula = TeXFormula.getPartialTeXFormula(latex)
        val teXIcon = teXFormula.TeXIconBuilder()
                .setStyle(0)
                .setPixelSize(latexSize / density)
                .setWidth(9, 100f, 0)
                .setIsMaxWidth(true)
                .setInterLineSpacing(9, 5f)
                .build()
        // Insets must be set before iconWidth and iconHeight are read, so that the padding is
        // included in the bitmap size.
        teXIcon.setInsets(insets)
        // Sizes are truncated and rounded up to an even number, e.g. 101.7 becomes 102. Any
        // measure in [0, 1] becomes 1.
        val width = SizeUtils.oddIntToUpperEven(teXIcon.iconWidth * widthScale)
        val height = SizeUtils.oddIntToUpperEven(teXIcon.iconHeight * heightScale)
        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        if (image != null) {
            val g2 = Canvas(image)
            g2.drawColor(bgColor)
            teXIcon.paintIcon(g2, 0, 0)
            //scale bitmap
            var scaleBmp = scaleBitmap(image, density)
            result = scaleBmp
            Log.i(LATEX_TAG, "latex = [${latex}]; width = [${scaleBmp.width}]; height = [${scaleBmp.height}]")
        }
        return result
    }
}
