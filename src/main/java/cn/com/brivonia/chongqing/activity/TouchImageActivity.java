/*
 * Shows one image full screen in a zoomable view that closes on tap. The extras supply the image
 * as img and a from flag. With from 1, img is a file name loaded from the base address in the
 * exercise.server system property, and a saved local copy, when present, serves as the
 * placeholder. With any other from, img is used as a full address, and without a network the
 * screen closes with a notice and loads nothing.
 */
package cn.com.brivonia.chongqing.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.util.NetUtil;
import cn.com.brivonia.chongqing.util.SDCardUtils;
import cn.com.brivonia.chongqing.util.ToastUtils;
import cn.com.brivonia.chongqing.util.ZoomImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class TouchImageActivity extends Activity {

    private ZoomImageView mImageView;
    private Context context = this;
    private String mImageUrl;
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch_image);
        Bundle bundle = getIntent().getExtras();
        mImageUrl = bundle.getString("img");
        from = bundle.getInt("from");//1是本地图片名，其他是网络地址
        mImageView = ((ZoomImageView) findViewById(R.id.image));
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A state of -1 is taken as no network. finish only schedules the close, so it is the else
        // branch that keeps the load from running.
        if (NetUtil.getNetWorkState(context) == -1) {
            ToastUtils.showToast("网络不可用，无法查看大图");
            finish();
        } else {
            if (from == 1) {
                // The local copy is looked up in the img folder of the directory SDCardUtils
                // returns for "ningtong", under the same name as on the server.
                String pathUrl = SDCardUtils.makeDirecotry(context, "ningtong") + File.separator + "img" + File.separator + mImageUrl;

                File file = new File(pathUrl);
                if (file.exists()) {
                    // The decoded local bitmap is only a placeholder while the server copy loads;
                    // the view ends up showing the server image.
                    Bitmap bitmap = BitmapFactory.decodeFile(pathUrl);
                    Glide.with(this)
                            .load(System.getProperty("exercise.server", "http://img0.exercise.example/") + mImageUrl)
                            .placeholder(new BitmapDrawable(bitmap))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存修改后的图片
                            .into(mImageView);
                } else {
                    Glide.with(this)
                            .load(System.getProperty("exercise.server", "http://img0.exercise.example/") + mImageUrl)
                            .placeholder(R.drawable.no_pic)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存修改后的图片
                            .into(mImageView);
                }
            } else {
                // Used for any from value other than 1; img must then be a complete address.
                Glide.with(this)
                        .load(mImageUrl)
                        .placeholder(R.drawable.no_pic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存修改后的图片
                        .into(mImageView);
            }
        }
    }
}
