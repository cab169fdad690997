/*
 * Drives press-to-talk for the start-speech button. A press records its time and Y position and
 * starts recognition through the shared SpeechUnderstanderUtil. Dragging passes both Y values on
 * so the dialog can show the cancel prompt. Releasing passes both timestamps so a press that is
 * too short is cancelled.
 */
package com.ixvatia.util.speechutils;

import android.view.MotionEvent;
import android.view.View;

import com.lorvirex.bribenex.R;

public class ButtonListener implements View.OnTouchListener {
    /**
     * Set on each ACTION_DOWN and read by the MOVE and UP events of the same press.
     */
    public long downTime;//按下时间
    public float downY;//按下Y
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int id = v.getId();
        switch (id){
            case R.id.startspeech:
                if(event.getAction() == MotionEvent.ACTION_UP){
                    long upTime = System.currentTimeMillis();
                    SpeechUnderstanderUtil.getInstance().checkRecordDuration(upTime, downTime);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = event.getY();
                    downTime = System.currentTimeMillis();//当前按下的时间
                    // 开启识别
                    SpeechUnderstanderUtil.getInstance().startListening(false);
                }
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    float moveY = event.getY();
                    String s = "from button ---> ACTION_MOVE" + moveY;
                    SpeechUnderstanderUtil.getInstance().handleMove(downY, moveY);
                }
                break;
        }
        // Returning true consumes the DOWN event, which is what keeps the MOVE and UP events of
        // that gesture coming to this listener.
        return true;
    }
}
