package com.xh.taskrewardstu.main.viewmodels

import com.xh.module.taskrewardstu.base.BaseViewModel

/**
 * MainActivity only hosts the home fragment, which has its own view model.
 */
class MainViewModel : BaseViewModel()
