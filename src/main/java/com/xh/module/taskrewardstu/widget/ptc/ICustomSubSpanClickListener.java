/*
 * Callback that hands the clicked SubSectionSpan to its implementer.
 */
package com.xh.module.taskrewardstu.widget.ptc;

import com.xh.module.taskrewardstu.widget.ptc.span.SubSectionSpan;

/**
 * 自定义SubSectionSpan的点击事件
 */
public interface ICustomSubSpanClickListener {
    void onSubSectionClick(SubSectionSpan subSectionSpan); //点击事件
}
