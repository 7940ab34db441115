/*
 * While running, posts messages 0 to 9 in a cycle to the activity's handler h, one every five
 * seconds.
 */
package cn.net.fendario.xrbridge.mini.match;

public class FlipperPicThread implements Runnable {
	private volatile Thread runner;
	MatchActivity activity;
	int what = 0;
	public FlipperPicThread(MatchActivity activity){
		this.activity = activity;
	}
	/**
	 * Starts thread.
	 */
	public synchronized void startThread() {
		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}

	/**
	 * Stops thread.
	 */
	public synchronized void stopThread() {
		if (runner != null) {
			Thread moribund = runner;
			runner = null;
			moribund.interrupt();
		}
	}
	@Override
	public void run() {
		// stopThread clears runner, which ends this loop. Its interrupt cuts the current sleep
		// short.
		while (Thread.currentThread() == runner){
			activity.h.sendEmptyMessage(what++ % 10);
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}

}
