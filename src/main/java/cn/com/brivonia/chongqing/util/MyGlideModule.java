package cn.com.brivonia.chongqing.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

/**
 * 自定义Glide配置：内存缓存、磁盘缓存、解码格式和Bitmap池
 */
public class MyGlideModule implements GlideModule {
    /**
     * The memory cache and the bitmap pool get the same byte budget, so the two together can take
     * a quarter of the heap.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 最大内存的1/8
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        // One eighth of the maximum heap: a 256 MB heap gives 33554432 bytes (32 MB).
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));

        // 设置图片缓存在SD中的内存大小
        File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // Disk cache lives in a "glide" folder under the external cache dir (the internal one when
        // external storage is not mounted) and is capped at 31457280 bytes (30 MB).
        builder.setDiskCache(new DiskLruCacheFactory(cacheDir.getPath(), "glide", 30 * 1024 * 1024));

        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
