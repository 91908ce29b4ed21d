package quarifen.utility.thread;

import java.util.TimerTask;

// 한 번이라도 실행되었는지 알 수 있는 TimerTask. 하위 클래스는 run() 에서 super.run() 을 부른다.
public class TimerTaskCustom extends TimerTask {

    /**
     * Set on the first run and never cleared, so it stays true after later runs or cancel().
     */
    private boolean mRunning = false;

    @Override
    public void run() {
        mRunning = true;
    }

    public boolean isRunningTask() {
        return mRunning;
    }
}
