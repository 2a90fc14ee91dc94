/*
 * When run, clears the menu's downloadState and repaints it; with 0 the exit key quits without
 * asking.
 */
import java.util.TimerTask;

public final class ResetTimerTask extends TimerTask {
    private final MainMenuScreen owner;

    public ResetTimerTask(MainMenuScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.downloadState = 0;
        owner.repaint();
    }
}
