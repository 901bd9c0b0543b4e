/*
 * Provides a lazily created, process-wide single instance. getInstance is synchronized, so
 * concurrent first calls share one object, and its arguments are never read.
 */
package com.galrotix.cn.TieJian.other.utils;

/**
 * 图片加载器: MyApplication 启动时取得的单例 (线程数和调度顺序的参数目前不用)
 */
public class ImageLoader {
    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader instance;

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }
}
