/*
 * A base task whose execute step hands its inherited param to the static TaskManager.handle
 * method.
 */
package com.igexin.push.core.task;

import com.igexin.push.base.BaseTask;

public final class ActionTask extends BaseTask {
  final TaskManager owner;

  public ActionTask(TaskManager owner) {
    this.owner = owner;
  }

  @Override
  public final void execute() throws Exception {
    TaskManager.getInstance();
    TaskManager.handle(param);
  }
}
