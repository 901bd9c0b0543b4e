package com.galrotix.cn.TieJian.other.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载器: 固定线程数, 任务按FIFO或LIFO顺序调度
 */
public class ImageLoader {
    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader instance;
    private final ExecutorService threadPool;
    private final Type type;

    private ImageLoader(int threadCount, Type type) {
        this.threadPool = Executors.newFixedThreadPool(threadCount);
        this.type = type;
    }

    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader(threadCount, type);
        }
        return instance;
    }
}
