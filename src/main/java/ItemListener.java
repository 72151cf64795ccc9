/** Listener of the items: told when an item's state changes. */
public interface ItemListener
{
  /**
   * May be called from an item's own thread, such as a gauge's.
   */
  public void itemStateChanged(CanvasItem item);
}
