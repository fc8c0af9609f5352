// Stand-in for the GeTui push SDK's com.igexin.push.core.task.TaskManager (not served): the singleton that handles
// a task's param; an action given as a Runnable is run. Only what ActionTask uses.
package com.igexin.push.core.task;

public class TaskManager {
    private static TaskManager instance;

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public static void handle(Object param) {
        if (param instanceof Runnable) {
            ((Runnable) param).run();
        }
    }
}
