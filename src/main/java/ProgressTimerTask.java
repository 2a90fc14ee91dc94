/*
 * Drives a CoverFlow scroll animation by calling it from a timer, passing the elapsed share of a
 * fixed duration as a percentage. Each call to start replaces the static instance with a new task
 * and timer.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public final class ProgressTimerTask extends TimerTask {

	private long startTime;

	private long duration;

	/**
	 * 1000 / 25 = 40 ms between ticks, about 25 updates per second.
	 */
	private int interval = 1000 / 25;

	private CoverFlow callback;

	private Timer timer;

	private static ProgressTimerTask instance;

	static void start(CoverFlow progressCallback, int duration) {
		instance = new ProgressTimerTask(progressCallback, duration);
		Timer timer = new Timer();
		instance.timer = timer;
		instance.startTime = System.currentTimeMillis();
		timer.schedule(instance, 0, instance.interval);
	}

	private ProgressTimerTask(CoverFlow callback, int duration) {
		super();
		this.callback = callback;
		this.duration = duration;
	}

	public final void run() {
		try {
			// For example, a duration of 500 ms with 250 ms elapsed gives 50. A value of exactly
			// 100 is still reported, and only a value above 100 resets the callback and stops the
			// timer.
			int progress = (int) ((System.currentTimeMillis() - this.startTime) * 100 / duration);
			if (progress > 100) {
				callback.reset();
				timer.cancel();
				return;
			}

			callback.scrollProgress(progress);
		} catch (Throwable e) {
			e.printStackTrace();
			Alert alert = new Alert(e.toString(), e.toString(), null,
					AlertType.ERROR);
			alert.setType(AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			GameCanvas.getDisplay().setCurrent(alert);
		}
	}
}
