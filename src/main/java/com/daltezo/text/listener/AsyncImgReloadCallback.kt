/*
 * One no-argument hook, onReload, for asking that loading run again.
 */
package com.daltezo.text.listener

interface AsyncImgReloadCallback {
    fun onReload()
}
