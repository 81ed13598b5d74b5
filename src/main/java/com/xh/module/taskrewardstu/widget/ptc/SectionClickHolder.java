package com.xh.module.taskrewardstu.widget.ptc;

public class SectionClickHolder {//当前点击的题目号码信息数据信息
    /**
     * -1 means no question is selected.
     */
    public int sectionIndex = -1;//第几题
    public int sectionStatus = -1;
    public int start;//当前被点击的span的起始位置
    public int end;//当前被点击的span的终点下标
    public int color;//span 的颜色
    public boolean isCanChange;
}
