package com.lorvirex.sweeper.utils;

public class PointUtil {

    /**
     * 获得两点之间的绝对角度
     *
     * @param fpoint 起点
     * @param tpoint 终点
     * @return 角度，范围 [0, 360)
     */
    public static double calculateAngle(float[] fpoint, float[] tpoint) {
        float x = tpoint[0] - fpoint[0];
        float y = tpoint[1] - fpoint[1];
        // Coincident points have no direction, so 0 is returned instead of the atan2 result.
        if (x == 0 && y == 0) {
            return 0;
        }
        // The atan2 arguments are swapped, so 0° lies along +y and 90° along +x. A step of (-1, 0)
        // gives -90, which becomes 270.
        double angle = Math.toDegrees(Math.atan2(x, y));
        if (angle < 0) {
            angle = angle % -360 + 360;
        } else {
            angle = angle % 360;
        }
        return angle;

    }

    /**
     * 获得两点之间的距离
     */
    public static float calculateDistance(float[] p1, float[] p2) {
        return (float) Math.sqrt(Math.pow(p1[0] - p2[0], 2) + Math.pow(p1[1] - p2[1], 2));
    }

    /**
     * 获取旋转点
     * @param x  旋转点x
     * @param y  旋转点y
     * @param cx  中心点x
     * @param cy  中心点y
     * @param angle  旋转角度
     */
    public static double[] rotatePoint(double x, double y, double cx, double cy, double angle) {
        // angle is in radians. Rotating (1, 0) about (0, 0) by π/2 gives (0, 1).
        double[] point = new double[2];
        point[0] = (x - cx) * Math.cos(angle) - (y - cy) * Math.sin(angle) + cx;
        point[1] = (x - cx) * Math.sin(angle) + (y - cy) * Math.cos(angle) + cy;
        return point;
    }
}
