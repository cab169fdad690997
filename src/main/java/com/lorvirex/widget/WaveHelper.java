/*
 * Runs a WaveView's looping wave motion and exposes on/off control through a NONE/RUNNING flag.
 * Two property animators are built once in the constructor and grouped in a single AnimatorSet.
 * start, cancel and setmFlag only start or end that same set.
 */
package com.lorvirex.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WaveHelper {

    public WaveView mWaveView;
    public AnimatorSet mAnimatorSet;

    public Status mFlag = Status.NONE;

    public WaveHelper(WaveView waveView){
        mWaveView = waveView;
        initAnimation();
    }

    private void initAnimation() {
        List<Animator> animators = new ArrayList<>();

        // horizontal animation.
        // wave waves infinitely.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);//动画属性，动画起始值，动画结束值
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);//重复次数
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());//设置匀变速线性插值器
        animators.add(waveShiftAnim);

        // vertical animation.
        // wave amplitude rises and falls back and forth.
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.0001f, 0.05f);//波纹的上下起伏的变化
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);//重复次数
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);//重复方式
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());//设置匀变速线性插值器
        animators.add(amplitudeAnim);

        // Playing the animators together starts both at once. The shift repeats every second while
        // the amplitude swings more slowly.
        mAnimatorSet = new AnimatorSet();//动画集合
        mAnimatorSet.playTogether(animators);


    }

    /**
     * TO cancel the animation
     */
    public void cancel() {
        // end() rather than cancel() jumps both properties to their end values. Calling it while
        // stopped does nothing.
        if(mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.end();
        }
    }

    public Status getmFlag() {
        return mFlag;
    }

    /**
     * NONE stops the animation; any other value starts it. The flag is stored first, so getmFlag
     * reports it even when the set was already in the requested state.
     */
    public void setmFlag(Status mFlag) {
        this.mFlag = mFlag;
        if(mFlag == Status.NONE){
            cancel();
        }else{
            start();
        }
    }

    /**
     * To run the animation
     * run animation （启动动画）
     */
    public void start() {
        // 设置 view 的显示开关
        mWaveView.setShowWave(true);
        //启动
        if(mAnimatorSet != null && !mAnimatorSet.isRunning()) {
            // The running check makes repeated start calls harmless, because the set is not
            // restarted midway.
            mAnimatorSet.start();
        }
    }

    /**
     * Only read by setmFlag, where NONE means stopped and RUNNING means animating.
     */
    public enum Status{
        NONE,
        RUNNING;
    }
}
