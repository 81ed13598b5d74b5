package com.xh.module.taskrewardstu.modules

/**
 * Lets a fragment handle a back press before its hosting Activity does.
 */
interface IFragmentBack {

    /**
     * @return true if Fragment consumed the back press action, or false if
     *         it allow the Activity's back press action
     */
    fun onBackPressed(): Boolean
}
