package com.mathworks.toolbox.javabuilder.web;

import com.mathworks.toolbox.javabuilder.Disposable;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Glue between an HttpSession and an object that must be destroyed when the session goes away.
 */
public class MWHttpSessionBinder implements HttpSessionBindingListener {
  /**
   * Null means nothing is held, so unbinding has nothing to dispose.
   */
  private Disposable object = null;

  public MWHttpSessionBinder() {}

  public MWHttpSessionBinder(Disposable object) {
    this.object = object;
  }

  public Disposable getObject() {
    return object;
  }

  public void setObject(Disposable object) {
    this.object = object;
  }

  @Override
  public void valueBound(HttpSessionBindingEvent event) {
    // Do nothing - all action is in valueUnbound
  }

  @Override
  public void valueUnbound(HttpSessionBindingEvent event) {
    // Clearing the field after dispose makes a second unbind, or an unbind after setObject(null),
    // a no-op.
    if (null != object) {
      object.dispose();
      object = null;
    }
  }
}
