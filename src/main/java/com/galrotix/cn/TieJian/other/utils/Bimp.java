/*
 * Holds one static, shared list of chosen ImageItem entries; nothing here clears it or limits its
 * size.
 */
package com.galrotix.cn.TieJian.other.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 退换货页面已选图片的暂存区。
 */
public class Bimp {
    public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();   //选择的图片的临时列表
}
