/*
 * Carries one decoded device status as public fields with getters and setters: rounds produced,
 * rotation state, speed, elapsed time and work type. It is Serializable, and getInstance lazily
 * creates one shared instance kept in the static field single.
 */
package com.lorvirex.hurom.bean;

import java.io.Serializable;

public class HuromMessage implements Serializable {

    public static final long serialVersionUID = 1463332993611723947L;

    public static HuromMessage single = null;

   // 返回一个HuromMessage对象

    public static  synchronized HuromMessage getInstance() {

        // The check and the creation happen inside a synchronized method, so concurrent first
        // calls create only one instance. single is public and not final, so other code can still
        // replace it directly.
        if (single == null) {
          single = new HuromMessage();

        }

        return single;

      }

    //时间 制作轮数 制作类型 转速
    public String produced;//已制作的轮数
    /**
     * DIYHruomMakeFragment matches this against the exact text 停止 and 运行, so only those strings
     * trigger its stop and run handling.
     */
    public String rotation;// 旋转类型 运行   停止
    public int speed; // 转速
    public int timer;// 计时
    public String work_type;// 制作类型

    public String getProduced() {
        return produced;
    }

    public String getRotation() {
        return rotation;
    }

    public int getSpeed() {
        return speed;
    }

    public int getTimer() {
        return timer;
    }

    public String getWork_type() {
        return work_type;
    }

    public void setProduced(String produced) {
        this.produced = produced;
    }

    public void setRotation(String rotation) {
        this.rotation = rotation;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public void setWork_type(String work_type) {
        this.work_type = work_type;
    }
}
