/*
 * Callback interface told which SlidableLayout slid and its int move direction.
 */
package cn.net.fendario.xrbridge.mini.util;

public interface SlidableLayoutListener {
    public void onSlided(SlidableLayout mSlidableLayout, int moveDirection);
}
