/*
 * Holds one mutable value of type T; clearVariable sets it to null.
 */
package net.pelrelin.retrospective.util;

public class GlobalVariable<T> {

  public void setVariable (T t) {
    this.t = t;
  }

  public void clearVariable() {
    t = null;
  }

  public T t;
}
