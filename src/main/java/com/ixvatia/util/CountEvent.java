/*
 * Defines int event identifiers as compile-time constants, each named after its own value; the
 * class has no behaviour. As static final ints they are inlined into every class that uses them,
 * so a changed value only takes effect after those classes are recompiled. They can also serve
 * directly as switch case labels.
 */
package com.ixvatia.util;

/**
 * Consecutive values here carry no range or ordering contract in this class, so each event is
 * reached by its own constant.
 */
public class CountEvent {
    public static final int EVENT_57345 = 57345;
    public static final int EVENT_57346 = 57346;
    public static final int EVENT_57445 = 57445;
    public static final int EVENT_57446 = 57446;
    public static final int EVENT_57447 = 57447;
    public static final int EVENT_57448 = 57448;
    public static final int EVENT_57449 = 57449;
    public static final int EVENT_57355 = 57355;
    public static final int EVENT_58345 = 58345;
    public static final int EVENT_58346 = 58346;
    public static final int EVENT_58347 = 58347;
    public static final int EVENT_58348 = 58348;
    public static final int EVENT_58349 = 58349;
    public static final int EVENT_58350 = 58350;
    public static final int EVENT_58351 = 58351;
    public static final int EVENT_58352 = 58352;
    public static final int EVENT_58353 = 58353;
    public static final int EVENT_58354 = 58354;
    public static final int EVENT_777 = 777;
    public static final int EVENT_778 = 778;
    public static final int EVENT_779 = 779;
    public static final int EVENT_1150 = 1150;
    public static final int EVENT_1151 = 1151;
    public static final int EVENT_58355 = 58355;
    public static final int EVENT_58356 = 58356;
    public static final int EVENT_58357 = 58357;
    public static final int EVENT_58358 = 58358;
    public static final int EVENT_58359 = 58359;
    public static final int EVENT_58360 = 58360;
    public static final int EVENT_58361 = 58361;
    public static final int EVENT_58362 = 58362;
    public static final int EVENT_58363 = 58363;
    public static final int EVENT_58364 = 58364;
    public static final int EVENT_58365 = 58365;
    public static final int EVENT_58366 = 58366;
    public static final int EVENT_58367 = 58367;
}
