/*
 * Fetches images over HTTP. One overload streams the bytes into a file and reports success. The
 * other decodes a bitmap sized for an ImageView in two passes over one buffered stream. Both print
 * and swallow exceptions, returning false or null instead.
 */
package com.galrotix.cn.TieJian.other.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片的工具类
 */

public class DownloadImgUtils {
    //根据url下载图片并放在本地
    public static boolean downloadImgByUrl(String urlStr, File file) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            URL url = new URL(urlStr);
            //根据URL获取HttpConnection对象
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //获取网络连接的输入流，得到的也就是网络连接所对应的服务器返回的输入流
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            int len = 0;
            byte[] buf = new byte[512];
            // Copies 512 bytes at a time. read returns -1 only at end of stream, and len may be
            // smaller than the buffer, which is why only len bytes are written.
            while ((len = is.read(buf)) != -1) {
                //将下载的图像文件输送到自定义的文件输出流中
                fos.write(buf, 0, len);
            }
            //将数据写到目的地
            fos.flush();
            // The finally block still closes both streams after this return. Any exception in the
            // try block leads to false instead.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    // 根据传入的url，类型是string，获取bitmap，并生成缩略图
    public static Bitmap downloadImgByUrl(String iconUrl, ImageView imageView)
    {
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try
        {
            final URL url = new URL(iconUrl);
            conn = (HttpURLConnection) url.openConnection();
            is = new BufferedInputStream(conn.getInputStream());

            // 1、获取图片的宽和高
            is.mark(Integer.MAX_VALUE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels
            // are kept. The mark set just before lets reset rewind to the start for the real
            // decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);


            ImageSizeUtil.ImageSize imageViewSize = ImageSizeUtil
                    .getImageViewSize(imageView);

            // 2、压缩图片
            options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options,
                    imageViewSize.width, imageViewSize.height);
            // An inSampleSize of 4, for example, decodes a 2000 by 1000 image as 500 by 250.
            options.inJustDecodeBounds = false;
            is.reset();
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            // The connection is disconnected only on this path. The finally block closes only the
            // stream.
            conn.disconnect();
            return bitmap;

        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                } catch (IOException e)
                {
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                } catch (IOException e)
                {
                }
            }
        }
        return null;
    }
}
