/*
 * Splash screen: while a combined rotate, scale and fade animation plays on the root layout, a
 * background thread copies five bundled ring sounds from the assets into the "rings" folder on
 * external storage under display names. The copy runs only when the file that 1.mp3 becomes is
 * absent, and the screen does not wait for it to finish. When the animation ends, a cached flag
 * decides between the main screen and the guide screen, and the splash then finishes itself.
 */
package com.dordelia.idream.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.dordelia.idream.R;
import com.dordelia.idream.utils.CacheUtils;
import com.dordelia.idream.utils.FileUtils;
import com.dordelia.idream.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 启动页面 播放旋转、缩放、渐变的动画
 */
public class WelcomeUI extends Activity {
    private static final String TAG = WelcomeUI.class.getSimpleName();
    private static final boolean DEBUG = true;
    /**
     * 是否已经打开了主页面
     */
    public static final String IS_OPEN_MAIN_PAGER_KEY = "is_open_main_pager_key";
    /**
     * Holds the copy thread, which is started in onCreate and never joined, so navigation can
     * happen before copying ends.
     */
    Thread musicthread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome);
        
        LoadMusicRun musicrun = new LoadMusicRun();
        musicthread = new Thread(musicrun);
        // Started before the animation so that the copy overlaps it.
        musicthread.start();
        init();

    }

    /**
     * 加载铃声文件（耗时操作）
     * 
     *
     */
    public class LoadMusicRun implements Runnable {
        @Override
        public void run() {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rings/";
            // Makes sure the folder exists before files are written into it.
            FileUtils.createDirs(filePath);
            // Only this one target is checked: if it exists, nothing is copied, even when other
            // rings are missing.
            File file = new File(filePath + "梦想森林.mp3");
            if (!file.exists()) {
                // The try wraps the whole loop, so an exception on one file skips the files after
                // it; the boolean result of each copy is ignored.
                try {
                    String[] musiclist = { "1.mp3", "2.mp3", "3.mp3", "4.mp3", "5.mp3" };
                    for (int i = 0; i < musiclist.length; i++) {
                        copyFileFromAssetsToSDCard(WelcomeUI.this, musiclist[i], filePath);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void init() {

        RelativeLayout rlRoot = (RelativeLayout) findViewById(R.id.rl_welcome_root);
        // AnimationSet
        AnimationSet animationSet = new AnimationSet(false);

        // 1. 旋转动画
        RotateAnimation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn about the view's center (pivot at half its width and height) over one
        // second; fillAfter keeps the final state after the end.
        rotateAnim.setDuration(1000);
        rotateAnim.setFillAfter(true);

        // 2.缩放动画
        ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Grows from zero to full size about the same center, also over one second.
        scaleAnim.setDuration(1000);
        scaleAnim.setFillAfter(true);

        // 3.渐变动画
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        // Fades in over two seconds, so the set ends after about two seconds, when its longest
        // child ends.
        alphaAnim.setDuration(2000);
        alphaAnim.setFillAfter(true);

        // 包含旋转,缩放,渐变的结合。添加到AnimationSet
        animationSet.addAnimation(rotateAnim);
        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(alphaAnim);


        // AnimationSet设置监听，在动画播放结束后进入到这里触发固定的动作。
        animationSet.setAnimationListener(new MyAnimationListener());

        // 设置到控件
        rlRoot.startAnimation(animationSet);
        initData();
    }

    // 动画的监听，分别是动画执行开始时，执行后，循环中的方法
    class MyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        /**
         * 在动画执行结束的时候触发动作,
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            // 跳转主页面
            boolean isOpenMainPager = CacheUtils.getBoolean(WelcomeUI.this, IS_OPEN_MAIN_PAGER_KEY, false);

            // The flag is only read here and defaults to false, so a first run goes to the guide
            // screen.
            if (isOpenMainPager) {
                // 已经打开过主页
                if (DEBUG) {
                    Log.d(TAG, "跳转到主页面");
                }
                Intent intent = new Intent(WelcomeUI.this, MainActivity.class);
                startActivity(intent);
            } else {
                // 第一次进入应用程序，打到引导页面
                if (DEBUG) {
                    Log.d(TAG, "跳转到引导页面");
                }
                Intent intent = new Intent(WelcomeUI.this, GuideUI.class);
                startActivity(intent);
            }

            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }

    }

    public void initData() {

    }

    /**
     * copy files from assets to sdcard;
     * 
     * @param fileName
     *            file name
     * @param path
     *            sdcard path
     * 
     */
    public static boolean copyFileFromAssetsToSDCard(Context context, String fileName, String path) throws IOException {
        // Becomes false only when reading or writing fails partway; failing to open the asset or
        // to create the output file throws instead.
        boolean copyResult = true;
        InputStream stream = context.getAssets().open(fileName);
        /*
         * 根据文件编号建立新名字
         */
        switch (fileName) {
        case "1.mp3":
            fileName = "梦想森林.mp3";
            break;
        case "2.mp3":
            fileName = "全新开始.mp3";
            break;
        case "3.mp3":
            fileName = "浪漫之日.mp3";
            break;
        case "4.mp3":
            fileName = "温柔清晨.mp3";
            break;
        case "5.mp3":
            fileName = "美好时间.mp3";
            break;
        default:
            break;
        }

        String newFileName = path + "/" + fileName;
        // FileOutputStream creates or truncates the target, so an existing file is overwritten.
        OutputStream os = new FileOutputStream(newFileName);
        try {
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((byteCount = stream.read(buffer)) > 0) {
                os.write(buffer, 0, byteCount);
                os.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            copyResult = false;
        } finally {
            // Both streams are closed whether or not the copy failed.
            stream.close();
            os.close();
        }
        return copyResult;

    }
}
