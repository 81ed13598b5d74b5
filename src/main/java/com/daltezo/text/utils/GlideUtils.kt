/*
 * Loads an image source with Glide as a bitmap into an AsyncBitmapDrawable that an ImageSpan
 * displays. load posts the request to the main thread, and the target from getTarget fills the
 * drawable in three cases: a loading bitmap on start, the real bitmap on success, and a retry
 * bitmap on failure. Every case is sized through fillAsyncBitmapDrawable. On failure a reload
 * listener attached to the span calls load again with the same arguments. That listener is removed
 * when a load starts or succeeds, and the optional callback hears SUCCESS or FAIL.
 */
package com.daltezo.text.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.daltezo.text.PowerTextCore
import com.daltezo.text.R
import com.daltezo.text.drawable.AsyncBitmapDrawable
import com.daltezo.text.listener.AsyncImgCallback
import com.daltezo.text.listener.AsyncImgReloadCallback
import com.daltezo.text.span.ImageSpan

object GlideUtils {

	/**
	 * Status codes passed to AsyncImgCallback.onLoadFinished; only SUCCESS and FAIL are sent from
	 * this object.
	 */
	const val LOADING = 0
	const val SUCCESS = 1
	const val FAIL = 2
	private const val GLIDE = "Glide"
	private val mMainHandler = Handler(Looper.getMainLooper())
	/**
	 * Resolved when GlideUtils is first initialised, so PowerTextCore.context must already be
	 * available by then.
	 */
	private val mResources: Resources = PowerTextCore.context.resources

	fun load(src: String, imageSpan: ImageSpan, asyncBitmapDrawable: AsyncBitmapDrawable,
	         srcWidth: Float, srcHeight: Float, imgMaxWidthPx: Float, imgMaxHeightPx: Float,
	         imgScale: Float, density: Float, asyncCallback: AsyncImgCallback?) {
		// Posting lets load be called from any thread, since Glide's into must run on the main
		// thread.
		mMainHandler.post {
			Glide.with(PowerTextCore.context)
				.load(src)
				.asBitmap()
				.into(getTarget(imageSpan, asyncBitmapDrawable, srcWidth, srcHeight,
					imgMaxWidthPx, imgMaxHeightPx, imgScale, density, asyncCallback))
		}
	}

	internal fun getTarget(imageSpan: ImageSpan,
	                       asyncBitmapDrawable: AsyncBitmapDrawable,
	                       srcWidth: Float, srcHeight: Float,
	                       imgMaxWidthPx: Float, imgMaxHeightPx: Float,
	                       imgScale: Float, density: Float,
	                       asyncCallback: AsyncImgCallback?): SimpleTarget<Bitmap> {
		// 使用Glide加载网络图片
		return object : SimpleTarget<Bitmap>() {

			override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>) {
				fillAsyncBitmapDrawable(asyncBitmapDrawable, resource, srcWidth,
					srcHeight, imgMaxWidthPx, imgMaxHeightPx, imgScale, density)
				asyncCallback?.onLoadFinished(asyncBitmapDrawable, SUCCESS)
				// Dropping the listener keeps a later reload request from reloading an image that
				// already arrived.
				imageSpan.removeReloadListener()
			}

			override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
				Log.e(GLIDE, "Glide load failed >>> [${e?.message ?: "null"}]; asyncBitmapDrawable.getSrc() = " + asyncBitmapDrawable.src)
				val placeHolderBitmap = BitmapFactory.decodeResource(mResources, R.mipmap.qt_ic_img_retry)
				fillAsyncBitmapDrawable(asyncBitmapDrawable, placeHolderBitmap, srcWidth,
					srcHeight, imgMaxWidthPx, imgMaxHeightPx, imgScale, density)
				// 添加重新加载接口，通知外部是重新加载
				imageSpan.addReloadListener(object : AsyncImgReloadCallback {
					override fun onReload() {
						// A null src turns the reload into a no-op.
						asyncBitmapDrawable.src?.let { src ->
							// 改变图标显示
							asyncCallback?.onLoadStarted(asyncBitmapDrawable)
							// 失败后还是要重新去请求资源
							load(src, imageSpan, asyncBitmapDrawable,
								srcWidth, srcHeight, imgMaxWidthPx, imgMaxHeightPx,
								imgScale, density, asyncCallback)
						}
					}
				})
				// The retry listener is registered before FAIL is reported, so the callback can
				// already trigger a reload.
				asyncCallback?.onLoadFinished(asyncBitmapDrawable, FAIL)
			}

			override fun onLoadStarted(placeholder: Drawable?) {
				val placeHolderBitmap = BitmapFactory.decodeResource(mResources, R.mipmap.qt_ic_img_loading)
				fillAsyncBitmapDrawable(asyncBitmapDrawable, placeHolderBitmap, srcWidth,
					srcHeight, imgMaxWidthPx, imgMaxHeightPx, imgScale, density)
				imageSpan.removeReloadListener()
			}
		}
	}

	internal fun fillAsyncBitmapDrawable(asyncBitmapDrawable: AsyncBitmapDrawable, bitmap: Bitmap?,
	                                     srcWidth: Float, srcHeight: Float,
	                                     imgMaxWidthPx: Float, imgMaxHeightPx: Float,
	                                     imgScale: Float, density: Float) {
		// A null bitmap, such as a failed resource decode, leaves the drawable's current bitmap
		// unchanged.
		bitmap?.let {
			// 创建ImageSpan的时候没有设置的图片的宽高，那么使用图片的宽高
			var tempWidth = srcWidth
			var tempHeight = srcHeight
			// If either given size is zero or negative, both sizes come from the bitmap. For
			// example, a 300x0 span with a 600x400 bitmap uses 600x400 before scaling.
			if (srcWidth <= 0 || srcHeight <= 0) {
				tempWidth = bitmap.width.toFloat()
				tempHeight = bitmap.height.toFloat()
			}
			// 调整宽高，防止超出TextView的宽
			val dimens = SizeUtils.adaptationDimens(
				tempWidth, tempHeight, imgScale * density,
				imgMaxWidthPx, imgMaxHeightPx
			)
			// 按计算出的宽高校验图片
			asyncBitmapDrawable.bitmap = ImgUtils.validate(bitmap, dimens[0], dimens[1])
		}
	}
}
