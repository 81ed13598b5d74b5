/*
 * Static bitmap helpers: a numbered icon drawable built from a drawable resource, scaling by
 * factors or toward a design size, JPEG quality compression under a size limit, view snapshots,
 * thumbnails and screen size. The icon path runs createRecIndexBitmap, then scaleMixedBitmap, then
 * convertBitmap2Drawable, and a null from the first step flows through to a drawable without
 * bounds. sPaint, sCanvas and sMatrix are shared statics that each call reconfigures, so calls
 * running at the same time would share them. createRecIndexBitmap recycles the resource it
 * decodes, and scaleBitmap recycles its input whenever it returns a new bitmap.
 */
package com.xh.module.taskrewardstu.widget.ptc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.xh.module.taskrewardstu.R;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {
    /**
     * Design size in dp passed to scaleMixedBitmap for index icons; these are mutable statics, so
     * a change affects every later call.
     */
    public static int SQUARE_INDEX_WIDTH = 28;
    public static int SQUARE_INDEX_HEIGHT = 28;

    /**
     * Each createRecIndexBitmap call overwrites its color and text size.
     */
    public static TextPaint sPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private static Canvas sCanvas = new Canvas();
    private static Matrix sMatrix = new Matrix();

    private BitmapUtils() {
    }

    /**
     * paintWidth and paintHeight are scale factors, not sizes; under the new-version adaptation
     * they multiply the 28 x 28 design size instead of the resource size.
     */
    public static Drawable createSquareIndexDrawable(int resId, int color, String index,
                                                     float paintWidth, float paintHeight) {
        Bitmap sourceBitmap = createRecIndexBitmap(XhBaseApplication.getXhBaseApplication(), resId, color, index);
        Bitmap mixedBitmap = scaleMixedBitmap(sourceBitmap, paintWidth, paintHeight, SQUARE_INDEX_WIDTH, SQUARE_INDEX_HEIGHT);
        return convertBitmap2Drawable(mixedBitmap);
    }

    /**
     * Bitmap转Drawable
     */
    public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(XhBaseApplication.getXhBaseApplication().getResources(), bitmap);
        if (bitmap != null) {
            // 左上角为(0, 0)，宽高与bitmap一致
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        return drawable;
    }

    /**
     * Scales by factors: a 100 x 50 bitmap with 1.5 and 2 gives 150 x 100, and the source is
     * recycled once the new one exists.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float paintWidth, float paintHeight) {
        if (bitmap == null) {
            return null;
        }
        // Factors of exactly 1 return the input object itself, not recycled.
        if (paintWidth == 1 && paintHeight == 1) {
            //不需要缩放
            return bitmap;
        }
        // Reset first, since sMatrix is shared with createRecIndexBitmap and may still hold an
        // earlier scale.
        sMatrix.reset();
        sMatrix.postScale(paintWidth, paintHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), sMatrix, true);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return scaledBitmap;
    }

    private static final String MIXED_BITMAP = "mixedBitmap";
    private static final String LATEX_TAG = Build.MODEL + "_latex";

    public static Bitmap scaleMixedBitmap(Bitmap bitmap, float paintWidth, float paintHeight,
                                          int designWidth, int designHeight) {
        if (bitmap == null) {
            return null;
        }
        LogUtils.i(MIXED_BITMAP, "源bitmap = [" + bitmap.getWidth() + "_" + bitmap.getHeight() + "], sx = [" + paintWidth + "], sy = [" + paintHeight + "], designWidth = [" + designWidth + "], designHeight = [" + designHeight + "]");
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
                /*
                    设计宽高根据屏幕分辨率转换为对应的px，精确到浮点数，不四舍五入，
                    再与实际宽/高相比，得出最终的宽与高的缩放比例
                */
            float designWidthPx = TextViewAdaptationUtil.dpSpToPxForcePrecision(designWidth);
            float designHeightPx = TextViewAdaptationUtil.dpSpToPxForcePrecision(designHeight);
            // Turns the factor into a ratio against the real size: if the design width comes to
            // 56.0 px, a 112 px wide bitmap with paintWidth 1 gets 56 * 1 / 112 = 0.5, giving a 56
            // px wide result.
            paintWidth = designWidthPx * paintWidth / bitmap.getWidth();
            paintHeight = designHeightPx * paintHeight / bitmap.getHeight();
        }
        Bitmap scaledBitmap = scaleBitmap(bitmap, paintWidth, paintHeight);
        LogUtils.i(MIXED_BITMAP, "mixed_bitmap = [" + scaledBitmap.getWidth() + "_" + scaledBitmap.getHeight() + "], sx = [" + paintWidth + "], sy = [" + paintHeight + "], designWidth = [" + designWidth + "], designHeight = [" + designHeight + "]");

        return scaledBitmap;
    }

    /**
     * 创建连续排题序号文字矩形
     *
     * @param textColor 序号文字颜色
     * @param index     序号
     * @return 返回序号连续矩形Bitmap
     */
    public static Bitmap createRecIndexBitmap(Context context, int resId, int textColor, String index) {
        // Draws onto a new blank bitmap the size of the resource and recycles the decoded source
        // before returning. An empty index returns a blank bitmap with no background drawn.
        // 通过BitmapFactory.decodeResource加载出来的bitmap是immutable的，
        // 通过Bitmap.createBitmap创建的bitmap是mutable
        Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (sourceBitmap == null) {
            return null;
        }
        // Identity matrix, so the background is drawn at (0, 0) unscaled.
        sMatrix.reset();

        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, sourceBitmap.getConfig());
        sCanvas.setBitmap(bitmap); // 在新建的透明bitmap上绘制
        sPaint.setColor(textColor);
        sPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.dp_18));

        if (!TextUtils.isEmpty(index)) {
            float textWidth = sPaint.measureText(index, 0, index.length());
            float textHeight = sPaint.descent() - sPaint.ascent();
            // width / 2 is integer division; for a 56 px wide bitmap and 20 px of text, baseX is
            // 28 - 10 = 18.
            float baseX = width / 2 - textWidth / 2;
            // The background goes first so the index text is painted over it.
            sCanvas.drawBitmap(sourceBitmap, sMatrix, sPaint);
            // Centers the text box vertically: with height 56, ascent -19 and descent 5,
            // textHeight is 24 and baseY is 28 - 5 + 12 = 35, so the glyphs span 16 to 40 around
            // row 28.
            float baseY = height / 2 - sPaint.descent() + textHeight / 2;
            sCanvas.drawText(index, 0, index.length(), baseX, baseY, sPaint);
        }

        if (!sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        return bitmap;
    }

    /**
     * 质量压缩图片并写回原文件
     */
    public static void compressImage(File file) {
        // Overwrites the file in place with JPEG data whatever its original format, lowering
        // quality from 80 by 10 while the output is over 200 KB; quality 0 is the last tried.
        // Write errors are printed, not thrown.
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 80;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // The KB count is truncated, so the loop ends once the output is under 201 * 1024 bytes.
        while (baos.toByteArray().length / 1024 > 200 && options > 0) {
            baos.reset();
            // 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(baos.toByteArray());
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片质量压缩
     */
    public static Bitmap compressImage(Bitmap image) {
        // Returns a new bitmap decoded from the compressed bytes and leaves the input neither
        // changed nor recycled.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // Quality is lowered after each compression, so the first loop pass repeats 100 and the
        // last one tried is 0, with a 100 KB limit.
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩，质量0为止
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * 按比例大小压缩
     */

    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设为true，只读取尺寸
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f

        // 缩放比，由于是固定比例缩放，只用高或者宽其中一个即可
        float be = 1;
        // Sample factor from the longer side: 1920 x 1080 gives 1920 / 480 = 4, 1080 x 1920 gives
        // 1920 / 800 = 2.4, cut to 2, and a square image keeps 1.
        if (w > h && w > ww) {

            be = (newOpts.outWidth / ww);

        } else if (w < h && h > hh) {

            be = (newOpts.outHeight / hh);

        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = (int) be;// 设置压缩比

        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 重新读入图片，则进行读取到的bitmap就是压缩之后的bitmap了
        Bitmap bmp = compressImage(bitmap);
        return bmp;// 压缩好比例大小后再进行质量压缩
    }

    /**
     * 取得视图的一张截图
     */
    public static Bitmap getBitmapFromView(View view) {
        // Needs a laid-out view, since any zero size returns null; the white fill shows through
        // transparent parts of the view.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 获取本地保存的图片的缩略图
     *
     * @param imagePath 图片的路径
     * @param width     指定输出图像的宽度
     * @param height    指定输出图像的高度
     * @return 生成的缩略图
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        // Samples by the smaller of the two integer ratios so the decoded image still covers the
        // target, then extractThumbnail center crops it and recycles the intermediate. For 4000 x
        // 3000 to 200 x 200 the ratios are 20 and 15, so 15 is used. A zero width or height throws
        // ArithmeticException.
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int h = options.outHeight;
        int w = options.outWidth;
        int beWidth = w / width;
        int beHeight = h / height;
        int be;
        if (beWidth < beHeight) {
            be = beWidth;
        } else {
            be = beHeight;
        }
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    //获取屏幕宽度
    public static int getWindowWidth() {
        WindowManager wm = (WindowManager) XhBaseApplication.getXhBaseApplication().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    //获取屏幕高度
    public static int getWindowHeight() {
        WindowManager wm = (WindowManager) XhBaseApplication.getXhBaseApplication().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    //缩放图片
    public static Bitmap small(Bitmap bitmap, float scale) {
        // Same factor in both directions; unlike scaleBitmap, the input is not recycled.
        Matrix m = new Matrix();
        m.postScale(scale, scale);   //长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
