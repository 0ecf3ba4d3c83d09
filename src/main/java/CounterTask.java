/*
 * Timer callback that bumps the canvas's tick and action counters on each run, advancing animFrame
 * only while it is below 11.
 */
import java.util.TimerTask;

final class CounterTask extends TimerTask {

	private final LaneGameCanvas engine;
	
	CounterTask(LaneGameCanvas engine) {
		this.engine=engine;
	}

    public final void run() {
    	
    	this.engine.pendingTicks++;
    	this.engine.tickReady++;
    	
    	if(this.engine.animFrame<11) {
    		this.engine.animFrame++;
    	}
    	
    	this.engine.actionTicks++;
    	
    	// Only past level 4 does holdTimer count down on each tick.
    	if(this.engine.level>4) {
			this.engine.holdTimer--;
		}
	}
}
