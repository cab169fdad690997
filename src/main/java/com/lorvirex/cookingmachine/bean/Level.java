/*
 * Places a node in a parent and child tree by its own flag and its parent's flag, where a parent
 * flag of -1 marks a root.
 */
package com.lorvirex.cookingmachine.bean;

public class Level {
    /**
     * Defaults to -1, so a Level whose parent flag is never set counts as a root in isRoot.
     */
    public int p_flag = -1;
    public int flag;

    public int getFlag() {
        return flag;
    }

    public int getP_flag() {
        return p_flag;
    }

    public boolean isRoot(){
        return p_flag == -1;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setP_flag(int p_flag) {
        this.p_flag = p_flag;
    }

    @Override
    public String toString() {
        return "Level{" +
                "p_flag=" + p_flag +
                ", flag=" + flag +
                '}';
    }
}
