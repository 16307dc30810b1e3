package www.tortaren.cn.library.regulartask;

/**
 * The work RegularTask runs on the main thread when its time is up.
 */
public interface TaskListener {
    void doTask();
}
