// Stand-in for the GeTui push SDK's com.igexin.push.base.BaseTask (not served): a task carrying a param, run by
// execute(). Only what ActionTask uses.
package com.igexin.push.base;

public abstract class BaseTask {
    protected Object param;

    public abstract void execute() throws Exception;
}
